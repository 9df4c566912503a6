package gov.jalbelio.bema.Interface;

/**
 * Reports from a dialog's OK button whether the check succeeded.
 */
public interface DialogParametersCheck {
    public void onClickOKButton(boolean success);
}
