/*
 * Serializable holder for one consumer record, filled either field by field through setters or all
 * at once from a ksoap2 SoapObject response. The SoapObject constructor reads fifteen named
 * properties, stores their string forms and marks the record unallocated. subDivisionName is never
 * filled by that constructor and changes only through its setter. The KvmSerializable methods are
 * empty: getPropertyCount returns 0 and getProperty returns null, so the object exposes no
 * properties through that interface.
 */
package gov.jalbelio.bema.Entity;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class Consumer implements Serializable, KvmSerializable
{
    private String consumerNo;
    private String subDivId;
    private String consumerName;
    private String address;
    private String mobileNo;
    private String tarrifId;
    private String phase;
    private String load;
    private String oldMeterNo;
    private String activity;
    private String meterUnmeter;
    private String reading;
    private String  respMessage;
    private String oldConsumerNo;
    private String accountNo;
    private String subDivisionName;
    private String allocatedStatus;
    public static Class<Consumer> CONSUMER_CLASS = Consumer.class;
    /**
     * Leaves every field null, including allocatedStatus, unlike the SoapObject constructor.
     */
    public Consumer() { }

    /**
     * Each property is converted with toString, so every field holds text, numbers included. A
     * property that comes back null would make that call throw NullPointerException.
     */
    public Consumer(SoapObject so)
    {
        // Stored as the text "false", not a Boolean, so callers compare strings.
        allocatedStatus = Boolean.FALSE.toString();
        consumerNo = so.getProperty("CON_ID").toString();
        subDivId = so.getProperty("SUB_DIV_ID").toString();
        consumerName = so.getProperty("CNAME").toString();
        address = so.getProperty("ADDRESS").toString();
        mobileNo = so.getProperty("MOBILE_NO").toString();
        tarrifId = so.getProperty("TARIFF_ID").toString();
        phase = so.getProperty("PHASE").toString();
        load = so.getProperty("LOAD").toString();
        oldMeterNo=so.getProperty("OLD_METER_NO").toString();
        activity=so.getProperty("ACTIVITY").toString();
        meterUnmeter=so.getProperty("METER_UNMETER").toString();
        reading=so.getProperty("FINAL_READ").toString();
        respMessage=so.getProperty("RESP_MSG").toString();
        accountNo=so.getProperty("ACT_NO").toString();
        oldConsumerNo=so.getProperty("OLD_CON_ID").toString();
        System.out.println("****************Consumer***name"+consumerName+"***No"+consumerNo+"***sub"+subDivId+"***mob"+mobileNo+"***tar"+tarrifId+"***pha"+phase+"***loa"+load+"***oldM"+oldMeterNo+"***act"+activity+"***metu"+meterUnmeter+"***read"+reading+"***rsp"+respMessage+"***acc"+accountNo+"***oldCon"+oldConsumerNo);
    }

    public String getAccountNo() { return accountNo; }

    public String getActivity() { return activity; }

    public String getAddress() { return address; }

    /**
     * Returns "false" after SoapObject construction and null after the no-argument constructor,
     * unless the setter has changed it.
     */
    public String getAllocatedStatus() {
        return allocatedStatus;
    }

    public String getConsumerName() { return consumerName; }

    public String getConsumerNo() { return consumerNo; }

    public String getLoad() { return load; }

    public String getMeterUnmeter() { return meterUnmeter; }

    public String getMobileNo() { return mobileNo; }

    public String getOldConsumerNo() { return oldConsumerNo; }

    public String getOldMeterNo() { return oldMeterNo; }

    public String getPhase() { return phase; }

    /**
     * Returns null for every index, in line with getPropertyCount reporting zero properties.
     */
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

    public String getReading() { return reading; }

    public String getRespMessage() { return respMessage; }

    public String getSubDivId() { return subDivId; }

    /**
     * Filled only by setSubDivisionName; the SoapObject constructor leaves it null.
     */
    public String getSubDivisionName() { return subDivisionName; }

    public String getTarrifId() { return tarrifId; }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Accepts any text; the SoapObject constructor's starting value is "false".
     */
    public void setAllocatedStatus(String allocatedStatus) {
        this.allocatedStatus = allocatedStatus;
    }

    public void setConsumerName(String consumerName) {
         this.consumerName = consumerName;
    }

    public void setConsumerNo(String consumerNo) {
          this.consumerNo = consumerNo;
    }

    public void setLoad(String load) {
        this.load = load;
    }

    public void setMeterUnmeter(String meterUnmeter) {
        this.meterUnmeter = meterUnmeter;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOldConsumerNo(String oldConsumerNo) {
        this.oldConsumerNo = oldConsumerNo;
    }

    public void setOldMeterNo(String oldMeterNo) {
        this.oldMeterNo = oldMeterNo;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    @Override
    public void setProperty(int i, Object o) {

    }

    public void setReading(String reading) {
        this.reading = reading;
    }

    public void setRespMessage(String respMessage) {
        this.respMessage = respMessage;
    }

    public void setSubDivId(String subDivId) {
        this.subDivId = subDivId;
    }

    public void setSubDivisionName(String subDivisionName) {
        this.subDivisionName = subDivisionName;
    }

    public void setTarrifId(String tarrifId) {
        this.tarrifId = tarrifId;
    }

}
