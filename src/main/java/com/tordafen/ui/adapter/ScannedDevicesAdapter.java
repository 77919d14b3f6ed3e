/*
 * Shows scanned devices in a grid, choosing each cell's icon and category label from the string
 * deviceType code of its DeviceQRcodeInfo. A shared isLongPressed flag, set through
 * setDeleteEnable, switches the grid into delete mode: every cell shows its delete badge, plain
 * taps and long presses are ignored, and only the badge still forwards events. onItemMove reorders
 * the backing list in place through OnItemMoveListener. Each holder's onItemFinish, reached
 * through OnDragVHListener, then rebinds the whole grid. Events reach one optional
 * OnItemClickListener together with the position and the device at that position.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceQRcodeInfo;
import com.tordafen.R;
import com.tordafen.ui.helper.OnDragVHListener;
import com.tordafen.ui.helper.OnGridItemLongPressListener;
import com.tordafen.ui.helper.OnItemMoveListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 扫描的设备信息
 */
public class ScannedDevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener, OnGridItemLongPressListener {

    /**
     * Held by reference, not copied. onItemMove reorders this same list, so the caller's list also
     * sees the new order.
     */
    private List<DeviceQRcodeInfo>     mDatas;
    private OnItemClickListener        onItemClickListener;
    private Context                    context;
    /**
     * Delete-mode flag read in two places: while binding, for badge visibility, and inside the
     * click handlers at event time. A change therefore affects taps at once, but badges only after
     * a rebind.
     */
    private boolean                    isLongPressed;

    public ScannedDevicesAdapter(Context context, List<DeviceQRcodeInfo> datas) {
        this.mDatas = datas;
        this.context = context;
    }

    /**
     * Swaps in a new list and rebinds every cell. A null list is allowed and shows an empty grid
     * through getItemCount.
     */
    public void updateQrcodeDevices(List<DeviceQRcodeInfo> newDatas) {
        this.mDatas = newDatas;
        notifyDataSetChanged();
    }

    @Override
    public void setDeleteEnable(boolean isLongPressed) {
        this.isLongPressed = isLongPressed;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_selected_device_info, parent, false);
        return new ScannedDeviceHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ScannedDeviceHolder deviceHolder = (ScannedDeviceHolder) viewHolder;
        // The switch compares exact strings, so "1" or " 01" do not match "01" and fall to the
        // default case. A null deviceType throws when the switch runs.
        DeviceQRcodeInfo deviceInfoXml = mDatas.get(position);
        String deviceType = deviceInfoXml.deviceType;
        switch (deviceType) {
            // Several codes share an icon but differ in label; for example, "05" and "13" both use
            // the bulb selector. Others share a label with different icons, such as "02" and "03",
            // or "06" and "12".
            case "01":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_pow_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_zb_box);
                break;
            case "02":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_single_removable_swi_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_zb_switch);
                break;
            case "03":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_dual_removable_swi_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_zb_switch);
                break;
            case "04":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_smart_sok_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_smart_socket);
                break;
            case "05":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_bulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_zb_rgb_light);
                break;
            case "06":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_rfpow_normal);
                deviceHolder.tvDeviceName.setText(R.string.device_category_secon_gateway);
                break;
            case "07":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_rfbulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_yu_rgb_light);
                break;
            case "08":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_smart_gateway_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_smart_gateway);
                break;
            case "09":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_masturbation_cup);
                deviceHolder.tvDeviceName.setText(R.string.device_type_masturbation_cup);
                break;
            case "10":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_massage_stick);
                deviceHolder.tvDeviceName.setText(R.string.device_type_massage_stick);
                break;
            case "11":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_vibrator);
                deviceHolder.tvDeviceName.setText(R.string.device_type_vibrator);
                break;
            case "12":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_smart_gateway_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_secon_gateway);
                break;
            case "13":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_bulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_zb_light);
                break;
            case "14":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_bulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_zb_shoot_rgb_light);
                break;
            case "15":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_bulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_zb_shoot_light);
                break;
            case "16":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_bulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_zb_colum_rgb_light);
                break;
            case "17":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_bulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_zb_colum_light);
                break;
            case "18":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_rfbulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_yu_light);
                break;
            case "19":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_rfbulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_yu_box);
                break;
            case "20":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_rfbulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_yu_shoot_rgb_light);
                break;
            case "21":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_rfbulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_yu_shoot_light);
                break;
            case "22":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_rfbulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_yu_colum_rgb_light);
                break;
            case "23":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_rfbulb_selector);
                deviceHolder.tvDeviceName.setText(R.string.device_category_yu_coulm_light);
                break;
            case "26":
                deviceHolder.ivDeviceIcon.setImageResource(R.drawable.ic_device_wolmart);
                deviceHolder.tvDeviceName.setText(R.string.device_type_wolmart);
                break;
            // Codes with no case, such as "24" or "25", clear the icon and name so that the cell
            // does not keep those of whatever item the recycled holder showed last.
            default:
                deviceHolder.ivDeviceIcon.setImageDrawable(null);
                deviceHolder.tvDeviceName.setText("");
                break;
        }
        // Both branches set visibility because a recycled holder keeps whatever badge state its
        // previous item left.
        if (isLongPressed){
            deviceHolder.ivDeleteIcon.setVisibility(View.VISIBLE);
        }else {
            deviceHolder.ivDeleteIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * 将数组中指定位置的元素移动到指定位置，并处理其他元素
     *
     * @param fromPosition
     * @param toPosition
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove-then-insert shifts the cells in between. For [A,B,C,D], moving 0 to 2 removes A
        // to give [B,C,D], then inserts at 2 to give [B,C,A,D]. notifyItemMoved animates only that
        // move without rebinding. The list passed in must therefore be mutable.
        DeviceQRcodeInfo deviceInfoXml = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, deviceInfoXml);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Each of the three handlers looks up the row position when the event fires, not when the
     * holder is created, because recycled holders move between positions.
     */
    private class ScannedDeviceHolder extends RecyclerView.ViewHolder implements OnDragVHListener{
        TextView                    tvDeviceName;
        ImageView                   ivDeviceIcon;
        ImageView                   ivDeleteIcon;

        ScannedDeviceHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_device_info_device_name);
            ivDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_device_info_img);
            ivDeleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete_icon);
           itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain taps are ignored in delete mode. This handler uses getLayoutPosition,
                    // the row as currently laid out, so while adapter updates are pending it can
                    // differ from the adapter position the other two handlers use.
                    if (onItemClickListener != null && !isLongPressed) {
                        onItemClickListener.onImgClick(itemView, getLayoutPosition(), mDatas.get(getLayoutPosition()));
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // NO_POSITION, for a holder being removed or after a full data reset, skips
                    // the callback.
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && !isLongPressed && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onLongClick(itemView, position, mDatas.get(position));
                    }
                    // Returns true even when nothing was forwarded, so the long press is consumed
                    // and no click follows it.
                    return true;
                }
            });
            ivDeleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The only handler that does not check isLongPressed, so the badge works in
                    // delete mode.
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onDeleteClick(itemView, position, mDatas.get(position));
                    }
                }
            });
        }

        /**
         * Nothing changes when an item is picked up; the cell keeps its normal look.
         */
        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {
            // Posted to the main looper, so the full rebind runs after the current callback
            // returns rather than inside it. By then the list is already in the order onItemMove
            // left it.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Every callback gets the cell view, its position and the device at that position in the
     * current list.
     */
    public interface OnItemClickListener {
        void onDeleteClick(View view, int position, DeviceQRcodeInfo t);
        void onImgClick(View view, int position, DeviceQRcodeInfo t);
        void onLongClick(View view, int position, DeviceQRcodeInfo t);
    }
}
