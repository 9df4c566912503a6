/*
 * Shows a list of Meter records as RecyclerView rows of phase and serial number. Rows are inflated
 * in onCreateViewHolder and filled in onBindViewHolder from the entry at their position. A tap on
 * a row reports that position to the listener given through setMeterClickListener, which has to be
 * set before the first tap.
 */
package gov.jalbelio.bema.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import gov.jalbelio.bema.Entity.Meter;
import gov.jalbelio.bema.R;

import java.util.ArrayList;

public class MeterListAdapter extends RecyclerView.Adapter<MeterListAdapter.MeterListViewHolder> {
    /**
     * Held by reference from the constructor, so getItemCount and binding follow the caller's
     * list.
     */
    ArrayList<Meter> meterList;
    MeterListClickInterface meterClickListener;

    public MeterListAdapter(ArrayList<Meter> meterList) {
        this.meterList = meterList;
    }

    @Override
    public void onBindViewHolder(@NonNull MeterListViewHolder holder, int position) {
        View view = holder.view;

        TextView phase = view.findViewById(R.id.l1_meterPhase);
        TextView serialNo = view.findViewById(R.id.l1_meterSerialNo);

        phase.setText(meterList.get(position).getMeterPhase());
        serialNo.setText(meterList.get(position).getMeterNo());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one bound to this row, an index into meterList.
                meterClickListener.onClickItem(position);
            }
        });
    }

    @NonNull
    @Override
    public MeterListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.l1_meter_list_item, parent, false);
        return new MeterListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return meterList.size();
    }

    public void setMeterClickListener(MeterListClickInterface meterClickListener) {
        this.meterClickListener = meterClickListener;
    }


    /**
     * Callback for row taps; pos indexes meterList as it stood when the row was bound.
     */
    public interface MeterListClickInterface {
        void onClickItem(int pos);
    }


    public class MeterListViewHolder extends RecyclerView.ViewHolder {
        View view;

        public MeterListViewHolder(View view) {
            super(view);
            this.view = view;

        }
    }
}
