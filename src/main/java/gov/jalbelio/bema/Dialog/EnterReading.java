/*
 * Asks for a meter reading in a dialog and sends the accepted text back to the target fragment
 * through onActivityResult, under the extra "READ_RETURN_READING". getInstance packs the prefilled
 * reading, the previous reading, the meter number and a status into arguments. onCreateDialog
 * reads these and wires Done to a chain of checks that stops at the first failure and shows its
 * message. The caller must set a target fragment and request code before showing the dialog, since
 * Done reports through them. Cancel dismisses without sending a result.
 */
package gov.jalbelio.bema.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import gov.jalbelio.bema.R;

public class EnterReading extends DialogFragment {

    public final static String GET_READING = "GET_READING";
    public final static String OLD_READING = "OLD_READING";
    public final static String METER_NO = "METER_NO";
    public final static String STATUS = "STATUS";
    AlertDialog oldMeterReadingDialog;
    TextView textView_errorMsg;

    /**
     * Stores each value under its key constant, which onCreateDialog reads back from the
     * arguments.
     */
    public static EnterReading getInstance(String reading, String oldReading, String meterNo, String status) {
        EnterReading enterReading = new EnterReading();
        Bundle args = new Bundle();
        args.putString(GET_READING, reading);
        args.putString(OLD_READING, oldReading);
        args.putString(METER_NO, meterNo);
        args.putString(STATUS, status);
        enterReading.setArguments(args);
        return enterReading;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dlg_meter_reading, null);
        final EditText reading = (EditText) view.findViewById(R.id.dlg_meter_reading_editText);
        final String readingText = getArguments().getString(GET_READING);
        final String oldReading = getArguments().getString(OLD_READING);
        final String meterNo = getArguments().getString(METER_NO);
        final String status = getArguments().getString(STATUS);
        reading.setText(readingText);
        textView_errorMsg = (TextView) view.findViewById(R.id.dlg_meterReading_error);
        textView_errorMsg.setVisibility(View.GONE);
        Button buttonDone = (Button) view.findViewById(R.id.dlg_meter_reading_doneButton);
        Button buttonCancel = (Button) view.findViewById(R.id.dlg_meter_reading_cancelButton);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(view);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("******************************Reading entered" + reading.getText().toString());
                int oldRead = 0;
                int entered = 0;
                // Empty text or text made only of zeros, such as "000", is refused. "0010" passes
                // this check and parses to 10.
                if (reading.getText() == null || reading.getText().length() == 0 || reading.getText().toString().matches("0+")) {
                    textView_errorMsg.setVisibility(View.VISIBLE);
                    textView_errorMsg.setText("Enter valid reading");
                    return;
                }

                // Text that is not a plain integer, or that exceeds 2147483647, is refused too.
                try {
                    entered = Integer.parseInt(reading.getText().toString());
                } catch (NumberFormatException e) {
                    textView_errorMsg.setVisibility(View.VISIBLE);
                    textView_errorMsg.setText("Enter valid reading");
                    return;
                }
                // A previous reading of digits only is parsed as an int, and a decimal such as
                // "1234.7" is truncated to 1234. A null, empty or other-format previous reading
                // leaves oldRead at 0, so any positive entry passes this check.
                if (oldReading != null && (oldReading.length() > 0)) {
                    if (oldReading.matches("[0-9]+")) {
                        oldRead = Integer.parseInt(oldReading);
                    } else if (oldReading.matches("[0-9]+.[0-9]+")) {
                        oldRead = (int) Double.parseDouble(oldReading);
                    }
                    // The new reading must be strictly greater: after a previous reading of
                    // "1234.7", entering 1234 is refused and 1235 is accepted.
                    if (oldRead >= entered) {
                        textView_errorMsg.setVisibility(View.VISIBLE);
                        textView_errorMsg.setText("Meter Reading entered must be greater than previous Meter Reading.");
                        return;
                    }
                }
                if (meterNo != null) {
                    // The reading is compared with the meter number as text ignoring case, so
                    // "12345" is refused for meter number "12345".
                    if (reading.getText().toString().equalsIgnoreCase(meterNo)) {
                        textView_errorMsg.setVisibility(View.VISIBLE);
                        textView_errorMsg.setText("Meter Reading entered can not be equal to Meter Number.");
                        return;
                    }
                }
                Intent intent = new Intent();
                // The text is returned exactly as typed, so leading zeros stay, and "0010" comes
                // back as "0010".
                intent.putExtra("READ_RETURN_READING", reading.getText().toString());
                // The result goes straight to the target fragment with the request code the caller
                // set, and Activity.RESULT_OK is the only result code ever sent.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            }
        });
        return builder.create();
    }
}
