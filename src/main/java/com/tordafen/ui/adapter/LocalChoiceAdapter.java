/*
 * Shows a list of BrocastAddressInfo entries, each as a single text row holding the entry's SSID.
 * Taps are reported with the entry and its position. updateList swaps in a whole new list and
 * redraws, and getItemDate returns the entry at a given position.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.DB.entity.BrocastAddressInfo;
import com.tordafen.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty. updateList replaces it by reference and may set it to null, which getItemCount
     * treats as empty.
     */
    private List<BrocastAddressInfo> mDatas;

    public LocalChoiceAdapter(Context context) {
        this.context = context;
        mDatas = new ArrayList<>();
    }

    /**
     * A plain index into the list, so the position must be from 0 to size minus 1.
     */
    public BrocastAddressInfo getItemDate(int position ) {
        return mDatas.get(position);
    }

    /**
     * list update
     *
     * @param newDatas
     */
    public void updateList(List<BrocastAddressInfo> newDatas) {
        mDatas = newDatas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_local_choice, parent, false);
        return new LocalChoiceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LocalChoiceHolder holder = (LocalChoiceHolder) viewHolder;
        BrocastAddressInfo msg = mDatas.get(position);
        // The TextView shows the entry's SSID.
        holder.tvIP.setText(msg.getSSID());
    }

    @Override
    public int getItemCount() {
        if (mDatas != null) {
            return mDatas.size();
        }else {
            return 0;
        }

    }

    private class LocalChoiceHolder extends RecyclerView.ViewHolder {
        TextView tvIP;

        LocalChoiceHolder(View itemView ) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvIP = (TextView) itemView.findViewById(R.id.txt_local_choice_adapter);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Reads the position when tapped and looks up the entry through
                        // getItemDate, so the callback gets the item at the row's current place.
                        mItemClickListener.onItemClick(itemView, getItemDate(getAdapterPosition()),getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Item click callback
     */
    private LocalChoicekClickListener mItemClickListener;

    /**
     * Callback interface for item clicks
     */
    public interface LocalChoicekClickListener {
        /**
         * key receives the row's adapter position.
         */
        public void onItemClick(View view, BrocastAddressInfo orderListInfo, int key);
    }

    /**
     * Set click callback
     */
    public void setOnItemClickListener(LocalChoicekClickListener mItemClickListener )
    {
        // Replaces any earlier listener. Passing null stops click reporting.
        this.mItemClickListener = mItemClickListener;
    }
}
