/*
 * Callback for a click on a consumer's old meter entry.
 */
package gov.jalbelio.bema.Interface;

public interface ConsumerOldMeterClick {
    public void onClickConsumerOldMeter();
}
