/*
 * Shows device categories in a grid followed by one extra add cell, which is visible only to
 * owners. getItemCount counts one more item than the list holds, and getItemViewType marks the
 * last position as type 1. onCreateViewHolder and onBindViewHolder choose the layout and holder
 * from that type. onItemMove reorders mDatas as an item is moved. When a category holder's
 * onItemFinish fires, each entity's seqNo is rewritten to its index and the list is posted on the
 * EventBus. Names come from categoryId through getDeviceCategoryLocalName, and icons come from the
 * entity's icon name with a generic fallback.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceCategoryEntity;
import com.tordafen.DB.event.LocalDeviceTypeEvent;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.ui.helper.OnDragVHListener;
import com.tordafen.ui.helper.OnItemMoveListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// 设备分类列表的adapter，末尾附带一个添加项
public class DeviceCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    /**
     * Holds only categories. The add cell is not stored here but added by getItemCount.
     */
    private List<DeviceCategoryEntity> mDatas;
    private OnItemClickListener onItemClickListener;
    private Resources res;
    private Context context;
    /**
     * Decides whether the trailing add cell is visible. It can be changed later through
     * setDeviceType.
     */
    private boolean isOwner;

    public DeviceCategoryAdapter(Context context, boolean isOwner) {
        this.context = context;
        this.isOwner = isOwner;
        mDatas = new ArrayList<>();
        res = context.getResources();
    }

    /**
     * Replaces the list reference and the owner flag together, then redraws every cell, including
     * the add cell whose visibility depends on the flag.
     */
    public void setDeviceType(List<DeviceCategoryEntity> deviceTypeList, boolean isOwner) {
        this.mDatas = deviceTypeList;
        this.isOwner = isOwner;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // For example, 3 categories give 4 items: positions 0 to 2 are categories and position 3
        // is the add cell. A null list still yields 1, so the add cell is shown alone.
        return mDatas != null ? mDatas.size() + 1 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 is a category cell and type 1 is the add cell, matching getItemViewType.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_device_type, viewGroup, false);
            return new DeviceCategoryViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_device_type_add, viewGroup, false);
            return new AddDeviceViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The base implementation returns 0, so every position except the last is treated as a
        // category.
        return position == getItemCount() - 1 ? 1 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof DeviceCategoryViewHolder) {
            // A position indexes mDatas directly because the add cell always comes after every
            // category.
            DeviceCategoryEntity deviceCategoryEntity = mDatas.get(i);
            DeviceCategoryViewHolder _holder = (DeviceCategoryViewHolder) viewHolder;

            int categoryId = deviceCategoryEntity.getCategoryId();
            Log.e("test-categoryId", "categoryId:" + categoryId);
            // getIdentifier returns 0 when this package has no drawable with that name, and the
            // generic other-category selector is used in that case.
            if (res.getIdentifier(deviceCategoryEntity.getTypeIconName(), "drawable", context.getPackageName()) != 0) {
                _holder.mDeviceTypeImg.setImageResource(res.getIdentifier(deviceCategoryEntity.getTypeIconName(), "drawable", context.getPackageName()));
            } else {
                // 如果没有对应的icon
                _holder.mDeviceTypeImg.setImageResource(R.drawable.icon_device_type_other_selector);
            }
            _holder.mDeviceTypeName.setText(getDeviceCategoryLocalName(deviceCategoryEntity.getCategoryId()));
            // Only statuses 1 and 0 set the selected state. Any other value leaves whatever state
            // the recycled views already had.
            if (deviceCategoryEntity.getSelectStatus() == 1) {
                _holder.mDeviceTypeImg.setSelected(true);
                _holder.mDeviceTypeName.setSelected(true);
            } else if (deviceCategoryEntity.getSelectStatus() == 0) {
                _holder.mDeviceTypeImg.setSelected(false);
                _holder.mDeviceTypeName.setSelected(false);
            }
        } else if (viewHolder instanceof AddDeviceViewHolder) {
            AddDeviceViewHolder _holder = (AddDeviceViewHolder) viewHolder;
            // For non-owners the add cell is still counted and bound but hidden with GONE.
            if (isOwner) {
                _holder.itemView.setVisibility(View.VISIBLE);
                _holder.ivDeviceTypeAdd.setImageResource(R.drawable.ic_scene_add_selector);
                _holder.tvDeviceTypeAdd.setText(R.string.general_add_scene);
            } else {
                _holder.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a category id to a localized label from string resources. Any id without its own case
     * gets the device_type_other label.
     */
    public String getDeviceCategoryLocalName(int categoryId) {
        String categoryLocalName;
        switch (categoryId) {
            case DBConstant.DEVICE_CATEGORY_MAIN_GATEWAY:
                categoryLocalName = res.getString(R.string.device_category_gateway);
                break;
            case DBConstant.DEVICE_CATEGORY_LOCK:
                categoryLocalName = res.getString(R.string.device_type_lock);
                break;
            case DBConstant.DEVICE_CATEGORY_ZB_LIGHT:
                categoryLocalName = res.getString(R.string.device_category_zb_light);
                break;
            case DBConstant.DEVICE_CATEGORY_CURTAIN:
                categoryLocalName = res.getString(R.string.device_type_curtain);
                break;
            case DBConstant.DEVICE_CATEGORY_ZB_SWITCH:
                categoryLocalName = res.getString(R.string.device_category_zb_switch);
                break;
            case DBConstant.DEVICE_CATEGORY_ZB_CURRENT_BOX:
                categoryLocalName = res.getString(R.string.device_category_zb_box);
                break;
            case DBConstant.DEVICE_CATEGORY_YU_LIGHT:
                categoryLocalName = res.getString(R.string.device_category_yu_light);
                break;
            case DBConstant.DEVICE_CATEGORY_PERSONAL_TOY:
                categoryLocalName = res.getString(R.string.device_category_yu_toy);
                break;
            case DBConstant.DEVICE_CATEGORY_YU_CURRENT_BOX:
                categoryLocalName = res.getString(R.string.device_category_yu_box);
                break;
            case DBConstant.DEVICE_CATEGORY_YU_SWITCH:
                categoryLocalName = res.getString(R.string.device_category_yu_switch);
                break;
            case DBConstant.DEVICE_CATEGORY_YU_SECOND_GATEWAY:
                categoryLocalName = res.getString(R.string.device_category_secon_gateway);
                break;
            case DBConstant.DEVICE_CATEGORY_FREECONTROL:
                categoryLocalName = res.getString(R.string.device_type_freecontrol);
                break;

            default:
                categoryLocalName = res.getString(R.string.device_type_other);
                break;
        }
        return categoryLocalName;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the items in between. For example, moving from 0 to 2
        // in [A, B, C, D] first gives [B, C, D], then [B, C, A, D]. notifyItemMoved animates only
        // that move instead of rebinding every cell.
        DeviceCategoryEntity deviceTypeBean = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, deviceTypeBean);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    // 操作点击事件接口
    public  interface OnItemClickListener {

        void onImgClick(View view, int position, DeviceCategoryEntity deviceTypeEntity);

        void onAddClick(View view, int position);
    }


    private class DeviceCategoryViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        ImageView mDeviceTypeImg;
        TextView mDeviceTypeName;

        DeviceCategoryViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mDeviceTypeImg = (ImageView) itemView.findViewById(R.id.iv_device_type_img);
            mDeviceTypeName = (TextView) itemView.findViewById(R.id.tv_device_type_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (onItemClickListener != null) {
                        // Reports the layout position and the entity currently at that index in
                        // mDatas.
                        onItemClickListener.onImgClick(itemView, getLayoutPosition(), mDatas.get(getLayoutPosition()));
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
            // the finishing callback has returned.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    // Each category's seqNo becomes its current index, so the order produced by
                    // onItemMove is what gets saved.
                    for (int i = 0; i < mDatas.size(); i++) {
                        DeviceCategoryEntity deviceTypeEntity = mDatas.get(i);
                        deviceTypeEntity.setSeqNo(i);
                        mDatas.set(i, deviceTypeEntity);
                    }
                    // Subscribers receive the same list instance this adapter holds, already
                    // renumbered.
                    EventBus.getDefault().post(new LocalDeviceTypeEvent(LocalDeviceTypeEvent.Event.CHANGE_DEVICE_TYPE_SEQUENCE_SUCCESS, mDatas));
                }
            });
        }
    }

    private class AddDeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDeviceTypeAdd;
        TextView tvDeviceTypeAdd;


        AddDeviceViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivDeviceTypeAdd = (ImageView) itemView.findViewById(R.id.iv_device_type_img_add);
            tvDeviceTypeAdd = (TextView) itemView.findViewById(R.id.tv_device_type_name_add);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (onItemClickListener != null) {
                        // The add cell's adapter position equals the number of categories, because
                        // it is always last.
                        onItemClickListener.onAddClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }

}
