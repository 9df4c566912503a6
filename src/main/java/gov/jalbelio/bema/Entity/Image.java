/*
 * Serializable holder for a meter photo as raw bytes plus the text that identifies it, such as
 * meter number, consumer id, flag and upload status. It has only the default constructor and is
 * filled entirely through setters. Its KvmSerializable methods report zero properties and return
 * or store nothing.
 */
package gov.jalbelio.bema.Entity;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Image implements Serializable, KvmSerializable
{
    private String meterNo;
    private String meterPhase;
    /**
     * The setter stores the caller's array and the getter returns that same array, so changes to
     * it from either side are visible to both.
     */
    private byte[] meterImage;
    private String meterMake;
    private String conId;
    private String picFlag;
    private String uploadStatus;
    private String activity;
    public static Class<Image> IMAGE_CLASS = Image.class;


    public String getActivity() { return activity; }

    public String getConId() { return conId; }

    public byte[] getMeterImage() { return meterImage; }

    public String getMeterMake() { return meterMake; }

    public String getMeterNo() { return meterNo; }

    public String getMeterPhase() { return meterPhase; }

    public String getPicFlag() { return picFlag; }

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

    public String getUploadStatus() { return uploadStatus; }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public void setMeterImage(byte[] meterImage) {
        this.meterImage = meterImage;
    }

    public void setMeterMake(String meterMake) {
        this.meterMake = meterMake;
    }

    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }

    public void setMeterPhase(String meterPhase) {
        this.meterPhase = meterPhase;
    }

    public void setPicFlag(String picFlag) {
        this.picFlag = picFlag;
    }

    @Override
    public void setProperty(int i, Object o) {

    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

}
