/*
 * Callbacks a meter-shift screen sends its host: the Done click, old and new location picks, and a
 * captured photo with its coordinates.
 */
package gov.jalbelio.bema.Interface;

public interface MeterShiftInterface {
    public void onClickMeterShiftDoneButton();
    public void oldMeterLocationChanged(String location);
    public void newMeterLocationChanged(String location);
    public void onMeterShiftPhotoLocationCapture(byte[] image,String latitude,String longitude);
}
