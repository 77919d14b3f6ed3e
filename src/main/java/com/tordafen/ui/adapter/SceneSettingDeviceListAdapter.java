/*
 * Lists devices, each row showing a device's icon, name and description plus a select mark taken
 * from a parallel Boolean list. setSceneChoooseDevices supplies both lists, and a bind reads them
 * at the same position. The icon is selected only when the device's history status is open. A row
 * tap passes the view, its position and the device at that position to an OnItemClickListener.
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
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneSettingDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DeviceEntity> mDatas = new ArrayList<>();
    /**
     * Parallel to mDatas: entry i tells whether device i is marked, so it needs at least as many
     * entries as mDatas.
     */
    private List<Boolean> deviceIsSelectedLists = new ArrayList<>();
    private Context context;
    private Resources res;
    private OnItemClickListener onItemClickListener;

    public SceneSettingDeviceListAdapter(Context context) {
        this.context = context;
        res = context.getResources();
    }

    /**
     * Both lists are kept by reference, and the row count comes from newDatas alone.
     */
    public void setSceneChoooseDevices(List<DeviceEntity> newDatas, List<Boolean> deviceIsSelectedLists) {
        this.mDatas = newDatas;
        this.deviceIsSelectedLists = deviceIsSelectedLists;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_scene_choose_device_info, parent, false);
        return new SceneDeviceListHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        SceneDeviceListHolder holder = (SceneDeviceListHolder) viewHolder;
        DeviceEntity deviceEntity = mDatas.get(position);
        boolean isSelected = deviceIsSelectedLists.get(position);
        int status = deviceEntity.getDeviceHistoryStatusType();
        Log.e("ChooseDevice", "deviceEntity.getIconMaterial()" + deviceEntity.getIconMaterial() + " deviceEntity.getIconNormal()" + deviceEntity.getIconNormal());
        // The icon lookup tries getIconMaterial, then getIconNormal, then a generic device icon;
        // getIdentifier returns 0 when no drawable of that name exists.
        if (res.getIdentifier(deviceEntity.getIconMaterial(), "drawable", context.getPackageName()) != 0) {
            holder.ivDeviceIcon.setImageResource(res.getIdentifier(deviceEntity.getIconMaterial(), "drawable", context.getPackageName()));
        } else if (res.getIdentifier(deviceEntity.getIconNormal(), "drawable", context.getPackageName()) != 0) {
            holder.ivDeviceIcon.setImageResource(res.getIdentifier(deviceEntity.getIconNormal(), "drawable", context.getPackageName()));
        } else {
            holder.ivDeviceIcon.setImageResource(R.drawable.ic_device_physic_other);
        }

        // Only DEVICE_HISTORY_STATUS_OPEN selects the icon. Closed and any other status leave it
        // unselected, and because the state is set on every bind, a recycled row does not keep the
        // state of its earlier device.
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

        // Taken from the parallel list at the same position, so a changed mark only shows after
        // the lists are passed in again or the row is rebound.
        holder.ivSelectIcon.setSelected(isSelected);

    }

    @Override
    public int getItemCount() {
        // A null device list gives no rows; the selection list is not checked here.
        return mDatas != null ? mDatas.size() : 0;
    }

    public void setOnItemClickListener(SceneSettingDeviceListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {

        void onItemClick(View view, int position, DeviceEntity deviceEntity);

    }

    private class SceneDeviceListHolder extends RecyclerView.ViewHolder {
        ImageView ivDeviceIcon;
        TextView tvDeviceName;
        TextView tvDeviceRemark;
        ImageView ivSelectIcon;

        SceneDeviceListHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_scene_choose_device_icon);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_shared_select_scene_name);
            tvDeviceRemark = (TextView) itemView.findViewById(R.id.tv_scene_choose_device_remark);
            ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_scene_choose_device_select_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The device is read from mDatas when tapped, so a row that has been recycled
                    // or moved reports its current device. Taps are skipped while the holder has
                    // no adapter position.
                    if (null != onItemClickListener && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onItemClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                }
            });

        }
    }
}
