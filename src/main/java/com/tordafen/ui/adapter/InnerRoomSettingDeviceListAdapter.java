/*
 * Lists devices for a room-setting screen, one row per device, with no extra rows. Each row shows
 * an icon picked by drawable name, marked selected when the device's history status is open. It
 * also shows the device name, its description, and whether and where it is bound. The status icon
 * tells apart devices bound to the room given at construction, devices bound to another room, and
 * unbound devices. Taps hand the device and its position to an OnItemClickListener.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class InnerRoomSettingDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * setDevices replaces this by reference. If it becomes null, getItemCount treats it as empty.
     */
    private List<DeviceEntity> mDatas;
    /**
     * Compared with each device's inner room id to choose the bound-status icon.
     */
    private long currentRoomId;

    private Resources res;

    public InnerRoomSettingDeviceListAdapter(Context context, long currentRoomId) {
        this.context = context;
        this.currentRoomId = currentRoomId;
        this.mDatas = new ArrayList<>();
        res = context.getResources();
    }


    /**
     * 刷新列表
     *
     * @param dedviceLists
     */
    public void setDevices(List<DeviceEntity> dedviceLists) {
        this.mDatas = dedviceLists;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_setting_device_desc, parent, false);
        return new InnerRoomSettingDeviceHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only one holder type is ever created, so this cast always matches.
        InnerRoomSettingDeviceHolder holder = (InnerRoomSettingDeviceHolder) viewHolder;
        DeviceEntity deviceEntity = mDatas.get(position);
        int status = deviceEntity.getDeviceHistoryStatusType();
        //Device icon: material icon, then normal icon, then the generic one
        if (res.getIdentifier(deviceEntity.getIconMaterial(), "drawable", context.getPackageName()) != 0) {
            holder.ivDeviceImg.setImageResource(res.getIdentifier(deviceEntity.getIconMaterial(), "drawable", context.getPackageName()));
        } else if (res.getIdentifier(deviceEntity.getIconNormal(), "drawable", context.getPackageName()) != 0) {
            holder.ivDeviceImg.setImageResource(res.getIdentifier(deviceEntity.getIconNormal(), "drawable", context.getPackageName()));
        } else {
            // Used when neither name resolves to a drawable, since getIdentifier returns 0 for
            // unknown names.
            holder.ivDeviceImg.setImageResource(R.drawable.icon_device_type_other_selector);
        }
        // Only DEVICE_HISTORY_STATUS_OPEN sets the icon selected. Closed and any other value clear
        // it, so a recycled row never keeps an earlier selected state.
        switch (status) {
            case DBConstant.DEVICE_HISTORY_STATUS_CLOSED:
                holder.ivDeviceImg.setSelected(false);
                break;
            case DBConstant.DEVICE_HISTORY_STATUS_OPEN:
                holder.ivDeviceImg.setSelected(true);
                break;
            default:
                holder.ivDeviceImg.setSelected(false);
                break;
        }


        holder.tvDeviceName.setText(deviceEntity.getDeviceName());
        holder.tvDeviceRemark.setText(deviceEntity.getDescription());
        // An inner room id of 0 means unbound. In that case the room name is cleared, so a
        // recycled row does not show a previous device's room.
        if (deviceEntity.getInnerRoomId() != 0) {
            holder.tvBindOrNot.setText(R.string.room_setting_have_binded);
            holder.tvBindedRoomName.setText(deviceEntity.getInnerRoomName());
        } else {
            holder.tvBindOrNot.setText(R.string.room_setting_not_binded);
            holder.tvBindedRoomName.setText("");
        }
        // Example with currentRoomId 5: a device in room 5 gets the self-bound icon, one in room 7
        // the other-bound icon, and one with room 0 the not-bound icon.
        if (deviceEntity.getInnerRoomId() != 0) {
            if (currentRoomId == deviceEntity.getInnerRoomId()) {
                holder.ivDeviceBindStatus.setImageResource(R.drawable.ic_roomdevices_state_self_binded);
            } else {
                holder.ivDeviceBindStatus.setImageResource(R.drawable.ic_roomdevices_state_other_binded);
            }
        } else {
            holder.ivDeviceBindStatus.setImageResource(R.drawable.ic_roomdevices_state_not_bind);
        }

    }

    @Override
    public int getItemCount() {
        if (mDatas != null) {
            return mDatas.size();
        }
        return 0;
    }

    private class InnerRoomSettingDeviceHolder extends RecyclerView.ViewHolder {
        ImageView ivDeviceImg;
        TextView tvDeviceName;
        TextView tvBindOrNot;
        TextView tvBindedRoomName;
        TextView tvDeviceRemark;
        ImageView ivDeviceBindStatus;

        InnerRoomSettingDeviceHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivDeviceImg = (ImageView) itemView.findViewById(R.id.iv_add_or_set_room_device_icon);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_add_or_set_room_device_name);
            tvDeviceRemark = (TextView) itemView.findViewById(R.id.tv_add_or_set_room_device_remark);
            tvBindOrNot = (TextView) itemView.findViewById(R.id.tv_add_or_set_room_device_bind_or_not);
            tvBindedRoomName = (TextView) itemView.findViewById(R.id.tv_add_or_set_room_device_bind_desc);
            ivDeviceBindStatus = (ImageView) itemView.findViewById(R.id.iv_add_or_set_room_device_select_state);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read once at click time and checked against NO_POSITION
                    // before it is used as an index into mDatas.
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(position, mDatas.get(position));
                    }
                }
            });
        }
    }

    /**
     * click delegate
     */
    private OnItemClickListener onItemClickListener;

    /**
     * With no listener set, taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Click Interface
     */
    public interface OnItemClickListener {
        void onItemClick(int position, DeviceEntity deviceEntity);
    }

}
