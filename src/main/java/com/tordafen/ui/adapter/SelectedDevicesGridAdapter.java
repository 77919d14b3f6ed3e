/*
 * Shows a grid of device tiles that the user can reorder by dragging. Each tile shows an online or
 * offline icon, an open or closed selected state, the device name and, for some switch categories,
 * a low-power marker. Long presses, taps, name taps and delete taps go to one OnItemClickListener.
 * setDeleteEnable sets a shared flag that shows delete icons to an owner and silences taps and
 * further long presses. Drag steps reorder the list in place; when the drag ends, each device's
 * category sequence number is set to its index and the list is posted on the default EventBus.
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
import com.tordafen.ui.widget.flickerImg;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectedDevicesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener, OnGridItemLongPressListener {

    private List<DeviceEntity> mDatas = new ArrayList<>();
    private Context context;
    /**
     * Set through setDeleteEnable. While it is true, tap, name and long-press callbacks are
     * ignored, and owners see delete icons.
     */
    private boolean isLongPressed;
    /**
     * Fixed at construction. When it is false, delete icons never appear, whatever isLongPressed
     * holds.
     */
    private boolean isOwner;
    private OnItemClickListener onItemClickListener;
    private Resources res;

    public SelectedDevicesGridAdapter(Context context, boolean isOwnerLocation) {
        this.context = context;
        this.isOwner = isOwnerLocation;
        res = context.getResources();
    }

    public void setGridDevices(List<DeviceEntity> newDatas) {
        mDatas = newDatas;
        notifyDataSetChanged();
    }


    /**
     * Every tile is redrawn because delete icon visibility is decided in onBindViewHolder.
     */
    @Override
    public void setDeleteEnable(boolean isLongPressed) {
        this.isLongPressed = isLongPressed;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_selected_device_info, parent, false);
        return new GridSelectedDeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        GridSelectedDeviceHolder holder = (GridSelectedDeviceHolder) viewHolder;
        DeviceEntity deviceEntity = mDatas.get(position);
        int status = deviceEntity.getDeviceHistoryStatusType();
        int deviceWorkStatusType = deviceEntity.getDeviceWorkStatusType();


        // Connected devices use the normal icon and any other work status uses the offline icon.
        // Each falls back to a generic drawable when getIdentifier finds no drawable with that
        // name and returns 0.
        if (deviceWorkStatusType == DBConstant.DEVICE_WORK_STATUS_CONNECTED) {
            if (res.getIdentifier(deviceEntity.getIconNormal(), "drawable", context.getPackageName()) != 0) {
                holder.ivDeviceIcon.setImageResource(res.
                        getIdentifier(deviceEntity.getIconNormal(), "drawable", context.getPackageName()));
            } else {
                holder.ivDeviceIcon.setImageResource(R.drawable.icon_device_type_other_selector);
            }
        } else {
            if (res.getIdentifier(deviceEntity.getIconOffLine(), "drawable", context.getPackageName()) != 0) {
                holder.ivDeviceIcon.setImageResource(res.
                        getIdentifier(deviceEntity.getIconOffLine(), "drawable", context.getPackageName()));
            } else {
                holder.ivDeviceIcon.setImageResource(R.drawable.ic_general_device_off_line);
            }
        }

        // Only the open history status marks the icon selected; closed and unknown values clear
        // it.
        switch (status) {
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
        // Only categories 512 and 8960 with status type 4 show the low-power indicator. Every
        // other row hides it.
        holder.ivDeviceLowPower.setVisibility(View.GONE);
        // Tiles are recycled, so the low-power marker is hidden first. Without that step, a marker
        // from an earlier low-power device would stay on a tile reused for another device.
        if (deviceEntity.getDeviceCategory() == DBConstant.DEVICE_CATEGORY_ZB_SWITCH ||
                deviceEntity.getDeviceCategory() == DBConstant.DEVICE_CATEGORY_YU_SWITCH) {
            switch (deviceEntity.getDeviceStatusType()) {
                case DBConstant.DEVICE_STATUS_LOWPOWER:
                    holder.ivDeviceLowPower.setType(0);
                    holder.ivDeviceLowPower.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        }


        // Both conditions must hold before the delete icon shows, and every other case hides it so
        // that recycled tiles reset.
        if (isLongPressed && isOwner) {
            holder.ivDeleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivDeleteIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }



    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove-then-insert reorders the shared list itself. For example, moving from 3 to 0
        // turns [A,B,C,D] into [D,A,B,C].
        DeviceEntity deviceEntity = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, deviceEntity);
        notifyItemMoved(fromPosition, toPosition);
    }


    private class GridSelectedDeviceHolder extends RecyclerView.ViewHolder implements OnDragVHListener {

        TextView tvDeviceName;
        ImageView ivDeviceIcon;
        ImageView ivDeleteIcon;
        flickerImg ivDeviceLowPower;

        GridSelectedDeviceHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_device_info_device_name);
            ivDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_device_info_img);
            ivDeleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete_icon);
            ivDeviceLowPower = (flickerImg) itemView.findViewById(R.id.img_selected_device_nopower);


            // Tap handlers index mDatas with getLayoutPosition, the position as it is currently
            // laid out.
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
                    // Returning true consumes the long press even when no callback runs, so the
                    // same gesture does not also trigger the tap listener.
                    if (onItemClickListener != null && !isLongPressed && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onLongClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                    return true;
                }
            });


            // Delete taps do not check isLongPressed, because the icon is visible only while both
            // isLongPressed and isOwner are set.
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

        /**
         * Posts to the main looper, then gives each device its index as its category sequence
         * number. For example, a tile dragged from 3 to 0 gets 0, and the three tiles before it
         * get 1 to 3.
         */
        @Override
        public void onItemFinish() {
            Handler mainThread = new Handler(context.getMainLooper());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    for (int i = 0; i < mDatas.size(); i++) {
                        DeviceEntity deviceEntity = mDatas.get(i);
                        deviceEntity.setCategorySeqNo(i);
                        mDatas.set(i, deviceEntity);
                    }
                    // The event carries mDatas itself, so subscribers receive the adapter's own
                    // list object rather than a copy.
                    EventBus.getDefault().post(new LocalDeviceEvent(LocalDeviceEvent.Event.CHANGE_SEQUENCE_DEVICE_TYPE_SUCCESS, mDatas));
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Taps, name taps and long presses are reported only while delete mode is off; delete taps are
     * reported whenever the icon is showing.
     */
    public interface OnItemClickListener {
        void onLongClick(View itemView, int position, DeviceEntity deviceEntity);

        void onDeleteClick(View itemView, int position, DeviceEntity deviceEntity);

        void onImgClick(View itemView, int position, DeviceEntity deviceEntity);

        void onNameClick(View itemView, int position, DeviceEntity deviceEntity);
    }


}
