/*
 * Lists devices as rows showing a type-based icon, the name, the description and a check marker
 * that mirrors each entity's checked flag. updateDeviceList installs the caller's list and
 * redraws. Row taps go to OnItemClickListener with the adapter position and entity. The adapter
 * itself never changes the checked flag, so a toggle appears only after the caller updates the
 * entity and notifies the adapter.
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
import com.tordafen.protobuf.helper.ProtoBuf2JavaBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateShareDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Resources res;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts empty so getItemCount is 0 before updateDeviceList. Afterwards it holds the caller's
     * own list reference.
     */
    private List<DeviceEntity> mDatas = new ArrayList<>();

    public  CreateShareDeviceAdapter(Context context){
        this.context = context;
        this.res = context.getResources();

    }

    /**
     * A null list is tolerated, and getItemCount then returns 0.
     */
    public void updateDeviceList(List<DeviceEntity> deviceList) {
        this.mDatas = deviceList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_scene_choose_device_info, viewGroup, false);
        return new CreateShareDeviceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CreateShareDeviceHolder holder = (CreateShareDeviceHolder) viewHolder;
        DeviceEntity deviceEntity = mDatas.get(i);
        boolean isChecked = deviceEntity.isChecked();
        int deviceType = deviceEntity.getDeviceType();
        // getIconByType maps the device type to a drawable name, which getIdentifier resolves to a
        // resource id in this app's package at bind time.
        holder.ivDeviceIcon.setImageResource(res.getIdentifier(ProtoBuf2JavaBean.getIconByType(deviceEntity.getDeviceType()), "drawable", context.getPackageName()));
        holder.tvDeviceName.setText(deviceEntity.getDeviceName());
        holder.tvDeviceRemark.setText(deviceEntity.getDescription());
        // The marker's selected state is refreshed on every bind, so recycled rows show the
        // current entity's flag.
        holder.ivSelectIcon.setSelected(isChecked);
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

        void onItemClick(View view, int position, DeviceEntity deviceEntity);
    }
    private class CreateShareDeviceHolder extends RecyclerView.ViewHolder {
        ImageView ivDeviceIcon;
        TextView tvDeviceName;
        TextView tvDeviceRemark;
        ImageView ivSelectIcon;
        CreateShareDeviceHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_scene_choose_device_icon);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_shared_select_scene_name);
            tvDeviceRemark = (TextView) itemView.findViewById(R.id.tv_scene_choose_device_remark);
            ivSelectIcon = (ImageView)itemView.findViewById(R.id.iv_scene_choose_device_select_icon);
            // The whole row is the tap target, not just the marker.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION occurs while the holder is detached or its position is pending
                    // after a data change, and indexing mDatas with it would fail.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }

                }
            });
        }
    }
}
