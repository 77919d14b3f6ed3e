/*
 * Shows RoomShareEntity records, each with a role icon, a title naming the origin or goal phone
 * number, a formatted time and a status text. updateShareHistoryInfos swaps in the list and sets
 * normal or select mode. In select mode each row shows a check icon reflecting the entity's
 * checked flag, its swipe is locked, and taps go to onSelectModeItemClick instead of
 * onNormalItemClick. Whether a title reads "from" the origin number or "to" the goal number
 * depends on the role and pass-on types and on the user id, owner id and deadline given to the
 * constructor.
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

public class ShareHistoryInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Owner id given at construction; when it equals mUserId, hosted and shared records are worded
     * from the owner's side.
     */
    private long mAdminId;

    /**
     * Used only as zero or nonzero: for a hosted record viewed by the owner, a nonzero value names
     * the origin number instead of the goal number.
     */
    private long roomDeadLine;

    /**
     * Replaces the list and the mode together and rebinds every row, since each row's check icon,
     * swipe state and click routing depend on the mode.
     */
    public void updateShareHistoryInfos(List<RoomShareEntity> newShareInfo, boolean select) {
        this.mDatas = newShareInfo;
        this.isSelectMode = select;
        notifyDataSetChanged();
    }

    private List<RoomShareEntity> mDatas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private SimpleDateFormat sdf;
    private long mUserId;
    /**
     * Read both when binding and when a row is tapped, so changing it through
     * updateShareHistoryInfos keeps the rows and the click routing in step.
     */
    private boolean isSelectMode;

    public ShareHistoryInfoAdapter(Context context, long userId, long roomOwnerId, long roomDeadLine) {
        this.context = context;
        this.mUserId = userId;
        this.mAdminId = roomOwnerId;
        this.roomDeadLine = roomDeadLine;
        // Builds one pattern per adapter: the four-digit year followed by the year word from
        // resources, then the two-digit month and day each followed by their words, then 24-hour
        // hours and minutes.
        sdf = new SimpleDateFormat("yyyy" + context.getString(R.string.general_deadline_year) + "MM" +
                context.getString(R.string.general_deadline_month) + "dd" + context.getString(R.string.general_deadline_day) + "HH:mm");
    }

    /**
     * 填充onCreateViewHolder方法返回的holder中的控件
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ShareHistoryHolder viewHolder = (ShareHistoryHolder) holder;
        RoomShareEntity roomShareEntity = mDatas.get(position);
        int roleType = roomShareEntity.getRoleType();
        int passonType = roomShareEntity.getPassOnType();
        long startTime = roomShareEntity.getStartTime();
        // The last-modify time serves as the end time; the start time is shown only for passed-on
        // records.
        long endTime = roomShareEntity.getLastModifyTime();
        int shareStatus = roomShareEntity.getShareStatus();
        String originalNumber = roomShareEntity.getOriginTelephone();
        String goalNumber = roomShareEntity.getGoalTelephone();
        boolean checked = roomShareEntity.isChecked();
        // Role type 0 uses the owner icon. A passed-on record names the origin number; a hosted
        // one names the origin number only when the viewer is the owner and a deadline is set, and
        // the goal number otherwise. With userId and owner id both 7 and a deadline of 0, the
        // title reads "to" the goal number.
        if (roleType == 0) {
            viewHolder.ivRoleType.setImageResource(R.drawable.ic_where_list_owner);
            if (passonType == 1) {
                viewHolder.tvShareName.setText(context.getString(R.string.location_share_name_passon) + "-" +
                        context.getString(R.string.location_share_from) + originalNumber);
            } else {
                if ((mUserId == mAdminId) && (roomDeadLine != 0)) {
                    viewHolder.tvShareName.setText(context.getString(R.string.location_share_name_hosted) + "-" +
                            context.getString(R.string.location_share_from) + originalNumber);
                } else {
                    viewHolder.tvShareName.setText(context.getString(R.string.location_share_name_hosted) + "-" +
                            context.getString(R.string.location_share_to) + goalNumber);
                }
            }
        } else if (roleType == 1) {
            viewHolder.ivRoleType.setImageResource(R.drawable.ic_where_list_share);
            if (mUserId == mAdminId) {
                viewHolder.tvShareName.setText(context.getString(R.string.location_share_name_device_share) + "-" +
                        context.getString(R.string.location_share_to) + goalNumber);
            } else {
                viewHolder.tvShareName.setText(context.getString(R.string.location_share_name_device_share) + "-" +
                        context.getString(R.string.location_share_from) + originalNumber);
            }
        }
        // Times are stored in seconds and Date takes milliseconds, hence the factor of 1000: a
        // stored value of 90 becomes 90000 ms.
        if (passonType == 1) {
            //传递显示创建时间
            viewHolder.tvShareDeadline.setText(context.getString(R.string.device_control_lock_use_at) +
                    sdf.format(new Date(startTime * 1000)));
        } else {
            viewHolder.tvShareDeadline.setText(context.getString(R.string.device_control_lock_use_at) +
                    sdf.format(new Date(endTime * 1000)));
        }
        // Codes 0 to 5 each map to one status string; any other code sets no text, and the row
        // keeps what it last showed.
        switch (shareStatus) {
            case 0:
                viewHolder.tvShareStatus.setText(R.string.location_share_status_unaccepted);
                break;
            case 1:
                viewHolder.tvShareStatus.setText(R.string.location_share_status_normal);
                break;
            case 2:
                viewHolder.tvShareStatus.setText(R.string.location_share_status_finished);
                break;
            case 3:
                viewHolder.tvShareStatus.setText(R.string.location_share_status_withdraw);
                break;
            case 4:
                viewHolder.tvShareStatus.setText(R.string.location_share_status_returned);
                break;
            case 5:
                viewHolder.tvShareStatus.setText(R.string.location_share_status_expired);
                break;
        }
        // Select mode shows the check icon in the entity's checked state and locks the swipe so
        // the delete menu stays closed. Normal mode hides the icon and enables swipe again.
        if (isSelectMode) {
            viewHolder.ivSelectIcon.setVisibility(View.VISIBLE);
            viewHolder.ivSelectIcon.setSelected(checked);
            viewHolder.sml.setSwipeEnable(false);
        } else {
            viewHolder.ivSelectIcon.setVisibility(View.GONE);
            viewHolder.sml.setSwipeEnable(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_shared_history_info, parent, false);
        return new ShareHistoryHolder(view);
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * 内部类
     */
    private class ShareHistoryHolder extends RecyclerView.ViewHolder {
        ImageView ivRoleType;
        TextView tvShareName;
        TextView tvShareDeadline;
        TextView tvShareStatus;
        ImageView ivSelectIcon;
        View btDelete;
        private final SwipeHorizontalMenuLayout sml;

        /**
         * 给控件绑定id
         */
        ShareHistoryHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivRoleType = (ImageView) itemView.findViewById(R.id.iv_share_role_icon);
            tvShareName = (TextView) itemView.findViewById(R.id.tv_share_name);
            tvShareDeadline = (TextView) itemView.findViewById(R.id.tv_share_dead_line);
            tvShareStatus = (TextView) itemView.findViewById(R.id.tv_share_status);
            ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_share_history_check_btn);
            btDelete = itemView.findViewById(R.id.btDelete);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);
            // Routes a row tap by the mode as read at tap time, to either the select-mode or the
            // normal callback.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps while the row has no adapter position, since mDatas.get would
                    // throw on NO_POSITION.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (isSelectMode) {
                            onItemClickListener.onSelectModeItemClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                        } else {
                            onItemClickListener.onNormalItemClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                        }
                    }
                }
            });
            btDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        onItemClickListener.onItemDeleteClick(itemView,getAdapterPosition(),mDatas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Only one listener is kept; null turns off all three callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * 普通模式点击整个item
         */
        void onNormalItemClick(View view, int position, RoomShareEntity roomShareEntity);

        /**
         * 选择模式整个item
         */
        void onSelectModeItemClick(View view, int position, RoomShareEntity roomShareEntity);

        /**
         * 删除该item
         */
        void onItemDeleteClick(View view,int position,RoomShareEntity roomShareEntity);
    }

}
