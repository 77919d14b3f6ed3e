/*
 * Lists room shares this user has received, in swipeable rows. Each row shows a role icon, a share
 * name built from the kind of share and the sender's telephone, the end time and a status. A row
 * tap and the swipe menu's return button go out through ItemClickListener, along with the share at
 * the tapped position. updateReceivedShares replaces the backing list and redraws every row.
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
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceivedShareInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Empty until the first update. A later null list counts as zero rows.
     */
    private List<RoomShareEntity> mDatas = new ArrayList<>();
    private Context context;
    private SimpleDateFormat sdf;

    public ReceivedShareInfoAdapter(Context context){
        this.context = context;
        sdf = new SimpleDateFormat("yyyy" + context.getString(R.string.general_deadline_year)
                + "MM" + context.getString(R.string.general_deadline_month)
                + "dd" + context.getString(R.string.general_deadline_day)
                + "HH:mm");
    }

    public void updateReceivedShares(List<RoomShareEntity> newDatas){
        mDatas = newDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_guest_received_share_info, parent, false);
        return new ReceivedShareInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReceivedShareInfoHolder holder = (ReceivedShareInfoHolder) viewHolder;
        RoomShareEntity roomShareEntity = mDatas.get(position);
        int roleType = roomShareEntity.getRoleType();
        long endTime =roomShareEntity.getEndTime();
        int shareStatus = roomShareEntity.getShareStatus();
        int shareType = roomShareEntity.getShareType();
        int passOnType = roomShareEntity.getPassOnType();
        String originTelephone = roomShareEntity.getOriginTelephone();
        // Role 0 shows the owner icon and role 1 the share icon.
        if (roleType == 0) {
            holder.ivRoleType.setImageResource(R.drawable.ic_where_list_owner);
        } else if (roleType == 1) {
            holder.ivRoleType.setImageResource(R.drawable.ic_where_list_share);
        }
        // The name label is chosen in two steps. Share type 0 is a device share; for any other
        // type, pass-on type 0 is a hosted share and any other pass-on value is a passed-on share.
        // Each label is followed by a dash, the localized from text and the origin telephone.
        if (shareType == 0){
            holder.tvShareName.setText(context.getString(R.string.location_share_name_device_share)+"-"
                    +context.getString(R.string.location_share_from)+originTelephone);
        }else {
            if (passOnType == 0){
                holder.tvShareName.setText(context.getString(R.string.location_share_name_hosted)+"-"
                        +context.getString(R.string.location_share_from)+originTelephone);
            }else {
                holder.tvShareName.setText(context.getString(R.string.location_share_name_passon)+"-"
                        +context.getString(R.string.location_share_from)+originTelephone);
            }
        }

        // End time is in seconds, and multiplying by 1000 gives the milliseconds Date expects, so
        // 45 becomes 45000.
        holder.tvShareDeadline.setText(context.getString(R.string.location_share_original_end_time)
                    + sdf.format(new Date(1000 * endTime)));
        // Statuses 0, 3 and 5 all read as expired, and status 1 reads as normal.
        switch (shareStatus){
            case 0:
            case 3:
            case 5:
                holder.tvShareStatus.setText(R.string.location_share_status_expired);
                break;
            case 1:
                holder.tvShareStatus.setText(R.string.location_share_status_normal);
                break;
        }
    }

    private class ReceivedShareInfoHolder extends RecyclerView.ViewHolder {
        ImageView ivRoleType;
        TextView tvShareName;
        TextView tvShareDeadline;
        TextView tvShareStatus;
        View btReturn;
        SwipeHorizontalMenuLayout sml;

        ReceivedShareInfoHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivRoleType = (ImageView) itemView.findViewById(R.id.iv_share_role_icon);
            tvShareName = (TextView) itemView.findViewById(R.id.tv_share_name);
            tvShareDeadline = (TextView) itemView.findViewById(R.id.tv_share_dead_line);
            tvShareStatus = (TextView) itemView.findViewById(R.id.tv_share_status);
            btReturn = itemView.findViewById(R.id.btReturn);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is pending removal or layout, so the tap is
                    // dropped instead of indexing mDatas with -1.
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        itemClickListener.onReceivedShareClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

            btReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                       // The return callback gets the full row view rather than the button, plus
                       // the position and the share.
                       itemClickListener.onReturnClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                   }
                }
            });
        }
    }

    /**
     * Null until set. Both click handlers check it, so taps before registration do nothing.
     */
    private ItemClickListener itemClickListener;
    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    /**
     * Callbacks for a row tap and for the swipe menu's return button. Both receive the share at
     * the tapped position.
     */
    public interface ItemClickListener{
        void onReturnClick(View view, int position, RoomShareEntity roomShareEntity);
        void onReceivedShareClick(View view, int position, RoomShareEntity roomShareEntity);
    }
}
