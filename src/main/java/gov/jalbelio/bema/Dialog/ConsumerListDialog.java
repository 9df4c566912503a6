/*
 * Shows a dialog that can't be closed by touch or the back key, listing consumers for one work
 * type chosen by an activity string in the fragment arguments. getInstance stores that string.
 * onAttach takes the host activity as the click listener, onCreate loads the list synchronously
 * through Process and builds the adapter, and onCreateDialog shows either the list or an
 * empty-state message. A row tap or the cancel button is reported to the host through
 * OnListItemClickListener, so the host activity must implement that interface. The nested
 * AsyncTask runs the same loading path with added row-count checks.
 */
package gov.jalbelio.bema.Dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gov.jalbelio.bema.Adapter.ConsumerListForDialogAdapter;
import gov.jalbelio.bema.Entity.Consumer;
import gov.jalbelio.bema.Process.Process;
import gov.jalbelio.bema.R;

import java.util.ArrayList;

public class ConsumerListDialog extends DialogFragment {
    /**
     * This constant is the argument key shared by getInstance and both loaders; its text only has
     * to match between writer and readers.
     */
    public static final String ACTIVITY = "ACTIITY";
    RecyclerView recyclerView;
    ArrayList<Consumer> consumerList;
    OnListItemClickListener listItemClickListener;
    ConsumerListForDialogAdapter consumerListForDialogAdapter;
    boolean listDownloadOutputReturned = false;

    /**
     * Passes the activity string through arguments so that it survives fragment re-creation. The
     * values that load anything are the four ACTIVITY_ names matched in fetchConsumers.
     */
    public static ConsumerListDialog getInstance(String activity)
    {
        ConsumerListDialog frag = new ConsumerListDialog();
        Bundle args = new Bundle();
        args.putString(ACTIVITY,activity);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("**********************onCreate  for consumers list");
        // In the fragment lifecycle onAttach runs before onCreate, and onCreate runs before
        // onCreateDialog. So the listener is set, and the list and adapter are ready, by the time
        // the view is built.
        fetchConsumers();
        System.out.println("******************************************consumer list size"+consumerList.size());
        consumerListForDialogAdapter = new ConsumerListForDialogAdapter(consumerList);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        System.out.println("**********************onCreate Dialog for consumers list");
        View view = getActivity().getLayoutInflater().inflate(R.layout.l0_recycler_view_list,null);
        TextView textView_message = (TextView) view.findViewById(R.id.l0_message);
        recyclerView = (RecyclerView) view.findViewById(R.id.l0_recyclerView);
        Button cancelButton = (Button) view.findViewById(R.id.l0_btn_cancel);
        // A null or empty list switches to message mode with an OK button, and no item listener is
        // attached.
        if(consumerList == null || consumerList.size() == 0 ){
            recyclerView.setVisibility(View.GONE);
            textView_message.setVisibility(View.VISIBLE);
            textView_message.setText("No consumers left for this Activity!");
            cancelButton.setText("OK");
        }
        else
        {
            recyclerView.setAdapter(consumerListForDialogAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            cancelButton.setText("Cancel");

            consumerListForDialogAdapter.setItemClickListener(new ConsumerListForDialogAdapter.OnItemClickListenerInterface() {
                @Override
                public void onWholeItemClick(int position) {
                    // The dialog is dismissed first, then the tapped consumer is passed to the
                    // host. The position indexes the same list the adapter was built from.
                    dismiss();
                    listItemClickListener.onListItemClickListener(consumerList.get(position));
                }
            });
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("*****************************ConsumerListDialog Cancel Pressed");
                // Both the Cancel and the OK label report through onClickNegativeButton, so the
                // host can't tell the empty case from a cancel by this call alone.
                listItemClickListener.onClickNegativeButton();
                dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // Together with the key listener below, this leaves the buttons as the only way to close
        // the dialog.
        builder.setCancelable(false);//prevents press of other areas and devices back button
        //below lines capture device back button press
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so the dialog stays open. Other
                // keys return false and get default handling.
                return (keyCode == KeyEvent.KEYCODE_BACK);
            }
        });

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // OnListItemClickListener.
        listItemClickListener = (OnListItemClickListener) getActivity();
    }

    /**
     * Maps the argument to a database code: ACTIVITY_METER_SHIFTING to "MS",
     * ACTIVITY_METER_REPLACEMENT to "MR", ACTIVITY_NEW_CONSUMER to "NI" and ACTIVITY_UNMETERED to
     * "UM". Any other value leaves consumerList unset. The call runs on the calling thread, so the
     * progress dialog is shown and dismissed within it.
     */
    public void fetchConsumers(){

        System.out.println("**********************fetch consumers Dialog for consumers list");
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Checking Data Availability...");
        progressDialog.show();
        Process process = new Process(getContext());

        progressDialog.setMessage("Fetching Consumers!");
        String activity = getArguments().get(ACTIVITY).toString();

        if (activity.equalsIgnoreCase("ACTIVITY_METER_SHIFTING")) {
            consumerList = new Process(getActivity()).getConsumerListFromDatabase("MS");
        } else if (activity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")) {
            consumerList = new Process(getActivity()).getConsumerListFromDatabase("MR");
        } else if (activity.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER")) {
            consumerList = new Process(getActivity()).getConsumerListFromDatabase("NI");
        } else if (activity.equalsIgnoreCase("ACTIVITY_UNMETERED")) {
            consumerList = new Process(getActivity()).getConsumerListFromDatabase("UM");
        }

        // When nothing is left for the work type, the host activity is finished and a toast is
        // shown. onCreateDialog then also sees the empty list and shows its message.
        if(consumerList == null || consumerList.size() == 0){
            progressDialog.dismiss();
            getActivity().finish();
            Toast.makeText(getActivity(),"All consumers under this category have been completed by you.",Toast.LENGTH_SHORT).show();}
        progressDialog.setMessage("Ready to Display");
        progressDialog.dismiss();
    }


    /**
     * Loads the same list as fetchConsumers after first checking that the downloaded consumer and
     * meter tables have rows. onPostExecute then builds an adapter from whatever list was loaded.
     */
    public class FetchConsumerList extends AsyncTask<Void, Void, Void>{

        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Checking Data Availability...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Process process = new Process(getContext());
            if(process.getRowCountFromTableDownloadedConsumers() == 0 ){
                progressDialog.dismiss();
                getActivity().finish();
                Toast.makeText(getContext(),"No Consumers Found. Download Consumers first!",Toast.LENGTH_SHORT).show();
            }
            if(process.getRowCountFromTableDownloadedMeters() == 0 ){
                progressDialog.dismiss();
                getActivity().finish();
                Toast.makeText(getContext(),"No Meter List Found. Download Meters first!",Toast.LENGTH_SHORT).show();
            }
            progressDialog.setMessage("Fetching Consumers!");
            String activity = getArguments().get(ACTIVITY).toString();
            if (activity.equalsIgnoreCase("ACTIVITY_METER_SHIFTING")) {
                consumerList = new Process(getActivity()).getConsumerListFromDatabase("MS");
            } else if (activity.equalsIgnoreCase("ACTIVITY_METER_REPLACEMENT")) {
                consumerList = new Process(getActivity()).getConsumerListFromDatabase("MR");
            } else if (activity.equalsIgnoreCase("ACTIVITY_NEW_CONSUMER")) {
                consumerList = new Process(getActivity()).getConsumerListFromDatabase("NI");
            } else if (activity.equalsIgnoreCase("ACTIVITY_UNMETERED")) {
                consumerList = new Process(getActivity()).getConsumerListFromDatabase("UM");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.setMessage("Ready to Display");
            consumerListForDialogAdapter = new ConsumerListForDialogAdapter(consumerList);
            consumerListForDialogAdapter.notifyDataSetChanged();
            progressDialog.dismiss();
        }
    }

    /**
     * The host implements this: onListItemClickListener receives the chosen consumer, and
     * onClickNegativeButton reports the Cancel or OK button.
     */
    public interface OnListItemClickListener{
        public void onListItemClickListener(Consumer consumer);

        public void onClickNegativeButton();
    }
}
