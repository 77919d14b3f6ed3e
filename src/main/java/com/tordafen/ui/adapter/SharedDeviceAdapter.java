/*
 * Lists devices as rows showing an icon chosen by device type, the device name and its
 * description, and forwards each row tap with its position and entity to one listener.
 * updateSharedDevices swaps in the list that binding reads and redraws every row.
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

public class SharedDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    private Context context;
    /**
     * Kept to turn icon names into drawable ids on every bind.
     */
    private Resources res;
    private List<DeviceEntity> mDatas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SharedDeviceAdapter(Context context) {
        this.context = context;
        res= context.getResources();
    }

    /**
     * 填充onCreateViewHolder方法返回的holder中的控件
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        SharedDeviceHolder viewHolder = (SharedDeviceHolder) holder;
        int index = position;

        DeviceEntity deviceEntity=mDatas.get(index);

        // The icon comes from the device type rather than the entity's own icon names:
        // ProtoBuf2JavaBean gives the type's icon name, which getIdentifier resolves to a drawable
        // id in this app's package.
        viewHolder.ivDeviceIcon.setImageResource(res.getIdentifier(ProtoBuf2JavaBean.getIconByType(deviceEntity.getDeviceType()), "drawable", context.getPackageName()));
        viewHolder.tvDeviceName.setText(deviceEntity.getDeviceName());
        viewHolder.tvDeviceRemark.setText(deviceEntity.getDescription());

    }

    /**
     * Stores the given list itself; a null list shows as empty because getItemCount returns 0.
     */
    public void updateSharedDevices(List<DeviceEntity> sharedDevices){
        this.mDatas=sharedDevices;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_scene_choose_device_info, parent, false);
        return new SharedDeviceHolder(view);
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * 内部类
     */
    private class SharedDeviceHolder extends RecyclerView.ViewHolder {
        ImageView ivDeviceIcon;
        TextView tvDeviceName;
        TextView tvDeviceRemark;
        ImageView ivSelectIcon;

        /**
         * 给控件绑定id
         */
        SharedDeviceHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_scene_choose_device_icon);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_shared_select_scene_name);
            tvDeviceRemark = (TextView) itemView.findViewById(R.id.tv_scene_choose_device_remark);
            ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_scene_choose_device_select_icon);
            // The layout's select icon is hidden once here and never shown by binding, so rows
            // carry no selection mark.
            ivSelectIcon.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the row has no adapter position, since mDatas.get would
                    // throw on NO_POSITION.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v,getAdapterPosition(),mDatas.get(getAdapterPosition()));
                    }
                }
            });


        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * A single callback for a tap anywhere on the row, with its position and the entity at that
     * index.
     */
    public  interface OnItemClickListener {
        /**
         * 点击事件
         */
        void onItemClick(View view, int position, DeviceEntity deviceEntity);
    }

}
