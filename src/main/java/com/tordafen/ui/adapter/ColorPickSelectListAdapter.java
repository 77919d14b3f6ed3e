/*
 * Shows a swipeable list of devices in which each row's icon reflects the device's open or closed
 * history state and a delete button sits in the swipe menu. setList installs the backing list, and
 * onCreateViewHolder and onBindViewHolder fill ListRoomDeviceHolder rows from it. Delete taps are
 * passed to OnItemClickListener with the position and entity. When a holder's onItemFinish fires,
 * every entity's in-room sequence number is rewritten to its list index and the list is posted on
 * the EventBus. Binding, delete taps and renumbering all read the same mDatas that setList
 * assigns.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.event.LocalDeviceEvent;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.ui.helper.OnDragVHListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ColorPickSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Resources res;
    /**
     * Starts empty so getItemCount reports 0 before setList runs. setList stores the caller's list
     * reference, so the renumbering in onItemFinish writes into the caller's entities.
     */
    private List<DeviceEntity> mDatas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public  ColorPickSelectListAdapter(Context context){
        this.context = context;
        this.res = context.getResources();
    }
    /**
     * A null list is accepted here, and getItemCount then reports 0 rows.
     */
    public void setList(List<DeviceEntity>datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.swipe_list_item_room_device_info, viewGroup, false);
        return new ListRoomDeviceHolder(itemView);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ListRoomDeviceHolder holder = (ListRoomDeviceHolder) viewHolder;

        DeviceEntity deviceEntity = mDatas.get(i);
        int deviceHistoryStatusType = deviceEntity.getDeviceHistoryStatusType();
        int deviceWorkStatusType = deviceEntity.getDeviceWorkStatusType();
        // Every row uses the same selector drawable, and the setSelected calls below choose which
        // state it draws.
        holder.ivDeviceIcon.setImageResource(R.drawable.icon_device_type_rf_light_selector);
        // Only DEVICE_HISTORY_STATUS_OPEN selects the icon. Closed and any unknown status both
        // deselect it, which also clears a selected state left on a recycled holder.
        switch (deviceHistoryStatusType){
            case DBConstant.DEVICE_HISTORY_STATUS_CLOSED:
                holder.ivDeviceIcon.setSelected(false);
                break;
            case DBConstant.DEVICE_HISTORY_STATUS_OPEN:
                holder.ivDeviceIcon.setSelected(true);

                break;
            default:
                holder.ivDeviceIcon.setSelected(false);
                break;
        }
        holder.tvDeviceName.setText(deviceEntity.getDeviceName());
        // The remark line shows the value of getMac.
        holder.tvDeviceRemark.setText(deviceEntity.getMac());
        // The select marker and swipe flag are set on every bind, so a recycled holder carries no
        // earlier setting.
        holder.ivSelectIcon.setVisibility(View.GONE);
        holder.sml.setSwipeEnable(true);
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // 操作点击事件接口
    public  interface OnItemClickListener {

        void onDeviceDeleteClick(View view, int position, DeviceEntity deviceEntity);
    }



    private class ListRoomDeviceHolder extends RecyclerView.ViewHolder implements OnDragVHListener{
        ImageView ivSelectIcon;
        ImageView ivDeviceIcon;
        TextView tvDeviceName;
        TextView tvDeviceRemark;
        View btDeviceDelete;
        private final SwipeHorizontalMenuLayout sml;

        ListRoomDeviceHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_room_device_list_select_icon);
            ivDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_room_device_list_icon);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_room_device_list_name);
            tvDeviceRemark = (TextView) itemView.findViewById(R.id.tv_room_device_list_remark);
            ImageView ivDeviceRename = (ImageView) itemView.findViewById(R.id.iv_room_device_list_rename);
            ivDeviceRename.setVisibility(View.GONE);
            btDeviceDelete = itemView.findViewById(R.id.btDelete);
            sml = (SwipeHorizontalMenuLayout)itemView.findViewById(R.id.sml);
            btDeviceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is detached or its position is pending after a
                    // data change, and mDatas.get would then fail.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onDeviceDeleteClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

        }
        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {
            // Posting to the main looper runs the refresh and renumbering on the UI thread, after
            // the current callback has returned.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    // Each sequence number becomes the entity's current index. For example, a
                    // device now at the top gets 0 and the one below it gets 1. set(i, ...) writes
                    // back the same object.
                    for (int i = 0; i < mDatas.size(); i++) {
                        DeviceEntity deviceEntity = mDatas.get(i);
                        deviceEntity.setInnerRoomSeqNo(i);
                        mDatas.set(i, deviceEntity);
                    }
                    // Subscribers receive the same list instance this adapter holds, already
                    // renumbered.
                    EventBus.getDefault().post(new LocalDeviceEvent(LocalDeviceEvent.Event.CHANGE_SEQUENCE_ROOM_SUCCESS, mDatas));
                }
            });
        }


    }
}
