package gov.jalbelio.bema.Interface;

/**
 * Reports a click on the check dialog's OK button; isCancel true means the entry is not saved.
 */
public interface DialogParametersCheck {
    public void onClickOKButton(boolean isCancel);
}
