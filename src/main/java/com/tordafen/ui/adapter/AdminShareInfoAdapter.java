/*
 * Shows room share records as swipeable rows in a RecyclerView and forwards taps on a row, its
 * rename control or its backout button to a listener the host supplies. The host pushes a new list
 * through updateAdminShareList, which rebinds every row. onBindViewHolder turns each record's
 * role, share type, pass-on type, end time and status codes into an icon and three lines of text.
 * The click handlers are attached once per holder and look up the record by the holder's current
 * adapter position when tapped, so they read the same list that binding uses.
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

public class AdminShareInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Built once in the constructor from the localized year, month and day unit strings followed
     * by HH:mm, and shared by every bind.
     */
    private SimpleDateFormat sdf;
    /**
     * Starts empty so the list shows zero rows before the first update; updateAdminShareList then
     * replaces it with the caller's own list object rather than copying its entries.
     */
    private List<RoomShareEntity> mDatas = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public AdminShareInfoAdapter(Context context) {
        this.context = context;
        sdf = new SimpleDateFormat("yyyy" + context.getString(R.string.general_deadline_year) + "MM" + context.getString(R.string.general_deadline_month) + "dd"+context.getString(R.string.general_deadline_day)+"HH:mm");
    }

    /**
     * A null list is accepted, since getItemCount then reports zero; notifyDataSetChanged carries
     * no per-item information, so every visible row is rebound.
     */
    public void updateAdminShareList(List<RoomShareEntity> newDatas) {
        mDatas = newDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_admin_share_info, parent, false);
        return new AdminShareInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final AdminShareInfoHolder holder = (AdminShareInfoHolder) viewHolder;
        final RoomShareEntity roomShareEntity = mDatas.get(position);
        int roleType = roomShareEntity.getRoleType();
        long endTime = roomShareEntity.getEndTime();
        int shareStatus = roomShareEntity.getShareStatus();
        int shareType = roomShareEntity.getShareType();
        int passOnType = roomShareEntity.getPassOnType();
        String goalTelephone = roomShareEntity.getGoalTelephone();
        // Role 0 shows the owner icon and role 1 the share icon; any other value sets nothing, so
        // the recycled view keeps the icon it last showed.
        if (roleType == 0) {
            //自有
            holder.ivRoleType.setImageResource(R.drawable.ic_where_list_owner);
        } else if (roleType == 1) {
            //分享
            holder.ivRoleType.setImageResource(R.drawable.ic_where_list_share);
        }
        // The label is the share kind, a dash, the "to" text and the target phone. Types 0 and 3
        // each have their own label; every other type is labelled hosted when passOnType is 0 and
        // pass-on otherwise.
        if (shareType == 0) {
            //单个共享
            holder.tvShareName.setText(context.getString(R.string.location_share_name_device_share) + "-" + context.getString(R.string.location_share_to) + goalTelephone);
        } else if (shareType == 3) {
            //场景共享
            holder.tvShareName.setText(context.getString(R.string.location_share_name_scene_share) + "-" + context.getString(R.string.location_share_to) + goalTelephone);
        } else {
            if (passOnType == 0) {
                holder.tvShareName.setText(context.getString(R.string.location_share_name_hosted) + "-" + context.getString(R.string.location_share_to) + goalTelephone);
            } else {
                holder.tvShareName.setText(context.getString(R.string.location_share_name_passon) + "-" + context.getString(R.string.location_share_to) + goalTelephone);
            }
        }
        // endTime is in seconds and Date expects milliseconds, so it is multiplied by 1000 in long
        // arithmetic; for example, 1500000000 becomes 1500000000000 ms.
        holder.tvShareDeadline.setText(context.getString(R.string.location_share_original_end_time) + sdf.format(new Date(endTime * 1000)));
        // Only status 1 reads as normal, and 0 and 2 through 5 all read as expired; any other code
        // leaves the text the recycled view showed before.
        switch (shareStatus) {
            case 1:
                //激活
                holder.tvShareStatus.setText(R.string.location_share_status_normal);
                break;
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
                holder.tvShareStatus.setText(R.string.location_share_status_expired);
                break;
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {

        void onShareInfoClick(View clickView, int position, RoomShareEntity mRoomShareEntity);

        void onRenameClick(View clickView, int position, RoomShareEntity mRoomShareEntity);

        void onBackoutClick(View clickView, int position, RoomShareEntity mRoomShareEntity);

    }


    /**
     * Looks up the row's child views once per inflated layout, so binding only sets values.
     */
    private class AdminShareInfoHolder extends RecyclerView.ViewHolder {
        /**
         * 权限类型（自有/分享）
         */
        ImageView ivRoleType;
        /**
         * 共享名
         */
        TextView tvShareName;
        /**
         * 截至时间
         */
        TextView tvShareDeadline;
        /**
         * 共享状态
         */
        TextView tvShareStatus;
        /**
         * 共享重命名
         */
        ImageView ivRename;
        /**
         * 共享收回
         */
        View btBackout;
        SwipeHorizontalMenuLayout sml;

        AdminShareInfoHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivRoleType = (ImageView) itemView.findViewById(R.id.iv_share_role_icon);
            tvShareName = (TextView) itemView.findViewById(R.id.tv_share_name);
            tvShareDeadline = (TextView) itemView.findViewById(R.id.tv_share_dead_line);
            tvShareStatus = (TextView) itemView.findViewById(R.id.tv_share_status);
            ivRename = (ImageView) itemView.findViewById(R.id.iv_share_rename_pen);
            // The rename control is hidden for every row, so its click handler below cannot fire
            // while it stays gone.
            ivRename.setVisibility(View.GONE);
            btBackout = itemView.findViewById(R.id.btBackout);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);

            // Reads the position at tap time instead of capturing the bind position, and skips
            // NO_POSITION, which RecyclerView reports while a row is being removed or before
            // layout has placed it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onShareInfoClick(v, position, mDatas.get(position));
                    }
                }
            });

            ivRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onRenameClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

            btBackout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Passes the whole row view, not the tapped button, to onBackoutClick.
                        itemClickListener.onBackoutClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
