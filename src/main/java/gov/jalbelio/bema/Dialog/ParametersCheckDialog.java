/*
 * Shows, before a submission, which required capture items are still missing for a given activity
 * type, or asks for plain confirmation when nothing is missing. getInstance packs an activity
 * string and one flag per item into the fragment arguments, where true means the item is present.
 * onCreateDialog reads them back, hides every message row, then reveals a row for each false flag
 * in the sections that apply to the activity. If any row is shown, only the layout's own button,
 * which merely dismisses, is offered. Otherwise OK and Cancel are offered, and OK reports to the
 * host activity through the callback stored in onAttach.
 */
package gov.jalbelio.bema.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import gov.jalbelio.bema.Interface.DialogParametersCheck;
import gov.jalbelio.bema.R;

import java.util.ArrayList;

public class ParametersCheckDialog extends DialogFragment {
    /**
     * Argument keys shared by getInstance, which writes them, and onCreateDialog, which reads them
     * back.
     */
    public static final String NEW_METER_LATITUDE = "NEW_METER_LATITUDE";
    public static final String NEW_METER_LONGITUDE = "NEW_METER_LONGITUDE";
    public static final String NEW_METER_BODY_SEAL = "NEW_METER_BODY_SEAL";
    public static final String NEW_METER_TERMINAL_SEAL = "NEW_METER_TERMINAL_SEAL";
    public static final String NEW_METER_MRT_NUMBER = "NEW_METER_MRT_NUMBER";
    public static final String NEW_METER_PHOTO = "NEW_METER_PHOTO";
    public static final String NEW_METER_LOC_MR = "NEW_METER_LOC_MR";
    public static final String OLD_METER_LATITUDE = "OLD_METER_LATITUDE";
    public static final String OLD_METER_LONGITUDE = "OLD_METER_LONGITUDE";
    public static final String OLD_METER_READING = "OLD_METER_READING";
    public static final String OLD_METER_PHOTO = "OLD_METER_PHOTO";
    public static final String  OLD_METER_STATUS = "OLD_METER_STATUS";
    public final static String ACTIVITY = "ACTIVITY";
    /**
     * Holds the host activity, assigned in onAttach; only the OK button of the confirmation dialog
     * calls it.
     */
    public DialogParametersCheck dialogParametersCheck;

    /**
     * Kept empty because the framework recreates fragments through a no-argument constructor; all
     * state travels in the arguments bundle.
     */
    public ParametersCheckDialog() {

    }

    /**
     * Each boolean is true when that item has been captured; oldMeterStatus is free text that is
     * later compared with "OK".
     */
    public static ParametersCheckDialog getInstance(String activity, boolean oldMeterPhotoStatus,
                                                    boolean oldMeterLatitudeStatus, boolean oldMeterLongitudeStatus, String  oldMeterStatus, boolean oldMeterReading,
                                                    boolean newMeterPhotoStatus, boolean newMeterLatitudeStatus,
                                                    boolean newMeterLongitudeStatus, boolean newMeterBodySealStatus, boolean newMeterTerminalSealStatus, boolean newMeterMrtNumberStatus,
                                                    boolean newMeterLocMR
                                                   ) {
        ParametersCheckDialog pcd = new ParametersCheckDialog();
        Bundle bnd = new Bundle();
        // The activity is read back with get().toString(), so a null activity makes onCreateDialog
        // throw NullPointerException.
        bnd.putSerializable(ACTIVITY, activity);
        bnd.putBoolean(OLD_METER_LATITUDE, oldMeterLatitudeStatus);
        bnd.putBoolean(OLD_METER_LONGITUDE, oldMeterLongitudeStatus);
        bnd.putBoolean(OLD_METER_PHOTO, oldMeterPhotoStatus);
        bnd.putBoolean(OLD_METER_READING, oldMeterReading);
        // oldMeterStatus may be null; the replacement branch checks for null before reading it.
        bnd.putSerializable(OLD_METER_STATUS, oldMeterStatus);
        bnd.putBoolean(NEW_METER_LATITUDE, newMeterLatitudeStatus);
        bnd.putBoolean(NEW_METER_LONGITUDE, newMeterLongitudeStatus);
        bnd.putBoolean(NEW_METER_PHOTO, newMeterPhotoStatus);
        bnd.putBoolean(NEW_METER_BODY_SEAL, newMeterBodySealStatus);
        bnd.putBoolean(NEW_METER_TERMINAL_SEAL, newMeterTerminalSealStatus);
        bnd.putBoolean(NEW_METER_MRT_NUMBER, newMeterMrtNumberStatus);
        bnd.putBoolean(NEW_METER_LOC_MR, newMeterLocMR);

        // The arguments are attached here so the values survive the fragment being recreated.
        pcd.setArguments(bnd);
        return pcd;
    }

    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Set to true whenever a missing-item row is revealed; it then decides between the detail
        // layout and the confirmation prompt.
        boolean isMessageInserted=false;
        // Inflated with no parent because the AlertDialog becomes the view's container.
        final View v = inflater.inflate(R.layout.dlg_parameters_check, null);
        LinearLayout dlg = (LinearLayout) v.findViewById(R.id.dlg_parametersCheck_layout);
        String act="";
        act=getArguments().get(ACTIVITY).toString();
        ArrayList<String> str= new ArrayList<String>();

        TextView comment = (TextView) v.findViewById(R.id.parametersCheck_Comment);
        LinearLayout oldMeterContainer=(LinearLayout)v.findViewById(R.id.dlg_parametersCheck_oldMeterContainer);
        LinearLayout newMeterContainer=(LinearLayout)v.findViewById(R.id.dlg_parametersCheck_newMeterContainer);

        TextView oldMeterReading=(TextView)v.findViewById(R.id.dlg_parameterCheck_old_reading);
        TextView oldMeterPhoto=(TextView)v.findViewById(R.id.dlg_parameterCheck_old_photo);

        TextView oldMeterLocation=(TextView)v.findViewById(R.id.dlg_parameterCheck_old_location);
        TextView newMeterLocation=(TextView)v.findViewById(R.id.dlg_parameterCheck_new_location);

        TextView newMeterPhoto=(TextView)v.findViewById(R.id.dlg_parameterCheck_new_photo);
        TextView newMeterBodySeal=(TextView)v.findViewById(R.id.dlg_parameterCheck_new_body_seal);
        TextView newMeterTerminalSeal=(TextView)v.findViewById(R.id.dlg_parameterCheck_new_terminal_seal);
        TextView newMeterMeterNumber=(TextView)v.findViewById(R.id.dlg_parameterCheck_new_mrt_no);
        TextView newMeterInstallationLocation=(TextView)v.findViewById(R.id.dlg_parameterCheck_new_installMeterLoc);

        Button okButton = (Button) v.findViewById(R.id.dlg_parametersCheck_Ok);
        // This in-layout button only closes the dialog and never calls the host, so nothing is
        // submitted while items are missing.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();
            }
       });

        // Every section and row starts hidden, so only rows switched on by the checks below are
        // visible.
        oldMeterContainer.setVisibility(View.GONE);
        newMeterContainer.setVisibility(View.GONE);

        oldMeterReading.setVisibility(View.GONE);
        oldMeterLocation.setVisibility(View.GONE);
        oldMeterPhoto.setVisibility(View.GONE);
        newMeterLocation.setVisibility(View.GONE);
        newMeterPhoto.setVisibility(View.GONE);
        newMeterBodySeal.setVisibility(View.GONE);
        newMeterTerminalSeal.setVisibility(View.GONE);
        newMeterMeterNumber.setVisibility(View.GONE);
       newMeterInstallationLocation.setVisibility(View.GONE);

        System.out.println("*******************************Parametrs Check Dialog");
        System.out.println();
// The same bundle that getArguments() returns, read here by key through get().
Bundle parameterBundle=getArguments();
        // The new-meter section applies to these three activities. Location counts as captured
        // only when both flags are true; for example, latitude true with longitude false still
        // shows the location row.
        if(act.equalsIgnoreCase("ACTIVITY_UNMETERED") || act.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER") || act.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT"))
        {
            newMeterContainer.setVisibility(View.VISIBLE);
            if(!getArguments().getBoolean(NEW_METER_PHOTO))
            {

                isMessageInserted=true;
                newMeterPhoto.setVisibility(View.VISIBLE);
            }
            if(!(getArguments().getBoolean(NEW_METER_LATITUDE) && getArguments().getBoolean(NEW_METER_LONGITUDE)))
            {
                isMessageInserted=true;
                newMeterLocation.setVisibility(View.VISIBLE);
            }

        }

        // The old-meter section applies to these two activities, so a meter replacement shows both
        // the old and the new sections.
        if(act.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT") || act.equalsIgnoreCase("ACTIVITY_METER_SHIFTING"))
        {
            oldMeterContainer.setVisibility(View.VISIBLE);


            if(!getArguments().getBoolean(OLD_METER_PHOTO))
            {
            isMessageInserted=true;
            oldMeterPhoto.setVisibility(View.VISIBLE);
            }

            if(!(getArguments().getBoolean(OLD_METER_LATITUDE) && getArguments().getBoolean(OLD_METER_LONGITUDE)))
            {
                isMessageInserted=true;
                oldMeterLocation.setVisibility(View.VISIBLE);
            }

        }
        // These checks apply only to meter replacement. The old reading is required only when the
        // old status equals "OK" ignoring case; with a null or any other status the reading row
        // stays hidden.
        if(act.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")) {
            if(parameterBundle.get(OLD_METER_STATUS)!=null) {
                if (parameterBundle.get(OLD_METER_STATUS).toString().equalsIgnoreCase("OK")) {
                    // get() returns a boxed Boolean that is cast and unboxed here; getInstance
                    // always stores this key, so the value is never null.
                    if (!(Boolean) parameterBundle.get(OLD_METER_READING)) {
                        isMessageInserted = true;
                        oldMeterReading.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The body seal, terminal seal and installation-location rows follow the same pattern,
            // with false meaning missing.
            if (!(Boolean) parameterBundle.get(NEW_METER_BODY_SEAL)) {
                isMessageInserted = true;
                newMeterBodySeal.setVisibility(View.VISIBLE);
                System.out.println("*******************************Parametrs Check Dialog Body Seal Missing");
            }
            if (!(Boolean) parameterBundle.get(NEW_METER_TERMINAL_SEAL)) {
                isMessageInserted = true;
                newMeterTerminalSeal.setVisibility(View.VISIBLE);
            }
            if(!getArguments().getBoolean(NEW_METER_LOC_MR))
            {
                isMessageInserted=true;
                newMeterInstallationLocation.setVisibility(View.VISIBLE);
            }
        }

        // The meter-number check runs for unmetered and replacement activities, but not for new
        // consumers.
        if (act.equalsIgnoreCase("ACTIVITY_UNMETERED")|| act.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")) {
            if (!(Boolean) parameterBundle.get(NEW_METER_MRT_NUMBER)) {
                isMessageInserted = true;
                newMeterMeterNumber.setVisibility(View.VISIBLE);
            }
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());

        // A missing item shows the detail layout with no dialog buttons. Because the dialog is
        // cancelable, back or an outside tap also closes it.
        if(isMessageInserted)
        builder.setView(v);
        else
           builder.setMessage("Confirm Submission?");


        builder.setCancelable(true);
        if(!isMessageInserted) {
            // Inside this branch isMessageInserted is false, so the host always receives false
            // here.
            final boolean isSomethingMissing = isMessageInserted;
            builder.setPositiveButton(R.string.okbutton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // AlertDialog dismisses itself after a button click, so the callback does not
                    // need to close it.
                    dialogParametersCheck.onClickOKButton(isSomethingMissing);
                }
            });


            // Cancel closes the dialog without calling the host.
            builder.setNegativeButton(R.string.cancelbutton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dismiss();
                }
            });

        }

        return builder.create();

    }

    /**
     * The framework calls this before onCreateDialog, so the callback is already set when the
     * buttons are built. A host that does not implement the interface makes the cast throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement DialogParametersCheck
        dialogParametersCheck = (DialogParametersCheck) getActivity();
    }

}
