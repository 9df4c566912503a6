/*
 * Binds a list of Consumer records to card rows for a RecyclerView, showing each consumer's name,
 * number, old meter number and address. onCreateViewHolder inflates a row and keeps its card, and
 * onBindViewHolder fills that card from the list entry at the position. A tap on the card passes
 * the row position to the listener given through setItemClickListener, which must be set before
 * any tap.
 */
package gov.jalbelio.bema.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import gov.jalbelio.bema.Entity.Consumer;
import gov.jalbelio.bema.R;

import java.util.ArrayList;

public class ConsumerListForDialogAdapter extends RecyclerView.Adapter<ConsumerListForDialogAdapter.ListViewHolder> {
    /**
     * The caller's own list, kept by reference, so getItemCount and every bind read it directly.
     */
    ArrayList<Consumer> consumerArrayList;
    OnItemClickListenerInterface itemClickListener;

    public ConsumerListForDialogAdapter(ArrayList<Consumer> consumerArrayList) {
        this.consumerArrayList = consumerArrayList;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i0_consumerlistitem, parent, false);
        // The holder keeps the card found by this id, and onBindViewHolder looks up its text
        // fields inside that card rather than in the inflated root.
        CardView cardView = view.findViewById(R.id.i0_cardView);
        return new ListViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        CardView cardView = holder.cardView;
        TextView consumerNameTxt = cardView.findViewById(R.id.i0_consumerName);
        TextView consumerIdTxt = cardView.findViewById(R.id.i0_consumerId);
        TextView meterNoTxt = cardView.findViewById(R.id.i0_meterNo);
        TextView addressTxt = cardView.findViewById(R.id.i0_address);

        Consumer listconsumer = consumerArrayList.get(position);

        consumerNameTxt.setText(listconsumer.getConsumerName());
        consumerIdTxt.setText(listconsumer.getConsumerNo());
        meterNoTxt.setText(listconsumer.getOldMeterNo());
        addressTxt.setText(listconsumer.getAddress());

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when this row was bound, an index into
                // consumerArrayList as it stood then.
                itemClickListener.onWholeItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return consumerArrayList.size();
    }

    public void setItemClickListener(OnItemClickListenerInterface itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListenerInterface {
        void onWholeItemClick(int pos);

    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;

        public ListViewHolder(CardView cardView) {
            super(cardView);
            this.cardView = cardView;
        }
    }
}
