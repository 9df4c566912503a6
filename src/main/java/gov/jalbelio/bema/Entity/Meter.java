/*
 * Serializable holder for one meter record, built either empty or from a ksoap2 SoapObject
 * response. The SoapObject constructor fills ten descriptive fields from named properties and
 * marks the meter unallocated. Location, meter number, reading, replaced position and photo are
 * filled only through setters. status starts as "OK" in every instance because it is set by a
 * field initializer. The fields have package access, so other classes in this package can read or
 * write them without the accessors.
 */
package gov.jalbelio.bema.Entity;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class Meter implements Serializable, KvmSerializable
{
    String  meterNo;
    String make;
    String capacity;
    String recycleUnit;
    String meterPhase;
    String mulFactor;
    String meterOwner;
    String initReading;
    String  subDivision;
    String responseMessage;
    /**
     * A field initializer, so both constructors start with "OK" until setStatus replaces it.
     */
    String status="OK";
    String allocatedStatus;
    String latitude;
    String longitude;
    String mrtNo;
    String reading;
    String newReplacedPosition;
    /**
     * Stored and returned by reference, with no copy made in either the setter or the getter.
     */
    byte[] photo;
    public static Class<Meter> METER_CLASS = Meter.class;
    /**
     * Leaves every field null except status, which is "OK".
     */
    public Meter() { }

    /**
     * Each named property is converted with toString; a property that comes back null would make
     * that call throw NullPointerException. The fields not listed here stay null.
     */
    public Meter(SoapObject so)
    {
        meterNo = so.getProperty("METER_SLNO").toString();
        make = so.getProperty("MAKE").toString();
        capacity = so.getProperty("CAPACITY").toString();
        recycleUnit = so.getProperty("RECYCLE_UNIT").toString();
        meterPhase = so.getProperty("PHASE").toString();
        mulFactor = so.getProperty("MUL_FACTOR").toString();
        meterOwner = so.getProperty("OWNER").toString();
        initReading = so.getProperty("INIT_READING").toString();
        subDivision = so.getProperty("SUBDIV").toString();
        responseMessage=so.getProperty("RESP_MSG").toString();
        // Stored as the text "false", not a Boolean, so callers compare strings.
        allocatedStatus = Boolean.FALSE.toString();
        System.out.println("****************Consumer***name"+meterNo+"***No"+make+"***sub"+subDivision+"***mob"+mulFactor+"***tar"+meterOwner);
    }

    public String getAllocatedStatus() {
        return allocatedStatus;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getInitReading() {
        return initReading;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMake() { return make; }
    public String getMeterNo() { return meterNo; }
    public String getMeterOwner() {
        return meterOwner;
    }

    public String getMeterPhase() { return meterPhase; }

    public String getMrtNo() {
        return mrtNo;
    }

    public String getMulFactor() { return mulFactor; }
    public String getNewReplacedPosition() {
        return newReplacedPosition;
    }

    /**
     * Returns the same array passed to setPhoto, or null if it was never set.
     */
    public byte[] getPhoto() {

        return photo;
    }

    @Override
    public Object getProperty(int i) {
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 0;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {

    }

    public String getReading() {
        return reading;
    }

    public String getRecycleUnit() { return recycleUnit; }

    public String getResponseMessage() { return responseMessage; }

    public String getStatus() { return status; }
    public String getSubDivision() { return subDivision; }

    public void setAllocatedStatus(String allocatedStatus) {
        this.allocatedStatus = allocatedStatus;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setInitReading(String initReading) {
        this.initReading = initReading;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }

    public void setMeterOwner(String meterOwner) {
        this.meterOwner = meterOwner;
    }

    public void setMeterPhase(String meterPhase) {
        this.meterPhase = meterPhase;
    }

    public void setMrtNo(String mrtNo) {
        this.mrtNo = mrtNo;
    }

    public void setMulFactor(String mulFactor) {
        this.mulFactor = mulFactor;
    }

    public void setNewReplacedPosition(String newReplacedPosition) {
        this.newReplacedPosition = newReplacedPosition;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    @Override
    public void setProperty(int i, Object o) {

    }

    public void setReading(String reading) {
        this.reading = reading;
    }

    public void setRecycleUnit(String recycleUnit) {
        this.recycleUnit = recycleUnit;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * Replaces the default "OK" with any text, null included.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubDivision(String subDivision) {
        this.subDivision = subDivision;
    }
}
