/*
 * Callbacks for an old-meter screen: an entered reading, a read status change, and a photo with
 * coordinates.
 */
package gov.jalbelio.bema.Interface;

public interface OldMeterInterface {
    public void onReadingEntered(String reading);
    public void onReadStatusChanged(String status);
    public void onOldMeterPhotoLocationCapture(byte[] image,String latitude,String longitude);

}
