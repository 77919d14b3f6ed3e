/*
 * Binds a list of devices into swipe-menu rows that show an online or offline icon, an open/closed
 * selected state, the name, the description and an optional selection mark. The caller supplies
 * the device list and a parallel list of selection flags through setRoomListDevices, and both are
 * read by the same position. onItemMove reorders the two lists together so the flags stay with
 * their devices. Row clicks go to one OnItemClickListener with the position and entity. When a
 * drag ends, the holder renumbers each device's in-room sequence in the current order and posts
 * the list on the EventBus.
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
import com.tordafen.ui.helper.OnItemMoveListener;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InnerRoomDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    /**
     * getItemViewType is not overridden, so every row gets the default type 0, which matches
     * VIEW_TYPE_ENABLE.
     */
    protected static final int VIEW_TYPE_ENABLE = 0;
    protected static final int VIEW_TYPE_DISABLE = 1;
    private List<DeviceEntity> mDatas = new ArrayList<>();
    /**
     * Selection flags, one for each entry of mDatas at the same index; a shorter list makes
     * binding a later row throw IndexOutOfBoundsException.
     */
    private List<Boolean> deviceIsSelectedLists = new ArrayList<>();
    private Context context;
    private Resources res;
    private boolean isSelectMode;

    public InnerRoomDeviceListAdapter(Context context) {
        this.context = context;
        res = context.getResources();
    }

    /**
     * The lists themselves are stored, not copies, so later drags reorder the caller's lists in
     * place; a null device list makes getItemCount report 0.
     */
    public void setRoomListDevices(List<DeviceEntity> newDatas, List<Boolean> deviceIsSelectedLists, boolean isSelectMode) {
        this.mDatas = newDatas;
        this.deviceIsSelectedLists = deviceIsSelectedLists;
        this.isSelectMode = isSelectMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // One layout serves every row, whatever viewType is passed.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.swipe_list_item_room_device_info, parent, false);
        return new ListRoomDeviceHolder(view);
    }

    /**
     * Maps VIEW_TYPE_DISABLE to no swipe and every other type to swipe enabled.
     */
    protected boolean swipeEnableByViewType(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_DISABLE:
                return false;
            default:
                return true;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        ListRoomDeviceHolder holder = (ListRoomDeviceHolder) viewHolder;
        DeviceEntity deviceEntity = mDatas.get(position);
        boolean isSelected = deviceIsSelectedLists.get(position);
        int status = deviceEntity.getDeviceHistoryStatusType();
        int deviceWorkStatusType = deviceEntity.getDeviceWorkStatusType();
        // work status 1: device is online
        if (deviceWorkStatusType == DBConstant.DEVICE_WORK_STATUS_CONNECTED) {
            // getIdentifier returns 0 when no drawable has that name, so an unknown icon name
            // falls back to the generic icon instead of passing resource id 0.
            if (res.getIdentifier(deviceEntity.getIconNormal(), "drawable", context.getPackageName()) != 0) {
                holder.ivDeviceIcon.setImageResource(res.getIdentifier
                        (deviceEntity.getIconNormal(), "drawable", context.getPackageName()));
            } else {
                holder.ivDeviceIcon.setImageResource(R.drawable.icon_device_type_other_selector);
            }
        } else {
            if (res.getIdentifier(deviceEntity.getIconOffLine(), "drawable", context.getPackageName()) != 0) {
                holder.ivDeviceIcon.setImageResource(res.getIdentifier
                        (deviceEntity.getIconOffLine(), "drawable", context.getPackageName()));
            } else {
                holder.ivDeviceIcon.setImageResource(R.drawable.ic_general_device_off_line);
            }
        }
        // Only the open status marks the icon selected; closed and any unknown status clear it, so
        // a recycled view never keeps an earlier row's state.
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
        holder.tvDeviceRemark.setText(deviceEntity.getDescription());
        // Visibility and swipe are set on every bind because views are recycled; both branches
        // turn swipe off, so the delete menu cannot be swiped open in either mode.
        if (isSelectMode) {
            holder.ivSelectIcon.setVisibility(View.VISIBLE);
            holder.ivSelectIcon.setSelected(isSelected);
            holder.sml.setSwipeEnable(false);
        } else {
            holder.ivSelectIcon.setVisibility(View.GONE);
            holder.sml.setSwipeEnable(false);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Remove then insert moves one entry, for example moving 0 to 2 turns [A,B,C,D] into
     * [B,C,A,D]; the flag list gets the same move so index pairs stay matched, and notifyItemMoved
     * animates without rebinding.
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

    /**
     * Listeners are attached once at creation and look up the row's position only when clicked, so
     * they stay correct after the view is recycled.
     */
    private class ListRoomDeviceHolder extends RecyclerView.ViewHolder implements OnDragVHListener {


        ImageView ivDeviceIcon;
        ImageView ivSelectIcon;
        TextView tvDeviceName;
        TextView tvDeviceRemark;
        ImageView ivEditPen;
        AutoRelativeLayout rlDeviceInfoContainer;
        View btDeviceDelete;
        private final SwipeHorizontalMenuLayout sml;

        ListRoomDeviceHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_room_device_list_select_icon);
            ivDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_room_device_list_icon);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_room_device_list_name);
            tvDeviceRemark = (TextView) itemView.findViewById(R.id.tv_room_device_list_remark);
            ivEditPen = (ImageView) itemView.findViewById(R.id.iv_room_device_list_rename);
            rlDeviceInfoContainer = (AutoRelativeLayout) itemView.findViewById(R.id.rl_room_device_list_des_container);
            btDeviceDelete = itemView.findViewById(R.id.btDelete);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);
            // The info area and the whole row report different callbacks, using the layout
            // position to pick the entity.
            rlDeviceInfoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onDeviceInfoClick(itemView, getLayoutPosition(), mDatas.get(getLayoutPosition()));
                    }
                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onImgClick(itemView, getLayoutPosition(), mDatas.get(getLayoutPosition()));
                    }
                }
            });


            ivEditPen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the item is being removed or its adapter
                    // update is still pending, so the click is dropped rather than indexing the
                    // list with -1.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onEditPenClidk(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
            btDeviceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onDeviceDeleteClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });


        }

        @Override
        public void onItemSelected() {

        }

        /**
         * Queued on the main looper rather than run inline, then renumbers every device by its
         * index, for example [B,C,A] gets B=0, C=1, A=2, and posts the reordered list so listeners
         * can save the new order.
         */
        @Override
        public void onItemFinish() {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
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
     * May stay null; every click handler checks it before calling.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each callback receives the row view, its position and the device at that position.
     */
    public interface OnItemClickListener {

        void onDeviceInfoClick(View view, int position, DeviceEntity deviceEntity);
        void onEditPenClidk(View view, int position, DeviceEntity deviceEntity);
        void onImgClick(View view, int position, DeviceEntity deviceEntity);
        void onDeviceDeleteClick(View view, int position, DeviceEntity deviceEntity);

    }

}
