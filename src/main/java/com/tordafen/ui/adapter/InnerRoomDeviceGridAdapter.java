/*
 * Shows a room's devices as a grid that can be reordered by dragging, and switches between a
 * delete mode and a selection mode. Device rows and their selected flags sit in two parallel lists
 * that binding and onItemMove index together. A drag helper drives onItemMove for each step and
 * the holder's onItemFinish at the end, which renumbers each device's in-room order and broadcasts
 * the new list on EventBus. Taps and long presses go to one OnItemClickListener.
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

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.event.LocalDeviceEvent;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.ui.helper.OnDragVHListener;
import com.tordafen.ui.helper.OnGridItemLongPressListener;
import com.tordafen.ui.helper.OnItemMoveListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InnerRoomDeviceGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener, OnGridItemLongPressListener {
    private Context context;
    private Resources res;
    private List<DeviceEntity> mDatas = new ArrayList<>();
    /**
     * Parallel to mDatas, so it must be at least as long, because onBindViewHolder reads both at
     * the same position.
     */
    private List<Boolean> deviceIsSelectedLists = new ArrayList<>();
    /**
     * When true, delete icons are shown and name, image and long-press taps are ignored; delete
     * taps still go through.
     */
    private boolean isLongPressed;
    private OnItemClickListener onItemClickListener;
    private boolean isSelectMode;


    public InnerRoomDeviceGridAdapter(Context context) {
        this.context = context;
        res = context.getResources();
    }

    /**
     * Both lists are kept by reference, so later drag moves reorder the caller's lists.
     */
    public void setRoomGridDevices(List<DeviceEntity> newDatas, List<Boolean> deviceIsSelectedLists, boolean isSelectMode) {
        this.mDatas = newDatas;
        this.deviceIsSelectedLists = deviceIsSelectedLists;
        this.isSelectMode = isSelectMode;
        notifyDataSetChanged();
    }

    /**
     * Called when entering or leaving delete mode, and redraws every cell so the delete icons
     * appear or disappear.
     */
    @Override
    public void setDeleteEnable(boolean isLongPressed) {
        this.isLongPressed = isLongPressed;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_room_device_info, parent, false);
        return new GridInnerRoomDeviceHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final DeviceEntity deviceEntity = mDatas.get(position);
        final GridInnerRoomDeviceHolder holder = (GridInnerRoomDeviceHolder) viewHolder;
        boolean isSelected = deviceIsSelectedLists.get(position);
        int status = deviceEntity.getDeviceHistoryStatusType();
        int deviceWorkStatusType = deviceEntity.getDeviceWorkStatusType();
        holder.tvDeviceName.setText(deviceEntity.getDeviceName());
        // getIdentifier returns 0 when no drawable has the stored name, so connected devices fall
        // back to the generic icon and offline ones to the generic offline icon.
        if (deviceWorkStatusType == DBConstant.DEVICE_WORK_STATUS_CONNECTED) {
            if (res.getIdentifier(deviceEntity.getIconNormal(), "drawable", context.getPackageName()) != 0) {
                holder.ivDeviceImg.setImageResource(res.getIdentifier(deviceEntity.getIconNormal(), "drawable", context.getPackageName()));
            } else {
                holder.ivDeviceImg.setImageResource(R.drawable.icon_device_type_other_selector);
            }
        } else {
            if (res.getIdentifier(deviceEntity.getIconOffLine(), "drawable", context.getPackageName()) != 0) {
                holder.ivDeviceImg.setImageResource(res.getIdentifier(deviceEntity.getIconOffLine(), "drawable", context.getPackageName()));
            } else {
                holder.ivDeviceImg.setImageResource(R.drawable.ic_general_device_off_line);
            }
        }
        // The image's selected state lets a selector drawable show the device as on; only the open
        // status sets it, and any other value reads as off.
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
        // Selection mode overrides delete mode: the select icon shows this cell's flag and the
        // delete icon is hidden even during a long press.
        if (isSelectMode) {
            holder.ivDeleteIcon.setVisibility(View.GONE);
            holder.ivSelectIcon.setVisibility(View.VISIBLE);
            holder.ivSelectIcon.setSelected(isSelected);
        } else {
            holder.ivSelectIcon.setVisibility(View.GONE);
            if (isLongPressed) {
                holder.ivDeleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ivDeleteIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }


    private class GridInnerRoomDeviceHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        TextView tvDeviceName;
        ImageView ivDeviceImg;
        ImageView ivDeleteIcon;
        ImageView ivSelectIcon;

        GridInnerRoomDeviceHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_room_device_info_name);
            ivDeviceImg = (ImageView) itemView.findViewById(R.id.iv_room_device_info_img);
            ivDeleteIcon = (ImageView) itemView.findViewById(R.id.iv_room_device_delete_icon);
            ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_room_device_select_icon);
            // Name and image taps use the layout position, so they can point at a different row
            // than the adapter while a change is still pending.
            tvDeviceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && !isLongPressed) {
                        onItemClickListener.onNameClick(itemView, getLayoutPosition(), mDatas.get(getLayoutPosition()));
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && !isLongPressed) {
                        onItemClickListener.onImgClick(itemView, getLayoutPosition(), mDatas.get(getLayoutPosition()));
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns true so the long press is always consumed and no plain click
                    // follows, even when it was ignored.
                    if (onItemClickListener != null && !isLongPressed && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onLongClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                    return true;
                }
            });
            ivDeleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onDeleteClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {
            // Posted to the main looper so the redraw and renumbering run on the UI thread after
            // the drag gesture has ended.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    // Each device's in-room order number is set to its final index; for example,
                    // dragging the device at index 0 to index 2 gives it 2 and shifts the other
                    // two down by one.
                    for (int i = 0; i < mDatas.size(); i++) {
                        DeviceEntity deviceEntity = mDatas.get(i);
                        deviceEntity.setInnerRoomSeqNo(i);
                        mDatas.set(i, deviceEntity);
                    }
                    EventBus.getDefault().post(new LocalDeviceEvent(LocalDeviceEvent.Event.CHANGE_SEQUENCE_ROOM_SUCCESS, mDatas));
                }
            });
        }
    }

    /**
     * Moves the device and its selected flag together so the two lists stay aligned.
     * notifyItemMoved animates only this step, and the full redraw waits for onItemFinish.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        DeviceEntity deviceEntity = mDatas.get(fromPosition);
        boolean isSelected = deviceIsSelectedLists.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, deviceEntity);
        deviceIsSelectedLists.remove(fromPosition);
        deviceIsSelectedLists.add(toPosition, isSelected);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onLongClick(View v, int position, DeviceEntity deviceEntity);

        void onImgClick(View v, int position, DeviceEntity deviceEntity);

        void onNameClick(View v, int position, DeviceEntity deviceEntity);

        void onDeleteClick(View v, int position, DeviceEntity deviceEntity);
    }
}
