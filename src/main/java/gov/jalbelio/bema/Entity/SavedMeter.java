/*
 * Holds one meter-replacement record as a mutable bean: customer details, old and new meter
 * numbers, readings, seals, coordinates, photos and upload markers. The Consumer constructor fills
 * the customer fields and the old meter number, and every other field stays null until its setter
 * runs. The class is Java-serializable, so every instance field travels with the object, including
 * both photo byte arrays.
 */
package gov.jalbelio.bema.Entity;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SavedMeter implements KvmSerializable, Serializable {

	/**
	 * Filled from Consumer.getActivity by the Consumer constructor, and null when the no-argument
	 * constructor is used.
	 */
	private String activity;
	/**
	 * Neither constructor sets allocationDate or consumerPhase, so both stay null until their
	 * setters are called.
	 */
	private String allocationDate;
	private String bodySealNo;
	private String consumerId;
	private String consumerName;
	private String consumerPhase;
	private String address;
	private String phoneNo;
	private String oldMeterNo;
	/**
	 * Readings, power factor and loads are kept as unparsed strings, so no number format or range
	 * is checked here; for example "12.5" and "abc" are both stored as given.
	 */
	private String oldMeterReading;
	/**
	 * Starts as "OK" when built from a Consumer and null with the no-argument constructor.
	 */
	private String oldMeterStatus;
	private String newMeterNo;
	
	/**
	 * Public, static and not final, so it holds the class object outside any instance, is skipped
	 * by Java serialization, and can be reassigned by any code.
	 */
	public static Class<SavedMeter> SAVED_METER_CLASS = SavedMeter.class;

	private String mrtNo;
	private String oldMeterReadingKVAH;
	private String oldMeterPF;
	private String oldMeterLoadKW;
	private String oldMeterLoadKVA;
	
	private String newMeterMake;
	private String newMeterPhase;
	private String terminalSealNo;
	private String newMeterLatitude;
	private String newMeterLongitude;
	private String oldMeterLatitude;
	private String oldMeterLongitude;
	/**
	 * Photo bytes are stored and returned as the same array reference, so a caller that changes
	 * the array after setting or getting it changes this record too; both arrays are written out
	 * with the rest of the object when it is serialized.
	 */
	private byte[] newMeterPhoto;
	private byte[] oldMeterPhoto;
	
	/**
	 * Starts false for every new record, and only setUploaded changes it.
	 */
	private boolean isUploaded = false;
	/**
	 * Has no access modifier, so classes in gov.jalbelio.bema.Entity can read and write it
	 * directly as well as through the accessors.
	 */
	String newReplacedPosition;
	
	/**
	 * Both locations default to "Inside Home" from these initializers, which run for either
	 * constructor before its body.
	 */
	private String oldMeterLocationForMeterShift = "Inside Home";
	private String newMeterLocationForMeterShift = "Inside Home";
	
	private String dateUploaded;
	/**
	 * These three upload markers are strings rather than booleans and start null; the class fixes
	 * no set of values for them.
	 */
	private String isOldMeterImageUploaded;
	private String isNewMeterImageUploaded;
	private String isBasicDetailsUploaded;
	
	public SavedMeter() {
		super();

	}
	
	/**
	 * Copies the consumer number into consumerId and the mobile number into phoneNo, together with
	 * the activity, name, address and old meter number; c must not be null, because its getters
	 * are called directly.
	 */
	public SavedMeter(Consumer c) {
		super();
		activity = c.getActivity();
		consumerId = c.getConsumerNo();
		consumerName = c.getConsumerName();
		address = c.getAddress();
		phoneNo = c.getMobileNo();		
		oldMeterNo = c.getOldMeterNo();
		// A record built from a consumer treats the old meter as working until a setter records
		// otherwise.
		oldMeterStatus = "OK";
		
		// Keeps both meter locations at "Inside Home" for a record built from a consumer.
		oldMeterLocationForMeterShift =  "Inside Home";
		newMeterLocationForMeterShift = "Inside Home";

	}

	public String getConsumerId() {
		return consumerId;
	}

	public String getConsumerName() {
		return consumerName;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setConsumerId(String consumerId) {
		this.consumerId = consumerId;
	}

	public void setConsumerName(String consumerName) {
		this.consumerName = consumerName;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}



	public String getOldMeterNo() {
		return oldMeterNo;
	}

	public String getNewMeterNo() {
		return newMeterNo;
	}

	public void setOldMeterNo(String oldMeterNo) {
		this.oldMeterNo = oldMeterNo;
	}

	public void setNewMeterNo(String newMeterNo) {
		this.newMeterNo = newMeterNo;
	}



	public String getOldMeterReading() {
		return oldMeterReading;
	}

	public void setOldMeterReading(String oldMeterReading) {
		this.oldMeterReading = oldMeterReading;
	}

	

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {

	}

	@Override
	public void setProperty(int arg0, Object arg1) {

	}

	@Override
	public Object getProperty(int arg0) {
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 0;
	}

	public String getOldMeterStatus() {
		return oldMeterStatus;
	}

	public void setOldMeterStatus(String oldMeterStatus) {
		this.oldMeterStatus = oldMeterStatus;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMrtNo() {
		return mrtNo;
	}

	public void setMrtNo(String mrtNo) {
		this.mrtNo = mrtNo;
	}

	
	public String getBodySealNo() {
		return bodySealNo;
	}

	public void setBodySealNo(String bodySealNo) {
		this.bodySealNo = bodySealNo;
	}

	

	public String getOldMeterReadingKVAH() {
		return oldMeterReadingKVAH;
	}

	public void setOldMeterReadingKVAH(String oldMeterReadingKVAH) {
		this.oldMeterReadingKVAH = oldMeterReadingKVAH;
	}

	public String getOldMeterLoadKW() {
		return oldMeterLoadKW;
	}

	public void setOldMeterLoadKW(String oldMeterLoadKW) {
		this.oldMeterLoadKW = oldMeterLoadKW;
	}

	public String getOldMeterLoadKVA() {
		return oldMeterLoadKVA;
	}

	public void setOldMeterLoadKVA(String oldMeterLoadKVA) {
		this.oldMeterLoadKVA = oldMeterLoadKVA;
	}

	public String getNewMeterMake() {
		return newMeterMake;
	}

	public void setNewMeterMake(String newMeterMake) {
		this.newMeterMake = newMeterMake;
	}

	public String getNewMeterPhase() {
		return newMeterPhase;
	}

	public void setNewMeterPhase(String newMeterPhase) {
		this.newMeterPhase = newMeterPhase;
	}

	public String getTerminalSealNo() {
		return terminalSealNo;
	}

	public void setTerminalSealNo(String terminalSealNo) {
		this.terminalSealNo = terminalSealNo;
	}

	public String getNewMeterLatitude() {
		return newMeterLatitude;
	}

	public void setNewMeterLatitude(String newMeterLatitude) {
		this.newMeterLatitude = newMeterLatitude;
	}

	public String getNewMeterLongitude() {
		return newMeterLongitude;
	}

	public void setNewMeterLongitude(String newMeterLongitude) {
		this.newMeterLongitude = newMeterLongitude;
	}

	public String getOldMeterLatitude() {
		return oldMeterLatitude;
	}

	public void setOldMeterLatitude(String oldMeterLatitude) {
		this.oldMeterLatitude = oldMeterLatitude;
	}

	public String getOldMeterLongitude() {
		return oldMeterLongitude;
	}

	public void setOldMeterLongitude(String oldMeterLongitude) {
		this.oldMeterLongitude = oldMeterLongitude;
	}

	public byte[] getNewMeterPhoto() {
		return newMeterPhoto;
	}

	public void setNewMeterPhoto(byte[] newMeterPhoto) {
		this.newMeterPhoto = newMeterPhoto;
	}

	public byte[] getOldMeterPhoto() {
		return oldMeterPhoto;
	}

	public void setOldMeterPhoto(byte[] oldMeterPhoto) {
		this.oldMeterPhoto = oldMeterPhoto;
	}

	/**
	 * Reads only the boolean flag; setUploaded does not touch dateUploaded or the three string
	 * markers, so callers must keep them in step themselves.
	 */
	public boolean isUploaded() {
		return isUploaded;
	}

	public void setUploaded(boolean isUploaded) {
		this.isUploaded = isUploaded;
	}

	public String getNewReplacedPosition() {
		return newReplacedPosition;
	}

	public void setNewReplacedPosition(String newReplacedPosition) {
		this.newReplacedPosition = newReplacedPosition;
	}

	public String getOldMeterLocationForMeterShift() {
		return oldMeterLocationForMeterShift ;
	}

	public void setOldMeterLocationForMeterShift(
			String oldMeterLocationForMeterShift) {
		this.oldMeterLocationForMeterShift = oldMeterLocationForMeterShift;
	}

	public String getOldMeterPF() {
		return oldMeterPF;
	}

	public void setOldMeterPF(String oldMeterPF) {
		this.oldMeterPF = oldMeterPF;
	}

	public String getNewMeterLocationForMeterShift() {
		return newMeterLocationForMeterShift;
	}

	public void setNewMeterLocationForMeterShift(
			String newMeterLocationForMeterShift) {
		this.newMeterLocationForMeterShift = newMeterLocationForMeterShift;
	}

	public String getDateUploaded() {
		return dateUploaded;
	}

	public void setDateUploaded(String dateUploaded) {
		this.dateUploaded = dateUploaded;
	}

	public String getIsOldMeterImageUploaded() {
		return isOldMeterImageUploaded;
	}

	public void setIsOldMeterImageUploaded(String isOldMeterImageUploaded) {
		this.isOldMeterImageUploaded = isOldMeterImageUploaded;
	}

	public String getIsNewMeterImageUploaded() {
		return isNewMeterImageUploaded;
	}

	public void setIsNewMeterImageUploaded(String isNewMeterImageUploaded) {
		this.isNewMeterImageUploaded = isNewMeterImageUploaded;
	}

	public String getIsBasicDetailsUploaded() {
		return isBasicDetailsUploaded;
	}

	public void setIsBasicDetailsUploaded(String isBasicDetailsUploaded) {
		this.isBasicDetailsUploaded = isBasicDetailsUploaded;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getAllocationDate() {
		return allocationDate;
	}

	public void setAllocationDate(String allocationDate) {
		this.allocationDate = allocationDate;
	}

	public String getConsumerPhase() {
		return consumerPhase;
	}

	public void setConsumerPhase(String consumerPhase) {
		this.consumerPhase = consumerPhase;
	}
	
}
