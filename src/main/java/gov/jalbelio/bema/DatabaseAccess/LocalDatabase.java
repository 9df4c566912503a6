/*
 * Keeps the metering app's local SQLite store: consumers and meters downloaded from the web
 * service, the field work saved against them (meter replacement, replacement with phase change,
 * unmetered, meter shift, new consumer), one summary row per saved job, a single user-details row,
 * and photos queued for upload. Download methods call WebService, delete the rows not yet
 * allocated, skip entries already allocated and insert the rest with ALLOCATED_STATUS "false".
 * Save methods write an activity row and then a TABLE_SAVED_DATA row, deleting the consumer's
 * activity rows if the second insert fails. Upload methods send each activity row, delete it on
 * success and mark its summary row uploaded, or raise its trial count. Flags are kept as the text
 * "true" or "false", and onUpgrade migrates older schemas through fall-through cases and helpers
 * that take the already open database.
 */
package gov.jalbelio.bema.DatabaseAccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import gov.jalbelio.bema.ApplicationCommon.ApplicationFunctions;
import gov.jalbelio.bema.ApplicationCommon.ApplicationVariables;
import gov.jalbelio.bema.Entity.ApplicationLog;
import gov.jalbelio.bema.Entity.Consumer;
import gov.jalbelio.bema.Entity.Image;
import gov.jalbelio.bema.Entity.Meter;
import gov.jalbelio.bema.Entity.SavedMeter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Extends SQLiteOpenHelper, so onCreate and onUpgrade receive a database that is still being set
 * up; the helpers they call take that SQLiteDatabase as a parameter, because asking the helper for
 * a database again at that point throws IllegalStateException. Many public methods instead open
 * their own database with getReadableDatabase or getWritableDatabase and close it before
 * returning.
 */
public class LocalDatabase extends SQLiteOpenHelper {

	/**
	 * Used for Toast messages and for ApplicationFunctions.checkInternetConnection in the save and
	 * upload paths; the log writes use ApplicationVariables.context instead.
	 */
	Context context;

	public static final String DATABASE_NAME = "MeteringApplication.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a missing file runs
	 * onCreate, and a file at 1 to 4 runs onUpgrade with its old number. Raising it needs a
	 * matching step in onUpgrade, or new columns would exist only on fresh installs.
	 */
	public static final int DATABASE_VERSION = 5;

	/**
	 * Every column is TEXT except ALLOCATED_STATUS, which is declared here without a type while
	 * onUpgrade adds it as TEXT; all code writes it as the string "true" or "false".
	 */
	private String downloadedConsumer = "CREATE TABLE [TABLE_DOWNLOADED_CONSUMER]                            ([CONSUMERID] TEXT, [CONSUMERNAME] TEXT, [SUBDIVISIONNAME] TEXT, [SUBDIVID] TEXT, [PHASE] TEXT, [LOAD] TEXT, [ADDRESS] TEXT, [MOBILENO] TEXT, [OLDMETERNO] TEXT, [LASTREADING] TEXT, [TARIFFID] TEXT, [ACCOUNTNO] TEXT, [READSTATUS] TEXT, [METER_UNMETER] TEXT, [ACTIVITY] TEXT, [OLDCONSUMERID] TEXT, [RESP_MSG] TEXT, [ALLOCATED_STATUS] )";

	/**
	 * Meters are told apart by METERNO, MAKE and PHASE together: both the allocation update and
	 * the duplicate test on download match all three.
	 */
	private String downloadedMeter = "CREATE TABLE [TABLE_DOWNLOADED_METER]                                  ([METERNO] TEXT, [MAKE] TEXT, [PHASE] TEXT, [READING] TEXT, [CAPACITY] TEXT, [MUL_FACTOR] TEXT, [OWNER] TEXT, [RECYCLE_UNIT] TEXT, [RESP_MSG] TEXT, [SUBDIV] TEXT, [ALLOCATED_STATUS] TEXT)";

	/**
	 * Only this table has the load and power factor columns; the phase-change table keeps just
	 * OLDMETERREADINGKVA of them, so cursorMeterReplacementData cannot be used on it. The
	 * IS_*_UPLOADED columns hold "true"/"false" text.
	 */
	private String meterReplacement = "CREATE TABLE [TABLE_METER_REPLACEMENT]                                ([CONSUMERID] TEXT, [NEWMETERID] TEXT, [OLDMETERID] TEXT, [OLDMETERIMAGE] BLOB, [OLDMETERLATITUDE] TEXT, [OLDMETERLONGITUDE] TEXT, [OLDMETERREADING] TEXT, [OLDMETERREADINGKVA] TEXT, [OLDMETERLOADKW] TEXT, [OLDMETERLOADKVA] TEXT, [OLDMETERPF] TEXT, [OLDMETERSTATUS] TEXT, [NEWMETERIMAGE] BLOB, [NEWMETERLATITUDE] TEXT, [NEWMETERLONGITUDE] TEXT, [NEWMETERTERMINALSEALNUMBER] TEXT, [NEWMETERBODYSEALNUMBER] TEXT, [NEWMETERMAKE] TEXT, [NEWMETERPHASE] TEXT, MRTNUMBER TEXT, NEWMETERPOSITION TEXT, [IS_OLD_METER_IMAGE_UPLOADED] TEXT, [IS_NEW_METER_IMAGE_UPLOADED] TEXT, [IS_BASIC_DETAILS_UPLOADED] TEXT, [ALLOCATION_DATE] TEXT, [ACTIVITY] TEXT, [CONSUMER_PHASE] TEXT)";

	/**
	 * Same layout as the meter replacement table minus OLDMETERLOADKW, OLDMETERLOADKVA and
	 * OLDMETERPF; rows are read with cursorMeterReplacementWithPhaseChangeData.
	 */
	private String meterReplacementWithPhaseChange = "CREATE TABLE [TABLE_METER_REPLACEMENT_PHASE_CHANGE]    ([CONSUMERID] TEXT, [NEWMETERID] TEXT, [OLDMETERID] TEXT, [OLDMETERIMAGE] BLOB, [OLDMETERLATITUDE] TEXT, [OLDMETERLONGITUDE] TEXT, [OLDMETERREADING] TEXT,[OLDMETERREADINGKVA] TEXT ,[OLDMETERSTATUS] TEXT, [NEWMETERIMAGE] BLOB, [NEWMETERLATITUDE] TEXT, [NEWMETERLONGITUDE] TEXT, [NEWMETERTERMINALSEALNUMBER] TEXT, [NEWMETERBODYSEALNUMBER] TEXT, [NEWMETERMAKE] TEXT, [NEWMETERPHASE] TEXT, MRTNUMBER TEXT, NEWMETERPOSITION TEXT, [IS_OLD_METER_IMAGE_UPLOADED] TEXT, [IS_NEW_METER_IMAGE_UPLOADED] TEXT, [IS_BASIC_DETAILS_UPLOADED] TEXT, [ALLOCATION_DATE] TEXT, [ACTIVITY] TEXT, [CONSUMER_PHASE] TEXT)";

	/**
	 * Stores a shift's location photo and coordinates under NEWMETERLOCATION names;
	 * insertMeterShiftDataToDatabase fills them from the SavedMeter old-meter fields, and the
	 * shift readers map them back the same way.
	 */
	private String meterShift = "CREATE TABLE [TABLE_METER_SHIFT]                                            ([CONSUMERID] TEXT, [METERID] TEXT, [NEWMETERLOCATIONIMAGE] BLOB, [NEWMETERLOCATIONLATITUDE] TEXT, [NEWMETERLOCATIONLONGITUDE] TEXT, [NEWMETERLOCATION] TEXT, [OLDMETERLOCATION] TEXT, [NEWMETERTERMINALSEALNUMBER] TEXT, [NEWMETERBODYSEALNUMBER] TEXT, [ALLOCATION_DATE] TEXT, [ACTIVITY] TEXT, [CONSUMER_PHASE] TEXT)";

	/**
	 * Unmetered work installs only a new meter, so there is a single IMAGE, LATITUDE and LONGITUDE
	 * and no old-meter or IS_OLD_METER_IMAGE_UPLOADED column.
	 */
	private String unMetered = "CREATE TABLE [TABLE_UNMETERED]                                               ([CONSUMERID] TEXT, [NEWMETERID] TEXT, [IMAGE] BLOB, [LATITUDE] TEXT, [LONGITUDE] TEXT, [NEWMETERTERMINALSEALNUMBER] TEXT, [NEWMETERBODYSEALNUMBER] TEXT, MRTNUMBER TEXT, [NEWMETERMAKE] TEXT, [NEWMETERPHASE] TEXT, [IS_NEW_METER_IMAGE_UPLOADED] TEXT, [IS_BASIC_DETAILS_UPLOADED] TEXT, [ALLOCATION_DATE] TEXT, [ACTIVITY] TEXT, [CONSUMER_PHASE] TEXT)";

	/**
	 * Holds id, meter, one photo, coordinates and seals; the insert and read methods for this
	 * table touch neither seal column.
	 */
	private String newConsumer = "CREATE TABLE [TABLE_NEW_CONSUMER]                                          ([CONSUMERID] TEXT, [NEWMETERID] TEXT, [IMAGE] BLOB, [LATITUDE] TEXT, [LONGITUDE] TEXT, [NEWMETERTERMINALSEALNUMBER] TEXT, [NEWMETERBODYSEALNUMBER] TEXT)";

	/**
	 * One summary row per saved job, written by insertConsumerDetailsOfSavedData: UPLOADED is
	 * "true"/"false", SAVEDDATE and UPLOADEDDATE are Date.toString text, and UPLOADTRIALCOUNT is
	 * the only INTEGER column, raised by updateUploadTrialsCountOfConsumer.
	 */
	private String savedData = "CREATE TABLE [TABLE_SAVED_DATA]                                              ([CONSUMERID] TEXT, [CONSUMERNAME] TEXT, [ADDRESS] TEXT, [PHONENO] TEXT, [ACTIVITY] TEXT, [OLDMETERNO] TEXT, [NEWMETERNO] TEXT, [UPLOADED] TEXT, [SAVEDDATE] TEXT, [UPLOADEDDATE] TEXT, [UPLOADTRIALCOUNT] INTEGER)";

	/**
	 * Holds one row seeded by insertIntoUserDetailsFirstTime; updateUserDetails updates with no
	 * WHERE clause, so a second row would be changed along with it. LASTMETESRDOWNLOADEDDATE is
	 * the column's real spelling and every query must use it as is.
	 */
	private String userDetails = "CREATE TABLE [TABLE_USER_DETAILS]                                          ([USERNAME] TEXT,[USERID] TEXT,[PASSWORD] TEXT,[IMEI] TEXT,[USERROLE] TEXT,[DIVISIONID] TEXT,[DIVISIONNAME] TEXT,[SUBDIVISIONID] TEXT,[SUBDIVISIONNAME] TEXT,[LASTUPLOADED] TEXT, [LASTSAVEDDATE] TEXT, [LASTMETESRDOWNLOADEDDATE] TEXT, [LASTCONSUMERSDOWNLOADEDDATE] TEXT, [LOGFILEDATE] TEXT)";

	/**
	 * Created on install; this class only ever counts its rows.
	 */
	private String consumerCovered = "CREATE TABLE [TABLE_CONSUMERS_COVERED]                                 ([CONSUMERID] TEXT)";

	/**
	 * Created on install; this class only ever counts its rows.
	 */
	private String metersAllocated = "CREATE TABLE [TABLE_METERS_ALLOCATED]                                  ([METERID] TEXT)";

	/**
	 * Queue of photos, one row per photo: PIC_FLAG names which photo it is, for example
	 * MR_NEW_METER_PHOTO, and METER_IMAGE holds the bytes; saveImage(SavedMeter, SQLiteDatabase)
	 * sets UPLOAD_STATUS to "false".
	 */
	private String imagesToUpload = "CREATE TABLE [TABLE_IMAGES_TO_UPLOAD]                                   ([ACTIVITY] TEXT, [CONSUMERID] TEXT, [METERID] TEXT, [METERMAKE] TEXT, [METERPHASE] TEXT, [PIC_FLAG] TEXT, [METER_IMAGE] BLOB,  [UPLOAD_STATUS] TEXT)";

	/**
	 * Nothing is opened here: SQLiteOpenHelper creates or upgrades the file on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public LocalDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Runs once, for a database file that does not exist yet: creates the twelve tables defined
	 * above plus the log table whose DDL comes from LocalDatabaseLog, then seeds the user-details
	 * row.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(this.downloadedConsumer);
		db.execSQL(this.downloadedMeter);
		db.execSQL(this.meterReplacement);
		db.execSQL(this.meterShift);
		db.execSQL(this.unMetered);
		db.execSQL(this.newConsumer);
		db.execSQL(this.savedData);
		db.execSQL(this.userDetails);
		db.execSQL(this.consumerCovered);
		db.execSQL(this.metersAllocated);

		db.execSQL(this.meterReplacementWithPhaseChange);
		db.execSQL(this.imagesToUpload);

		db.execSQL(LocalDatabaseLog.tableLog);

		System.out
				.println("**************************************************Tables Created");

		// Uses the db passed in rather than getWritableDatabase, which cannot be called while the
		// helper is still creating the database; without this row updateUserDetails would find
		// nothing to update.
		insertIntoUserDetailsFirstTime(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Trace for oldVersion 2: case 2 adds NEWMETERPOSITION, case 3 adds the version 4 and 5
		// columns, creates the new tables and migrates the data, case 4's block is skipped because
		// oldVersion is not 4, and break ends the switch. oldVersion 4 jumps straight to case 4
		// and only adds the version 5 columns.
		switch (oldVersion) {
		case 1:// FOR oldVersion 1
			// Later steps read and write MRTNUMBER in both tables, so a version 1 database must
			// gain it before case 3 runs its data migration.
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column MRTNUMBER TEXT ;");
			db.execSQL("Alter Table TABLE_UNMETERED Add Column MRTNUMBER TEXT ;");

		case 2:// FOR oldVersion 2
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column NEWMETERPOSITION TEXT ;");

		case 3:// FOR oldVersion 3
			db.execSQL("Alter Table TABLE_DOWNLOADED_CONSUMER Add Column [ALLOCATED_STATUS] TEXT ;");
			db.execSQL("Alter Table TABLE_DOWNLOADED_METER Add Column [ALLOCATED_STATUS] TEXT ;");
			db.execSQL("Alter Table TABLE_UNMETERED Add Column [IS_NEW_METER_IMAGE_UPLOADED] TEXT ;");
			db.execSQL("Alter Table TABLE_UNMETERED Add Column [ALLOCATION_DATE] TEXT ;");
			db.execSQL("Alter Table TABLE_UNMETERED Add Column [IS_BASIC_DETAILS_UPLOADED] TEXT ;");
			db.execSQL("Alter Table TABLE_UNMETERED Add Column [ACTIVITY] TEXT ;");
			db.execSQL("Alter Table TABLE_UNMETERED Add Column [NEWMETERMAKE] TEXT ;");
			db.execSQL("Alter Table TABLE_UNMETERED Add Column [NEWMETERPHASE] TEXT ;");
			db.execSQL("Alter Table TABLE_UNMETERED Add Column [CONSUMER_PHASE] TEXT;");
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [IS_NEW_METER_IMAGE_UPLOADED] TEXT ;");
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [IS_OLD_METER_IMAGE_UPLOADED] TEXT ;");
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [ALLOCATION_DATE] TEXT ;");
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [IS_BASIC_DETAILS_UPLOADED] TEXT ;");
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [ACTIVITY] TEXT ;");
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [NEWMETERMAKE] TEXT ;");
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [NEWMETERPHASE] TEXT ;");
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [CONSUMER_PHASE] TEXT;");
			db.execSQL("Alter Table TABLE_METER_SHIFT Add Column [ALLOCATION_DATE] TEXT ;");
			db.execSQL("Alter Table TABLE_METER_SHIFT Add Column [ACTIVITY] TEXT ;");
			db.execSQL("Alter Table TABLE_METER_SHIFT Add Column [CONSUMER_PHASE] TEXT ;");

			// cursorMeterReplacementData, which the steps below read with, reads the version 5
			// columns too, so they are added here; case 4 adds them only for version 4.
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [OLDMETERREADINGKVA] TEXT;");
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [OLDMETERLOADKW] TEXT;");
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [OLDMETERLOADKVA] TEXT;");
			db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [OLDMETERPF] TEXT;");

			// Built from the same strings onCreate uses, so an upgraded database gets the same
			// layout for these tables as a fresh install.
			db.execSQL(this.meterReplacementWithPhaseChange);
			db.execSQL(this.imagesToUpload);

			db.execSQL(LocalDatabaseLog.tableLog);

			// Marks every downloaded consumer and meter "false" first, so that after the three
			// setAllocation calls below only the ones used by saved work are "true".
			setAllAllocatedStatus(db,
					Boolean.valueOf(false).toString());
			// Runs before saveAllocationDateToTables: it moves MR_PC work out of
			// TABLE_METER_REPLACEMENT into the new table, and the date step looks MR_PC rows up
			// there.
			fillMeterReplacementWithPhaseChangeTable(db);
			// Transfer old data from TABLE_SAVED_DATA
			saveAllocationDateToTables(db);
			// Fills NEWMETERMAKE, NEWMETERPHASE and CONSUMER_PHASE first; the allocation step
			// after it matches meters on METERNO, MAKE and PHASE, so a row still lacking make and
			// phase would mark no meter.
			transferOtherDataFromOldDB3ToNew4(db);

			// The activity code picks which cursor mapper reads the table and which columns
			// identify the downloaded consumer to mark.
			setAllocationOfDownloadedConsumersAndMeters(db,
					"TABLE_METER_REPLACEMENT", "MR");
			setAllocationOfDownloadedConsumersAndMeters(db,
					"TABLE_METER_REPLACEMENT_PHASE_CHANGE", "MR_PC");
			setAllocationOfDownloadedConsumersAndMeters(db, "TABLE_UNMETERED",
					"UM");

			// Runs last so each queued photo row carries the activity, make and phase that the
			// earlier steps wrote.
			copyImagesToUploadToImagesTable(db, "TABLE_METER_REPLACEMENT", "MR");
			copyImagesToUploadToImagesTable(db,
					"TABLE_METER_REPLACEMENT_PHASE_CHANGE", "MR_PC");
			copyImagesToUploadToImagesTable(db, "TABLE_UNMETERED", "UM");

		// No case breaks before case 4: a database of any older version runs every later step.
		// Case 3 has already added the version 5 columns, and created the phase-change table
		// with them.
		case 4:// FOR oldVersion 4
			// Adding a column that already exists makes SQLite raise an error, so this guard keeps
			// these statements to databases that start at version 4.
			if (oldVersion == 4) {
				db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [OLDMETERREADINGKVA] TEXT;");
				db.execSQL("Alter Table TABLE_METER_REPLACEMENT_PHASE_CHANGE Add Column [OLDMETERREADINGKVA] TEXT;");
				db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [OLDMETERLOADKW] TEXT;");
				db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [OLDMETERLOADKVA] TEXT;");
				db.execSQL("Alter Table TABLE_METER_REPLACEMENT Add Column [OLDMETERPF] TEXT;");
			}
			// Any later migration step has to sit before this break to be reached from older
			// versions.
			break;
		}

	}

	/**
	 * Logs each downloaded consumer's id, phase, old meter and activity, then fills make and phase
	 * in the MR, MR_PC and UM tables through the two transfer methods below.
	 */
	public void transferOtherDataFromOldDB3ToNew4(SQLiteDatabase db) {
		Cursor savedConsumerCursor = db.query(
				"TABLE_DOWNLOADED_CONSUMER", new String[] {
						"CONSUMERID",
						"PHASE",
						"OLDMETERNO",
						"ACTIVITY" }, null, null, null,
				null, null);
		// The loop under this test only writes to Log; it changes no row.
		if (savedConsumerCursor != null
				&& savedConsumerCursor.getCount() != 0) {
			if (savedConsumerCursor.moveToFirst())
				do {
					Log.v("LocalDB",
							"**************ConId "
									+ savedConsumerCursor
											.getString(savedConsumerCursor
													.getColumnIndex("CONSUMERID"))
									+ " ********* Phase: "
									+ savedConsumerCursor
											.getString(savedConsumerCursor
													.getColumnIndex("PHASE"))
									+ " *******OldMeterNo : "
									+ savedConsumerCursor
											.getString(savedConsumerCursor
													.getColumnIndex("OLDMETERNO"))
									+ " ********* Activity: "
									+ savedConsumerCursor
											.getString(savedConsumerCursor
													.getColumnIndex("ACTIVITY")));
				} while (savedConsumerCursor.moveToNext());
			savedConsumerCursor.close();
		} else {
			System.out
					.println("**************************************cursor for saved consumer is null");
			savedConsumerCursor.close();
		}

		// MR
		transferNewMeterPhaseMakeToTable(db, "TABLE_METER_REPLACEMENT", "MR");

		// MR_PC
		transferNewMeterPhaseMakeToTable(db,
				"TABLE_METER_REPLACEMENT_PHASE_CHANGE", "MR_PC");

		// UM
		transferNewMeterPhaseMakeToTableUnMetered(db, "TABLE_UNMETERED", "UM");

	}

	/**
	 * For every row of an MR or MR_PC table, finds the consumer's phase in
	 * TABLE_DOWNLOADED_CONSUMER by id, activity and old meter, then finds the new meter in
	 * TABLE_DOWNLOADED_METER by number and expected phase, and writes make, meter phase and
	 * consumer phase back to the row with that consumer, new and old meter.
	 */
	public void transferNewMeterPhaseMakeToTable(SQLiteDatabase db,
			String tableName, String activity) {
		Cursor savedDataCursor = db.query(tableName, new String[] {
				"CONSUMERID",
				"NEWMETERID",
				"OLDMETERID" }, null, null, null,
				null, null);
		if (savedDataCursor != null && savedDataCursor.getCount() != 0) {
			if (savedDataCursor.moveToFirst())
				do {
					String consumerId = savedDataCursor
							.getString(savedDataCursor
									.getColumnIndex("CONSUMERID"));

					String newMeterNo = savedDataCursor
							.getString(savedDataCursor
									.getColumnIndex("NEWMETERID"));
					String oldMeterNo = savedDataCursor
							.getString(savedDataCursor
									.getColumnIndex("OLDMETERID"));

					String phase = null;
					// Matching the old meter as well as the id and activity narrows the lookup to
					// the download row of this particular job.
					Cursor consumerPhaseCursor = db
							.query("TABLE_DOWNLOADED_CONSUMER",
									new String[] {
											"CONSUMERID",
											"PHASE" },
									ApplicationFunctions.mergeSelectionConditions(new String[] {
											"CONSUMERID",
											"ACTIVITY",
											"OLDMETERNO" }),
									new String[] { consumerId, activity,
											oldMeterNo }, null, null, null);
					if (consumerPhaseCursor != null
							&& consumerPhaseCursor.getCount() != 0) {
						if (consumerPhaseCursor.moveToFirst()) {
							phase = consumerPhaseCursor
									.getString(consumerPhaseCursor
											.getColumnIndex("PHASE"));
						}
						consumerPhaseCursor.close();
					} else {
						System.out
								.println("**************************************cursor for saved consumer is null");
						consumerPhaseCursor.close();
					}

					// Both stay null when the meter lookup below finds no row, and are then
					// written to the row as nulls.
					String newMeterMake = null;// GET FROM DOWNLOADED METER
					String newMeterPhase = null;// GET FROM DOWNLOADED METER

					String[] column = new String[] { "METERNO",
							"PHASE", "MAKE" };

					// a phase change swaps single and three phase meters
					String meterPhase;
					// Example: an MR_PC consumer of phase "3" looks for its new meter with phase
					// "1"; a phase other than "1" or "3" is used unchanged.
					if (activity.equals("MR_PC")) {
						if (phase.equals("3"))
							meterPhase = "1";
						else if (phase.equals("1"))
							meterPhase = "3";
						else
							meterPhase = phase;
					} else
						meterPhase = phase;

					// A consumer missing from the download leaves no phase; "" then finds no meter,
					// since a query takes no null argument.
					Cursor downloadedMeterCursor = db.query("TABLE_DOWNLOADED_METER", column,
							ApplicationFunctions.mergeSelectionConditions(new String[] {
									"METERNO",
									"PHASE" }),
							new String[] { newMeterNo, meterPhase == null ? "" : meterPhase },
							null, null, null);
					if (downloadedMeterCursor != null
							&& downloadedMeterCursor.getCount() != 0) {
						if (downloadedMeterCursor.moveToFirst()) {
							newMeterPhase = downloadedMeterCursor
									.getString(downloadedMeterCursor
											.getColumnIndex("PHASE"));
							newMeterMake = downloadedMeterCursor
									.getString(downloadedMeterCursor
											.getColumnIndex("MAKE"));
						}
						downloadedMeterCursor.close();
					} else {
						System.out
								.println("**************************************cursor for saved consumer is null");
						downloadedMeterCursor.close();
					}
					// Make and phase are taken from the downloaded meter itself, while
					// CONSUMER_PHASE keeps the consumer's own phase, not the flipped one used for
					// the lookup.
					ContentValues values = new ContentValues();
					values.put("NEWMETERMAKE",
							newMeterMake);
					values.put("NEWMETERPHASE",
							newMeterPhase);
					values.put("CONSUMER_PHASE", phase);

					String selection = ApplicationFunctions.mergeSelectionConditions(new String[] {
							"CONSUMERID",
							"NEWMETERID",
							"OLDMETERID" });
					// Every row with this consumer, new meter and old meter gets the same values.
					db.update(tableName, values, selection, new String[] {
							consumerId, newMeterNo, oldMeterNo });

				} while (savedDataCursor.moveToNext());
			savedDataCursor.close();
		} else {
			System.out
					.println("**************************************cursor for saved consumer is null");
			savedDataCursor.close();
		}

	}

	/**
	 * Unmetered work has no old meter, so the consumer is matched by id and activity alone and the
	 * new meter by number and the consumer's phase unchanged; CONSUMER_PHASE is not written by
	 * this method.
	 */
	public void transferNewMeterPhaseMakeToTableUnMetered(SQLiteDatabase db,
			String tableName, String activity) {
		Cursor savedDataCursor = db.query(tableName, new String[] {
				"CONSUMERID", "NEWMETERID" },
				null, null, null, null, null);
		if (savedDataCursor != null && savedDataCursor.getCount() != 0) {
			if (savedDataCursor.moveToFirst())
				do {
					String consumerId = savedDataCursor
							.getString(savedDataCursor
									.getColumnIndex("CONSUMERID"));

					String newMeterNo = savedDataCursor
							.getString(savedDataCursor
									.getColumnIndex("NEWMETERID"));

					String phase = null;
					Cursor consumerPhaseCursor = db
							.query("TABLE_DOWNLOADED_CONSUMER",
									new String[] {
											"CONSUMERID",
											"PHASE" },
									ApplicationFunctions.mergeSelectionConditions(new String[] {
											"CONSUMERID",
											"ACTIVITY" }),
									new String[] { consumerId, activity },
									null, null, null);
					if (consumerPhaseCursor != null
							&& consumerPhaseCursor.getCount() != 0) {
						if (consumerPhaseCursor.moveToFirst()) {
							phase = consumerPhaseCursor
									.getString(consumerPhaseCursor
											.getColumnIndex("PHASE"));
						}
						consumerPhaseCursor.close();
					} else {
						System.out
								.println("**************************************cursor for saved consumer is null");
						consumerPhaseCursor.close();
					}

					String newMeterMake = null;// GET FROM DOWNLOADED METER
					String newMeterPhase = null;// GET FROM DOWNLOADED METER

					// A consumer missing from the download leaves no phase; "" then finds no meter,
					// since a query takes no null argument.
					Cursor downloadedMeterCursor = db
							.query("TABLE_DOWNLOADED_METER",
									new String[] {
											"METERNO",
											"PHASE",
											"MAKE" },
									ApplicationFunctions.mergeSelectionConditions(new String[] {
											"METERNO",
											"PHASE" }),
									new String[] { newMeterNo, phase == null ? "" : phase }, null,
									null, null);
					if (downloadedMeterCursor != null
							&& downloadedMeterCursor.getCount() != 0) {
						if (downloadedMeterCursor.moveToFirst()) {
							newMeterPhase = downloadedMeterCursor
									.getString(downloadedMeterCursor
											.getColumnIndex("PHASE"));
							newMeterMake = downloadedMeterCursor
									.getString(downloadedMeterCursor
											.getColumnIndex("MAKE"));
						}
						downloadedMeterCursor.close();
					} else {
						System.out
								.println("**************************************cursor for saved consumer is null");
						downloadedMeterCursor.close();
					}

					ContentValues values = new ContentValues();
					values.put("NEWMETERMAKE",
							newMeterMake);
					values.put("NEWMETERPHASE",
							newMeterPhase);

					String selection = ApplicationFunctions.mergeSelectionConditions(new String[] {
							"CONSUMERID",
							"NEWMETERID" });
					// Keyed by consumer and new meter only, the two identifying columns
					// TABLE_UNMETERED has.
					db.update(tableName, values, selection, new String[] {
							consumerId, newMeterNo });

				} while (savedDataCursor.moveToNext());
			savedDataCursor.close();
		} else {
			System.out
					.println("**************************************cursor for saved consumer is null");
			savedDataCursor.close();
		}

	}

	/**
	 * Copies each saved job's SAVEDDATE into ALLOCATION_DATE of its activity table, reformatted
	 * from Date.toString text to dd-MM-yyyy. The row is found by consumer, old and new meter, or
	 * by consumer and new meter for UM; saved jobs of any other activity are passed over.
	 */
	public void saveAllocationDateToTables(SQLiteDatabase db) {
		Cursor savedDataCursor = db.query("TABLE_SAVED_DATA",
				new String[] { "CONSUMERID",
						"SAVEDDATE", "ACTIVITY",
						"OLDMETERNO",
						"NEWMETERNO" }, null, null, null,
				null, null);
		if (savedDataCursor != null && savedDataCursor.getCount() != 0) {
			if (savedDataCursor.moveToFirst())
				do {
					String consumerId = savedDataCursor
							.getString(savedDataCursor
									.getColumnIndex("CONSUMERID"));
					String activity = savedDataCursor
							.getString(savedDataCursor
									.getColumnIndex("ACTIVITY"));
					String allocationDate = savedDataCursor
							.getString(savedDataCursor
									.getColumnIndex("SAVEDDATE"));

					String oldMeterNo = savedDataCursor
							.getString(savedDataCursor
									.getColumnIndex("OLDMETERNO"));

					String newMeterNo = savedDataCursor
							.getString(savedDataCursor
									.getColumnIndex("NEWMETERNO"));

					ContentValues values = new ContentValues();
					Date d;
					try {
						// The pattern matches the text Date.toString produces, which is what
						// insertConsumerDetailsOfSavedData stores in SAVEDDATE; text in another
						// layout throws ParseException and leaves values without ALLOCATION_DATE.
						d = new SimpleDateFormat(
								"EEE MMM dd HH:mm:ss zzz yyyy")
								.parse(allocationDate);
						// Day first, then month, both zero-padded, with a four-digit year.
						SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
						String formattedDate = f.format(d);

						values.put("ALLOCATION_DATE",
								formattedDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// ACTIVITY selects the target table; the MR and MR_PC tables are keyed by
					// consumer, old and new meter.
					if (activity.equals("MR")) {
						updateSpecificColumnsInTable(
								db,
								"TABLE_METER_REPLACEMENT",
								new String[] {
										"CONSUMERID",
										"OLDMETERID",
										"NEWMETERID" },
								new String[] { consumerId, oldMeterNo,
										newMeterNo }, values);
					} else if (activity.equals("MR_PC")) {
						updateSpecificColumnsInTable(
								db,
								"TABLE_METER_REPLACEMENT_PHASE_CHANGE",
								new String[] {
										"CONSUMERID",
										"OLDMETERID",
										"NEWMETERID" },
								new String[] { consumerId, oldMeterNo,
										newMeterNo }, values);
					} else if (activity.equals("UM")) {
						updateSpecificColumnsInTable(db, "TABLE_UNMETERED",
								new String[] { "CONSUMERID",
										"NEWMETERID" },
								new String[] { consumerId, newMeterNo }, values);
					}

				} while (savedDataCursor.moveToNext());
			savedDataCursor.close();
		} else {
			System.out
					.println("**************************************cursor for saved consumer is null");
			savedDataCursor.close();
		}
	}

	/**
	 * Moves phase-change work out of TABLE_METER_REPLACEMENT: for each MR_PC consumer in the
	 * download, finds MR rows with that consumer id and old meter, copies the first into
	 * TABLE_METER_REPLACEMENT_PHASE_CHANGE with activity MR_PC, the consumer's phase and all
	 * upload flags "false", and deletes that row from the MR table.
	 */
	public void fillMeterReplacementWithPhaseChangeTable(SQLiteDatabase db) {
		String selection = ApplicationFunctions.mergeSelectionConditions(new String[] { "ACTIVITY" });
		String[] selectionArgs = { "MR_PC" };
		// Returns before any query when the download holds no MR_PC consumer, so nothing is read
		// or moved.
		long pcCount = DatabaseUtils.queryNumEntries(db,
				"TABLE_DOWNLOADED_CONSUMER", selection, selectionArgs);
		if (pcCount <= 0)
			return;
		List<SavedMeter> pcDataList = new ArrayList<SavedMeter>();
		Cursor c = db.query("TABLE_DOWNLOADED_CONSUMER", new String[] {
				"CONSUMERID",
				"PHASE",
				"OLDMETERNO" }, selection,
				selectionArgs, null, null, null);

		if (c.getCount() > 0) {
			System.out
					.println("*********************************getMeterReplacementDataFromDatabase******"
							+ c.getCount());
			if (c.moveToFirst()) {
				do {
					String consumerId = c.getString(c
							.getColumnIndex("CONSUMERID"));
					String phase = c.getString(c
							.getColumnIndex("PHASE"));
					String oldMeterId = c.getString(c
							.getColumnIndex("OLDMETERNO"));

					List<SavedMeter> meterReplacementDataList = new ArrayList<SavedMeter>();
					// The MR table is searched by consumer id and old meter, the two values this
					// download row and the saved row share.
					Cursor meterReplacementDataCursor = db.query(
							"TABLE_METER_REPLACEMENT",
							null,
							ApplicationFunctions.mergeSelectionConditions(new String[] {
									"CONSUMERID",
									"OLDMETERID" }),
							new String[] { consumerId, oldMeterId }, null,
							null, null);

					if (meterReplacementDataCursor.getCount() > 0) {
						System.out
								.println("*********************************getMeterReplacementDataFromDatabase******"
										+ meterReplacementDataCursor.getCount());
						if (meterReplacementDataCursor.moveToFirst()) {
							do {
								SavedMeter meterReplacementData = cursorMeterReplacementData(meterReplacementDataCursor);

								meterReplacementDataList
										.add(meterReplacementData);

							} while (meterReplacementDataCursor.moveToNext());
						}

					}
					meterReplacementDataCursor.close();

					if (meterReplacementDataList.size() > 0) {
						// Only the first matching row is moved; any others with the same consumer
						// and old meter stay in the MR table.
						SavedMeter pcData = meterReplacementDataList.get(0);
						pcData.setIsOldMeterImageUploaded(Boolean
								.valueOf(false).toString());
						pcData.setIsNewMeterImageUploaded(Boolean
								.valueOf(false).toString());
						pcData.setIsBasicDetailsUploaded(Boolean
								.valueOf(false).toString());
						pcData.setConsumerPhase(phase);
						pcData.setActivity("MR_PC");

						// Uses the overload that takes db because this runs inside onUpgrade,
						// where the helper cannot open the database again.
						saveMeterReplacementWithPhaseChangeDataToDatabase(
								pcData, db);

						String deleteWhereCondition = ApplicationFunctions.mergeSelectionConditions(new String[] {
								"CONSUMERID",
								"NEWMETERID",
								"OLDMETERID"
								});
						// The delete is keyed on consumer, new and old meter, so only rows with
						// the copied row's three values leave the MR table.
						db.delete(
								"TABLE_METER_REPLACEMENT",
								deleteWhereCondition,
								new String[] { pcData.getConsumerId(),
										pcData.getNewMeterNo(),
										pcData.getOldMeterNo() });
					}

				} while (c.moveToNext());
			}
		}
		c.close();
	}

	/**
	 * For each saved row of an activity table, marks the matching downloaded consumer and meter
	 * ALLOCATED_STATUS "true", then resets the row's upload flags to "false" and writes its
	 * activity code. Example for an MR row with consumer C, old meter O and new meter N: the
	 * consumer row with CONSUMERID C, ACTIVITY MR and OLDMETERNO O is marked, as is the meter row
	 * with METERNO N and the row's make and phase.
	 */
	public void setAllocationOfDownloadedConsumersAndMeters(SQLiteDatabase db,
			String tableName, String activity) {
		// queryNumEntries without a condition counts all rows; an empty table returns before any
		// cursor is opened.
		long count = DatabaseUtils.queryNumEntries(db, tableName);
		if (count <= 0)
			return;
		List<SavedMeter> dataList = new ArrayList<SavedMeter>();
		Cursor c = db.query(tableName, null, null, null, null, null, null);

		if (c.getCount() > 0) {
			System.out
					.println("*********************************getMeterReplacementDataFromDatabase******"
							+ c.getCount());
			if (c.moveToFirst()) {
				do {
					SavedMeter data;
					// The mapper has to fit the table's columns: the phase-change table lacks the
					// load columns cursorMeterReplacementData reads, and the UM table has its own
					// names.
					if (activity.equals("MR_PC")) {
						data = cursorMeterReplacementWithPhaseChangeData(c);
						dataList.add(data);
					} else if (activity.equals("MR")) {
						data = cursorMeterReplacementData(c);
						dataList.add(data);
					} else if (activity.equals("UM")) {
						data = cursorUnMeteredData(c);
						dataList.add(data);
					}

				} while (c.moveToNext());
			}
		}
		c.close();
		if (dataList.size() == 0)
			return;
		for (SavedMeter data : dataList) {

			String newMeterId = data.getNewMeterNo();
			String consumerId = data.getConsumerId();

			ContentValues cvConsumer = new ContentValues();
			cvConsumer
					.put("ALLOCATED_STATUS", Boolean.valueOf(true).toString());
			String[] column;
			String[] columnValue;
			if (activity.equals("MR_PC")) {
				column = new String[] { "CONSUMERID",
						"ACTIVITY",
						"OLDMETERNO" };
				columnValue = new String[] { consumerId, "MR_PC",
						data.getOldMeterNo() };
			} else if (activity.equals("MR")) {
				column = new String[] { "CONSUMERID",
						"ACTIVITY",
						"OLDMETERNO" };
				columnValue = new String[] { consumerId, "MR",
						data.getOldMeterNo() };
			} else if (activity.equals("UM")) {
				column = new String[] { "CONSUMERID",
						"ACTIVITY" };
				columnValue = new String[] { consumerId, "UM" };
			} else {
				column = null;
				columnValue = null;
			}
			// Goes through the overload that takes db, which leaves the upgrading database open.
			updateSpecificColumnsInTable(db, "TABLE_DOWNLOADED_CONSUMER",
					column, columnValue, cvConsumer);

			ContentValues cvMeter = new ContentValues();
			cvMeter.put("ALLOCATED_STATUS", Boolean.valueOf(true)
					.toString());
			// Matches number, make and phase as transferOtherDataFromOldDB3ToNew4 filled them in
			// the activity row.
			updateSpecificColumnsInTable(
					db,
					"TABLE_DOWNLOADED_METER",
					new String[] { "METERNO",
							"MAKE",
							"PHASE" },
					new String[] { newMeterId, data.getNewMeterMake(),
							data.getNewMeterPhase() }, cvMeter);
			ContentValues cv = new ContentValues();
			cv.put("IS_NEW_METER_IMAGE_UPLOADED",
					Boolean.valueOf(false).toString());
			cv.put("IS_BASIC_DETAILS_UPLOADED",
					Boolean.valueOf(false).toString());
			cv.put("ACTIVITY", activity);
			// IS_OLD_METER_IMAGE_UPLOADED is put only for MR and MR_PC, because TABLE_UNMETERED
			// has no such column and naming it would make the update fail.
			if (activity.equals("MR_PC")) {
				cv.put("IS_OLD_METER_IMAGE_UPLOADED",
						Boolean.valueOf(false).toString());

			} else if (activity.equals("MR")) {

				cv.put("IS_OLD_METER_IMAGE_UPLOADED",
						Boolean.valueOf(false).toString());

			}

			// The row is located by consumer and new meter, so all rows sharing that pair receive
			// the same flags.
			updateSpecificColumnsInTable(
					db,
					tableName,
					new String[] { "CONSUMERID",
							"NEWMETERID" },
					new String[] { data.getConsumerId(), data.getNewMeterNo() },
					cv);
		}
	}

	/**
	 * Queues the photos held in an activity table: each row becomes two image rows for MR and
	 * MR_PC, new meter and old meter, or one for UM, through saveImage(SavedMeter,
	 * SQLiteDatabase).
	 */
	public void copyImagesToUploadToImagesTable(SQLiteDatabase db,
			String tableName, String activity) {
		long count = DatabaseUtils.queryNumEntries(db, tableName);
		if (count <= 0)
			return;
		List<SavedMeter> dataList = new ArrayList<SavedMeter>();
		Cursor c = db.query(tableName, null, null, null, null, null, null);

		if (c.getCount() > 0) {
			System.out
					.println("*********************************getMeterReplacementDataFromDatabase******"
							+ c.getCount());
			if (c.moveToFirst()) {
				do {
					SavedMeter data;
					if (activity.equals("MR_PC")) {
						data = cursorMeterReplacementWithPhaseChangeData(c);
						dataList.add(data);
					} else if (activity.equals("MR")) {
						data = cursorMeterReplacementData(c);
						dataList.add(data);
					} else if (activity.equals("UM")) {
						data = cursorUnMeteredData(c);
						dataList.add(data);
					}

				} while (c.moveToNext());
			}
		}
		c.close();
		if (dataList.size() > 0) {
			for (SavedMeter savedRow : dataList) {
				saveImagesToUploadToDatabase(savedRow, db);
			}
		}
	}

	/**
	 * Writes allocatedStatus into ALLOCATED_STATUS of every downloaded consumer and every
	 * downloaded meter; a table with no rows is left untouched.
	 */
	public void setAllAllocatedStatus(SQLiteDatabase db, String allocatedStatus) {
		long countC = DatabaseUtils.queryNumEntries(db,
				"TABLE_DOWNLOADED_CONSUMER");
		long countM = DatabaseUtils.queryNumEntries(db,
				"TABLE_DOWNLOADED_METER");

		ContentValues cvConsumer = new ContentValues();
		cvConsumer.put("ALLOCATED_STATUS",
				allocatedStatus);
		if (countC > 0) {
			updateSpecificColumnsInTable(db,
					"TABLE_DOWNLOADED_CONSUMER", null, null, cvConsumer);
		}
		ContentValues cvMeter = new ContentValues();
		cvMeter.put("ALLOCATED_STATUS", allocatedStatus);
		if (countM > 0) {
			updateSpecificColumnsInTable(db, "TABLE_DOWNLOADED_METER",
					null, null, cvMeter);
		}
	}

	/**
	 * Builds an AND of equality tests from columns and updates tableName with cv. Example: columns
	 * METERNO, MAKE, PHASE give " METERNO = ? AND MAKE = ? AND PHASE = ? ", bound in order to
	 * columnValues. With null or empty columns the update covers every row. Leaves db open, which
	 * the upgrade helpers need, and returns the number of rows changed.
	 */
	public long updateSpecificColumnsInTable(SQLiteDatabase db,
			String tableName, String[] columns, String[] columnValues,
			ContentValues cv) {
		String selectColumn = null;
		String[] columnValue = columnValues;

		if (columns != null && columns.length > 0) {
			StringBuilder selection = new StringBuilder();

			for (String columnItem : columns) {
				selection.append(" " + columnItem + " = ? AND");
			}

			// Each column appended " X = ? AND", so cutting from the last AND drops the trailing
			// conjunction and leaves one trailing space.
			int index = selection.lastIndexOf("AND");
			selection.delete(index, selection.length());

			if (selection.length() == 0) {
				columnValue = null;
			} else {
				selectColumn = selection.toString();
			}

		}
		return db.update(tableName, cv, selectColumn, columnValue);
	}

	/**
	 * Builds the same clause as the overload above, but opens its own writable database, closes it
	 * afterwards, and returns 0 when update throws.
	 */
	public long updateSpecificColumnsInTable(String tableName,
			String[] columns, String[] columnValues, ContentValues cv) {
		String selectColumn = null;
		String[] columnValue = columnValues;

		if (columns != null && columns.length > 0) {
			StringBuilder selection = new StringBuilder();

			for (String columnItem : columns) {
				selection.append(" " + columnItem + " = ? AND");
			}

			int index = selection.lastIndexOf("AND");
			selection.delete(index, selection.length());

			if (selection.length() == 0) {
				columnValue = null;
			} else {
				selectColumn = selection.toString();
			}

		}

		// Must not be reached from onCreate or onUpgrade, where the helper is still opening the
		// database.
		SQLiteDatabase db = this.getWritableDatabase();
		long rowsAffected = 0;
		try {
			rowsAffected = db.update(tableName, cv, selectColumn, columnValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return rowsAffected;
	}

	/**
	 * Seeds the single user-details row with the text "No Date" in the four timestamp columns,
	 * which fetchUserDetails returns until each is set.
	 */
	public void insertIntoUserDetailsFirstTime(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		String noDate = "No Date";
		cv.put("USERNAME", "USERNAME");
		cv.put("LASTUPLOADED", noDate);
		cv.put("LASTSAVEDDATE", noDate);
		cv.put("LASTMETESRDOWNLOADEDDATE", noDate);
		cv.put("LASTCONSUMERSDOWNLOADEDDATE", noDate);

		db.insert("TABLE_USER_DETAILS", null, cv);
	}

	/**
	 * Writes only the non-null arguments into the user-details row, leaving other columns
	 * unchanged; callers pass nulls for everything but the value they set. The timestamps are the
	 * 10th LASTUPLOADED, 11th LASTSAVEDDATE, 12th LASTMETESRDOWNLOADEDDATE and 13th
	 * LASTCONSUMERSDOWNLOADEDDATE. With every argument null the ContentValues is empty, and
	 * SQLiteDatabase.update rejects empty values with IllegalArgumentException.
	 */
	public long updateUserDetails(String uname, String uid, String pass,
			String imei, String role, String divId, String divName,
			String subDivId, String subDivName, String lastUpload,
			String lastSaved, String lastMeterDown, String lastConDown) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		if (uname != null)
			cv.put("USERNAME", uname);

		if (uid != null)
			cv.put("USERID", uid);

		if (pass != null)
			cv.put("PASSWORD", pass);

		if (imei != null)
			cv.put("IMEI", imei);

		if (role != null)
			cv.put("USERROLE", role);

		if (divId != null)
			cv.put("DIVISIONID", divId);

		if (divName != null)
			cv.put("DIVISIONNAME", divName);

		if (subDivId != null)
			cv.put("SUBDIVISIONID", subDivId);

		if (subDivName != null)
			cv.put("SUBDIVISIONNAME", subDivName);

		if (lastUpload != null)
			cv.put("LASTUPLOADED", lastUpload);

		if (lastSaved != null)
			cv.put("LASTSAVEDDATE", lastSaved);

		if (lastMeterDown != null)
			cv.put("LASTMETESRDOWNLOADEDDATE", lastMeterDown);

		if (lastConDown != null)
			cv.put("LASTCONSUMERSDOWNLOADEDDATE", lastConDown);

		// No WHERE clause: the change lands on every row, and the table is expected to hold only
		// the seeded one.
		long rowsAffected = db.update("TABLE_USER_DETAILS", cv, null,
				null);
		db.close();

		return rowsAffected;
	}

	/**
	 * Returns the four timestamp columns of the first user-details row under their column names;
	 * an empty table gives an empty map. Identity columns such as USERID are not returned.
	 */
	public HashMap<String, String> fetchUserDetails() {
		HashMap<String, String> userData = new HashMap<String, String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor userDetailsCursor = db.query("TABLE_USER_DETAILS", null,
				null, null, null, null, null);

		// Only the first row is read, the one insertIntoUserDetailsFirstTime created.
		if (userDetailsCursor != null && userDetailsCursor.getCount() > 0) {
			userDetailsCursor.moveToFirst();

			userData.put("LASTUPLOADED",
					userDetailsCursor.getString(userDetailsCursor
							.getColumnIndex("LASTUPLOADED")));
			userData.put("LASTSAVEDDATE",
					userDetailsCursor
							.getString(userDetailsCursor
									.getColumnIndex("LASTSAVEDDATE")));
			userData.put(
					"LASTMETESRDOWNLOADEDDATE",
					userDetailsCursor.getString(userDetailsCursor
							.getColumnIndex("LASTMETESRDOWNLOADEDDATE")));
			userData.put(
					"LASTCONSUMERSDOWNLOADEDDATE",
					userDetailsCursor
							.getString(userDetailsCursor
									.getColumnIndex("LASTCONSUMERSDOWNLOADEDDATE")));

		}
		userDetailsCursor.close();
		db.close();
		return userData;
	}

	/**
	 * Counts downloaded consumers of one activity code, such as MR or UM.
	 */
	public long getRowCountOfParticularConsumerTypeFromTableDownloadedConsumers(
			String activity) {
		String table = "TABLE_DOWNLOADED_CONSUMER";
		String selection = " ACTIVITY = ? ";
		String[] selectionArgs = { activity };

		return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				table, selection, selectionArgs);
	}

	/**
	 * Counts rows where every listed column equals its value, with the clause built as in
	 * updateSpecificColumnsInTable; with no columns it counts the whole table.
	 */
	public long getRowCountFromTableWithCondition(String tableName,
			String[] columns, String[] columnValues) {
		if (columns != null && columns.length > 0) {
			StringBuilder selection = new StringBuilder();

			for (String columnItem : columns) {
				selection.append(" " + columnItem + " = ? AND");
			}

			int index = selection.lastIndexOf("AND");
			selection.delete(index, selection.length());

			String selectColumn;
			String[] columnValue;
			if (selection.length() == 0) {
				selectColumn = null;
				columnValue = null;
			} else {
				selectColumn = selection.toString();
				columnValue = columnValues;
			}
			return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
					tableName, selectColumn, columnValue);
		} else {
			return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
					tableName);
		}

	}

	/* DOWNLOAD CONSUMERS */
	public int downloadConsumerList(String userName, String userPassword,
			String subDivCode, String activityType) {

		// Returns the number of entries saved or skipped as already allocated, or
		// NO_DATA_AVAILABLE_FOR_DOWNLOAD when the call returns null, no properties, or a lone
		// entry whose RESP_MSG contains ERROR. Each outcome is written to the log table. A
		// non-null result that is not a SoapObject throws ClassCastException at the cast below.
		Object result = WebService.downloadConsumerList(userName, userPassword,
				subDivCode, activityType);

		String logKey = null;

		// MR and MR_PC have fixed log keys; any other activity code is used as its own key.
		if (activityType.equals("MR")) {
			logKey = "LOG_KEY_DOWNLOAD_CONSUMERS_METER_REPLACEMENT";
		} else if (activityType.equals("MR_PC")) {
			logKey = "LOG_KEY_DOWNLOAD_CONSUMERS_PHASE_CHANGE";
		} else {
			logKey = activityType;
		}

		SoapObject consumers;

		int insertResult = 0;
		int totalDownload = 0;

		if (result != null
				&& (consumers = (SoapObject) result) != null
				&& consumers.getPropertyCount() != 0) {

			int totalConsumers = consumers.getPropertyCount();

			// A single entry may be a real consumer or the service's error reply; only a RESP_MSG
			// containing ERROR counts as no data, and a lone valid consumer carries on to the
			// insert loop.
			if (totalConsumers == 1) {

				String responseMessage = ((SoapObject) consumers
						.getProperty(0)).getProperty("RESP_MSG").toString();

				// toUpperCase makes the test case-insensitive, so "Error" counts too.
				if (responseMessage.toUpperCase().contains("ERROR")) {
					System.out
							.println("**************************************No consumers available for "
									+ activityType);
					ApplicationLog applicationLog = new ApplicationLog(
							logKey, new Date(),
							(activityType + " " + responseMessage));

					LocalDatabaseLog localDatabaseLog = new LocalDatabaseLog(
							ApplicationVariables.context);
					localDatabaseLog.insertLog(applicationLog);

					return ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD;
				}
			}

			// Always true once past the check above, so the timestamp and the delete run on every
			// download that was not an error reply.
			if (totalConsumers > 0) {
				// The download time, in downloadMeterList's format, is passed thirteenth, so it
				// records when consumers were last downloaded.
				Calendar cal = Calendar.getInstance();
				updateUserDetails(null, null, null, null, null, null, null,
						null, null, null, null, null, cal.get(Calendar.HOUR_OF_DAY)
								+ ":" + cal.get(Calendar.MINUTE) + ", "
								+ cal.get(Calendar.DATE) + "-"
								+ (cal.get(Calendar.MONTH) + 1) + "-"
								+ cal.get(Calendar.YEAR));

				// delete the unallocated consumers of this activity
				deleteFromTableWithCondition(
						"TABLE_DOWNLOADED_CONSUMER",
						new String[] {
								"ALLOCATED_STATUS",
								"ACTIVITY" },
						new String[] { Boolean.valueOf(false).toString(),
								activityType });
			}

			// Read after the delete, so it lists allocated consumers of every activity;
			// insertConsumerDataDownloaded skips any downloaded id found in it.
			List<Consumer> allocatedConsumerList = getConsumersListFromLocalDatabase(
					new String[] { "ALLOCATED_STATUS" },
					new String[] { Boolean.valueOf(true).toString() });

			// Entries that are not SoapObject are skipped. A result above -1 counts as saved, and
			// that includes the 0 returned for a consumer skipped as already allocated; -2 from an
			// exception is not counted. Example: 3 entries, one already allocated and two
			// inserted, give 3.
			for (int i = 0; i < totalConsumers; i++) {
				if (consumers.getProperty(i) != null) {
					Object consumer = consumers.getProperty(i);

					if (consumer instanceof SoapObject) {
						insertResult = insertConsumerDataDownloaded(
								((SoapObject) consumer), allocatedConsumerList);
						if (insertResult > -1) {
							totalDownload++;
						}
					}
				}
			}

			// totalConsumers counts entries received and totalDownload the ones counted above;
			// both go into the log message.
			ApplicationLog applicationLog = new ApplicationLog(
					logKey, new Date(), activityType
							+ " Downloaded : " + totalConsumers + " Saved : "
							+ totalDownload);

			LocalDatabaseLog localDatabaseLog = new LocalDatabaseLog(
					ApplicationVariables.context);
			localDatabaseLog.insertLog(applicationLog);

			return totalDownload;
		} else {
			System.out
					.println("**************************************No consumers available for "
							+ activityType);
			ApplicationLog applicationLog = new ApplicationLog(
					logKey, new Date(), activityType
							+ " NULL RETURNED");

			LocalDatabaseLog localDatabaseLog = new LocalDatabaseLog(
					ApplicationVariables.context);
			localDatabaseLog.insertLog(applicationLog);

			return ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD;
		}

	}

	// Deletes rows from a table whose columns match the given values
	public void deleteFromTableWithCondition(String tableName,
			String[] columnNames, String[] columnValues) {
		// Builds the same clause as updateSpecificColumnsInTable: ALLOCATED_STATUS and ACTIVITY
		// become " ALLOCATED_STATUS = ? AND ACTIVITY = ? ". Null columns together with null values
		// delete every row of the table.
		String selection = null;
		String[] selectionArgs = columnValues;

		if (columnNames != null && columnNames.length > 0) {
			StringBuilder whereClause = new StringBuilder();

			for (String columnItem : columnNames) {
				whereClause.append(" " + columnItem + " = ? AND");
			}

			int lastIndex = whereClause.lastIndexOf("AND");
			whereClause.delete(lastIndex, whereClause.length());

			if (whereClause.length() == 0) {
				selectionArgs = null;
			} else {
				selection = whereClause.toString();
			}

		}

		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(tableName, selection, selectionArgs);
		db.close();

	}

	/**
	 * Copies the Consumer's non-null fields into a new TABLE_DOWNLOADED_CONSUMER row, with
	 * SUBDIVISIONNAME taken from ApplicationVariables.subDivisionName. Unlike the SoapObject
	 * overload it checks no allocated list and writes ALLOCATED_STATUS only if the Consumer has
	 * one. Returns the new row id, -1 when SQLite refuses the insert, or -2 on an exception.
	 */
	public int insertConsumerDataDownloaded(Consumer consumer) {
		int rowId = 0;

		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues downloadedConsumer = new ContentValues();
			if (consumer.getConsumerNo() != null) {
				downloadedConsumer.put("CONSUMERID",
						consumer.getConsumerNo());
			}
			if (consumer.getConsumerName() != null) {
				downloadedConsumer.put("CONSUMERNAME",
						consumer.getConsumerName());
			}

			if (ApplicationVariables.subDivisionName != null) {
				downloadedConsumer.put(
						"SUBDIVISIONNAME",
						ApplicationVariables.subDivisionName);
			}

			if (consumer.getSubDivId() != null) {
				downloadedConsumer.put("SUBDIVID",
						consumer.getSubDivId());
			}

			if (consumer.getPhase() != null) {
				downloadedConsumer.put("PHASE",
						consumer.getPhase());
			}

			if (consumer.getLoad() != null) {
				downloadedConsumer.put("LOAD",
						consumer.getLoad());
			}
			if (consumer.getAddress() != null) {
				downloadedConsumer.put("ADDRESS",
						consumer.getAddress());
			}
			if (consumer.getActivity() != null) {
				downloadedConsumer.put("ACTIVITY",
						consumer.getActivity());
			}
			if (consumer.getMobileNo() != null) {
				downloadedConsumer.put("MOBILENO",
						consumer.getMobileNo());
			}
			if (consumer.getOldMeterNo() != null) {
				downloadedConsumer.put("OLDMETERNO",
						consumer.getOldMeterNo());
			}
			if (consumer.getReading() != null) {
				downloadedConsumer.put("LASTREADING",
						consumer.getReading());
			}

			if (consumer.getTarrifId() != null) {
				downloadedConsumer.put("TARIFFID",
						consumer.getTarrifId());
			}
			if (consumer.getAccountNo() != null) {
				downloadedConsumer.put("ACCOUNTNO",
						consumer.getAccountNo());
			}
			if (consumer.getMeterUnmeter() != null) {
				downloadedConsumer.put("METER_UNMETER",
						consumer.getMeterUnmeter());
			}

			if (consumer.getOldConsumerNo() != null) {
				downloadedConsumer.put("OLDCONSUMERID",
						consumer.getOldConsumerNo());
			}

			if (consumer.getRespMessage() != null) {
				downloadedConsumer.put("RESP_MSG",
						consumer.getRespMessage());
			}

			if (consumer.getAllocatedStatus() != null) {
				downloadedConsumer.put("ALLOCATED_STATUS",
						consumer.getAllocatedStatus());
			}

			System.out
					.println("**************************************downloadedConsumer ConsumerId"
							+ consumer.getConsumerNo());

			rowId = (int) db.insert(
					"TABLE_DOWNLOADED_CONSUMER", null,
					downloadedConsumer);
			db.close();

		} catch (Exception ex) {
			rowId = -2;
		}
		return rowId;
	}

	/**
	 * Maps one web-service consumer entry to a TABLE_DOWNLOADED_CONSUMER row with ALLOCATED_STATUS
	 * "false". Returns 0 without inserting when the id is already in allocatedConsumerList, the
	 * new row id otherwise, -1 if SQLite refuses the insert, and -2 if reading a property throws.
	 */
	public int insertConsumerDataDownloaded(SoapObject consumer,
			List<Consumer> allocatedConsumerList) {
		int rowId = -1;

		try {
			System.out
					.println("**************************************downloadedConsumer 1");
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues downloadedConsumer = new ContentValues();

			// A null property value makes toString throw, which the catch turns into -2 before
			// anything is inserted.
			if (consumer.getProperty("CON_ID").toString() != null) {
				downloadedConsumer.put("CONSUMERID",
						consumer.getProperty("CON_ID").toString());
			}

			// Checked right after CON_ID, so an allocated consumer is skipped before its other
			// properties are read. Example: with allocated ids A and B, a downloaded A returns 0
			// and is not inserted again.
			if (allocatedConsumerList != null && allocatedConsumerList.size() > 0) {
				for (Consumer allocatedConsumerData : allocatedConsumerList) {
					if (allocatedConsumerData.getConsumerNo().equals(
							downloadedConsumer
									.get("CONSUMERID")))
						return 0;
				}
			}

			if (consumer.getProperty("SUB_DIV_ID").toString() != null) {
				downloadedConsumer.put("SUBDIVID",
						consumer.getProperty("SUB_DIV_ID").toString());
			}

			if (consumer.getProperty("CNAME").toString() != null) {
				downloadedConsumer
						.put("CONSUMERNAME",
								consumer.getProperty("CNAME").toString());
			}

			if (consumer.getProperty("ADDRESS").toString() != null) {
				downloadedConsumer.put("ADDRESS",
						consumer.getProperty("ADDRESS").toString());
			}

			if (consumer.getProperty("MOBILE_NO").toString() != null) {
				downloadedConsumer.put(
						"MOBILENO",
						consumer.getProperty("MOBILE_NO").toString());
			}

			if (consumer.getProperty("TARIFF_ID").toString() != null) {
				downloadedConsumer.put("TARIFFID",
						consumer.getProperty("TARIFF_ID").toString());
			}

			if (consumer.getProperty("PHASE").toString() != null) {
				downloadedConsumer.put("PHASE",
						consumer.getProperty("PHASE").toString());
			}

			if (consumer.getProperty("LOAD").toString() != null) {
				downloadedConsumer.put("LOAD",
						consumer.getProperty("LOAD").toString());
			}

			if (consumer.getProperty("OLD_METER_NO").toString() != null) {
				downloadedConsumer
						.put("OLDMETERNO", consumer
								.getProperty("OLD_METER_NO").toString());
			}

			if (consumer.getProperty("ACTIVITY").toString() != null) {
				downloadedConsumer.put("ACTIVITY",
						consumer.getProperty("ACTIVITY").toString());
			}

			if (consumer.getProperty("METER_UNMETER").toString() != null) {
				downloadedConsumer.put("METER_UNMETER",
						consumer.getProperty("METER_UNMETER").toString());
			}

			if (consumer.getProperty("FINAL_READ").toString() != null) {
				downloadedConsumer.put("LASTREADING",
						consumer.getProperty("FINAL_READ").toString());
			}
			if (consumer.getProperty("RESP_MSG").toString() != null) {
				downloadedConsumer.put("RESP_MSG",
						consumer.getProperty("RESP_MSG").toString());
			}
			if (consumer.getProperty("ACT_NO").toString() != null) {
				downloadedConsumer.put("ACCOUNTNO",
						consumer.getProperty("ACT_NO").toString());
			}
			if (consumer.getProperty("OLD_CON_ID").toString() != null) {
				downloadedConsumer.put("OLDCONSUMERID",
						consumer.getProperty("OLD_CON_ID").toString());
			}

			// New download rows start unallocated, so the next download deletes them unless they
			// have been marked "true" meanwhile.
			downloadedConsumer.put("ALLOCATED_STATUS",
					Boolean.valueOf(false).toString());

			// The sub-division name comes from the logged-in user, not from the service entry.
			if (ApplicationVariables.LoggedUser.subDivisionName != null) {
				downloadedConsumer.put(
						"SUBDIVISIONNAME",
						ApplicationVariables.LoggedUser.subDivisionName);
				System.out
						.println("**********************setting SubDivision Name"
								+ ApplicationVariables.LoggedUser.subDivisionName);
			}

			rowId = (int) db.insert(
					"TABLE_DOWNLOADED_CONSUMER", null,
					downloadedConsumer);

			System.out
					.println("**************************************downloadedConsumer ConsumerId"
							+ consumer.getProperty("CON_ID").toString()
							+ "***"
							+ consumer.getProperty("ACTIVITY").toString());
			db.close();

		} catch (Exception ex) {
			System.out
					.println("**************************************downloadedConsumer Error Occured"
							+ ex);
			rowId = -2;
		}
		return rowId;
	}

	/**
	 * Lists downloaded consumers of one activity, ordered by CONSUMERID, that have no
	 * TABLE_SAVED_DATA row for the same activity. Returns null when the activity has no downloaded
	 * consumer at all, and otherwise a list that may be empty. Example: downloaded A, B and C with
	 * B saved give A and C.
	 */
	public ArrayList<Consumer> getConsumersListFromLocalDatabase(
			String activityType) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(
				"TABLE_DOWNLOADED_CONSUMER",
				new String[] { "ACTIVITY",
						"CONSUMERID",
						"CONSUMERNAME",
						"ADDRESS",
						"OLDMETERNO" },
				" ACTIVITY = ?",
				new String[] { activityType }, null, null,
				"CONSUMERID");

		if (cursor != null && cursor.getCount() != 0) {
			ArrayList<Consumer> consumersList = new ArrayList<Consumer>();

			if (cursor.moveToFirst())
				do {
					Consumer consumer = new Consumer();
					consumer.setAddress(cursor.getString(cursor
							.getColumnIndex("ADDRESS")));
					consumer.setConsumerNo(cursor.getString(cursor
							.getColumnIndex("CONSUMERID")));
					consumer.setConsumerName(cursor.getString(cursor
							.getColumnIndex("CONSUMERNAME")));
					consumer.setOldMeterNo(cursor.getString(cursor
							.getColumnIndex("OLDMETERNO")));
					consumer.setActivity(cursor.getString(cursor
							.getColumnIndex("ACTIVITY")));

					Log.v("LocalDataBase",
							"****************************"
									+ consumer.getConsumerNo() + " "
									+ consumer.getConsumerName() + " "
									+ consumer.getOldMeterNo());

					consumersList.add(consumer);
				} while (cursor.moveToNext());
			cursor.close();

			// Saved jobs are matched on consumer id and the same activity, so a consumer saved
			// under another activity stays listed.
			cursor = db.query("TABLE_SAVED_DATA",
					new String[] { "CONSUMERID" },
					" ACTIVITY = ?",
					new String[] { activityType }, null, null, null);

			if (cursor != null && cursor.getCount() != 0) {

				ArrayList<String> savedConsumerIds = new ArrayList<String>();
				if (cursor.moveToFirst())
					do {
						savedConsumerIds
								.add(cursor.getString(cursor
										.getColumnIndex("CONSUMERID")));
					} while (cursor.moveToNext());
				cursor.close();

				// Walks backwards so that removing index i does not shift entries still to be
				// checked.
				for (int i = consumersList.size() - 1; i >= 0; i--) {
					if (savedConsumerIds.contains(consumersList.get(i)
							.getConsumerNo()))
						consumersList.remove(i);
				}

				db.close();

				return consumersList;
			}

			else {
				System.out
						.println("**************************************cursor for saved consumer is null");
				cursor.close();
				db.close();
				return consumersList;
			}

		} else {
			System.out
					.println("**************************************cursor for new consumer is null");
			cursor.close();
			return null;
		}
	}

	/**
	 * Returns full Consumer objects for downloaded rows where each column equals its value, in
	 * table order and without excluding saved consumers; null when no row matches.
	 * downloadConsumerList calls it with ALLOCATED_STATUS "true".
	 */
	public ArrayList<Consumer> getConsumersListFromLocalDatabase(
			String[] columns, String[] columnValues) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;

		String selection = null;
		String[] selectionArgs = columnValues;

		if (columns != null && columns.length > 0) {
			StringBuilder whereClause = new StringBuilder();

			for (String columnItem : columns) {
				whereClause.append(" " + columnItem + " = ? AND");
			}

			int lastIndex = whereClause.lastIndexOf("AND");
			whereClause.delete(lastIndex, whereClause.length());

			if (whereClause.length() == 0) {
				selectionArgs = null;
			} else {
				selection = whereClause.toString();
			}

		}
		// All columns are read because every Consumer field below is filled.
		cursor = db.query("TABLE_DOWNLOADED_CONSUMER", null, selection,
				selectionArgs, null, null, null);

		if (cursor != null && cursor.getCount() != 0) {
			ArrayList<Consumer> consumersList = new ArrayList<Consumer>();

			if (cursor.moveToFirst())
				do {
					Consumer consumer = new Consumer();
					consumer.setAddress(cursor.getString(cursor
							.getColumnIndex("ADDRESS")));
					consumer.setConsumerNo(cursor.getString(cursor
							.getColumnIndex("CONSUMERID")));
					consumer.setConsumerName(cursor.getString(cursor
							.getColumnIndex("CONSUMERNAME")));
					consumer.setOldMeterNo(cursor.getString(cursor
							.getColumnIndex("OLDMETERNO")));

					consumer.setSubDivisionName(cursor.getString(cursor
							.getColumnIndex("SUBDIVISIONNAME")));

					System.out
							.println("****************getting******SubDivisionName"
									+ consumer.getSubDivisionName());

					consumer.setSubDivId(cursor.getString(cursor
							.getColumnIndex("SUBDIVID")));
					consumer.setPhase(cursor.getString(cursor
							.getColumnIndex("PHASE")));
					consumer.setLoad(cursor.getString(cursor
							.getColumnIndex("LOAD")));
					consumer.setActivity(cursor.getString(cursor
							.getColumnIndex("ACTIVITY")));
					consumer.setMobileNo(cursor.getString(cursor
							.getColumnIndex("MOBILENO")));
					consumer.setReading(cursor.getString(cursor
							.getColumnIndex("LASTREADING")));
					consumer.setTarrifId(cursor.getString(cursor
							.getColumnIndex("TARIFFID")));
					consumer.setAccountNo(cursor.getString(cursor
							.getColumnIndex("ACCOUNTNO")));
					consumer.setMeterUnmeter(cursor.getString(cursor
							.getColumnIndex("METER_UNMETER")));
					consumer.setOldConsumerNo(cursor.getString(cursor
							.getColumnIndex("OLDCONSUMERID")));

					Log.v("LocalDataBase",
							"****************************"
									+ consumer.getConsumerNo() + " "
									+ consumer.getConsumerName() + " "
									+ consumer.getOldMeterNo());

					consumersList.add(consumer);
				} while (cursor.moveToNext());
			cursor.close();
			db.close();

			return consumersList;
		} else {
			cursor.close();
			db.close();
			return null;
		}
	}

	/**
	 * Returns the first downloaded row with this id and activity, every column copied into a
	 * Consumer except READSTATUS, RESP_MSG and ALLOCATED_STATUS, or null when none matches.
	 */
	public Consumer getConsumerDetailCompleteAfterDownloadFromLocalDatabase(
			String consumerId, String activityType) {
		System.out.println("******************************************consumerId"
				+ consumerId + "***" + activityType);
		SQLiteDatabase db = this.getReadableDatabase();
		String selection = "CONSUMERID = ? AND ACTIVITY = ? ";
		String[] selectionArgs;

		selectionArgs = new String[] { consumerId, activityType };

		Cursor cursor = db.query("TABLE_DOWNLOADED_CONSUMER", null,
				selection, selectionArgs, null, null, null);

		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();

			Consumer consumer = new Consumer();
			consumer.setAddress(cursor.getString(cursor
					.getColumnIndex("ADDRESS")));
			consumer.setConsumerNo(cursor.getString(cursor
					.getColumnIndex("CONSUMERID")));
			consumer.setConsumerName(cursor.getString(cursor
					.getColumnIndex("CONSUMERNAME")));
			consumer.setOldMeterNo(cursor.getString(cursor
					.getColumnIndex("OLDMETERNO")));
			consumer.setSubDivisionName(cursor
					.getString(cursor
							.getColumnIndex("SUBDIVISIONNAME")));

			System.out
					.println("****************getting******SubDivisionName"
							+ consumer.getSubDivisionName());

			consumer.setSubDivId(cursor.getString(cursor
					.getColumnIndex("SUBDIVID")));
			consumer.setPhase(cursor.getString(cursor
					.getColumnIndex("PHASE")));
			consumer.setLoad(cursor.getString(cursor
					.getColumnIndex("LOAD")));
			consumer.setActivity(cursor.getString(cursor
					.getColumnIndex("ACTIVITY")));
			consumer.setMobileNo(cursor.getString(cursor
					.getColumnIndex("MOBILENO")));
			consumer.setReading(cursor.getString(cursor
					.getColumnIndex("LASTREADING")));
			consumer.setTarrifId(cursor.getString(cursor
					.getColumnIndex("TARIFFID")));
			consumer.setAccountNo(cursor.getString(cursor
					.getColumnIndex("ACCOUNTNO")));
			consumer.setMeterUnmeter(cursor.getString(cursor
					.getColumnIndex("METER_UNMETER")));
			consumer.setOldConsumerNo(cursor.getString(cursor
					.getColumnIndex("OLDCONSUMERID")));
			cursor.close();
			db.close();
			return consumer;
		} else {
			cursor.close();
			db.close();
			return null;
		}
	}

	/* DOWNLOAD METERS */
	public int downloadMeterList(String userName, String userPassword,
			String subDivCode) {

		// Same flow as downloadConsumerList for meters: a lone entry whose RESP_MSG contains ERROR
		// means no data; otherwise the download time goes to LASTMETESRDOWNLOADEDDATE, every
		// unallocated meter is deleted whatever its sub-division, and each entry is inserted
		// unless an allocated meter has the same number, phase and make. Returns entries saved or
		// skipped, or NO_DATA_AVAILABLE_FOR_DOWNLOAD.
		Object result = WebService.downloadMeterList(userName, userPassword,
				subDivCode);
		SoapObject meters;

		int insertResult = 0;
		int totalDownload = 0, totalMeters = 0;

		if (result != null
				&& (meters = (SoapObject) result) != null
				&& meters.getPropertyCount() != 0) {

			totalMeters = meters.getPropertyCount();

			if (totalMeters == 1) {

				String responseMessage = ((SoapObject) meters.getProperty(0))
						.getProperty("RESP_MSG").toString();

				if (responseMessage.toUpperCase().contains("ERROR")) {
					System.out
							.println("**************************************No meters available");
					ApplicationLog applicationLog = new ApplicationLog(
							"LOG_KEY_DOWNLOAD_METERS", new Date(),
							(responseMessage));

					LocalDatabaseLog localDatabaseLog = new LocalDatabaseLog(
							ApplicationVariables.context);
					localDatabaseLog.insertLog(applicationLog);

					return ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD;
				}
			}

			if (totalMeters > 0) {
				Calendar cal = Calendar.getInstance();
				// The text has the form H:M, D-M-YYYY without zero padding, so a time of 9 hours 5
				// minutes is written 9:5; the month adds 1 because Calendar counts months from 0.
				updateUserDetails(null, null, null, null, null, null, null,
						null, null, null, null, cal.get(Calendar.HOUR_OF_DAY)
								+ ":" + cal.get(Calendar.MINUTE) + ", "
								+ cal.get(Calendar.DATE) + "-"
								+ (cal.get(Calendar.MONTH) + 1) + "-"
								+ cal.get(Calendar.YEAR), null);

				// delete the unallocated meters
				deleteFromTableWithCondition(
						"TABLE_DOWNLOADED_METER",
						new String[] { "ALLOCATED_STATUS" },
						new String[] { Boolean.valueOf(false).toString() });
			}

			// Allocated meters survive the delete above and are read here so the loop does not
			// insert them a second time.
			List<Meter> alocatedMeterList = getMeterListFromLocalDatabase(
					new String[] { "ALLOCATED_STATUS" },
					new String[] { Boolean.valueOf(true).toString() });

			// As for consumers, the 0 returned for a skipped allocated meter counts toward
			// totalDownload.
			for (int i = 0; i < totalMeters; i++) {
				if (meters.getProperty(i) != null) {
					Object meter = meters.getProperty(i);

					if (meter instanceof SoapObject) {
						insertResult = insertMeterDataDownloaded(
								((SoapObject) meter), alocatedMeterList);
						if (insertResult > -1) {
							totalDownload++;
						}
					}
				}
			}

			ApplicationLog applicationLog = new ApplicationLog(
					"LOG_KEY_DOWNLOAD_METERS", new Date(), (" Downloaded : "
							+ totalMeters + " Saved : " + totalDownload));

			LocalDatabaseLog localDatabaseLog = new LocalDatabaseLog(
					ApplicationVariables.context);
			localDatabaseLog.insertLog(applicationLog);

			return totalDownload;
		} else {
			ApplicationLog applicationLog = new ApplicationLog(
					"LOG_KEY_DOWNLOAD_METERS", new Date(), ("NULL RETURNED"));

			LocalDatabaseLog localDatabaseLog = new LocalDatabaseLog(
					ApplicationVariables.context);
			localDatabaseLog.insertLog(applicationLog);

			return ApplicationVariables.NO_DATA_AVAILABLE_FOR_DOWNLOAD;
		}

	}

	/**
	 * Inserts one meter entry with ALLOCATED_STATUS "false", reading METER_SLNO, MAKE and PHASE
	 * first for the duplicate test. Returns 0 for a meter whose number, phase and make all equal
	 * an allocated one, otherwise the row id, -1 if SQLite refuses, or -2 on an exception.
	 */
	public int insertMeterDataDownloaded(SoapObject meter,
			List<Meter> alocatedMeterList) {
		int rowId = -1;

		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues downloadedMeter = new ContentValues();

			if (meter.getProperty("METER_SLNO").toString() != null) {
				downloadedMeter.put("METERNO",
						meter.getProperty("METER_SLNO").toString());
			}

			if (meter.getProperty("MAKE").toString() != null) {
				downloadedMeter.put("MAKE",
						meter.getProperty("MAKE").toString());
			}

			if (meter.getProperty("PHASE").toString() != null) {
				downloadedMeter.put("PHASE",
						meter.getProperty("PHASE").toString());
			}

			if (alocatedMeterList != null && alocatedMeterList.size() > 0)
				for (Meter alocatedMeterData : alocatedMeterList) {
					// All three must match: the same number with another make or phase is inserted
					// as a separate meter.
					if (alocatedMeterData.getMeterNo().equals(
							downloadedMeter
									.get("METERNO"))
							&& alocatedMeterData
									.getMeterPhase()
									.equals(downloadedMeter
											.get("PHASE"))
							&& alocatedMeterData.getMake().equals(
									downloadedMeter
											.get("MAKE")))
						return 0;

				}

			if (meter.getProperty("CAPACITY").toString() != null) {
				downloadedMeter.put("CAPACITY",
						meter.getProperty("CAPACITY").toString());
			}

			if (meter.getProperty("RECYCLE_UNIT").toString() != null) {
				downloadedMeter.put("RECYCLE_UNIT",
						meter.getProperty("RECYCLE_UNIT").toString());
			}
			if (meter.getProperty("MUL_FACTOR").toString() != null) {
				downloadedMeter.put("MUL_FACTOR",
						meter.getProperty("MUL_FACTOR").toString());
			}
			if (meter.getProperty("OWNER").toString() != null) {
				downloadedMeter.put("OWNER", meter
						.getProperty("OWNER").toString());
			}
			if (meter.getProperty("INIT_READING").toString() != null) {
				downloadedMeter.put("READING",
						meter.getProperty("INIT_READING").toString());
			}
			if (meter.getProperty("SUBDIV").toString() != null) {
				downloadedMeter.put("SUBDIV",
						meter.getProperty("SUBDIV").toString());
			}
			if (meter.getProperty("RESP_MSG").toString() != null) {
				downloadedMeter.put("RESP_MSG",
						meter.getProperty("RESP_MSG").toString());
			}

			// Put after the duplicate test, so every inserted meter starts "false".
			downloadedMeter.put("ALLOCATED_STATUS", Boolean
					.valueOf(false).toString());

			rowId = (int) db.insert("TABLE_DOWNLOADED_METER",
					null, downloadedMeter);

			System.out
					.println("**************************************downloadedMeter ConsumerId"
							+ meter.getProperty("METER_SLNO").toString());
			db.close();

		} catch (Exception ex) {
			System.out
					.println("**************************************downloadedMeter Exception"
							+ ex);

			rowId = -2;
		}
		return rowId;
	}

	/**
	 * Applies the same duplicate test to a Meter object; ALLOCATED_STATUS is written as "false"
	 * only when the Meter has an allocated status set. An exception before the insert is printed
	 * and leaves the result at -1.
	 */
	public int insertMeterDataDownloaded(Meter meter, List<Meter> alocatedMeterList) {
		int rowId = -1;

		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues downloadedMeter = new ContentValues();

			if (meter.getMeterNo() != null) {
				downloadedMeter.put("METERNO",
						meter.getMeterNo());
			}

			if (meter.getMake() != null) {
				downloadedMeter.put("MAKE",
						meter.getMake());
			}

			if (meter.getMeterPhase() != null) {
				downloadedMeter.put("PHASE",
						meter.getMeterPhase());
			}
			if (alocatedMeterList != null && alocatedMeterList.size() > 0)
				for (Meter alocatedMeterData : alocatedMeterList) {
					if (alocatedMeterData.getMeterNo().equals(
							downloadedMeter
									.get("METERNO"))
							&& alocatedMeterData
									.getMeterPhase()
									.equals(downloadedMeter
											.get("PHASE"))
							&& alocatedMeterData.getMake().equals(
									downloadedMeter
											.get("MAKE")))
						return 0;

				}

			if (meter.getReading() != null) {
				downloadedMeter.put("READING",
						meter.getReading());
			}
			if (meter.getCapacity() != null) {
				downloadedMeter.put("CAPACITY",
						meter.getCapacity());
			}
			if (meter.getRecycleUnit() != null) {
				downloadedMeter.put("RECYCLE_UNIT",
						meter.getRecycleUnit());
			}
			if (meter.getMulFactor() != null) {
				downloadedMeter.put("MUL_FACTOR",
						meter.getMulFactor());
			}
			if (meter.getMeterOwner() != null) {
				downloadedMeter.put("OWNER", meter
						.getMeterOwner());
			}
			if (meter.getReading() != null) {
				downloadedMeter.put("READING",
						meter.getReading());
			}
			if (meter.getSubDivision() != null) {
				downloadedMeter.put("SUBDIV",
						meter.getSubDivision());
			}
			if (meter.getResponseMessage() != null) {
				downloadedMeter.put("RESP_MSG",
						meter.getResponseMessage());
			}

			if (meter.getAllocatedStatus() != null) {
				downloadedMeter.put("ALLOCATED_STATUS", Boolean
						.valueOf(false).toString());
			}

			rowId = (int) db.insert("TABLE_DOWNLOADED_METER",
					null, downloadedMeter);

			System.out
					.println("**************************************downloadedMeter MeterId"
							+ meter.getMeterNo());
			db.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rowId;
	}

	/**
	 * Counts meters from getMeterListFromLocalDatabase, which leaves out those already used as a
	 * new meter in TABLE_SAVED_DATA; a null list counts as 0.
	 */
	public long getCountOfMetersLeftToAllocate() {
		ArrayList<Meter> metersLeft = getMeterListFromLocalDatabase();

		if (metersLeft == null)
			return 0;
		else {
			return metersLeft.size();
		}

	}

	/**
	 * Returns number and phase of downloaded meters, ordered by METERNO, minus any whose number
	 * appears as NEWMETERNO in TABLE_SAVED_DATA; null only when no meter was downloaded. Matching
	 * is by number alone, so every phase of a used number is dropped.
	 */
	public ArrayList<Meter> getMeterListFromLocalDatabase() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("TABLE_DOWNLOADED_METER", new String[] {
				"METERNO", "PHASE" },
				null, null, null, null, "METERNO");

		if (cursor != null && cursor.getCount() != 0) {
			ArrayList<Meter> metersList = new ArrayList<Meter>();

			if (cursor.moveToFirst())
				do {
					Meter meter = new Meter();
					meter.setMeterNo(cursor.getString(cursor
							.getColumnIndex("METERNO")));
					meter.setMeterPhase(cursor.getString(cursor
							.getColumnIndex("PHASE")));
					metersList.add(meter);
				} while (cursor.moveToNext());
			cursor.close();

			// Saved jobs of every activity are checked, not only one.
			cursor = db.query("TABLE_SAVED_DATA",
					new String[] { "NEWMETERNO" }, null,
					null, null, null, null);

			if (cursor != null && cursor.getCount() != 0) {
				ArrayList<String> savedMeterNos = new ArrayList<String>();
				if (cursor.moveToFirst())
					do {
						savedMeterNos
								.add(cursor.getString(cursor
										.getColumnIndex("NEWMETERNO")));
					} while (cursor.moveToNext());
				cursor.close();

				for (int i = metersList.size() - 1; i >= 0; i--) {
					if (savedMeterNos.contains(metersList.get(i).getMeterNo()))
						metersList.remove(i);
				}

				db.close();

				return metersList;
			}

			else {
				System.out
						.println("**************************************cursor for saved consumer is null");
				cursor.close();
				db.close();
				return metersList;
			}
		} else {
			cursor.close();
			db.close();
			return null;
		}
	}

	/**
	 * Returns number, phase, make and reading of meters where each column equals its value, or
	 * null when none match.
	 */
	public ArrayList<Meter> getMeterListFromLocalDatabase(String[] columns,
			String[] columnValues) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;

		String selection = null;
		String[] selectionArgs = columnValues;

		if (columns != null && columns.length > 0) {
			StringBuilder whereClause = new StringBuilder();

			for (String columnItem : columns) {
				whereClause.append(" " + columnItem + " = ? AND");
			}

			int lastIndex = whereClause.lastIndexOf("AND");
			whereClause.delete(lastIndex, whereClause.length());

			if (whereClause.length() == 0) {
				selectionArgs = null;
			} else {
				selection = whereClause.toString();
			}

		}

		cursor = db.query("TABLE_DOWNLOADED_METER", null, selection,
				selectionArgs, null, null, null);

		if (cursor != null && cursor.getCount() != 0) {
			ArrayList<Meter> meterList = new ArrayList<Meter>();

			if (cursor.moveToFirst())
				do {
					Meter meterDetail = new Meter();

					meterDetail
							.setMeterNo(cursor.getString(cursor
									.getColumnIndex("METERNO")));
					meterDetail
							.setMeterPhase(cursor.getString(cursor
									.getColumnIndex("PHASE")));
					meterDetail.setMake(cursor.getString(cursor
							.getColumnIndex("MAKE")));
					meterDetail.setReading(cursor.getString(cursor
							.getColumnIndex("READING")));

					meterList.add(meterDetail);
				} while (cursor.moveToNext());
			cursor.close();

			db.close();

			return meterList;

		} else {
			cursor.close();
			db.close();
			return null;
		}
	}

	/**
	 * Returns the first meter with this number, whatever its make or phase, or null; the column
	 * overload below can pin make and phase as well.
	 */
	public Meter getMeterDetailCompleteFromLocalDatabase(String meterNo) {
		SQLiteDatabase db = this.getReadableDatabase();
		String selection = "METERNO = ? ";
		String[] selectionArgs;

		selectionArgs = new String[] { meterNo };
		Cursor cursor = db.query("TABLE_DOWNLOADED_METER", null,
				selection, selectionArgs, null, null, null);

		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();

			Meter meterDetail = new Meter();

			meterDetail
					.setMeterNo(cursor.getString(cursor
							.getColumnIndex("METERNO")));
			meterDetail.setMeterPhase(cursor.getString(cursor
					.getColumnIndex("PHASE")));
			meterDetail.setMake(cursor.getString(cursor
					.getColumnIndex("MAKE")));
			meterDetail.setReading(cursor.getString(cursor
					.getColumnIndex("READING")));

			cursor.close();
			db.close();
			return meterDetail;
		} else {
			cursor.close();
			db.close();
			return null;
		}
	}

	/**
	 * Like the lookup above but with any set of equality conditions; with several matches the
	 * first row SQLite returns is used.
	 */
	public Meter getMeterDetailCompleteFromLocalDatabase(String[] columns,
			String[] columnValues) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;

		String selection = null;
		String[] selectionArgs = columnValues;

		if (columns != null && columns.length > 0) {
			StringBuilder whereClause = new StringBuilder();

			for (String columnItem : columns) {
				whereClause.append(" " + columnItem + " = ? AND");
			}

			int lastIndex = whereClause.lastIndexOf("AND");
			whereClause.delete(lastIndex, whereClause.length());

			if (whereClause.length() == 0) {
				selectionArgs = null;
			} else {
				selection = whereClause.toString();
			}

		}

		cursor = db.query("TABLE_DOWNLOADED_METER", null, selection,
				selectionArgs, null, null, null);

		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();

			Meter meterDetail = new Meter();

			meterDetail
					.setMeterNo(cursor.getString(cursor
							.getColumnIndex("METERNO")));
			meterDetail.setMeterPhase(cursor.getString(cursor
					.getColumnIndex("PHASE")));
			meterDetail.setMake(cursor.getString(cursor
					.getColumnIndex("MAKE")));
			meterDetail.setReading(cursor.getString(cursor
					.getColumnIndex("READING")));

			cursor.close();
			db.close();
			return meterDetail;
		} else {
			cursor.close();
			db.close();
			return null;
		}
	}

	// Saved Consumer Tables

	/* METER REPLACEMENT */
	public int insertMeterReplacementDataToLocalDataBase(SavedMeter meter) {
		// Writes one MR row from a SavedMeter, including both photos, the load and power factor
		// readings and the new meter's make, phase and position; all three upload flags start
		// "false". Returns the row id, or -1 if the insert fails or throws.
		int rowId = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues savedMeterReplacement = new ContentValues();
			savedMeterReplacement.put("CONSUMERID",
					meter.getConsumerId());
			savedMeterReplacement.put("NEWMETERID",
					meter.getNewMeterNo());
			savedMeterReplacement.put("OLDMETERID",
					meter.getOldMeterNo());

			savedMeterReplacement.put("OLDMETERIMAGE", meter.getOldMeterPhoto());
			savedMeterReplacement.put("NEWMETERIMAGE", meter.getNewMeterPhoto());
			savedMeterReplacement.put(
					"OLDMETERLATITUDE",
					meter.getOldMeterLatitude());
			savedMeterReplacement.put(
					"OLDMETERLONGITUDE",
					meter.getOldMeterLongitude());
			savedMeterReplacement.put(
					"OLDMETERREADING",
					meter.getOldMeterReading());

			savedMeterReplacement.put("OLDMETERREADINGKVA", meter
					.getOldMeterReadingKVAH());
			savedMeterReplacement.put("OLDMETERLOADKW",
					meter.getOldMeterLoadKW());
			savedMeterReplacement.put("OLDMETERLOADKVA",
					meter.getOldMeterLoadKVA());
			savedMeterReplacement.put("OLDMETERPF",
					meter.getOldMeterPF());

			savedMeterReplacement.put(
					"NEWMETERLATITUDE",
					meter.getNewMeterLatitude());
			savedMeterReplacement.put(
					"NEWMETERLONGITUDE",
					meter.getNewMeterLongitude());

			savedMeterReplacement.put("OLDMETERSTATUS",
					meter.getOldMeterStatus());

			savedMeterReplacement.put(
					"NEWMETERTERMINALSEALNUMBER",
					meter.getTerminalSealNo());
			savedMeterReplacement.put(
					"NEWMETERBODYSEALNUMBER",
					meter.getBodySealNo());

			savedMeterReplacement.put("MRTNUMBER",
					meter.getMrtNo());

			savedMeterReplacement.put("NEWMETERMAKE",
					meter.getNewMeterMake());
			savedMeterReplacement.put("NEWMETERPHASE",
					meter.getNewMeterPhase());
			savedMeterReplacement.put("NEWMETERPOSITION",
					meter.getNewReplacedPosition());

			savedMeterReplacement.put(
					"IS_NEW_METER_IMAGE_UPLOADED",
					Boolean.valueOf(false).toString());
			savedMeterReplacement.put(
					"IS_OLD_METER_IMAGE_UPLOADED",
					Boolean.valueOf(false).toString());

			savedMeterReplacement.put(
					"IS_BASIC_DETAILS_UPLOADED",
					Boolean.valueOf(false).toString());

			savedMeterReplacement.put("ALLOCATION_DATE",
					meter.getAllocationDate());
			try {
				savedMeterReplacement.put(
						"CONSUMER_PHASE",
						meter.getConsumerPhase());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An empty or missing activity is stored as "MR".
			if (meter.getActivity() != null
					&& meter.getActivity().length() != 0) {
				savedMeterReplacement.put("ACTIVITY",
						meter.getActivity());
			} else {
				savedMeterReplacement.put("ACTIVITY", "MR");
			}
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, which is what the
			// saved or NOT saved message tests.
			long newRowId = db.insert("TABLE_METER_REPLACEMENT", null,
					savedMeterReplacement);
			rowId = (int) newRowId;
			if (newRowId >= 0)
				System.out
						.println("********************************************"
								+ meter.getConsumerId() + " *** saved");
			else
				System.out
						.println("********************************************"
								+ meter.getConsumerId() + " *** NOT saved");
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rowId;
	}

	/* METER REPLACEMENT WITH PHASE CHANGE */

	public int saveMeterReplacementWithPhaseChangeDataToDatabase(SavedMeter meter) {
		// Maps the insert's row id to 1 for success and -1 for failure; unlike
		// saveMeterReplacementDataToDatabase it writes no TABLE_SAVED_DATA row.
		if (insertMeterReplacementWithPhaseChangeDataToLocalDataBase(meter) >= 0)
			return 1;// SUCCESS
		else
			// insertMeterReplacement FAILED
			return -1; // FAILED
	}

	/**
	 * Same mapping for a caller that already holds the database, as
	 * fillMeterReplacementWithPhaseChangeTable does during onUpgrade.
	 */
	public int saveMeterReplacementWithPhaseChangeDataToDatabase(SavedMeter meter,
			SQLiteDatabase db) {
		if (insertMeterReplacementWithPhaseChangeDataToLocalDataBase(meter, db) >= 0)
			return 1;// SUCCESS
		else
			// insertMeterReplacement FAILED
			return -1; // FAILED
	}

	/**
	 * Writes one MR_PC row through its own writable database, which it closes. No load or power
	 * factor values are stored, the table having no columns for them, and ACTIVITY defaults to
	 * "MR_PC".
	 */
	public int insertMeterReplacementWithPhaseChangeDataToLocalDataBase(SavedMeter meter){
		int rowId = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues savedMeterReplacement = new ContentValues();
			savedMeterReplacement.put("CONSUMERID",
					meter.getConsumerId());
			savedMeterReplacement.put(
					"NEWMETERID",
					meter.getNewMeterNo());
			savedMeterReplacement.put(
					"OLDMETERID",
					meter.getOldMeterNo());

			savedMeterReplacement.put(
					"OLDMETERIMAGE",
					meter.getOldMeterPhoto());
			savedMeterReplacement.put(
					"OLDMETERLATITUDE",
					meter.getOldMeterLatitude());
			savedMeterReplacement
					.put("OLDMETERLONGITUDE",
							meter.getOldMeterLongitude());
			savedMeterReplacement.put(
					"OLDMETERREADING",
					meter.getOldMeterReading());

			savedMeterReplacement
					.put("OLDMETERREADINGKVA",
							meter.getOldMeterReadingKVAH());

			savedMeterReplacement.put(
					"NEWMETERIMAGE",
					meter.getNewMeterPhoto());

			savedMeterReplacement
					.put("NEWMETERLATITUDE",
							meter.getNewMeterLatitude());
			savedMeterReplacement
					.put("NEWMETERLONGITUDE",
							meter.getNewMeterLongitude());

			savedMeterReplacement
					.put("OLDMETERSTATUS",
							meter.getOldMeterStatus());

			savedMeterReplacement
					.put("NEWMETERTERMINALSEALNUMBER",
							meter.getTerminalSealNo());
			savedMeterReplacement.put(
					"NEWMETERBODYSEALNUMBER",
					meter.getBodySealNo());

			savedMeterReplacement.put("MRTNUMBER",
					meter.getMrtNo());

			savedMeterReplacement.put(
					"NEWMETERPOSITION",
					meter.getNewReplacedPosition());

			savedMeterReplacement.put(
					"NEWMETERMAKE",
					meter.getNewMeterMake());
			savedMeterReplacement.put(
					"NEWMETERPHASE",
					meter.getNewMeterPhase());

			savedMeterReplacement.put(
					"IS_NEW_METER_IMAGE_UPLOADED",
					Boolean.valueOf(false).toString());
			savedMeterReplacement.put(
					"IS_OLD_METER_IMAGE_UPLOADED",
					Boolean.valueOf(false).toString());

			savedMeterReplacement.put(
					"IS_BASIC_DETAILS_UPLOADED",
					Boolean.valueOf(false).toString());
			savedMeterReplacement.put(
					"ALLOCATION_DATE",
					meter.getAllocationDate());

			try {
				savedMeterReplacement.put(
						"CONSUMER_PHASE",
						meter.getConsumerPhase());
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (meter.getActivity() != null
					&& meter.getActivity().length() != 0) {
				savedMeterReplacement.put(
						"ACTIVITY",
						meter.getActivity());
			} else {
				savedMeterReplacement.put(
						"ACTIVITY", "MR_PC");
			}

			long newRowId = db.insert(
					"TABLE_METER_REPLACEMENT_PHASE_CHANGE", null,
					savedMeterReplacement);

			rowId = (int) newRowId;

			if (newRowId >= 0)
				System.out
						.println("********************************************"
								+ meter.getConsumerId() + " *** saved");
			else
				System.out
						.println("********************************************"
								+ meter.getConsumerId() + " *** NOT saved");

			db.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rowId;
	}

	/**
	 * Writes the same row on the caller's database, which stays open. ACTIVITY is copied from the
	 * SavedMeter with no default, so the caller sets it first, as
	 * fillMeterReplacementWithPhaseChangeTable does.
	 */
	public int insertMeterReplacementWithPhaseChangeDataToLocalDataBase(SavedMeter meter,
			SQLiteDatabase db) {
		int rowId = -1;
		try {
			ContentValues savedMeterReplacement = new ContentValues();
			savedMeterReplacement.put("CONSUMERID",
					meter.getConsumerId());
			savedMeterReplacement.put(
					"NEWMETERID",
					meter.getNewMeterNo());
			savedMeterReplacement.put(
					"OLDMETERID",
					meter.getOldMeterNo());

			savedMeterReplacement.put(
					"OLDMETERIMAGE",
					meter.getOldMeterPhoto());
			savedMeterReplacement.put(
					"OLDMETERLATITUDE",
					meter.getOldMeterLatitude());
			savedMeterReplacement
					.put("OLDMETERLONGITUDE",
							meter.getOldMeterLongitude());
			savedMeterReplacement.put(
					"OLDMETERREADING",
					meter.getOldMeterReading());

			savedMeterReplacement
					.put("OLDMETERREADINGKVA",
							meter.getOldMeterReadingKVAH());

			savedMeterReplacement.put(
					"NEWMETERIMAGE",
					meter.getNewMeterPhoto());

			savedMeterReplacement
					.put("NEWMETERLATITUDE",
							meter.getNewMeterLatitude());
			savedMeterReplacement
					.put("NEWMETERLONGITUDE",
							meter.getNewMeterLongitude());

			savedMeterReplacement
					.put("OLDMETERSTATUS",
							meter.getOldMeterStatus());

			savedMeterReplacement
					.put("NEWMETERTERMINALSEALNUMBER",
							meter.getTerminalSealNo());
			savedMeterReplacement.put(
					"NEWMETERBODYSEALNUMBER",
					meter.getBodySealNo());

			savedMeterReplacement.put("MRTNUMBER",
					meter.getMrtNo());

			savedMeterReplacement.put(
					"NEWMETERPOSITION",
					meter.getNewReplacedPosition());

			savedMeterReplacement.put(
					"NEWMETERMAKE",
					meter.getNewMeterMake());
			savedMeterReplacement.put(
					"NEWMETERPHASE",
					meter.getNewMeterPhase());

			savedMeterReplacement.put(
					"IS_NEW_METER_IMAGE_UPLOADED",
					Boolean.valueOf(false).toString());
			savedMeterReplacement.put(
					"IS_OLD_METER_IMAGE_UPLOADED",
					Boolean.valueOf(false).toString());

			savedMeterReplacement.put(
					"IS_BASIC_DETAILS_UPLOADED",
					Boolean.valueOf(false).toString());
			savedMeterReplacement.put(
					"ALLOCATION_DATE",
					meter.getAllocationDate());

			savedMeterReplacement.put("ACTIVITY",
					meter.getActivity());

			try {
				savedMeterReplacement.put(
						"CONSUMER_PHASE",
						meter.getConsumerPhase());
			} catch (Exception e) {
				e.printStackTrace();
			}

			long newRowId = db.insert(
					"TABLE_METER_REPLACEMENT_PHASE_CHANGE", null,
					savedMeterReplacement);
			rowId = (int) newRowId;
			if (newRowId >= 0)
				System.out
						.println("********************************************"
								+ meter.getConsumerId() + " *** saved");
			else
				System.out
						.println("********************************************"
								+ meter.getConsumerId() + " *** NOT saved");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rowId;
	}

	/**
	 * Writes one UM row: the new meter's photo and coordinates go to IMAGE, LATITUDE and
	 * LONGITUDE, and both upload flags start "false". ACTIVITY is copied as given. Returns the row
	 * id or -1.
	 */
	public int insertUnMeteredConsumerDataToLocalDataBase(SavedMeter meter) {
		int rowId = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues savedMeterReplacement = new ContentValues();
			savedMeterReplacement.put("CONSUMERID",
					meter.getConsumerId());
			savedMeterReplacement.put("NEWMETERID",
					meter.getNewMeterNo());
			savedMeterReplacement.put("IMAGE", meter.getNewMeterPhoto());
			savedMeterReplacement
					.put("LATITUDE", meter.getNewMeterLatitude());
			savedMeterReplacement.put("LONGITUDE",
					meter.getNewMeterLongitude());
			savedMeterReplacement.put(
					"NEWMETERTERMINALSEALNUMBER",
					meter.getTerminalSealNo());
			savedMeterReplacement.put(
					"NEWMETERBODYSEALNUMBER",
					meter.getBodySealNo());

			savedMeterReplacement.put(
					"MRTNUMBER",
					meter.getMrtNo());

			savedMeterReplacement.put(
					"NEWMETERMAKE",
					meter.getNewMeterMake());
			savedMeterReplacement.put(
					"NEWMETERPHASE",
					meter.getNewMeterPhase());

			savedMeterReplacement.put(
					"IS_NEW_METER_IMAGE_UPLOADED",
					Boolean.valueOf(false).toString());
			savedMeterReplacement.put(
					"IS_BASIC_DETAILS_UPLOADED",
					Boolean.valueOf(false).toString());

			savedMeterReplacement.put("ALLOCATION_DATE",
					meter.getAllocationDate());

			savedMeterReplacement.put("ACTIVITY",
					meter.getActivity());

			try {
				savedMeterReplacement.put(
						"CONSUMER_PHASE",
						meter.getConsumerPhase());
			} catch (Exception e) {
				e.printStackTrace();
			}

			long newRowId = db.insert("TABLE_UNMETERED", null,
					savedMeterReplacement);
			rowId = (int) newRowId;
			if (newRowId >= 0)
				System.out
						.println("********************************************"
								+ meter.getConsumerId() + " *** saved");
			else
				System.out
						.println("********************************************"
								+ meter.getConsumerId() + " *** NOT saved");
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rowId;
	}

	/**
	 * Reads MR rows matching the condition ApplicationFunctions.mergeSelectionConditions builds
	 * from columns, bound to columnValues; rows the mapper cannot read are left out. Returns null
	 * when none match.
	 */
	public ArrayList<SavedMeter> getMeterReplacementDataFromDatabase(
			String[] columns, String[] columnValues) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c;
		String selection = ApplicationFunctions.mergeSelectionConditions(columns);
		String[] selectionArgs = columnValues;

		c = db.query("TABLE_METER_REPLACEMENT", null, selection,
				selectionArgs, null, null, null);

		if (c != null && c.getCount() != 0) {
			ArrayList<SavedMeter> dataList = new ArrayList<SavedMeter>();

			if (c.moveToFirst())
				do {
					SavedMeter data = cursorMeterReplacementData(c);
					if (data != null)
						dataList.add(data);
				} while (c.moveToNext());
			c.close();

			db.close();

			return dataList;
		} else {
			c.close();
			db.close();
			return null;
		}
	}

	/**
	 * Maps the cursor's current row of TABLE_METER_REPLACEMENT to a SavedMeter without moving the
	 * cursor. Any exception while reading, such as a column the cursor lacks giving index -1,
	 * makes it return null rather than a partly filled object.
	 */
	public SavedMeter cursorMeterReplacementData(Cursor c) {
		SavedMeter data = new SavedMeter();

		try {
			data.setConsumerId(c.getString(c
					.getColumnIndex("CONSUMERID")));
			data.setNewMeterNo(c.getString(c
					.getColumnIndex("NEWMETERID")));
			data.setOldMeterNo(c.getString(c
					.getColumnIndex("OLDMETERID")));

			data.setOldMeterPhoto(c.getBlob(c
					.getColumnIndex("OLDMETERIMAGE")));
			data.setOldMeterLatitude(c.getString(c
					.getColumnIndex("OLDMETERLATITUDE")));
			data.setOldMeterLongitude(c.getString(c
					.getColumnIndex("OLDMETERLONGITUDE")));
			data.setOldMeterReading(c.getString(c
					.getColumnIndex("OLDMETERREADING")));
			data.setOldMeterStatus(c.getString(c
					.getColumnIndex("OLDMETERSTATUS")));

			data.setNewMeterPhoto(c.getBlob(c
					.getColumnIndex("NEWMETERIMAGE")));
			data.setNewMeterLatitude(c.getString(c
					.getColumnIndex("NEWMETERLATITUDE")));
			data.setNewMeterLongitude(c.getString(c
					.getColumnIndex("NEWMETERLONGITUDE")));

			data.setTerminalSealNo(c.getString(c
					.getColumnIndex("NEWMETERTERMINALSEALNUMBER")));
			data.setBodySealNo(c.getString(c
					.getColumnIndex("NEWMETERBODYSEALNUMBER")));

			data.setMrtNo(c.getString(c.getColumnIndex("MRTNUMBER")));

			data.setNewMeterMake(c.getString(c
					.getColumnIndex("NEWMETERMAKE")));
			data.setNewMeterPhase(c.getString(c
					.getColumnIndex("NEWMETERPHASE")));
			data.setNewReplacedPosition(c
					.getString(c
							.getColumnIndex("NEWMETERPOSITION")));

			data.setIsBasicDetailsUploaded(c
					.getString(c
							.getColumnIndex("IS_BASIC_DETAILS_UPLOADED")));
			data.setIsNewMeterImageUploaded(c
					.getString(c
							.getColumnIndex("IS_NEW_METER_IMAGE_UPLOADED")));
			data.setIsOldMeterImageUploaded(c
					.getString(c
							.getColumnIndex("IS_OLD_METER_IMAGE_UPLOADED")));
			data.setAllocationDate(c.getString(c
					.getColumnIndex("ALLOCATION_DATE")));
			data.setActivity(c.getString(c
					.getColumnIndex("ACTIVITY")));
			data.setConsumerPhase(c.getString(c
					.getColumnIndex("CONSUMER_PHASE")));
			data.setOldMeterReadingKVAH(c.getString(c
					.getColumnIndex("OLDMETERREADINGKVA")));
			data.setOldMeterLoadKW(c.getString(c
					.getColumnIndex("OLDMETERLOADKW")));
			data.setOldMeterLoadKVA(c.getString(c
					.getColumnIndex("OLDMETERLOADKVA")));
			data.setOldMeterPF(c.getString(c
					.getColumnIndex("OLDMETERPF")));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return data;
	}

	// PHASE CHANGE
	public ArrayList<SavedMeter> getPhaseChangeDataFromDatabase() {
		// Reads every phase-change row. A new cursor sits before its first row, so while
		// moveToNext visits each row once. Returns null for an empty table.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(
				"TABLE_METER_REPLACEMENT_PHASE_CHANGE", null, null,
				null, null, null, null);

		if (c.getCount() > 0) {
			System.out
					.println("*********************************getMeterReplacementDataFromDatabase******"
							+ c.getCount());
			ArrayList<SavedMeter> dataList = new ArrayList<SavedMeter>();

			while (c.moveToNext()) {
				SavedMeter data = cursorMeterReplacementWithPhaseChangeData(c);

				if (data != null)
					dataList.add(data);
			}
			c.close();

			db.close();

			return dataList;
		} else {
			c.close();

			db.close();

			return null;
		}
	}

	/**
	 * Reads phase-change rows matching the condition built by
	 * ApplicationFunctions.mergeSelectionConditions; rows the mapper cannot read are left out, and
	 * null means no match.
	 */
	public ArrayList<SavedMeter> getPhaseChangeDataFromDatabase(
			String[] columns, String[] columnValues) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c;

		String selection = ApplicationFunctions.mergeSelectionConditions(columns);
		String[] selectionArgs = columnValues;

		c = db.query("TABLE_METER_REPLACEMENT_PHASE_CHANGE",
				null, selection, selectionArgs, null, null, null);

		if (c != null && c.getCount() != 0) {
			ArrayList<SavedMeter> dataList = new ArrayList<SavedMeter>();

			if (c.moveToFirst())
				do {
					SavedMeter data = cursorMeterReplacementWithPhaseChangeData(c);
					if (data != null)
						dataList.add(data);
				} while (c.moveToNext());
			c.close();

			db.close();

			return dataList;
		} else {
			c.close();

			db.close();

			return null;
		}
	}

	/**
	 * Same mapping as cursorMeterReplacementData without the load and power factor columns this
	 * table lacks; returns null if any read throws.
	 */
	public SavedMeter cursorMeterReplacementWithPhaseChangeData(Cursor c) {
		SavedMeter data = new SavedMeter();

		try {
			data.setConsumerId(c.getString(c
					.getColumnIndex("CONSUMERID")));
			data.setNewMeterNo(c
					.getString(c
							.getColumnIndex("NEWMETERID")));
			data.setOldMeterNo(c
					.getString(c
							.getColumnIndex("OLDMETERID")));

			data.setOldMeterPhoto(c.getBlob(c
					.getColumnIndex("OLDMETERIMAGE")));
			data.setOldMeterLatitude(c
					.getString(c
							.getColumnIndex("OLDMETERLATITUDE")));
			data.setOldMeterLongitude(c
					.getString(c
							.getColumnIndex("OLDMETERLONGITUDE")));
			data.setOldMeterReading(c
					.getString(c
							.getColumnIndex("OLDMETERREADING")));
			data.setOldMeterReadingKVAH(c
					.getString(c
							.getColumnIndex("OLDMETERREADINGKVA")));

			data.setOldMeterStatus(c
					.getString(c
							.getColumnIndex("OLDMETERSTATUS")));

			data.setNewMeterPhoto(c.getBlob(c
					.getColumnIndex("NEWMETERIMAGE")));
			data.setNewMeterLatitude(c
					.getString(c
							.getColumnIndex("NEWMETERLATITUDE")));
			data.setNewMeterLongitude(c
					.getString(c
							.getColumnIndex("NEWMETERLONGITUDE")));

			data.setTerminalSealNo(c
					.getString(c
							.getColumnIndex("NEWMETERTERMINALSEALNUMBER")));
			data.setBodySealNo(c
					.getString(c
							.getColumnIndex("NEWMETERBODYSEALNUMBER")));

			data.setMrtNo(c.getString(c
					.getColumnIndex("MRTNUMBER")));

			data.setNewMeterMake(c.getString(c
					.getColumnIndex("NEWMETERMAKE")));
			data.setNewMeterPhase(c
					.getString(c
							.getColumnIndex("NEWMETERPHASE")));
			data.setNewReplacedPosition(c
					.getString(c
							.getColumnIndex("NEWMETERPOSITION")));

			data.setIsBasicDetailsUploaded(c
					.getString(c
							.getColumnIndex("IS_BASIC_DETAILS_UPLOADED")));
			data.setIsNewMeterImageUploaded(c
					.getString(c
							.getColumnIndex("IS_NEW_METER_IMAGE_UPLOADED")));
			data.setIsOldMeterImageUploaded(c
					.getString(c
							.getColumnIndex("IS_OLD_METER_IMAGE_UPLOADED")));
			data.setAllocationDate(c
					.getString(c
							.getColumnIndex("ALLOCATION_DATE")));
			data.setActivity(c.getString(c
					.getColumnIndex("ACTIVITY")));
			data.setConsumerPhase(c
					.getString(c
							.getColumnIndex("CONSUMER_PHASE")));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return data;
	}

	/**
	 * Reads every unmetered row through cursorUnMeteredData; null for an empty table.
	 */
	public ArrayList<SavedMeter> getUnMeteredDataFromDatabase() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("TABLE_UNMETERED", null, null, null,
				null, null, null);

		if (c.getCount() > 0) {
			ArrayList<SavedMeter> dataList = new ArrayList<SavedMeter>();

			while (c.moveToNext()) {
				SavedMeter data = cursorUnMeteredData(c);

				if (data != null)
					dataList.add(data);
			}
			c.close();

			db.close();

			return dataList;
		} else {
			c.close();

			db.close();

			return null;
		}
	}

	/**
	 * Reads unmetered rows matching the condition built by
	 * ApplicationFunctions.mergeSelectionConditions; null when none match.
	 */
	public ArrayList<SavedMeter> getUnMeteredDataFromDatabase(String[] columns,
			String[] columnValues) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c;

		String selection = ApplicationFunctions.mergeSelectionConditions(columns);
		String[] selectionArgs = columnValues;

		c = db.query("TABLE_UNMETERED", null, selection,
				selectionArgs, null, null, null);

		if (c != null && c.getCount() != 0) {
			ArrayList<SavedMeter> dataList = new ArrayList<SavedMeter>();

			if (c.moveToFirst())
				do {
					SavedMeter data = cursorUnMeteredData(c);
					dataList.add(data);
				} while (c.moveToNext());
			c.close();

			db.close();

			return dataList;
		} else {
			c.close();

			db.close();

			return null;
		}
	}

	/**
	 * IMAGE, LATITUDE and LONGITUDE become the new-meter photo and coordinates; no old-meter field
	 * is filled.
	 */
	public SavedMeter cursorUnMeteredData(Cursor c) {
		SavedMeter data = new SavedMeter();

		try {
			data.setConsumerId(c.getString(c
					.getColumnIndex("CONSUMERID")));
			data.setNewMeterNo(c.getString(c
					.getColumnIndex("NEWMETERID")));

			data.setNewMeterPhoto(c.getBlob(c
					.getColumnIndex("IMAGE")));
			data.setNewMeterLatitude(c.getString(c
					.getColumnIndex("LATITUDE")));
			data.setNewMeterLongitude(c.getString(c
					.getColumnIndex("LONGITUDE")));

			data.setBodySealNo(c.getString(c
					.getColumnIndex("NEWMETERBODYSEALNUMBER")));
			data.setTerminalSealNo(c.getString(c
					.getColumnIndex("NEWMETERTERMINALSEALNUMBER")));

			data.setMrtNo(c.getString(c
					.getColumnIndex("MRTNUMBER")));

			data.setNewMeterPhase(c.getString(c
					.getColumnIndex("NEWMETERPHASE")));
			data.setNewMeterMake(c.getString(c
					.getColumnIndex("NEWMETERMAKE")));

			data.setIsBasicDetailsUploaded(c
					.getString(c
							.getColumnIndex("IS_BASIC_DETAILS_UPLOADED")));
			data.setIsNewMeterImageUploaded(c
					.getString(c
							.getColumnIndex("IS_NEW_METER_IMAGE_UPLOADED")));

			data.setAllocationDate(c.getString(c
					.getColumnIndex("ALLOCATION_DATE")));
			data.setActivity(c.getString(c
					.getColumnIndex("ACTIVITY")));
			data.setConsumerPhase(c.getString(c
					.getColumnIndex("CONSUMER_PHASE")));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return data;
	}

	/**
	 * Inserts one queued photo row from the Image's fields as given and closes its database;
	 * returns the row id or -1.
	 */
	public int saveImage(Image image) {
		SQLiteDatabase db = this.getWritableDatabase();
		int rowId = -1;
		try {

			ContentValues cv = new ContentValues();
			cv.put("ACTIVITY", image.getActivity());
			cv.put("CONSUMERID", image.getConId());
			cv.put("METERID", image.getMeterNo());
			cv.put("PIC_FLAG", image.getPicFlag());
			cv.put("METER_IMAGE", image.getMeterImage());
			cv.put("METERPHASE", image.getMeterPhase());
			cv.put("METERMAKE", image.getMeterMake());
			cv.put("UPLOAD_STATUS", image.getUploadStatus());

			long newRowId = db.insert("TABLE_IMAGES_TO_UPLOAD", null,
					cv);
			rowId = (int) newRowId;

			if (newRowId >= 0)
				System.out
						.println("********************************************"
								+ image.getConId() + " *** saved");
			else
				System.out.println("********************************************"
						+ image.getConId() + " *** NOT saved");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		db.close();
		return rowId;
	}

	/**
	 * Same insert on the caller's database, left open, for use inside onUpgrade.
	 */
	public int saveImage(Image image, SQLiteDatabase db) {
		int rowId = -1;
		try {

			ContentValues cv = new ContentValues();
			cv.put("ACTIVITY", image.getActivity());
			cv.put("CONSUMERID", image.getConId());
			cv.put("METERID", image.getMeterNo());
			cv.put("PIC_FLAG", image.getPicFlag());
			cv.put("METER_IMAGE", image.getMeterImage());
			cv.put("METERPHASE", image.getMeterPhase());
			cv.put("METERMAKE", image.getMeterMake());
			cv.put("UPLOAD_STATUS", image.getUploadStatus());

			long newRowId = db.insert("TABLE_IMAGES_TO_UPLOAD", null,
					cv);
			rowId = (int) newRowId;

			if (newRowId >= 0)
				System.out
						.println("********************************************"
								+ image.getConId() + " *** saved");
			else
				System.out.println("********************************************"
						+ image.getConId() + " *** NOT saved");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rowId;
	}

	/**
	 * Returns every queued photo matching the conditions, all columns mapped; a row whose read
	 * throws is left out, and null means no match or a failed query.
	 */
	public ArrayList<Image> getImageList(String[] columns,
			String[] columnValues) {

		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor c;

			String selection = ApplicationFunctions.mergeSelectionConditions(columns);
			String[] selectionArgs = columnValues;

			c = db.query("TABLE_IMAGES_TO_UPLOAD", null,
					selection, selectionArgs, null, null, null);

			if (c != null && c.getCount() != 0) {
				ArrayList<Image> dataList = new ArrayList<Image>();

				if (c.moveToFirst())
					do {
						try {
							Image data = new Image();

							data.setActivity(c.getString(c
									.getColumnIndex("ACTIVITY")));
							data.setMeterNo(c.getString(c
									.getColumnIndex("METERID")));
							data.setMeterImage(c.getBlob(c
									.getColumnIndex("METER_IMAGE")));

							data.setPicFlag(c.getString(c
									.getColumnIndex("PIC_FLAG")));
							data.setMeterMake(c.getString(c
									.getColumnIndex("METERMAKE")));
							data.setMeterPhase(c.getString(c
									.getColumnIndex("METERPHASE")));

							data.setUploadStatus(c.getString(c
									.getColumnIndex("UPLOAD_STATUS")));

							data.setConId(c.getString(c
									.getColumnIndex("CONSUMERID")));

							dataList.add(data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} while (c.moveToNext());
				c.close();
				db.close();

				return dataList;
			} else {
				c.close();
				db.close();
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			db.close();
			return null;
		}

	}

	/**
	 * Queries only requiredColumns and fills just the Image fields named there; METERPHASE is not
	 * among the names handled, so it stays unset even if requested. Returns null when nothing
	 * matches or the query throws.
	 */
	public List<Image> getSpecificValuesfromImagesToUploadWithConditionList(
			String[] requiredColumns, String[] selectionArgsColumn,
			String[] selctionArgsValue) {
		String selectTable = "TABLE_IMAGES_TO_UPLOAD";
		String[] columns = requiredColumns;
		String selection = ApplicationFunctions.mergeSelectionConditions(selectionArgsColumn);
		String[] selectionArgs = selctionArgsValue;

		SQLiteDatabase db = this.getReadableDatabase();

		try {
			Cursor c = db.query(selectTable, columns, selection, selectionArgs,
					null, null, null);
			if (c == null || c.getCount() == 0) {
				c.close();
				db.close();
				return null;
			}

			ArrayList<Image> imageList = new ArrayList<Image>();
			if (c.moveToFirst())
				do {
					try {
						Image image = new Image();
						for (String column : columns) {
							if (column.equals("ACTIVITY"))
								image.setActivity(c.getString(c
										.getColumnIndex("ACTIVITY")));
							else if (column
									.equals("CONSUMERID"))
								image.setConId(c.getString(c
										.getColumnIndex("CONSUMERID")));
							else if (column
									.equals("METERID"))
								image.setMeterNo(c.getString(c
										.getColumnIndex("METERID")));
							else if (column
									.equals("PIC_FLAG"))
								image.setPicFlag(c.getString(c
										.getColumnIndex("PIC_FLAG")));
							else if (column
									.equals("METER_IMAGE"))
								image.setMeterImage(c.getBlob(c
										.getColumnIndex("METER_IMAGE")));
							else if (column
									.equals("UPLOAD_STATUS"))
								image.setUploadStatus(c.getString(c
										.getColumnIndex("UPLOAD_STATUS")));
							else if (column
									.equals("METERMAKE"))
								image.setMeterMake(c.getString(c
										.getColumnIndex("METERMAKE")));
						}

						imageList.add(image);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (c.moveToNext());
			c.close();

			db.close();
			return imageList;
		} catch (Exception ex) {
			ex.printStackTrace();
			db.close();
			return null;
		}

	}

	/**
	 * Returns 1 if the last photo row written was inserted and -1 otherwise.
	 */
	public int saveImagesToUploadToDatabase(SavedMeter data,
			SQLiteDatabase db) {
		int rowId = saveImage(data, db);

		if (rowId >= 0)
			return 1;// SUCCESS
		else
			return -1; // FAILED
	}

	/**
	 * This turns one saved row into pending image rows with UPLOAD_STATUS "false". One Image
	 * object is reused: each saveImage copies its fields into ContentValues at once, so
	 * overwriting them for the old-meter row does not touch the row already inserted. A row whose
	 * activity is none of MR, MR_PC or UM produces nothing. Returns the last insert's row id, or -1.
	 */
	public int saveImage(SavedMeter data, SQLiteDatabase db) {
		int rowId = -1;
		Image image = new Image();
		image.setActivity(data.getActivity());
		image.setConId(data.getConsumerId());
		image.setUploadStatus(Boolean.valueOf(false).toString());
		// A null activity throws NullPointerException at this equals call.
		if (data.getActivity().equals("MR")) {
			image.setPicFlag("MR_NEW_METER_PHOTO");
			image.setMeterImage(data.getNewMeterPhoto());
			image.setMeterNo(data.getNewMeterNo());
			image.setMeterMake(data.getNewMeterMake());
			image.setMeterPhase(data.getNewMeterPhase());

			rowId = saveImage(image, db);

			// The old-meter photo row has no make and takes CONSUMER_PHASE as its phase.
			image.setPicFlag("MR_OLD_METER_PHOTO");
			image.setMeterImage(data.getOldMeterPhoto());
			image.setMeterNo(data.getOldMeterNo());
			image.setMeterMake(null);
			image.setMeterPhase(data.getConsumerPhase());

			rowId = saveImage(image, db);

		} else if (data.getActivity().equals("MR_PC")) {
			image.setPicFlag("MR_PC_NEW_METER_PHOTO");
			image.setMeterImage(data.getNewMeterPhoto());
			image.setMeterNo(data.getNewMeterNo());
			image.setMeterMake(data.getNewMeterMake());
			image.setMeterPhase(data.getNewMeterPhase());

			rowId = saveImage(image, db);

			image.setPicFlag("MR_PC_OLD_METER_PHOTO");
			image.setMeterImage(data.getOldMeterPhoto());
			image.setMeterNo(data.getOldMeterNo());
			image.setMeterMake(null);
			image.setMeterPhase(data.getConsumerPhase());

			rowId = saveImage(image, db);
		} else if (data.getActivity().equals("UM")) {
			image.setPicFlag("UM_NEW_METER_PHOTO");
			image.setMeterImage(data.getNewMeterPhoto());
			image.setMeterNo(data.getNewMeterNo());
			image.setMeterMake(data.getNewMeterMake());
			image.setMeterPhase(data.getNewMeterPhase());

			rowId = saveImage(image, db);
		}

		return rowId;
	}

	/**
	 * Adds name, address and phone from the first TABLE_SAVED_DATA row of each entry's consumer
	 * id, changing the given objects and returning the same list; entries with no saved row keep
	 * their values.
	 */
	public ArrayList<SavedMeter> getConsumerDataFromDatatable(
			ArrayList<SavedMeter> dataList) {
		SQLiteDatabase db = this.getReadableDatabase();
		for (int i = 0; i < dataList.size(); i++) {
			String table = "TABLE_SAVED_DATA";
			String selection = " CONSUMERID = ?";
			String[] selectionArgs = { dataList.get(i).getConsumerId() };
			Cursor c = db.query(table, null, selection, selectionArgs, null,
					null, null);

			if (c.getCount() > 0) {
				if (c.moveToNext()) {
					SavedMeter meterDetail = dataList.get(i);

					meterDetail
							.setConsumerName(c.getString(c
									.getColumnIndex("CONSUMERNAME")));
					meterDetail.setAddress(c.getString(c
							.getColumnIndex("ADDRESS")));
					meterDetail.setPhoneNo(c.getString(c
							.getColumnIndex("PHONENO")));
				}
			}
			c.close();
		}
		db.close();

		return dataList;
	}

	/**
	 * Fills name, address and phone on the given SavedMeter from its first saved-data row and
	 * returns the same object.
	 */
	public SavedMeter getConsumerDetailForUploadFromLocalDatabase(
			SavedMeter meter) {
		System.out.println("******************************************consumerId**"
				+ meter.getConsumerId());
		SQLiteDatabase db = this.getReadableDatabase();
		String selection = "CONSUMERID = ? ";
		Cursor c = db.query("TABLE_SAVED_DATA", null, selection,
				new String[] { meter.getConsumerId() }, null, null, null);

		if (c.getCount() > 0) {
			if (c.moveToNext()) {
				meter.setConsumerName(c.getString(c
						.getColumnIndex("CONSUMERNAME")));
				meter.setAddress(c.getString(c
						.getColumnIndex("ADDRESS")));
				meter.setPhoneNo(c.getString(c
						.getColumnIndex("PHONENO")));
			}
		}

		c.close();

		db.close();

		return meter;
	}

	/**
	 * UPLOADED is stored through String.valueOf(boolean), so passing true counts rows holding
	 * "true".
	 */
	public int getSavedConsumerCountFromDatabase(boolean uploadStatus) {
		return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				"TABLE_SAVED_DATA", " UPLOADED = ? ",
				new String[] { String.valueOf(uploadStatus) });
	}

	/**
	 * Builds summary SavedMeters from TABLE_SAVED_DATA rows whose UPLOADED text equals the flag;
	 * Boolean.valueOf turns any text other than "true", ignoring case, into false. Returns null
	 * when none match.
	 */
	public ArrayList<SavedMeter> getConsumerDataFromDatatable(boolean uploaded) {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<SavedMeter> dataList = new ArrayList<SavedMeter>();

		Cursor c = db.query("TABLE_SAVED_DATA", null, " UPLOADED = ? ",
				new String[] { String.valueOf(uploaded) }, null, null, null);

		if (c != null && c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					SavedMeter meterDetail = new SavedMeter();
					meterDetail
							.setConsumerId(c.getString(c
									.getColumnIndex("CONSUMERID")));
					meterDetail
							.setConsumerName(c.getString(c
									.getColumnIndex("CONSUMERNAME")));
					meterDetail.setAddress(c.getString(c
							.getColumnIndex("ADDRESS")));
					meterDetail.setPhoneNo(c.getString(c
							.getColumnIndex("PHONENO")));
					meterDetail.setActivity(c.getString(c
							.getColumnIndex("ACTIVITY")));
					meterDetail.setOldMeterNo(c.getString(c
							.getColumnIndex("OLDMETERNO")));
					meterDetail.setNewMeterNo(c.getString(c
							.getColumnIndex("NEWMETERNO")));

					meterDetail
							.setUploaded(Boolean.valueOf(c.getString(c
									.getColumnIndex("UPLOADED"))));

					dataList.add(meterDetail);
				} while (c.moveToNext());
			}
			c.close();
			db.close();

			return dataList;
		}

		else {
			c.close();
			db.close();
			return null;
		}
	}

	/**
	 * Static and reads no database: filters the list from DummyData.getSavedList down to uploaded
	 * entries, removing from the end so indices stay valid.
	 */
	public static ArrayList<SavedMeter> getUploadedList() {
		ArrayList<SavedMeter> dataList = DummyData.getSavedList();

		for (int i = dataList.size() - 1; i >= 0; i--) {
			if (!dataList.get(i).isUploaded()) {
				dataList.remove(i);
			}
		}
		return dataList;
	}

	/**
	 * Static and reads no database: keeps only the entries of DummyData.getSavedList that are not
	 * uploaded.
	 */
	public static ArrayList<SavedMeter> getSavedList() {
		ArrayList<SavedMeter> dataList = DummyData.getSavedList();

		for (int i = dataList.size() - 1; i >= 0; i--) {
			if (dataList.get(i).isUploaded()) {
				dataList.remove(i);
			}
		}
		return dataList;
	}

	/**
	 * Deletes every downloaded consumer of one activity, allocated or not.
	 */
	public void deleteOldDownloadedConsumersFromLocalDataBase(
			String activityType) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = " ACTIVITY = ? ";
		String whereArgs[] = { activityType };
		db.delete("TABLE_DOWNLOADED_CONSUMER", where, whereArgs);
		db.close();
	}

	/**
	 * Deletes every downloaded meter, allocated ones included.
	 */
	public void deleteOldDownloadedMetersFromLocalDataBase() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("TABLE_DOWNLOADED_METER", null, null);
		db.close();
	}

	/**
	 * Removes every MR row of the consumer, whatever its meters.
	 */
	public void deleteMeterReplacementDataFromDataBase(String consumerIdToDelete) {
		SQLiteDatabase db = this.getWritableDatabase();

		String where = " CONSUMERID = ?";
		String whereArgs[] = { consumerIdToDelete };

		db.delete("TABLE_METER_REPLACEMENT", where, whereArgs);
		db.close();

	}

	/**
	 * Removes every phase-change row of the consumer.
	 */
	public void deleteMeterReplacementWithPhaseChangeDataFromDataBase(
			String consumerIdToDelete) {
		SQLiteDatabase db = this.getWritableDatabase();

		String where = " CONSUMERID = ?";
		String whereArgs[] = { consumerIdToDelete };

		db.delete("TABLE_METER_REPLACEMENT_PHASE_CHANGE",
				where, whereArgs);
		db.close();
	}

	/**
	 * Removes every meter shift row of the consumer.
	 */
	public void deleteMeterShiftDataFromDataBase(String consumerIdToDelete) {
		SQLiteDatabase db = this.getWritableDatabase();

		String where = " CONSUMERID = ?";
		String whereArgs[] = { consumerIdToDelete };

		db.delete("TABLE_METER_SHIFT", where, whereArgs);
		db.close();
	}

	/**
	 * Removes every new-consumer row of the consumer.
	 */
	public void deleteNewConsumerDataFromDataBase(String consumerIdToDelete) {
		SQLiteDatabase db = this.getWritableDatabase();

		String where = " CONSUMERID = ?";
		String whereArgs[] = { consumerIdToDelete };

		db.delete("TABLE_NEW_CONSUMER", where, whereArgs);
		db.close();
	}

	/**
	 * Removes every unmetered row of the consumer.
	 */
	public void deleteUnMeteredDataFromDataBase(String consumerIdToDelete) {
		SQLiteDatabase db = this.getWritableDatabase();

		String where = " CONSUMERID = ?";
		String whereArgs[] = { consumerIdToDelete };

		db.delete("TABLE_UNMETERED", where, whereArgs);
		db.close();
	}

	/** Deletes the consumer's row from the table of its activity: MR, MS, UM or NI. */
	public void deleteActivityDataFromDataBase(String activity, String consumerId) {
		if (activity.equalsIgnoreCase("MR"))
			deleteMeterReplacementDataFromDataBase(consumerId);
		else if (activity.equalsIgnoreCase("MS"))
			deleteMeterShiftDataFromDataBase(consumerId);
		else if (activity.equalsIgnoreCase("UM"))
			deleteUnMeteredDataFromDataBase(consumerId);
		else if (activity.equalsIgnoreCase("NI"))
			deleteNewConsumerDataFromDataBase(consumerId);
	}

	/*** Meter Replacement *****/
	public ArrayList<SavedMeter> getAllMeterReplacementDataFromDatabase() {
		// Reads all MR rows and adds name, address and phone from TABLE_SAVED_DATA; null when the
		// table is empty.
		ArrayList<SavedMeter> dataList = getMeterReplacementDataFromDatabase();

		if (dataList != null)
			return getConsumerDataFromDatatable(dataList);
		else
			return null;
	}

	/*** Meter Shift *****/
	public ArrayList<SavedMeter> getAllMeterShiftDataFromDatabase() {
		// Reads all meter shift rows and adds summary details; null when the table is empty.
		ArrayList<SavedMeter> dataList = getMeterShiftDataFromDatabase();

		if (dataList != null)
			return getConsumerDataFromDatatable(dataList);
		else
			return null;

	}

	/*** New Consumer *****/
	public ArrayList<SavedMeter> getAllNewConsumerDataFromDatabase() {
		// Reads all new-consumer rows and adds summary details; null when the table is empty.
		ArrayList<SavedMeter> dataList = getNewConsumerDataFromDatabase();

		if (dataList != null)
			return getConsumerDataFromDatatable(dataList);
		else
			return null;

	}

	/*** UnMetered *****/
	public ArrayList<SavedMeter> getAllUnMeteredDataFromDatabase() {
		// Reads all unmetered rows and adds summary details; null when the table is empty.
		ArrayList<SavedMeter> dataList = getUnMeteredDataFromDatabase();

		if (dataList != null)
			return getConsumerDataFromDatatable(dataList);
		else
			return null;
	}

	/**
	 * Sends each MR row with WebService.uploadSavedDataBasicDetails while a connection is found. A
	 * reply containing SUCCESS deletes the consumer's MR rows and marks its summary row uploaded;
	 * any other reply raises UPLOADTRIALCOUNT. Rows met while offline are skipped untouched.
	 */
	public void uploadMeterReplacementDataToServer() {
		ArrayList<SavedMeter> dataList = getMeterReplacementDataFromDatabase();

		if (dataList != null) {
			dataList = getConsumerDataFromDatatable(dataList);

			for (SavedMeter meter : dataList) {
				if (ApplicationFunctions.checkInternetConnection(context)) {
					String uploadResponse = WebService
							.uploadSavedDataBasicDetails("MR", meter);

					// contains rather than startsWith, so SUCCESS anywhere in the reply counts,
					// unlike uploadDataToServer.
					if (uploadResponse != null
							&& uploadResponse.contains("SUCCESS")) {
						System.out
								.println("************************Loacl Database return SUCCESS MR");
						deleteMeterReplacementDataFromDataBase(meter
								.getConsumerId());
						updateUploadStatusOfConsumer(meter.getConsumerId(),
								true);
					} else if (uploadResponse != null
							&& !uploadResponse.contains("SUCCESS")) {
						System.out
								.println("************************Loacl Database return NOT success MR");
						updateUploadTrialsCountOfConsumer(meter.getConsumerId());
					} else if (uploadResponse == null) {
						// Checking again separates an offline failure, which shows a toast and
						// stops the whole loop, from a null reply with a connection, which counts
						// as a failed trial.
						if (!ApplicationFunctions.checkInternetConnection(context)) {
							Toast.makeText(context,
									"No Internet Connection Found!",
									Toast.LENGTH_SHORT).show();
							break;
						}

						updateUploadTrialsCountOfConsumer(meter.getConsumerId());
					}
				}
			}
		}
	}

	/**
	 * Uploads every row of one activity: MR, MS, UM or NI. Success requires the reply to start
	 * with SUCCESS and not contain ERROR, and also records LASTUPLOADED; a reply containing ERROR
	 * raises the trial count, and a reply matching neither test leaves the row and its count as
	 * they were. Any other activity code gives an empty list and no work.
	 */
	public void uploadDataToServer(String activity) {
		ArrayList<SavedMeter> dataList = new ArrayList<SavedMeter>();

		if (activity.equalsIgnoreCase("MR"))
			dataList = getMeterReplacementDataFromDatabase();
		else if (activity.equalsIgnoreCase("MS"))
			dataList = getMeterShiftDataFromDatabase();
		else if (activity.equalsIgnoreCase("UM"))
			dataList = getUnMeteredDataFromDatabase();
		else if (activity.equalsIgnoreCase("NI"))
			dataList = getNewConsumerDataFromDatabase();

		if (dataList != null) {
			for (SavedMeter meter : dataList) {
				// Adds name, address and phone before sending, since the activity tables do not
				// hold them.
				meter = getConsumerDetailForUploadFromLocalDatabase(meter);

				if (ApplicationFunctions.checkInternetConnection(context)) {
					String uploadResponse = WebService
							.uploadSavedDataBasicDetails(activity, meter);

					if (uploadResponse != null
							&& uploadResponse.startsWith("SUCCESS")
							&& !uploadResponse.contains("ERROR")) {
						System.out
								.println("************************Local Database return SUCCESS "
										+ activity);
						deleteActivityDataFromDataBase(activity, meter.getConsumerId());

						Calendar cal = Calendar.getInstance();
						// The tenth argument is LASTUPLOADED, in the same unpadded H:M, D-M-YYYY
						// form.
						updateUserDetails(null, null, null, null, null, null,
								null, null, null, cal
										.get(Calendar.HOUR_OF_DAY)
										+ ":"
										+ cal.get(Calendar.MINUTE)
										+ ", "
										+ cal.get(Calendar.DATE)
										+ "-"
										+ (cal.get(Calendar.MONTH) + 1)
										+ "-" + cal.get(Calendar.YEAR), null,
								null, null);

						updateUploadStatusOfConsumer(meter.getConsumerId(),
								true);
					} else if (uploadResponse != null
							&& uploadResponse.contains("ERROR")) {
						System.out
								.println("************************Local Database return NOT success "
										+ activity);
						updateUploadTrialsCountOfConsumer(meter.getConsumerId());
					} else if (uploadResponse == null) {
						if (!ApplicationFunctions.checkInternetConnection(context)) {
							Toast.makeText(context,
									"No Internet Connection Found!",
									Toast.LENGTH_SHORT).show();
							break;
						}

						updateUploadTrialsCountOfConsumer(meter.getConsumerId());
					}
				}
			}
		}
	}

	/**
	 * Same loop as uploadMeterReplacementDataToServer for new-consumer rows, sent with activity
	 * "NI".
	 */
	public void uploadNewConsumerDataToServer() {
		ArrayList<SavedMeter> dataList = getNewConsumerDataFromDatabase();

		if (dataList != null) {
			dataList = getConsumerDataFromDatatable(dataList);

			for (SavedMeter meter : dataList) {
				if (ApplicationFunctions.checkInternetConnection(context)) {
					String uploadResponse = WebService
							.uploadSavedDataBasicDetails("NI", meter);

					if (uploadResponse != null
							&& uploadResponse.contains("SUCCESS")) {
						System.out
								.println("************************Loacl Database return SUCCESS NI");
						deleteNewConsumerDataFromDataBase(meter.getConsumerId());
						updateUploadStatusOfConsumer(meter.getConsumerId(),
								true);
					} else if (uploadResponse != null
							&& !uploadResponse.contains("SUCCESS")) {
						System.out
								.println("************************Loacl Database return NOT success NI");
						updateUploadTrialsCountOfConsumer(meter.getConsumerId());
					} else if (uploadResponse == null) {
						if (!ApplicationFunctions.checkInternetConnection(context)) {
							Toast.makeText(context,
									"No Internet Connection Found!",
									Toast.LENGTH_SHORT).show();
							break;
						}

						updateUploadTrialsCountOfConsumer(meter.getConsumerId());
					}
				}

			}
		}
	}

	/**
	 * Same loop as uploadMeterReplacementDataToServer for unmetered rows, sent with activity "UM".
	 */
	public void uploadUnMeteredDataToServer() {
		ArrayList<SavedMeter> dataList = getUnMeteredDataFromDatabase();

		if (dataList != null) {
			dataList = getConsumerDataFromDatatable(dataList);

			for (SavedMeter meter : dataList) {
				if (ApplicationFunctions.checkInternetConnection(context)) {
					String uploadResponse = WebService
							.uploadSavedDataBasicDetails("UM", meter);

					if (uploadResponse != null
							&& uploadResponse.contains("SUCCESS")) {
						System.out
								.println("************************Loacl Database return SUCCESS UM");
						deleteUnMeteredDataFromDataBase(meter.getConsumerId());
						updateUploadStatusOfConsumer(meter.getConsumerId(),
								true);
					} else if (uploadResponse != null
							&& !uploadResponse.contains("SUCCESS")) {
						System.out
								.println("************************Loacl Database return NOT success UM");
						updateUploadTrialsCountOfConsumer(meter.getConsumerId());
					} else if (uploadResponse == null) {
						if (!ApplicationFunctions.checkInternetConnection(context)) {
							Toast.makeText(context,
									"No Internet Connection Found!",
									Toast.LENGTH_SHORT).show();
							break;
						}

						updateUploadTrialsCountOfConsumer(meter.getConsumerId());
					}

				}
			}
		}
	}

	/**
	 * Same loop as uploadMeterReplacementDataToServer for meter shift rows, sent with activity
	 * "MS".
	 */
	public void uploadMeterShiftDataToServer() {
		ArrayList<SavedMeter> dataList = getMeterShiftDataFromDatabase();

		if (dataList != null) {
			dataList = getConsumerDataFromDatatable(dataList);

			for (SavedMeter meter : dataList) {
				if (ApplicationFunctions.checkInternetConnection(context)) {
					String uploadResponse = WebService
							.uploadSavedDataBasicDetails("MS", meter);

					if (uploadResponse != null
							&& uploadResponse.contains("SUCCESS")) {
						System.out
								.println("************************Loacl Database return SUCCESS MS");
						deleteMeterShiftDataFromDataBase(meter.getConsumerId());
						updateUploadStatusOfConsumer(meter.getConsumerId(),
								true);
					} else if (uploadResponse != null
							&& !uploadResponse.contains("SUCCESS")) {
						System.out
								.println("************************Loacl Database return NOT success MS");
						updateUploadTrialsCountOfConsumer(meter.getConsumerId());
					} else if (uploadResponse == null) {
						if (!ApplicationFunctions.checkInternetConnection(context)) {
							Toast.makeText(context,
									"No Internet Connection Found!",
									Toast.LENGTH_SHORT).show();
							break;
						}

						updateUploadTrialsCountOfConsumer(meter.getConsumerId());
					}

				}

			}
		}
	}

	/**
	 * Sets UPLOADED to the flag's text and stamps UPLOADEDDATE with Date.toString on every summary
	 * row of the consumer.
	 */
	public void updateUploadStatusOfConsumer(String consumerId, boolean status) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("UPLOADED", String.valueOf(status));
		values.put("UPLOADEDDATE", new Date().toString());

		String table = "TABLE_SAVED_DATA";
		String selection = " CONSUMERID = ? ";
		String[] selectionArgs = { consumerId };
		db.update(table, values, selection, selectionArgs);
	}

	/**
	 * Reads UPLOADTRIALCOUNT from the consumer's first summary row and writes it back plus one to
	 * all of that consumer's rows. Example: a stored 2 becomes 3.
	 */
	public void updateUploadTrialsCountOfConsumer(String consumerId) {
		int trialCount;
		SQLiteDatabase db = this.getWritableDatabase();

		String table = "TABLE_SAVED_DATA";
		String selection = " CONSUMERID = ? ";
		String[] selectionArgs = { consumerId };
		Cursor c = db.query(table,
				new String[] { "UPLOADTRIALCOUNT" }, selection,
				selectionArgs, null, null, null);

		if (c != null) {
			c.moveToFirst();
			// Index 0 is UPLOADTRIALCOUNT, the only column the query asks for.
			trialCount = c.getInt(0);
			c.close();
			ContentValues values = new ContentValues();
			values.put("UPLOADTRIALCOUNT", ++trialCount);

			db.update(table, values, selection, selectionArgs);
		}
		c.close();
	}

	/**
	 * Returns the consumer's first MR row with ids, photos, coordinates, readings, old meter
	 * status, seals and MRT number, or null when there is none. Make, phase and flags are not read.
	 */
	public SavedMeter getMeterReplacementDataFromDatabase(String conId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String table = "TABLE_METER_REPLACEMENT";
		String selection = " CONSUMERID = ?";
		String[] selectionArgs = { conId };
		Cursor c = db.query(table, null, selection, selectionArgs, null, null,
				null);
		if (c.getCount() > 0) {
			SavedMeter data = new SavedMeter();

			if (c.moveToNext()) {
				data.setConsumerId(c.getString(c
						.getColumnIndex("CONSUMERID")));
				data.setNewMeterNo(c.getString(c
						.getColumnIndex("NEWMETERID")));
				data.setOldMeterNo(c.getString(c
						.getColumnIndex("OLDMETERID")));

				data.setOldMeterPhoto(c.getBlob(c
						.getColumnIndex("OLDMETERIMAGE")));
				data.setOldMeterLatitude(c.getString(c
						.getColumnIndex("OLDMETERLATITUDE")));
				data.setOldMeterLongitude(c.getString(c
						.getColumnIndex("OLDMETERLONGITUDE")));
				data.setOldMeterReading(c.getString(c
						.getColumnIndex("OLDMETERREADING")));
				data.setOldMeterReadingKVAH(c
						.getString(c
								.getColumnIndex("OLDMETERREADINGKVA")));
				data.setOldMeterStatus(c.getString(c
						.getColumnIndex("OLDMETERSTATUS")));

				data.setNewMeterPhoto(c.getBlob(c
						.getColumnIndex("NEWMETERIMAGE")));
				data.setNewMeterLatitude(c.getString(c
						.getColumnIndex("NEWMETERLATITUDE")));
				data.setNewMeterLongitude(c.getString(c
						.getColumnIndex("NEWMETERLONGITUDE")));

				data.setTerminalSealNo(c.getString(c
						.getColumnIndex("NEWMETERTERMINALSEALNUMBER")));
				data.setBodySealNo(c.getString(c
						.getColumnIndex("NEWMETERBODYSEALNUMBER")));

				data.setMrtNo(c.getString(c
						.getColumnIndex("MRTNUMBER")));

			}
			c.close();
			db.close();
			return data;
		} else {
			c.close();
			db.close();
			return null;
		}

	}

	/**
	 * Reads the consumer's first shift row into the old-meter fields of SavedMeter, mirroring
	 * insertMeterShiftDataToDatabase: METERID becomes the old meter number, and the
	 * NEWMETERLOCATION photo and coordinates become the old-meter photo, latitude and longitude.
	 * Seal numbers are not read. Null when no row exists.
	 */
	public SavedMeter getMeterShiftDataFromDatabase(String conId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String table = "TABLE_METER_SHIFT";
		String selection = " CONSUMERID = ?";
		String[] selectionArgs = { conId };
		Cursor c = db.query(table, null, selection, selectionArgs, null, null,
				null);
		if (c.getCount() > 0) {
			SavedMeter data = new SavedMeter();

			if (c.moveToNext()) {
				data.setConsumerId(c.getString(c
						.getColumnIndex("CONSUMERID")));

				data.setOldMeterNo(c.getString(c
						.getColumnIndex("METERID")));

				data.setOldMeterPhoto(c.getBlob(c
						.getColumnIndex("NEWMETERLOCATIONIMAGE")));
				data.setOldMeterLatitude(c
						.getString(c
								.getColumnIndex("NEWMETERLOCATIONLATITUDE")));
				data.setOldMeterLongitude(c
						.getString(c
								.getColumnIndex("NEWMETERLOCATIONLONGITUDE")));

				data.setOldMeterLocationForMeterShift(c.getString(c
						.getColumnIndex("OLDMETERLOCATION")));
				data.setNewMeterLocationForMeterShift(c.getString(c
						.getColumnIndex("NEWMETERLOCATION")));

			}
			c.close();
			db.close();
			return data;
		} else {
			c.close();
			db.close();
			return null;
		}

	}

	/**
	 * Returns the consumer's first new-consumer row with id, meter, photo and coordinates, or null
	 * when none exists.
	 */
	public SavedMeter getNewConsumerDataFromDatabase(String conId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String table = "TABLE_NEW_CONSUMER";
		String selection = " CONSUMERID = ?";
		String[] selectionArgs = { conId };
		Cursor c = db.query(table, null, selection, selectionArgs, null, null,
				null);
		if (c.getCount() > 0) {
			SavedMeter data = new SavedMeter();

			if (c.moveToNext()) {
				data.setConsumerId(c.getString(c
						.getColumnIndex("CONSUMERID")));
				data.setNewMeterNo(c.getString(c
						.getColumnIndex("NEWMETERID")));
				data.setNewMeterPhoto(c.getBlob(c
						.getColumnIndex("IMAGE")));
				data.setNewMeterLatitude(c.getString(c
						.getColumnIndex("LATITUDE")));
				data.setNewMeterLongitude(c.getString(c
						.getColumnIndex("LONGITUDE")));

			}
			c.close();
			db.close();
			return data;
		} else {
			c.close();
			db.close();
			return null;
		}

	}

	/**
	 * Returns the consumer's first unmetered row with photo, coordinates, seals and MRT number, or
	 * null; make, phase and flags are not read.
	 */
	public SavedMeter getUnMeteredDataFromDatabase(String conId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String table = "TABLE_UNMETERED";
		String selection = " CONSUMERID = ?";
		String[] selectionArgs = { conId };
		Cursor c = db.query(table, null, selection, selectionArgs, null, null,
				null);
		if (c.getCount() > 0) {
			SavedMeter data = new SavedMeter();

			if (c.moveToNext()) {
				data.setConsumerId(c.getString(c
						.getColumnIndex("CONSUMERID")));
				data.setNewMeterNo(c.getString(c
						.getColumnIndex("NEWMETERID")));
				data.setNewMeterPhoto(c.getBlob(c
						.getColumnIndex("IMAGE")));
				data.setNewMeterLatitude(c.getString(c
						.getColumnIndex("LATITUDE")));
				data.setNewMeterLongitude(c.getString(c
						.getColumnIndex("LONGITUDE")));

				data.setBodySealNo(c.getString(c
						.getColumnIndex("NEWMETERBODYSEALNUMBER")));
				data.setTerminalSealNo(c.getString(c
						.getColumnIndex("NEWMETERTERMINALSEALNUMBER")));

				data.setMrtNo(c.getString(c
						.getColumnIndex("MRTNUMBER")));

			}
			c.close();
			db.close();
			return data;
		} else {
			c.close();
			db.close();
			return null;
		}

	}

	/**
	 * Returns the consumer's first summary row with SAVEDDATE placed in allocationDate and
	 * UPLOADED parsed to a boolean, or null when none exists.
	 */
	public SavedMeter getSingleConsumerDataFromDataBase(String consumerId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String table = "TABLE_SAVED_DATA";
		String selection = " CONSUMERID = ?";
		String[] selectionArgs = { consumerId };
		Cursor c = db.query(table, null, selection, selectionArgs, null, null,
				null);
		if (c.getCount() > 0) {
			if (c.moveToNext()) {
				SavedMeter meterDetail = new SavedMeter();
				meterDetail
						.setConsumerId(c.getString(c
								.getColumnIndex("CONSUMERID")));
				meterDetail.setConsumerName(c.getString(c
						.getColumnIndex("CONSUMERNAME")));
				meterDetail.setAddress(c.getString(c
						.getColumnIndex("ADDRESS")));
				meterDetail.setPhoneNo(c.getString(c
						.getColumnIndex("PHONENO")));
				meterDetail.setActivity(c.getString(c
						.getColumnIndex("ACTIVITY")));
				meterDetail.setOldMeterNo(c.getString(c
						.getColumnIndex("OLDMETERNO")));
				meterDetail.setNewMeterNo(c.getString(c
						.getColumnIndex("NEWMETERNO")));

				meterDetail.setAllocationDate(c.getString(c
						.getColumnIndex("SAVEDDATE")));

				meterDetail
				.setUploaded(Boolean.valueOf(c
						.getString(c.getColumnIndex("UPLOADED"))));

				c.close();
				db.close();
				return meterDetail;
			}
		}
		c.close();
		db.close();
		return null;
	}

	/**
	 * Uploads one saved job on request and returns a message for the user: the reply itself on
	 * success or when it contains ERROR, fixed text otherwise. Success means the reply contains
	 * SUCCESS anywhere and no ERROR, and it records LASTUPLOADED, deletes the activity row and
	 * marks the summary uploaded. The consumer needs a TABLE_SAVED_DATA row, since isUploaded is
	 * called on the lookup result.
	 */
	public String mannualUploadSingle(SavedMeter meter) {
		String uploadResponse = null;

		if (getSingleConsumerDataFromDataBase(meter.getConsumerId()).isUploaded()) {
			return "Consumer already Uploaded.";
		} else {
			// Each branch reads the activity row by consumer id; an activity other than MR, MS, UM
			// or NI sends nothing and leaves uploadResponse null.
			if (meter.getActivity().equalsIgnoreCase("MR")) {
				SavedMeter meterForUpload = getMeterReplacementDataFromDatabase(meter
						.getConsumerId());

				uploadResponse = WebService.uploadSavedDataBasicDetails("MR",
						meterForUpload);
			} else if (meter.getActivity().equalsIgnoreCase("MS")) {
				SavedMeter meterForUpload = getMeterShiftDataFromDatabase(meter
						.getConsumerId());

				uploadResponse = WebService.uploadSavedDataBasicDetails("MS",
						meterForUpload);
			} else if (meter.getActivity().equalsIgnoreCase("UM")) {
				SavedMeter meterForUpload = getUnMeteredDataFromDatabase(meter
						.getConsumerId());

				uploadResponse = WebService.uploadSavedDataBasicDetails("UM",
						meterForUpload);
			} else if (meter.getActivity().equalsIgnoreCase("NI")) {
				SavedMeter meterForUpload = getNewConsumerDataFromDatabase(meter
						.getConsumerId());

				uploadResponse = WebService.uploadSavedDataBasicDetails("NI",
						meterForUpload);
			}

			if (uploadResponse != null && uploadResponse.contains("SUCCESS")
					&& !uploadResponse.contains("ERROR")) {
				System.out
						.println("************************Local Database return SUCCESS MR");
				deleteActivityDataFromDataBase(meter.getActivity(), meter.getConsumerId());

				Calendar cal = Calendar.getInstance();
				updateUserDetails(null, null, null, null, null, null, null,
						null, null,
						cal.get(Calendar.HOUR_OF_DAY) + ":"
								+ cal.get(Calendar.MINUTE) + ", "
								+ cal.get(Calendar.DATE) + "-"
								+ (cal.get(Calendar.MONTH) + 1) + "-"
								+ cal.get(Calendar.YEAR), null, null, null);

				updateUploadStatusOfConsumer(meter.getConsumerId(), true);

				return uploadResponse;
			}

			else if (uploadResponse != null && uploadResponse.contains("ERROR")) {
				System.out
						.println("************************Local Database return NOT success MR");
				updateUploadTrialsCountOfConsumer(meter.getConsumerId());

				return uploadResponse;
			} else if (uploadResponse == null) {
				if (!ApplicationFunctions.checkInternetConnection(context)) {
					return "Internet Connection error while uploading";
				}

				updateUploadTrialsCountOfConsumer(meter.getConsumerId());

				return "Could not upload, error occured. Try again.";
			} else
				return "Could not upload error occured. Try again.";
		}
	}

	/**
	 * Deletes the activity rows first, then every summary row of the consumer, and returns how
	 * many summary rows were removed.
	 */
	public int mannualDeleteSingle(SavedMeter meter) {

		deleteActivityDataFromDataBase(meter.getActivity(), meter.getConsumerId());

		SQLiteDatabase db = this.getWritableDatabase();
		String table = "TABLE_SAVED_DATA";
		String where = " CONSUMERID = ? ";
		String whereArgs[] = { meter.getConsumerId() };
		int totalRowDeleted = db.delete(table, where, whereArgs);
		db.close();
		return totalRowDeleted;
	}

	/**
	 * Each count opens a readable database through the helper and counts the whole table.
	 */
	public long getRowCountFromTableDownloadedConsumers() {
		return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				"TABLE_DOWNLOADED_CONSUMER");
	}

	public long getRowCountFromTableDownloadedMeters() {
		return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				"TABLE_DOWNLOADED_METER");
	}

	public long getRowCountFromTableMeterReplacement() {
		return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				"TABLE_METER_REPLACEMENT");
	}

	public long getRowCountFromTableMeterReplacementWithPhaseChange() {
		return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				"TABLE_METER_REPLACEMENT_PHASE_CHANGE");
	}

	public long getRowCountFromTableMeterShift() {
		return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				"TABLE_METER_SHIFT");
	}

	public long getRowCountFromTableNewConsumer() {
		return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				"TABLE_NEW_CONSUMER");
	}

	public long getRowCountFromTableUnMetered() {
		return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				"TABLE_UNMETERED");
	}

	public long getRowCountFromTableSavedEntries() {
		return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				"TABLE_SAVED_DATA");
	}

	public long getRowCountFromTableConsumersCovered() {
		return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				"TABLE_CONSUMERS_COVERED");
	}

	public long getRowCountFromTableMetersAllocated() {
		return DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				"TABLE_METERS_ALLOCATED");
	}

	/**
	 * Saves a replacement in two inserts: the MR row, then the summary row. If the summary insert
	 * fails, every MR row of that consumer is deleted so no activity row is left without a
	 * summary. On success LASTSAVEDDATE is updated and ApplicationFunctions.setGetDateOfLastSaved
	 * is called with "SET". Returns 1 or -1.
	 */
	public int saveMeterReplacementDataToDatabase(SavedMeter data) {
		int meterReplacementRowId = insertMeterReplacementDataToLocalDataBase(data);

		if (meterReplacementRowId >= 0) {// SUCCESSFUL meter replacement insertion
			int savedDataRowId = insertConsumerDetailsOfSavedData(data);
			if (savedDataRowId >= 0) { // SUCCESSFUL insertion in saved
												// consumer table
				Calendar cal = Calendar.getInstance();
				updateUserDetails(null, null, null, null, null, null, null,
						null, null, null, cal.get(Calendar.HOUR_OF_DAY)
								+ ":" + cal.get(Calendar.MINUTE) + ", "
								+ cal.get(Calendar.DATE) + "-"
								+ (cal.get(Calendar.MONTH) + 1) + "-"
								+ cal.get(Calendar.YEAR), null, null);
				System.out
						.println("********************************************finally *** saved");
				ApplicationFunctions.setGetDateOfLastSaved(new Date(), "SET");
				return 1;// SUCCESS
			} else {// insert failed in saved consumer table
				SQLiteDatabase db = this.getWritableDatabase();
				String table = "TABLE_METER_REPLACEMENT";
				String selection = " CONSUMERID = ?";
				db.delete(table, selection, new String[] { data.getConsumerId() });
				System.out
						.println("********************************************finally ***NOT saved");
				db.close();
				return -1;
				// FAILED
			}
		} else
			// insertMeterReplacement FAILED
			return -1; // FAILED
	}

	/**
	 * Same two-step save as saveMeterReplacementDataToDatabase for a new consumer, deleting the
	 * consumer's TABLE_NEW_CONSUMER rows when the summary insert fails.
	 */
	public int saveNewConsumerDataToDatabase(SavedMeter data) {
		int newConsumerRowId = insertNewConsumerDataToLocalDataBase(data);

		if (newConsumerRowId >= 0) {// SUCCESSFUL new consumer insertion
			int savedDataRowId = insertConsumerDetailsOfSavedData(data);
			if (savedDataRowId >= 0) { // SUCCESSFUL insertion in saved
												// consumer table
				Calendar cal = Calendar.getInstance();
				updateUserDetails(null, null, null, null, null, null, null,
						null, null, null, cal.get(Calendar.HOUR_OF_DAY)
								+ ":" + cal.get(Calendar.MINUTE) + ", "
								+ cal.get(Calendar.DATE) + "-"
								+ (cal.get(Calendar.MONTH) + 1) + "-"
								+ cal.get(Calendar.YEAR), null, null);
				System.out
						.println("********************************************finally *** saved");
				ApplicationFunctions.setGetDateOfLastSaved(new Date(), "SET");
				return 1;// SUCCESS
			} else {// insert failed in saved consumer table
				SQLiteDatabase db = this.getWritableDatabase();
				String table = "TABLE_NEW_CONSUMER";
				String selection = " CONSUMERID = ?";
				db.delete(table, selection, new String[] { data.getConsumerId() });
				System.out
						.println("********************************************finally ***NOT saved");
				db.close();
				return -1;
				// FAILED
			}
		} else
			// insertNewConsumer FAILED
			return -1; // FAILED
	}

	/**
	 * Writes id, meter, photo and coordinates; returns the row id, -1 if SQLite refuses the
	 * insert, or -2 after a toast when an exception occurs, for which context must be set.
	 */
	public int insertNewConsumerDataToLocalDataBase(SavedMeter meter) {
		int rowId = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues savedMeterReplacement = new ContentValues();
			savedMeterReplacement.put("CONSUMERID",
					meter.getConsumerId());
			savedMeterReplacement.put("NEWMETERID",
					meter.getNewMeterNo());
			savedMeterReplacement.put("IMAGE",
					meter.getNewMeterPhoto());
			savedMeterReplacement
					.put("LATITUDE", meter.getNewMeterLatitude());
			savedMeterReplacement.put("LONGITUDE",
					meter.getNewMeterLongitude());

			long newRowId = db.insert("TABLE_NEW_CONSUMER", null,
					savedMeterReplacement);
			rowId = (int) newRowId;
			if (newRowId >= 0)
				System.out
						.println("********************************************"
								+ meter.getConsumerId() + " *** saved");
			else
				System.out
						.println("********************************************"
								+ meter.getConsumerId() + " *** NOT saved");
			db.close();
		} catch (Exception ex) {
			Toast.makeText(context, "Some Error occured. Error Code 4.",
					Toast.LENGTH_SHORT).show();
			rowId = -2;
		}
		return rowId;
	}

	/**
	 * Same two-step save for unmetered work, deleting the consumer's TABLE_UNMETERED rows when the
	 * summary insert fails.
	 */
	public int saveUnMeteredDataToDatabase(SavedMeter data) {
		int unMeteredRowId = insertUnMeteredConsumerDataToLocalDataBase(data);

		if (unMeteredRowId >= 0) {// SUCCESSFUL unmetered insertion
			int savedDataRowId = insertConsumerDetailsOfSavedData(data);
			if (savedDataRowId >= 0) { // SUCCESSFUL insertion in saved
												// consumer table
				Calendar cal = Calendar.getInstance();
				updateUserDetails(null, null, null, null, null, null, null,
						null, null, null, cal.get(Calendar.HOUR_OF_DAY)
								+ ":" + cal.get(Calendar.MINUTE) + ", "
								+ cal.get(Calendar.DATE) + "-"
								+ (cal.get(Calendar.MONTH) + 1) + "-"
								+ cal.get(Calendar.YEAR), null, null);
				System.out
						.println("********************************************finally *** saved");
				ApplicationFunctions.setGetDateOfLastSaved(new Date(), "SET");
				return 1;// SUCCESS
			} else {// insert failed in saved consumer table
				SQLiteDatabase db = this.getWritableDatabase();
				String table = "TABLE_UNMETERED";
				String selection = " CONSUMERID = ?";
				db.delete(table, selection, new String[] { data.getConsumerId() });
				System.out
						.println("********************************************finally ***NOT saved");
				db.close();
				return -1;
				// FAILED
			}
		} else
			// insertUnMetered FAILED
			return -1; // FAILED
	}

	/**
	 * Same two-step save for a meter shift, deleting the consumer's TABLE_METER_SHIFT rows when
	 * the summary insert fails.
	 */
	public int saveMeterShiftDataToDatabase(SavedMeter data) {
		int meterShiftRowId = insertMeterShiftDataToDatabase(data);

		if (meterShiftRowId >= 0) {// SUCCESSFUL meter shift insertion
			int savedDataRowId = insertConsumerDetailsOfSavedData(data);
			if (savedDataRowId >= 0) { // SUCCESSFUL insertion in saved
												// consumer table
				Calendar cal = Calendar.getInstance();
				updateUserDetails(null, null, null, null, null, null, null,
						null, null, null, cal.get(Calendar.HOUR_OF_DAY)
								+ ":" + cal.get(Calendar.MINUTE) + ", "
								+ cal.get(Calendar.DATE) + "-"
								+ (cal.get(Calendar.MONTH) + 1) + "-"
								+ cal.get(Calendar.YEAR), null, null);
				System.out
						.println("********************************************finally *** saved");
				ApplicationFunctions.setGetDateOfLastSaved(new Date(), "SET");
				return 1;// SUCCESS
			} else {// insert failed in saved consumer table
				SQLiteDatabase db = this.getWritableDatabase();
				String table = "TABLE_METER_SHIFT";
				String selection = " CONSUMERID = ?";
				db.delete(table, selection, new String[] { data.getConsumerId() });
				System.out
						.println("********************************************finally ***NOT saved");
				db.close();
				return -1;
				// FAILED
			}
		} else
			// insertMeterShift FAILED
			return -1; // FAILED
	}

	/**
	 * For a shift, the SavedMeter's old-meter photo and coordinates carry the new location and go
	 * into the NEWMETERLOCATION columns, while OLDMETERLOCATION and NEWMETERLOCATION take the two
	 * location texts. Returns the row id, -1 or -2.
	 */
	public int insertMeterShiftDataToDatabase(SavedMeter meter) {
		int rowId = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues savedMeterReplacement = new ContentValues();
			savedMeterReplacement.put("CONSUMERID",
					meter.getConsumerId());

			savedMeterReplacement.put("METERID",
					meter.getOldMeterNo());

			savedMeterReplacement.put("NEWMETERLOCATIONIMAGE",
					meter.getOldMeterPhoto());
			savedMeterReplacement.put(
					"NEWMETERLOCATIONLATITUDE",
					meter.getOldMeterLatitude());
			savedMeterReplacement.put(
					"NEWMETERLOCATIONLONGITUDE",
					meter.getOldMeterLongitude());

			savedMeterReplacement.put("OLDMETERLOCATION",
					meter.getOldMeterLocationForMeterShift());
			savedMeterReplacement.put("NEWMETERLOCATION",
					meter.getNewMeterLocationForMeterShift());

			long newRowId = db.insert("TABLE_METER_SHIFT", null,
					savedMeterReplacement);
			rowId = (int) newRowId;
			if (newRowId >= 0)
				System.out
						.println("********************************************"
								+ meter.getConsumerId() + " *** saved");
			else
				System.out
						.println("********************************************"
								+ meter.getConsumerId() + " *** NOT saved");
			db.close();
		} catch (Exception ex) {
			Toast.makeText(context, "Some Error occured. Error Code 6.",
					Toast.LENGTH_SHORT).show();
			rowId = -2;
		}
		return rowId;
	}

	/**
	 * Writes the summary row that the upload and list methods read. SAVEDDATE gets Date.toString
	 * text, the layout saveAllocationDateToTables parses; UPLOADEDDATE holds "NOT UPLOADED" until
	 * updateUploadStatusOfConsumer replaces it. Returns the row id, -1 or -2.
	 */
	public int insertConsumerDetailsOfSavedData(SavedMeter data) {
		int rowId = 0;

		try {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues savedConsumer = new ContentValues();
			savedConsumer
					.put("CONSUMERID", data.getConsumerId());
			savedConsumer.put("CONSUMERNAME",
					data.getConsumerName());
			savedConsumer.put("ADDRESS", data.getAddress());
			savedConsumer.put("PHONENO", data.getPhoneNo());
			savedConsumer.put("ACTIVITY", data.getActivity());
			savedConsumer.put("OLDMETERNO",
					data.getOldMeterNo());
			savedConsumer.put("NEWMETERNO",
					data.getNewMeterNo());
			savedConsumer.put("UPLOADED",
					String.valueOf(data.isUploaded()));

			savedConsumer.put("SAVEDDATE", new Date().toString());
			savedConsumer.put("UPLOADEDDATE", "NOT UPLOADED");

			// Starts at 0 so that updateUploadTrialsCountOfConsumer can add one per failed
			// attempt.
			savedConsumer.put("UPLOADTRIALCOUNT", 0);

			long newRowId = db.insert("TABLE_SAVED_DATA", null,
					savedConsumer);
			rowId = (int) newRowId;

			db.close();

		} catch (Exception ex) {
			Toast.makeText(context, "Some Error occured. Error Code 3.",
					Toast.LENGTH_SHORT).show();
			rowId = -2;
		}
		return rowId;
	}

	/**
	 * Reads all MR rows through cursorMeterReplacementData; null for an empty table.
	 */
	public ArrayList<SavedMeter> getMeterReplacementDataFromDatabase() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("TABLE_METER_REPLACEMENT", null, null,
				null, null, null, null);

		if (c.getCount() > 0) {
			System.out
					.println("*********************************getMeterReplacementDataFromDatabase******"
							+ c.getCount());
			ArrayList<SavedMeter> dataList = new ArrayList<SavedMeter>();

			while (c.moveToNext()) {
				SavedMeter data = cursorMeterReplacementData(c);
				dataList.add(data);
			}
			c.close();

			db.close();

			return dataList;
		} else {
			c.close();

			db.close();

			return null;
		}
	}

	/**
	 * Reads all shift rows with the same column-to-field mapping as the single-row shift reader.
	 */
	public ArrayList<SavedMeter> getMeterShiftDataFromDatabase() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db
				.query("TABLE_METER_SHIFT", null, null, null, null,
						null, null);

		if (c.getCount() > 0) {
			ArrayList<SavedMeter> dataList = new ArrayList<SavedMeter>();

			while (c.moveToNext()) {
				SavedMeter data = new SavedMeter();

				data.setConsumerId(c.getString(c
						.getColumnIndex("CONSUMERID")));

				data.setOldMeterNo(c.getString(c
						.getColumnIndex("METERID")));

				data.setOldMeterPhoto(c.getBlob(c
						.getColumnIndex("NEWMETERLOCATIONIMAGE")));
				data.setOldMeterLatitude(c
						.getString(c
								.getColumnIndex("NEWMETERLOCATIONLATITUDE")));
				data.setOldMeterLongitude(c
						.getString(c
								.getColumnIndex("NEWMETERLOCATIONLONGITUDE")));

				data.setOldMeterLocationForMeterShift(c.getString(c
						.getColumnIndex("OLDMETERLOCATION")));
				data.setNewMeterLocationForMeterShift(c.getString(c
						.getColumnIndex("NEWMETERLOCATION")));
				dataList.add(data);
			}
			c.close();

			db.close();

			return dataList;
		} else {
			c.close();

			db.close();

			return null;
		}
	}

	/**
	 * Reads all new-consumer rows: id, meter, photo and coordinates.
	 */
	public ArrayList<SavedMeter> getNewConsumerDataFromDatabase() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query("TABLE_NEW_CONSUMER", null, null,
				null, null, null, null);

		if (c.getCount() > 0) {
			ArrayList<SavedMeter> dataList = new ArrayList<SavedMeter>();

			while (c.moveToNext()) {
				SavedMeter data = new SavedMeter();
				data.setConsumerId(c.getString(c
						.getColumnIndex("CONSUMERID")));
				data.setNewMeterNo(c.getString(c
						.getColumnIndex("NEWMETERID")));
				data.setNewMeterPhoto(c.getBlob(c
						.getColumnIndex("IMAGE")));
				data.setNewMeterLatitude(c.getString(c
						.getColumnIndex("LATITUDE")));
				data.setNewMeterLongitude(c.getString(c
						.getColumnIndex("LONGITUDE")));

				dataList.add(data);
			}
			c.close();

			db.close();

			return dataList;
		} else {
			c.close();

			db.close();

			return null;
		}
	}

	/**
	 * The context used for toasts and connection checks.
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Replaces the context given to the constructor; later toasts and connection checks use the
	 * new one.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
}
