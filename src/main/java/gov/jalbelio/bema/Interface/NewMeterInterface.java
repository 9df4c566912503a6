/*
 * Callbacks for a new-meter screen: the Done click, body seal, terminal seal and MRT updates, a
 * photo with coordinates, and the new meter location during replacement.
 */
package gov.jalbelio.bema.Interface;

public interface NewMeterInterface {
    public void onClickDoneButton();
    public void onBodySealUpdate(String bodySeal);
    public void onTerminalSealUpdate(String terminalSeal);
    public void onMRTUpdate(String mrt);
    public void onNewMeterPhotoLocationCapture(byte[] image,String latitude,String longitude);
   public void onNewMeterLocationInMeterReplacement(String newMeterLocation);
}
