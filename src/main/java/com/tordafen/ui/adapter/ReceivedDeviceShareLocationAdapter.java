/*
 * Lists rooms received through device sharing in swipeable rows, each showing a role icon, the
 * room name, an end time and a right arrow. A row tap and the swipe menu's return button are both
 * reported through ItemClickListener, along with the entity at the tapped position.
 * updateSharedLocations replaces the backing list and redraws all rows.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceivedDeviceShareLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Empty until the first update. A later null list counts as zero rows.
     */
    private List<RoomEntity> mDatas = new ArrayList<>();
    private Context context;
    private SimpleDateFormat sdf;

    public ReceivedDeviceShareLocationAdapter(Context context){
        this.context = context;
        sdf = new SimpleDateFormat("yyyy" + context.getString(R.string.general_deadline_year)
                + "MM" + context.getString(R.string.general_deadline_month)
                + "dd" + context.getString(R.string.general_deadline_day)
                + "HH:mm");
    }

    public void updateSharedLocations(List<RoomEntity> newDatas){
        mDatas = newDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_temp_location_info, parent, false);
        return new ReceivedDeviceSharedLocationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReceivedDeviceSharedLocationHolder holder = (ReceivedDeviceSharedLocationHolder) viewHolder;
        RoomEntity roomEntity = mDatas.get(position);
        long deadLine = roomEntity.getDeadLine();
        int roleType = roomEntity.getRoleType();
        // Role 0 gets the owner icon and any other value gets the share icon, so a recycled holder
        // always has its icon reset.
        if (roleType == 0){
            holder.ivRoleType.setImageResource(R.drawable.ic_where_list_owner);
        }else {
            holder.ivRoleType.setImageResource(R.drawable.ic_where_list_share);
        }
        holder.tvLocationName.setText(roomEntity.getRoomName());
        // End time is stored in seconds and converted to milliseconds before formatting, so 60
        // becomes 60000.
        holder.tvDeadLine.setText(context.getString(R.string.location_share_original_end_time)
                              + sdf.format(new Date(1000 * deadLine)));
    }

    private boolean swipeEnableByViewType(int viewType) {
        return true;
    }

    private class ReceivedDeviceSharedLocationHolder extends RecyclerView.ViewHolder {
        SwipeHorizontalMenuLayout sml;
        View btReturn;
        ImageView ivRoleType;
        TextView tvLocationName;
        ImageView ivRightArrow;
        TextView tvDeadLine;

        ReceivedDeviceSharedLocationHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivRoleType = (ImageView) itemView.findViewById(R.id.iv_location_role_icon);
            tvLocationName = (TextView) itemView.findViewById(R.id.tv_loation_name);
            ivRightArrow = (ImageView) itemView.findViewById(R.id.iv_location_right_arrow);
            // The arrow and the end-time line are made visible once per holder. Bind never hides
            // them, so they stay visible when the holder is reused.
            ivRightArrow.setVisibility(View.VISIBLE);
            tvDeadLine = (TextView) itemView.findViewById(R.id.tv_share_location_dead_line);
            tvDeadLine.setVisibility(View.VISIBLE);
            btReturn = itemView.findViewById(R.id.btReturn);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is pending removal or layout, so the tap is
                    // ignored instead of indexing mDatas with -1.
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        itemClickListener.onSharedLocationClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

            btReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                       // The return callback receives the whole row view rather than the button,
                       // along with the position and the entity.
                       itemClickListener.onReturnClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                   }
                }
            });
        }

    }
    /**
     * Null until set. Each click handler checks it, so taps before registration do nothing.
     */
    private ItemClickListener itemClickListener;
    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    public interface ItemClickListener{
        void onReturnClick(View view, int position, RoomEntity roomEntity);
        void onSharedLocationClick(View view, int position, RoomEntity roomEntity);
    }
}
