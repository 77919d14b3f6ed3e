/*
 * Shows devices as swipeable rows for group editing, marks which devices share a group with the
 * current box device and lets the user tick devices in or out. updateAdminShareList loads the
 * list, sets whether the check boxes are visible and recomputes each device's checked flag from
 * its group tag. After that, the checked flags on the entities themselves hold the selection:
 * tapping a check box, selectAll or cancelAll changes them, and getSelectList reads them back.
 * Taps on the row, the icon and the swipe menu's edit and delete buttons go to the host listener
 * with the device at the tapped position.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Resources res;
    private List<DeviceEntity> mDatas = new ArrayList<>();
    private ItemClickListener itemClickListener;
    //当前设备，用于设置群组
    private DeviceEntity mBoxEntity;
    //true:设置群组,false:生效群组
    private boolean isSettingGroup;

    public ColorGroupAdapter(Context context, DeviceEntity mBoxEntity) {
        this.context = context;
        this.res = context.getResources();
        this.mBoxEntity = mBoxEntity;
    }

    public void updateAdminShareList(List<DeviceEntity> newDatas, boolean isSetingGroup) {
        mDatas = newDatas;
        this.isSettingGroup = isSetingGroup;
        // Every flag is overwritten from the tags, so ticks made before this call are lost. For
        // example, a box tag of 3 marks devices tagged 53 as checked and devices tagged 3 or 4 as
        // unchecked.
        for (int i = 0; i < mDatas.size(); i++) {
            DeviceEntity deviceEntity = mDatas.get(i);
            // Writes both tags and the device id to the error log for every entry on each update.
            Log.e("test-group-tag", "box:" + mBoxEntity.getGroupTag() + " device:" + deviceEntity.getGroupTag());
            Log.e("test-id", "box:" + deviceEntity.getDeviceId());
            // a device belongs to the box's group when its tag is the box's tag plus 50
            deviceEntity.setChecked(mBoxEntity.getGroupTag() + 50 == deviceEntity.getGroupTag());
            mDatas.set(i, deviceEntity);
        }


        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.swipe_list_color_group_device, parent, false);
        return new ColorPickGroupHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ColorPickGroupHolder holder = (ColorPickGroupHolder) viewHolder;
        final DeviceEntity deviceEntity = mDatas.get(position);
        // The icon drawable is looked up by name from the entity's normal or offline icon string,
        // and only the disconnected work status picks the offline one.
        if (deviceEntity.getDeviceWorkStatusType() != DBConstant.DEVICE_WORK_STATUS_DISCONNECTED) {
            //设置正常模式
            holder.ivDeviceIcon.setImageResource(res.getIdentifier(deviceEntity.getIconNormal(),
                    "drawable", context.getPackageName()));
        } else {
            //设置离线模式
            holder.ivDeviceIcon.setImageResource(res.getIdentifier(deviceEntity.getIconOffLine(), "drawable", context.getPackageName()));
        }
        holder.tvName.setText(deviceEntity.getDeviceName());
        holder.tvRemark.setText(deviceEntity.getDescription());
        // The icon is marked selected for every history status other than closed.
        if (deviceEntity.getDeviceHistoryStatusType() != DBConstant.DEVICE_HISTORY_STATUS_CLOSED) {
            holder.ivDeviceIcon.setSelected(true);
        } else {
            holder.ivDeviceIcon.setSelected(false);
        }
        holder.ivCheck.setSelected(deviceEntity.isChecked());
        // This listener is replaced on each bind and captures that bind's entity and position. A
        // tap flips the tick on both the view and the entity, so getSelectList sees it, and then
        // notifies the host through onCheckClick.
        holder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = !holder.ivCheck.isSelected();
                holder.ivCheck.setSelected(isSelected);
                deviceEntity.setChecked(isSelected);
                mDatas.set(position, deviceEntity);
                itemClickListener.onCheckClick();
            }
        });

        // Check boxes show only in setting mode; in the other mode the checked flags are still
        // computed but stay hidden.
        if (isSettingGroup) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new list of the ticked entities in display order, or an empty list when nothing is
     * ticked.
     */
    public List<DeviceEntity> getSelectList() {
        List<DeviceEntity> temp = new ArrayList<>();
        for (DeviceEntity de : mDatas
                ) {
            if (de.isChecked()) {
                temp.add(de);
            }
        }
        return temp;
    }

    /**
     * Ticks every device by setting its flag, then redraws all rows so the check icons match the
     * entities.
     */
    public void selectAll() {
        for (int i = 0; i < mDatas.size(); i++) {
            DeviceEntity de = mDatas.get(i);
            de.setChecked(true);
            mDatas.set(i, de);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every device's flag and redraws, so getSelectList returns an empty list until
     * something is ticked again.
     */
    public void cancelAll() {
        for (int i = 0; i < mDatas.size(); i++) {
            DeviceEntity de = mDatas.get(i);
            de.setChecked(false);
            mDatas.set(i, de);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {

        void onItemClick(View clickView, int position, DeviceEntity mDevice);

        void onEditClick(View clickView, int position, DeviceEntity mDevice);

        void onDeleteClick(View clickView, int position, DeviceEntity mDevice);

        void onImageClick(View clickView, int position, DeviceEntity mDevice);

        void onNameClick(View clickView, int position, DeviceEntity mDevice);

        void onCheckClick();
    }


    /**
     * Looks up the row's views once per inflated layout and attaches the click handlers that do
     * not depend on the bound device.
     */
    private class ColorPickGroupHolder extends RecyclerView.ViewHolder {
        SwipeHorizontalMenuLayout sml;
        /**
         * 图标
         */
        public final ImageView ivDeviceIcon;
        /**
         * 名称
         */
        public final TextView tvName;
        /**
         * 备注
         */
        private final TextView tvRemark;
        /**
         * 是否选择群组
         */
        public final ImageView ivCheck;
        /**
         * 编辑
         */
        public final TextView mTvEdit;
        /**
         * 删除
         */
        public final TextView mTvDelete;
        /**
         * 名称与备注父布局
         */
        public final RelativeLayout mRlNameContainer;


        ColorPickGroupHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_color_group_term_device_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_color_group_device_name);
            tvRemark = (TextView) itemView.findViewById(R.id.tv_scene_term_device_remark);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_color_group_item_is_select);
            mTvEdit = (TextView) itemView.findViewById(R.id.btReset);
            mTvDelete = (TextView) itemView.findViewById(R.id.btDelete);
            mRlNameContainer = (RelativeLayout) itemView.findViewById(R.id.rl_scene_term_device_des_container);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);

            // Each handler here reads the adapter position at tap time and skips NO_POSITION, so
            // it fetches the device now at that row rather than one captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

            mTvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onEditClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                        // Closes the swipe menu after the host handles the edit, so the row slides
                        // back to its normal state.
                        sml.smoothCloseMenu();
                    }
                }
            });

            mTvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // onDeleteClick receives the row view rather than the tapped button, and
                        // the menu closes afterwards just as it does for edit.
                        itemClickListener.onDeleteClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                        sml.smoothCloseMenu();
                    }
                }
            });

            ivDeviceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onImageClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });


        }
    }
}
