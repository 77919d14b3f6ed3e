/*
 * Shows DeviceEntity rows that can be moved between positions, and reports row, info-area,
 * rename-pen and delete taps to a single listener. setListDevices swaps in the list that
 * onBindViewHolder reads. onItemMove reorders that same list, and the holder's onItemFinish then
 * renumbers each entity's category sequence to its index and posts the whole list on EventBus. The
 * owner flag given to the constructor decides, for every row, whether the pen shows and whether
 * the swipe menu opens.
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
import com.tordafen.ui.widget.flickerImg;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectedDevicesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnItemMoveListener {

    private Context context;
    private Resources res;
    private List<DeviceEntity> mDatas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Set once in the constructor and read for every row: true shows the rename pen and lets the
     * swipe menu open, false hides the pen and locks the swipe.
     */
    private boolean isOwner;

    public SelectedDevicesListAdapter(Context context,boolean isOwnerLocation) {
        this.context = context;
        this.isOwner=isOwnerLocation;
        // Cached because onBindViewHolder turns icon names into drawable ids for every bound row.
        res = context.getResources();
    }

    /**
     * 填充onCreateViewHolder方法返回的holder中的控件
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ListSelectedDeviceHolder.
        ListSelectedDeviceHolder viewHolder = (ListSelectedDeviceHolder) holder;
        // The item is looked up through the position argument.
        int index = position;
        DeviceEntity deviceEntity = mDatas.get(index);
        int status = deviceEntity.getDeviceHistoryStatusType();
        int dws = deviceEntity.getDeviceWorkStatusType();
        // Only the connected work status uses the normal icon name; any other status, unknown
        // values included, takes the offline icon name and its fallback.
        if (dws == DBConstant.DEVICE_WORK_STATUS_CONNECTED) {
            int identifier = res.getIdentifier(deviceEntity.getIconNormal(), "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name in this package, so an
            // unknown or empty icon name falls back to a bundled generic image.
            if (identifier != 0) {
                viewHolder.ivDeviceIcon.setImageResource(res.getIdentifier(deviceEntity.getIconNormal(), "drawable", context.getPackageName()));
            } else {
                viewHolder.ivDeviceIcon.setImageResource(R.drawable.icon_device_type_other_selector);
            }
        } else {
            int identifier = res.getIdentifier(deviceEntity.getIconOffLine(), "drawable", context.getPackageName());
            if (identifier != 0) {
                viewHolder.ivDeviceIcon.setImageResource(res.getIdentifier(deviceEntity.getIconOffLine(), "drawable", context.getPackageName()));
            } else {
                viewHolder.ivDeviceIcon.setImageResource(R.drawable.ic_general_device_off_line);
            }
        }
        // The selected state lets a state-list drawable, such as the generic selector, pick its
        // image; only the open history status selects it, and closed or unknown statuses show the
        // unselected look.
        switch (status) {
            case DBConstant.DEVICE_HISTORY_STATUS_CLOSED:
                viewHolder.ivDeviceIcon.setSelected(false);
                break;
            case DBConstant.DEVICE_HISTORY_STATUS_OPEN:
                viewHolder.ivDeviceIcon.setSelected(true);
                break;
            default:
                viewHolder.ivDeviceIcon.setSelected(false);
                break;
        }
        viewHolder.tvDeviceName.setText(deviceEntity.getDeviceName());

        // Hidden first because holders are recycled; without this reset, a row that once showed
        // the low-power mark would keep it after being rebound to another device.
        viewHolder.ivDeviceLowPower.setVisibility(View.GONE);
        // Only the two switch categories with the low-power status type show the mark; every other
        // category or status leaves it hidden.
        if (deviceEntity.getDeviceCategory() == DBConstant.DEVICE_CATEGORY_ZB_SWITCH ||
                deviceEntity.getDeviceCategory() == DBConstant.DEVICE_CATEGORY_YU_SWITCH) {
            //低电量时显示闪烁的感叹号
            switch (deviceEntity.getDeviceStatusType()) {
                case DBConstant.DEVICE_STATUS_LOWPOWER:
                    viewHolder.ivDeviceLowPower.setType(0);
                    viewHolder.ivDeviceLowPower.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        viewHolder.tvDeviceRemark.setText(deviceEntity.getDescription());
        if (isOwner){
            viewHolder.ivEditPen.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivEditPen.setVisibility(View.GONE);
        }
        // Swipe follows the same owner flag as the pen, so for a non-owner the swipe menu stays
        // closed.
        viewHolder.sml.setSwipeEnable(this.isOwner);
    }

    /**
     * Keeps the given list itself, so onItemMove and onItemFinish reorder and renumber the
     * caller's list. That list must therefore allow remove, add and set, and a null list is
     * handled only by getItemCount.
     */
    public void setListDevices(List<DeviceEntity> newDatas) {
        this.mDatas = newDatas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_list_item_selected_device_info, parent, false);
        return new ListSelectedDeviceHolder(view);
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing first shifts later items left, then inserting at toPosition places the item
        // there: moving index 0 to 2 in [A, B, C, D] gives [B, C, D], then [B, C, A, D].
        DeviceEntity deviceEntity = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, deviceEntity);
        // Reports a single move, so the RecyclerView animates one row instead of rebinding the
        // list.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * 内部类
     */
    private class ListSelectedDeviceHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        ImageView ivDeviceIcon;
        TextView tvDeviceName;
        TextView tvDeviceRemark;
        flickerImg ivDeviceLowPower;
        ImageView ivEditPen;
        AutoRelativeLayout rlDeviceInfoContainer;
        View btDeviceDelete;
        /**
         * Swipe layout around the row; its swipe is enabled or locked on each bind from the owner
         * flag.
         */
        private final SwipeHorizontalMenuLayout sml;

        /**
         * 给控件绑定id
         */
        ListSelectedDeviceHolder(View itemView) {
            super(itemView);
            // Scales the inflated item's dimensions through the autolayout helper before child
            // views are looked up.
            AutoUtils.autoSize(itemView);
            ivDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_selected_device_list_icon);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_selected_device_list_name);
            tvDeviceRemark = (TextView) itemView.findViewById(R.id.tv_selected_device_list_remark);
            ivEditPen = (ImageView) itemView.findViewById(R.id.iv_selected_device_list_rename);
            ivDeviceLowPower = (flickerImg) itemView.findViewById(R.id.img_selected_device_nopower);
            rlDeviceInfoContainer = (AutoRelativeLayout) itemView.findViewById(R.id.rl_selected_device_list_des_container);
            btDeviceDelete = itemView.findViewById(R.id.btDelete);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);
            // Taps on the info area go to onDeviceInfoClick, with the current layout position and
            // the entity at that index.
            rlDeviceInfoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onDeviceInfoClick(itemView, getLayoutPosition(), mDatas.get(getLayoutPosition()));
                    }
                }
            });
            // Taps elsewhere on the row go to onImgClick, with the same position and entity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onImgClick(itemView, getLayoutPosition(), mDatas.get(getLayoutPosition()));
                    }
                }
            });
            ivEditPen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or an
                    // update is pending, and mDatas.get would throw on it, so such taps are
                    // ignored.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onEditPenClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
            btDeviceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same position guard as the pen and hands the row view, position and
                    // entity to onDeviceDeleteClick.
                    if (onItemClickListener!=null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        onItemClickListener.onDeviceDeleteClick(itemView,getAdapterPosition(),mDatas.get(getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemFinish() {
            // Posting to the main looper runs the refresh, renumbering and event on the main
            // thread after the current callback has returned.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Rebinds every row once the moves are done.
                    notifyDataSetChanged();
                    //重新赋值分类下号码
                    for (int i = 0; i < mDatas.size(); i++) {
                        DeviceEntity deviceEntity = mDatas.get(i);
                        // Sets each entity's category sequence number to its new index, so the
                        // displayed order becomes the stored order. After the move above, B, C, A
                        // and D get 0, 1, 2 and 3, and the renumbered list is then posted on
                        // EventBus as a sequence-change event.
                        deviceEntity.setCategorySeqNo(i);
                        mDatas.set(i,deviceEntity);
                    }
                    //广播更新
                    EventBus.getDefault().post(new LocalDeviceEvent(LocalDeviceEvent.Event.CHANGE_SEQUENCE_DEVICE_TYPE_SUCCESS,mDatas));
                }
            });

        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns off all four row
     * callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Each callback receives the row view, its position and the entity at that position in the
     * adapter's list.
     */
    public interface OnItemClickListener {
        /**
         * 点击整个item
         */
        void onImgClick(View view, int position, DeviceEntity deviceEntity);

        /**
         * 点击编辑图标
         */
        void onEditPenClick(View view, int position, DeviceEntity deviceEntity);

        /**
         * 点击设备信息区域
         */
        void onDeviceInfoClick(View view, int position, DeviceEntity deviceEntity);

        /**
         * 删除设备
         */
        void onDeviceDeleteClick(View view,int position,DeviceEntity deviceEntity);
    }
}
