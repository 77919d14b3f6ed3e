/*
 * Shows room shares as rows, each with a share name and an end time formatted as year-month-day
 * hours:minutes, and reports row taps by position to an OnItemClickLinstener. setList keeps the
 * given list by reference, and a null list shows no rows.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SelectSharedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<RoomShareEntity> sharedList;
    private OnItemClickLinstener mClick;
    private SimpleDateFormat sdf;
    // separate cache so the short pattern does not replace the long one
    private SimpleDateFormat sdfShort;

    public void setList(List<RoomShareEntity> list) {
        this.sharedList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClickLinstener onItemClick) {
        this.mClick = onItemClick;
    }

    public SelectSharedAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SharedHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_share_select_shared, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SharedHolder sharedHolder = (SharedHolder) holder;
        RoomShareEntity bean = sharedList.get(position);
        sharedHolder.tvShareName.setText(bean.getShareName());
        sharedHolder.tvShareEnd.setText(getTimedateShort(bean.getEndTime()));
        // A new listener is set on every bind, and it reports the position this row was bound at.
        sharedHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClick != null) {
                    mClick.onClick(position);
                }
            }
        });
    }

    /**
     * The pattern is built on the first call, with a localized year, month and day string placed
     * after each date field, and is then reused.
     */
    public String getTimedate(long time) {
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyy"
                    + mContext.getString(R.string.general_deadline_year)
                    + "MM" + mContext.getString(R.string.general_deadline_month)
                    + "dd" + mContext.getString(R.string.general_deadline_day)
                    + "HH:mm");
        }
        return sdf.format(new Date(time));
    }

    /**
     * Both formatters use the device's default time zone. For example, an end time of 0 prints as
     * 1970-01-01 00:00 only when that zone is UTC.
     */
    public String getTimedateShort(long time) {
        if (sdfShort == null) {
            sdfShort = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        return sdfShort.format(new Date(time));
    }

    @Override
    public int getItemCount() {
        return sharedList != null ? sharedList.size() : 0;
    }

    public interface OnItemClickLinstener {
        void onClick(int position);
    }

    /**
     * Caches the name and end-time views so binding does not search the layout again.
     */
    public class SharedHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView tvShareName;
        public TextView tvShareEnd;

        public SharedHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvShareName = (TextView) rootView.findViewById(R.id.item_share_name);
            tvShareEnd = (TextView) rootView.findViewById(R.id.item_share_end);
        }
    }
}
