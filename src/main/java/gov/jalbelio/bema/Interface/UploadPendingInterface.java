/*
 * Upload and delete clicks, each identified by its list position.
 */
package gov.jalbelio.bema.Interface;

public interface UploadPendingInterface {
    public void onClickUploadButton(int position);
    public void onClickDeleteButton(int position);
}
