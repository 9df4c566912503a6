/*
 * Binds saved meter records to pending-upload rows for a RecyclerView and turns taps on a row into
 * upload or delete requests. onBindViewHolder labels the row by the record's activity code, shows
 * the consumer id, and shows the old and new meter numbers depending on that code. Both requests
 * carry the row position and go to the UploadPendingInterface given through
 * setUploadPendingInterface, which the caller must set before the list can be tapped.
 */
package gov.jalbelio.bema.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import gov.jalbelio.bema.Entity.SavedMeter;
import gov.jalbelio.bema.Interface.UploadPendingInterface;
import gov.jalbelio.bema.R;

import java.util.ArrayList;

/**
 * Lists saved meter records waiting to be uploaded. Each row has an upload action on its details'
 * upload status and a delete action that asks for confirmation first.
 */
public class UploadPending extends RecyclerView.Adapter<UploadPending.UploadListViewHolder> {
    /**
     * The caller's list, kept by reference; positions reported to uploadPendingInterface index
     * into it.
     */
    ArrayList<SavedMeter> savedList;
    UploadPendingInterface uploadPendingInterface;

    public UploadPending(ArrayList<SavedMeter> savedList) {
        this.savedList = savedList;
    }

    @Override
    public void onBindViewHolder(@NonNull UploadListViewHolder holder, int position) {

        View cardView = holder.view;


        TextView activityNameTxt = cardView.findViewById(R.id.l2_activityName);
        TextView conIdTxt = cardView.findViewById(R.id.l2_conId);
        TextView oldMeterValueTxt = cardView.findViewById(R.id.l2_oldMeterNo);
        TextView newMeterValueTxt = cardView.findViewById(R.id.l2_newMeterNo);
        TextView deleteTxtVw = cardView.findViewById(R.id.l2_delete);

        SavedMeter currentMeter = savedList.get(position);


        // Maps the four known activity codes to display labels, ignoring case; any other code
        // leaves the label text as it was, and getActivity must not return null.
        if (currentMeter.getActivity().equalsIgnoreCase("MR")) {
            activityNameTxt.setText("METER REPLACEMENT");
        } else if (currentMeter.getActivity().equalsIgnoreCase("MS")) {
            activityNameTxt.setText("METER SHIFT");
        } else if (currentMeter.getActivity().equalsIgnoreCase("UM")) {
            activityNameTxt.setText("UN METERED");
        } else if (currentMeter.getActivity().equalsIgnoreCase("NI")) {
            activityNameTxt.setText("NEW INSTALLATION");
        }
        currentMeter.isUploaded();
        conIdTxt.setText(currentMeter.getConsumerId());
        // Both meter fields are hidden first so a recycled row does not keep the visibility of the
        // record it showed before; the two checks below then reveal what this activity needs.
        oldMeterValueTxt.setVisibility(View.GONE);
        newMeterValueTxt.setVisibility(View.GONE);


        // The old meter number shows only for MR and MS, the new one for every code except MS. So
        // MR shows both, MS only the old one, and UM or NI only the new one.
        if (currentMeter.getActivity().equalsIgnoreCase("MR") || currentMeter.getActivity().equalsIgnoreCase("MS")) {
            oldMeterValueTxt.setText(currentMeter.getOldMeterNo());
            oldMeterValueTxt.setVisibility(View.VISIBLE);
        }
        if (!currentMeter.getActivity().equalsIgnoreCase("MS")) {
            newMeterValueTxt.setVisibility(View.VISIBLE);
            newMeterValueTxt.setText(currentMeter.getNewMeterNo());
        }


        // A tap on the details' upload status reports the row for upload.
        cardView.findViewById(R.id.l2_cardView_uploadStatusData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPendingInterface.onClickUploadButton(position);
            }
        });

        // Of the dialog's buttons only "Delete" reports the row, through uploadPendingInterface,
        // which must be set beforehand. "Cancel" just closes the dialog. The position is the one captured at
        // bind time.
        deleteTxtVw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("*********************************************Inside Delete Confirm");
                // The dialog is built on the row view's context.
                AlertDialog.Builder builder = new AlertDialog.Builder(cardView.getContext());
                builder.setMessage("Confirm Delete?");
                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        uploadPendingInterface.onClickDeleteButton(position);

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling only closes the dialog; nothing is reported and the row
                        // stays.
                        dialogInterface.cancel();
                    }
                });
                builder.create();
                builder.show();


            }
        });

    }

    @NonNull
    @Override
    public UploadListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.l2_pending_upload_list_item, parent, false);
        return new UploadListViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return savedList.size();

    }

    public void setUploadPendingInterface(UploadPendingInterface uploadPendingInterface) {
        this.uploadPendingInterface = uploadPendingInterface;
    }

    /**
     * Holds the inflated row root; all bind-time lookups search within it.
     */
    public class UploadListViewHolder extends RecyclerView.ViewHolder {
        View view;

        public UploadListViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }
}
