/*
 * Shows one consumer's details inside a screen whose flow is named by a string, and shapes the
 * visible rows to that flow. getInstance packs a serializable Consumer and the flow name into the
 * fragment arguments, and onCreateView reads both back to fill the text views. The account number
 * row is hidden for the new-consumer and unmetered flows, and the old meter row appears only for
 * meter replacement. A tap on "change consumer" opens ConsumerListDialog with the same flow name.
 * A tap on the old meter number goes to the host activity, captured in onAttach before the view
 * exists.
 */
package gov.jalbelio.bema.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import gov.jalbelio.bema.Dialog.ConsumerListDialog;
import gov.jalbelio.bema.Entity.Consumer;
import gov.jalbelio.bema.Interface.ConsumerOldMeterClick;
import gov.jalbelio.bema.R;

/*
*  Consumer personal details
* */

public class F1_ConsumerDetailsFragment extends Fragment {

    /**
     * Set in onAttach from the host activity, so the host must implement ConsumerOldMeterClick or
     * the cast there throws ClassCastException; it is only used by the old meter button listener.
     */
    public ConsumerOldMeterClick oldMeterClick;
    /**
     * Argument keys under which getInstance stores the consumer and the flow name that
     * onCreateView reads back.
     */
    public static final String CONSUMER_DETAIL = "CONSUMER_DETAIL";
    public static final String OLD_METER_NO = "OLD_METER_NO";
    public static final String ACTIVITY_NAME = "ACTIVITY_NAME";
    /**
     * The empty public constructor lets the framework recreate the fragment, and the arguments
     * bundle is restored with it, so callers should build it through getInstance.
     */
    public F1_ConsumerDetailsFragment (){}

    /**
     * The consumer may be null; onCreateView then leaves every field empty, hides the old meter
     * row and gives "change consumer" no listener.
     */
    public static F1_ConsumerDetailsFragment getInstance(Consumer newConsumer, String activityName){
        F1_ConsumerDetailsFragment f1_consumerDetailsFragment = new F1_ConsumerDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(CONSUMER_DETAIL, newConsumer);
        args.putString(ACTIVITY_NAME, activityName);
        f1_consumerDetailsFragment.setArguments(args);

        return f1_consumerDetailsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a2_activity_consumer_details, container, false);
        LinearLayout acountNoLayout = view.findViewById(R.id.a2_acountNoLayout);
        TextView consumerName = view.findViewById(R.id.a2_consumerName);
        TextView consumerId = view.findViewById(R.id.a2_consumerId);
        TextView accountNo = view.findViewById(R.id.a2_accountNo);
        TextView tariffId = view.findViewById(R.id.a2_tariffId);
        TextView subDivisionName = view.findViewById(R.id.a2_subDivisionName);
        TextView phase = view.findViewById(R.id.a2_phase);
        TextView load = view.findViewById(R.id.a2_load);
        LinearLayout oldMeterLayout = view.findViewById(R.id.a2_oldmeterLayout);
        TextView consumerAddress = view.findViewById(R.id.a2_consumerAddress);
        TextView contactNo = view.findViewById(R.id.a2_contactNo);
        TextView changeConsumer = view.findViewById(R.id.a2_changeConsumer);
        // Expects a non-null ACTIVITY_NAME argument as set by getInstance; this flow name decides
        // the visible rows below and is handed on to the consumer list dialog.
        final String activity = getArguments().getString(ACTIVITY_NAME).toString();
        final Consumer consumerDetail = (Consumer) getArguments().getSerializable(CONSUMER_DETAIL);


        final Button oldMeterNo = view.findViewById(R.id.a2_oldMeterNo);
        // The old meter row starts hidden and is made visible only in the meter replacement
        // branch, so every other flow never shows it.
        oldMeterLayout.setVisibility(View.GONE);

        // Show the consumer's details on screen
        if (consumerDetail != null) {
            changeConsumer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConsumerListDialogBox(activity);
                }
            });
            consumerName.setText(consumerDetail.getConsumerName());
            consumerId.setText(consumerDetail.getConsumerNo());
            accountNo.setText(consumerDetail.getAccountNo());
            tariffId.setText(consumerDetail.getTarrifId());
            subDivisionName.setText(consumerDetail.getSubDivisionName());
            phase.setText(consumerDetail.getPhase());
            load.setText(consumerDetail.getLoad());
            consumerAddress.setText(consumerDetail.getAddress());
            contactNo.setText(consumerDetail.getMobileNo());
            // Flow names are compared ignoring case, so "activity_unmetered" also hides the
            // account number row.
            if (activity.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER") || activity.equalsIgnoreCase("ACTIVITY_UNMETERED")) {
                acountNoLayout.setVisibility(View.GONE);
            }
            if (activity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")) {
                oldMeterNo.setText(consumerDetail.getOldMeterNo());

                // The fragment does nothing with the old meter number itself; each tap is
                // forwarded to the host through oldMeterClick.
                oldMeterNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        oldMeterClick.onClickConsumerOldMeter();
                    }
                });


                oldMeterLayout.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Uses the child fragment manager, so the dialog belongs to this fragment; it is tagged
     * CONSUMER_LIST_DIALOG and receives the current flow name.
     */
    public void showConsumerListDialogBox(String activity) {
        FragmentManager fm = getChildFragmentManager();
        ConsumerListDialog dialog = ConsumerListDialog.getInstance(activity);
        dialog.show(fm, "CONSUMER_LIST_DIALOG");

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // For an activity-hosted fragment getActivity() is the same object as the context
        // argument, so the host activity is what gets cast.
        oldMeterClick = (ConsumerOldMeterClick) getActivity();
    }
}
