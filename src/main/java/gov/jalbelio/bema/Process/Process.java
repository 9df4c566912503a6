/*
 * Routes the app's data requests to three back ends. LocalDatabase handles downloaded consumers,
 * meters, saved entries and images, LocalDatabaseLog handles application logs, and static
 * WebService calls handle login and uploads. Most methods build a fresh LocalDatabase or
 * LocalDatabaseLog from the stored Context on each call, while a few reuse the instance the
 * Context constructor creates, so both kinds depend on that constructor having been used. The
 * download methods add up per-activity counts, and the bulk upload walks activity types in a fixed
 * order, checking connectivity before each one. Deleting a saved entry also frees its consumer and
 * meter by resetting their allocation flags, and the insert* methods at the end seed fixed sample
 * rows.
 */
package gov.jalbelio.bema.Process;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.DatabaseAccess.LocalDatabase;
import gov.jalbelio.bema.DatabaseAccess.LocalDatabaseLog;
import gov.jalbelio.bema.DatabaseAccess.WebService;
import gov.jalbelio.bema.Entity.ApplicationLog;
import gov.jalbelio.bema.Entity.Consumer;
import gov.jalbelio.bema.Entity.Image;
import gov.jalbelio.bema.Entity.Meter;
import gov.jalbelio.bema.Entity.SavedMeter;
import gov.jalbelio.bema.Entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Process {
	/**
	 * Created only by the Context constructor. It is read by deleteFromTableWithCondition,
	 * insertConsumerDataDownloaded, saveImage, the image queries, the three
	 * insert*DataToLocalDataBase methods and the sample seeders. Most other methods declare a
	 * local LocalDatabase of the same name that hides this field.
	 */
	LocalDatabase localDatabase=null;
	/**
	 * Used to build every LocalDatabase and LocalDatabaseLog, to check connectivity and to show
	 * Toasts. It stays null when the no-arg constructor is used.
	 */
	Context context;
	/**
	 * Stores the context and opens one LocalDatabase that is kept for the field-based methods.
	 * Callers that use those methods must build Process through this constructor.
	 */
	public Process(Context context){
		this.context=context;
		localDatabase=new LocalDatabase(context);
	}
	/**
	 * Leaves both fields null. The only methods that read neither field are the ones that call
	 * WebService directly: authenticateUser, the three upload methods and
	 * isAllowedInstallationDateChange.
	 */
	public Process(){
		
	}
	/**
	 * Passes every profile value unchanged to LocalDatabase and returns its long result as is.
	 */
	public long updateUserDetails(String userId, String appVersion, String gcmToken, String name, String division, String subDivision, String DA, String SDO, String RO, String IP, String imgThumb, String imgMid, String imgOrg){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.updateUserDetails(userId, appVersion, gcmToken, name, division, subDivision, DA, SDO, RO, IP, imgThumb, imgMid, imgOrg);
	}
	public HashMap<String, String> fetchUserDetails(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.fetchUserDetails();
	}
	/**
	 * Delegates the per-activity count to LocalDatabase. The activity string uses the same codes
	 * as the download methods, such as MR, MR_PC or UM.
	 */
	public long getRowCountOfParticularConsumerTypeFromTableDownloadedConsumers(String activity) {
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getRowCountOfParticularConsumerTypeFromTableDownloadedConsumers(activity);
	}
	public long getRowCountFromTableWithCondition(String tableName, String[] whichColumns, String[] columnsValues) {
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getRowCountFromTableWithCondition(tableName, whichColumns, columnsValues);
	}

	/**
	 * Goes straight to the network through a static WebService call. No local store is touched, so
	 * this works even on a Process built with the no-arg constructor.
	 */
	public User authenticateUser(String userId, String password, String imei, String userRole, String version) {
		return WebService.login(userId, password, imei, userRole, version);
	}
	
	// Counts equal to -100 are left out of the total.
	public int downloadConsumerList(String circleId, String divisionId, String subDivisionId, String activity) {
		System.out.println("********************************************* indisde Process downloadConsumerList");
		LocalDatabase localDatabase=new LocalDatabase(context);
		int successCount= 0;
		int tempCount= 0;
		// Any activity other than "All" downloads just that one type. The MR case also pulls
		// MR_PC.
		if(!activity.equalsIgnoreCase("All")) {
			tempCount= localDatabase.downloadConsumerList(circleId, divisionId, subDivisionId, activity);
			// MR_PC is added only when its count is positive, so a sentinel or a zero from MR_PC
			// leaves the MR count unchanged. For example, MR 4 and MR_PC -100 give 4, while MR 4
			// and MR_PC 3 give 7.
			if (activity.equalsIgnoreCase("MR")) {
				int phaseChangeCount= localDatabase.downloadConsumerList(circleId, divisionId, subDivisionId, "MR_PC");
					if(phaseChangeCount>0)
						tempCount+=phaseChangeCount;
			}
			// The sentinel check is made on the combined value, after any MR_PC count has been
			// added.
			if(tempCount!=ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD)
				successCount= tempCount;
		}
		else {
			// With "All", MR, MR_PC, MS, NI and UM are each added unless they return -100. For
			// example, MR 4, MR_PC 3, MS -100, NI 2 and UM 0 give 4+3+2+0 = 9.
			tempCount= localDatabase.downloadConsumerList(circleId, divisionId, subDivisionId, "MR");
			// A plain assignment is enough here because successCount is still 0.
			if(tempCount!=ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD)
				successCount= tempCount;
			tempCount= localDatabase.downloadConsumerList(circleId, divisionId, subDivisionId, "MR_PC");
			if(tempCount!=ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD)
				successCount+= tempCount;
			tempCount= localDatabase.downloadConsumerList(circleId, divisionId, subDivisionId, "MS");
			if(tempCount!=ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD)
				successCount+=tempCount;
			tempCount= localDatabase.downloadConsumerList(circleId, divisionId, subDivisionId, "NI");
			if(tempCount!=ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD)
				successCount+=tempCount;
			tempCount= localDatabase.downloadConsumerList(circleId, divisionId, subDivisionId, "UM");
			if(tempCount!=ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD)
				successCount+=tempCount;
		}
		return successCount;
	}
	
	/**
	 * Downloads only MR, MR_PC and UM. Unlike the "All" branch of the four-argument overload, MS
	 * and NI are left out.
	 */
	public int downloadConsumerList(String circleId, String divisionId, String subDivisionId) {
		System.out.println("********************************************* indisde Process downloadConsumerList");
		LocalDatabase localDatabase=new LocalDatabase(context);
		int successCount= 0;
		int tempCount= 0;
		tempCount= localDatabase.downloadConsumerList(circleId, divisionId, subDivisionId, "MR");
		if(tempCount!=ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD)
			successCount= tempCount;
		tempCount= localDatabase.downloadConsumerList(circleId, divisionId, subDivisionId, "MR_PC");
		if(tempCount!=ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD)
			successCount+= tempCount;
		
		tempCount= localDatabase.downloadConsumerList(circleId, divisionId, subDivisionId, "UM");
		
		// Each type is added unless it returns -100. For example, MR 5, MR_PC -100 and UM 2
		// give 7.
		if(tempCount!=ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD)
			successCount+=tempCount;
		
		return successCount;
	}

	/**
	 * Uses the field instance rather than a fresh one, so this needs the Context constructor.
	 */
	public void deleteFromTableWithCondition(String tableName, String []whichColumn, String []value) {
		localDatabase.deleteFromTableWithCondition(tableName, whichColumn, value);
	}

	public int downloadMeterList(String circleId, String divisionId, String subDivisionId) {
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.downloadMeterList(circleId, divisionId, subDivisionId);
	}

	/**
	 * The status string is passed through unchanged to LocalDatabase, which does the filtering.
	 */
	public ArrayList<Consumer> getConsumerListFromDatabase(String status){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getConsumersListFromLocalDatabase(status);
	}

	public ArrayList<Consumer> getConsumersListFromLocalDatabase(String []whichColumns, String []whichValues) {
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getConsumersListFromLocalDatabase(whichColumns, whichValues);
	}

	/**
	 * Looks a consumer up by both consumer id and sub-division id, so the same consumer id in
	 * another sub-division gives a different result.
	 */
	public Consumer getConsumerDetailFromDatabase(String consumerId, String subDivisionId) {
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getConsumerDetailCompleteAfterDownloadFromLocalDatabase(consumerId, subDivisionId);
	}
	
	public long getCountOfMetersLeftToAllocate(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getCountOfMetersLeftToAllocate();
	}
	
	public ArrayList<Meter> getMeterListFromDatabase(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getMeterListFromLocalDatabase();
	}
	
	public ArrayList<Meter> getMeterListFromDatabase(String []whichColumns, String []whichValues){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getMeterListFromLocalDatabase(whichColumns, whichValues);
	}
	
	public Meter getMeterDetailCompleteFromDatabase(String meterNumber){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getMeterDetailCompleteFromLocalDatabase(meterNumber);
	}
	
	public Meter getMeterDetailCompleteFromDatabase(String []whichColumns, String []whichValues){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getMeterDetailCompleteFromLocalDatabase(whichColumns, whichValues);
	}
	
	/**
	 * Each of the four save methods returns LocalDatabase's int result unchanged. They differ only
	 * in which LocalDatabase routine stores the SavedMeter.
	 */
	public int saveMeterReplacementDataToDatabase(SavedMeter savedMeter){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.saveMeterReplacementDataToDatabase(savedMeter);
	}
	
	public int saveNewConsumerDataToDatabase(SavedMeter savedMeter) {
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.saveNewConsumerDataToDatabase(savedMeter);
	}

	public int saveUnMeteredDataToDatabase(SavedMeter savedMeter) {
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.saveUnMeteredDataToDatabase(savedMeter);
	}
	
	public int saveMeterShiftDataToDatabase(SavedMeter savedMeter) {
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.saveMeterShiftDataToDatabase(savedMeter);
	}
	
	/**
	 * The boolean chooses between uploaded and not-yet-uploaded saved entries.
	 * getSavedConsumerCountFromDatabase below takes the same flag to count them.
	 */
	public ArrayList<SavedMeter> getConsumerDataFromDatatable(boolean uploadStatus){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getConsumerDataFromDatatable(uploadStatus);
	}
	
	public int getSavedConsumerCountFromDatabase(boolean uploadStatus){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getSavedConsumerCountFromDatabase(uploadStatus);
	}
	
	public long getRowCountFromTableDownloadedConsumers(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getRowCountFromTableDownloadedConsumers();
	}
	
	public long getRowCountFromTableDownloadedMeters(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getRowCountFromTableDownloadedMeters();
	}
	
	public long getRowCountFromTableMeterReplacement(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getRowCountFromTableMeterReplacement();
	}
	
	public long getRowCountFromTableMeterShift(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getRowCountFromTableMeterShift();
	}
	
	public long getRowCountFromTableNewConsumer(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getRowCountFromTableNewConsumer();
	}
	
	public long getRowCountFromTableUnMetered(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getRowCountFromTableUnMetered();
	}
	
	public long getRowCountFromTableSavedEntries(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getRowCountFromTableSavedEntries();
	}
	
	public long getRowCountFromTableConsumersCovered(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getRowCountFromTableConsumersCovered();
	}

	public long getRowCountFromTableMetersAllocated(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getRowCountFromTableMetersAllocated();
	}
	
	/**
	 * Declared synchronized, so two calls on the same Process instance cannot run at the same
	 * time. Activity types are uploaded in the order MR, MS, NI, UM, and connectivity is checked
	 * again before each one. At the first failed check, a short Toast is shown and the remaining
	 * types are skipped, while types already sent stay uploaded. For example, a drop after MS
	 * uploads MR and MS, then stops before NI.
	 */
	public synchronized void uploadDataToServer(){
		LocalDatabase localDatabase= new LocalDatabase(context);
		if(ApplicationFunctions.checkInternetConnection(context)){
			localDatabase.uploadDataToServer("MR");
			if(ApplicationFunctions.checkInternetConnection(context)){
				localDatabase.uploadDataToServer("MS");
				if(ApplicationFunctions.checkInternetConnection(context)){
					localDatabase.uploadDataToServer("NI");
					if(ApplicationFunctions.checkInternetConnection(context)){
						localDatabase.uploadDataToServer("UM");
					}
					else
					{
						// The same message is shown whichever step lost the connection, so the
						// Toast does not tell which types were uploaded.
						Toast.makeText(context, "Internet abruptly disconnected", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(context, "Internet abruptly disconnected", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(context, "Internet abruptly disconnected", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(context, "Internet abruptly disconnected", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uploads one saved entry through LocalDatabase and returns that call's String result without
	 * looking at it.
	 */
	public String mannualUploadSingle(SavedMeter savedMeter) {
		LocalDatabase localDatabase= new LocalDatabase(context);
		return localDatabase.mannualUploadSingle(savedMeter);
	}
	
	/**
	 * The activity row is deleted here for MR, MR_PC and UM, both allocation flags below are reset,
	 * and LocalDatabase.mannualDeleteSingle then deletes the activity row and the TABLE_SAVED_DATA
	 * row, returning how many TABLE_SAVED_DATA rows went. getActivity() must not be null, or
	 * equalsIgnoreCase throws.
	 */
	public int mannualDeleteSingle(SavedMeter savedMeter){
		LocalDatabase localDatabase= new LocalDatabase(context);
		if(savedMeter.getActivity().equalsIgnoreCase("MR")){
			localDatabase.deleteMeterReplacementDataFromDataBase(savedMeter.getConsumerId());
		}
		else if(savedMeter.getActivity().equalsIgnoreCase("MR_PC")){
			localDatabase.deleteMeterReplacementWithPhaseChangeDataFromDataBase(savedMeter.getConsumerId());
		}
		else if(savedMeter.getActivity().equalsIgnoreCase("UM")){
			localDatabase.deleteUnMeteredDataFromDataBase(savedMeter.getConsumerId());
		}
		// Resets the consumer row, matched on CONSUMERID, to the "false" allocation flag so the
		// consumer can be allocated again. Boolean.FALSE.toString() gives "false", the same text
		// the seeders below store.
		String[] consumerColumns={"CONSUMERID"};
		String[] consumerColumnValues={savedMeter.getConsumerId()};
		ContentValues cv=new ContentValues();
		cv.put("ALLOCATED_STATUS", Boolean.FALSE.toString());
		localDatabase.updateSpecificColumnsInTable("TABLE_DOWNLOADED_CONSUMER", consumerColumns, consumerColumnValues, cv);
		
		// Frees the meter row matched on the entry's new meter number, not on the old one.
		String[] meterColumns={"METERNO"};
		String[] meterColumnValues={savedMeter.getNewMeterNo()};
		cv=new ContentValues();
		cv.put("ALLOCATED_STATUS", Boolean.FALSE.toString());
		localDatabase.updateSpecificColumnsInTable("TABLE_DOWNLOADED_METER", meterColumns, meterColumnValues, cv);
		// This runs last, after both flags have been reset, and its row count is the method's only
		// return value.
		return localDatabase.mannualDeleteSingle(savedMeter);
	}
	
	public ArrayList<SavedMeter> getMeterReplacementDataFromDatabase(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getMeterReplacementDataFromDatabase();		
	}
	
	public ArrayList<SavedMeter> getMeterReplacementDataFromDatabase(String []whichColumns, String []whichColumnValues){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getMeterReplacementDataFromDatabase(whichColumns, whichColumnValues);		
	}
	
	public ArrayList<SavedMeter> getPhaseChangeDataFromDatabase(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getPhaseChangeDataFromDatabase();		
	}
	
	public ArrayList<SavedMeter> getPhaseChangeDataFromDatabase(String []whichColumns, String []whichColumnValues){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getPhaseChangeDataFromDatabase(whichColumns, whichColumnValues);		
	}
	
	public ArrayList<SavedMeter> getMeterShiftDataFromDatabase(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getMeterShiftDataFromDatabase();		
	}
	
	public ArrayList<SavedMeter> getNewConsumerDataFromDatabase(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getNewConsumerDataFromDatabase();		
	}
	
	public ArrayList<SavedMeter> getUnMeteredDataFromDatabase(){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getUnMeteredDataFromDatabase();		
	}
	
	public ArrayList<SavedMeter> getUnMeteredDataFromDatabase(String []whichColumns, String []whichColumnValues){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.getUnMeteredDataFromDatabase(whichColumns, whichColumnValues);		
	}
	
	/**
	 * The column names and values select the rows, and contentValues holds the new column values.
	 * The long result from LocalDatabase is returned unchanged.
	 */
	public long updateSpecificColumnsInTable(String tableName, String []columns, String[] whichColumnValues, ContentValues contentValues){
		LocalDatabase localDatabase=new LocalDatabase(context);
		return localDatabase.updateSpecificColumnsInTable(tableName, columns, whichColumnValues, contentValues);		
	}

	/**
	 * Like the methods that follow, this uses the field instance and so needs the Context
	 * constructor.
	 */
	public int insertConsumerDataDownloaded(Consumer consumerDetailByAllocated) {
		return localDatabase.insertConsumerDataDownloaded(consumerDetailByAllocated);		
	}
	
	public int saveImage(Image image){
		return localDatabase.saveImage(image);
	}
	
	public ArrayList<Image> getImageList(String[] whichColumns, String[] whichColumnValues) {
		return localDatabase.getImageList(whichColumns, whichColumnValues);

	}
	
	/**
	 * Passes three arrays unchanged: the filter columns, the columns to read and the filter
	 * values.
	 */
	public List<Image> getSpecificValuesfromImagesToUploadWithConditionList(String[] whichColumns, String[] columns,String[] columnValue){
		return localDatabase.getSpecificValuesfromImagesToUploadWithConditionList(whichColumns, columns, columnValue);
	}
	
	/**
	 * Each of these three inserts writes one SavedMeter through the field instance and returns
	 * LocalDatabase's int result.
	 */
	public  int insertMeterReplacementDataToLocalDataBase(SavedMeter savedMeter){
		return localDatabase.insertMeterReplacementDataToLocalDataBase(savedMeter);
	}
	public  int insertMeterReplacementWithPhaseChangeDataToLocalDataBase(SavedMeter savedMeter){
		return localDatabase.insertMeterReplacementWithPhaseChangeDataToLocalDataBase(savedMeter);
	}
	public int insertUnMeteredConsumerDataToLocalDataBase(SavedMeter savedMeter){
		return localDatabase.insertUnMeteredConsumerDataToLocalDataBase(savedMeter);

	}
	
	/**
	 * Every log method opens a fresh LocalDatabaseLog from context, so logs are reached separately
	 * from the consumer and meter store.
	 */
	public void insertLog(ApplicationLog applicationLog){
		LocalDatabaseLog localDatabaseLog=new LocalDatabaseLog(context);	
		localDatabaseLog.insertLog(applicationLog);
	}
	
	public ApplicationLog getLog(String []columns, String[] values){
		LocalDatabaseLog localDatabaseLog=new LocalDatabaseLog(context);	
		return localDatabaseLog.getLog(columns, values);
	}
	
	public void deleteLog(ApplicationLog applicationLog){
		LocalDatabaseLog localDatabaseLog=new LocalDatabaseLog(context);	
		localDatabaseLog.deleteLog(applicationLog);
	}
	public void deleteOldLog(){
		LocalDatabaseLog localDatabaseLog=new LocalDatabaseLog(context);	
		localDatabaseLog.deleteOldLog();
	}
	
	public ArrayList<ApplicationLog> getLogList(){
		LocalDatabaseLog localDatabaseLog=new LocalDatabaseLog(context);	
		return localDatabaseLog.getLogList();
	}

	/**
	 * Sends the entry to the server through a static call, with requestType passed along. No local
	 * state is read or changed.
	 */
	public String uploadMeterReplacement(SavedMeter savedMeterData, String requestType) {
		return WebService.uploadMeterReplacement(savedMeterData, requestType);
	}
	
	public String uploadPhaseChange(SavedMeter savedMeterData, String requestType) {
		return WebService.uploadPhaseChange(savedMeterData, requestType);
	}
	
	public String uploadUnMetered(SavedMeter savedMeterData) {
		return WebService.uploadUnMetered(savedMeterData);
	}
	/**
	 * Asks the server about the given consumer and returns its reply string unchanged.
	 */
	public String isAllowedInstallationDateChange(String consumerId) {
		return WebService.isAllowedInstallationDateChange(consumerId);
	}
	
	/**
	 * Seeds 15 sample consumers: indexes 0 to 4 as MR, 5 to 9 as MR_PC and 10 to 14 as UM. Because
	 * the three index ranges do not overlap, consumer numbers run from "Test ConId0" to "Test
	 * ConId14" without repeats.
	 */
	public void insertConsumerToDb(){
		insertMeterReplacement();
		insertPhaseChange();
		insertUnMetered();		
	}
	
	/**
	 * Seeds 15 unallocated sample meters, "Meter0" to "Meter14", all in sub-division "123". Even
	 * indexes get phase "1" and odd ones phase "3", so Meter4 is single phase and Meter5 is three
	 * phase.
	 */
	public void insertMeter(){
		for(int i=0; i<15;i++){
			Meter meter = new Meter();
			meter.setMeterNo("Meter"+i);
			meter.setMake("Test Make");
			if(i%2==0)
				meter.setMeterPhase("1");
			else
				meter.setMeterPhase("3");			
			meter.setReading("i");
			meter.setSubDivision("123");
			meter.setAllocatedStatus("false");
			meter.setResponseMessage("OK");
			meter.setMulFactor("1");
			meter.setRecycleUnit("7");
			// Goes through the field instance, so the Context constructor must have been used.
			localDatabase.insertMeterDataDownloaded(meter, null);
		}
	}
	/**
	 * Builds five MR consumers for indexes 0 to 4, all with the "false" allocation flag. Phase
	 * alternates as it does for meters: index 0 gets "1" and index 1 gets "3".
	 */
	public void insertMeterReplacement(){
		for(int i=0;i<5;i++){
			Consumer consumerDetailCompleteAfterDownload=new Consumer();
			consumerDetailCompleteAfterDownload.setConsumerNo("Test ConId"+i);
			consumerDetailCompleteAfterDownload.setConsumerName("Consumer"+i);
			consumerDetailCompleteAfterDownload.setSubDivisionName("Test SubDiv");
			consumerDetailCompleteAfterDownload.setSubDivId("123");
			if(i%2==0)
				consumerDetailCompleteAfterDownload.setPhase("1");
			else
				consumerDetailCompleteAfterDownload.setPhase("3");
			consumerDetailCompleteAfterDownload.setLoad("2");
			consumerDetailCompleteAfterDownload.setAddress("Test Address"+i);
			consumerDetailCompleteAfterDownload.setMobileNo("9999999999");
			consumerDetailCompleteAfterDownload.setOldMeterNo("Old"+i);
			consumerDetailCompleteAfterDownload.setReading("123");
			consumerDetailCompleteAfterDownload.setTarrifId("DS2D");
			consumerDetailCompleteAfterDownload.setAccountNo("Tes Account"+i);
			consumerDetailCompleteAfterDownload.setActivity("MR");
			consumerDetailCompleteAfterDownload.setAllocatedStatus("false");
			localDatabase.insertConsumerDataDownloaded(consumerDetailCompleteAfterDownload);
		}

	}
	/**
	 * The index starts at 5, so these MR_PC consumers continue the numbering from
	 * insertMeterReplacement. Index 5 is odd and gets phase "3".
	 */
	public void insertPhaseChange(){
		for(int i=5;i<10;i++){
			Consumer consumerDetailCompleteAfterDownload=new Consumer();
			consumerDetailCompleteAfterDownload.setConsumerNo("Test ConId"+i);
			consumerDetailCompleteAfterDownload.setConsumerName("Consumer"+i);
			consumerDetailCompleteAfterDownload.setSubDivisionName("Test SubDiv");
			consumerDetailCompleteAfterDownload.setSubDivId("123");
			if(i%2==0)
				consumerDetailCompleteAfterDownload.setPhase("1");
			else
				consumerDetailCompleteAfterDownload.setPhase("3");
			consumerDetailCompleteAfterDownload.setLoad("2");
			consumerDetailCompleteAfterDownload.setAddress("Test Address"+i);
			consumerDetailCompleteAfterDownload.setMobileNo("9999999999");
			consumerDetailCompleteAfterDownload.setOldMeterNo("Old"+i);
			consumerDetailCompleteAfterDownload.setReading("123");
			consumerDetailCompleteAfterDownload.setTarrifId("DS2D");
			consumerDetailCompleteAfterDownload.setAccountNo("Tes Account"+i);
			consumerDetailCompleteAfterDownload.setActivity("MR_PC");
			consumerDetailCompleteAfterDownload.setAllocatedStatus("false");
			localDatabase.insertConsumerDataDownloaded(consumerDetailCompleteAfterDownload);
		}

	}
	/**
	 * Indexes 10 to 14 make the UM consumers. Index 10 is even and gets phase "1", so this block
	 * starts on single phase, while the MR_PC block starts on three phase.
	 */
	public void insertUnMetered(){
		for(int i=10;i<15;i++){
			Consumer consumerDetailCompleteAfterDownload=new Consumer();
			consumerDetailCompleteAfterDownload.setConsumerNo("Test ConId"+i);
			consumerDetailCompleteAfterDownload.setConsumerName("Consumer"+i);
			consumerDetailCompleteAfterDownload.setSubDivisionName("Test SubDiv");
			consumerDetailCompleteAfterDownload.setSubDivId("123");
			if(i%2==0)
				consumerDetailCompleteAfterDownload.setPhase("1");
			else
				consumerDetailCompleteAfterDownload.setPhase("3");
			consumerDetailCompleteAfterDownload.setLoad("2");
			consumerDetailCompleteAfterDownload.setAddress("Test Address"+i);
			consumerDetailCompleteAfterDownload.setMobileNo("9999999999");
			consumerDetailCompleteAfterDownload.setOldMeterNo("Old"+i);
			consumerDetailCompleteAfterDownload.setReading("123");
			consumerDetailCompleteAfterDownload.setTarrifId("DS2D");
			consumerDetailCompleteAfterDownload.setAccountNo("Tes Account"+i);
			consumerDetailCompleteAfterDownload.setActivity("UM");
			consumerDetailCompleteAfterDownload.setAllocatedStatus("false");
			localDatabase.insertConsumerDataDownloaded(consumerDetailCompleteAfterDownload);
		}

	}
	public void downloadConsumer(){
	}
}
