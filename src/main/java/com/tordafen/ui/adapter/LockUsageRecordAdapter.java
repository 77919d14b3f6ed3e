/*
 * Lists lock-open log entries in a RecyclerView, one row per entry, showing the user name, the
 * time, an open status label and how the lock was opened. updateLockUsageRecord replaces the
 * backing list and redraws, and getTime turns each entry's timestamp in seconds into localized
 * text.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.DB.entity.LockOpenLogEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LockUsageRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so no rows show before the first update. A later null list also counts as zero
     * rows in getItemCount.
     */
    private List<LockOpenLogEntity> mDatas = new ArrayList<>();
    private SimpleDateFormat sdf;
    private Context context;

    public LockUsageRecordAdapter(Context context){
        this.context = context;
        // Pattern puts a localized unit string after the year, month and day digits, then adds
        // hour and minute.
        sdf = new SimpleDateFormat("yyyy" + context.getString(R.string.general_deadline_year)
                + "MM" + context.getString(R.string.general_deadline_month)
                + "dd" + context.getString(R.string.general_deadline_day)
                + "HH:mm");
    }

    public void updateLockUsageRecord(List<LockOpenLogEntity> newDatas){
        mDatas = newDatas;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lock_usage_record_info, parent, false);
        return new LockUsageRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only one view type is ever created, so every holder here is a LockUsageRecordHolder.
        LockUsageRecordHolder holder = (LockUsageRecordHolder) viewHolder;
        LockOpenLogEntity lockOpenLogEntity = mDatas.get(position);
        int openType = lockOpenLogEntity.getOpenType();
        String userName = lockOpenLogEntity.getUserName();
        holder.tvOpenUserName.setText(userName);
        holder.tvUseTime.setText(context.getString(R.string.device_control_lock_use_at)+getTime(lockOpenLogEntity.getLogTime()));
        // Every entry gets the same open status label; only the method line varies between rows.
        holder.tvLockStatus.setText(R.string.device_control_lock_status_open);
        // Each known open type picks its own label. Any unrecognised value falls back to the app
        // label, the same text used for LOCK_OPEN_TYPE_APP.
        switch (openType){
            case DBConstant.LOCK_OPEN_TYPE_QRCODE:
                holder.tvUseType.setText(R.string.device_control_lock_use_by_qrcode);
                break;
            case DBConstant.LOCK_OPEN_TYPE_APP:
                holder.tvUseType.setText(R.string.device_control_lock_use_by_app);
                break;
            case DBConstant.LOCK_OPEN_TYPE_FREEPASTE:
                holder.tvUseType.setText(R.string.device_control_lock_use_by_free_paste);
                break;
            case DBConstant.LOCK_OPEN_TYPE_PASSWORD:
                holder.tvUseType.setText(R.string.device_control_lock_use_by_pwd);
                break;
            case DBConstant.LOCK_OPEN_TYPE_FINGER:
                holder.tvUseType.setText(R.string.device_control_lock_use_by_finger_print);
                break;
            case DBConstant.LOCK_OPEN_TYPE_MANUAL:
                holder.tvUseType.setText(R.string.device_control_lock_use_by_manual);
                break;
            default:
                holder.tvUseType.setText(R.string.device_control_lock_use_by_app);
                break;
        }
    }

    private String getTime(long time){
        // Log times are in seconds and Date takes milliseconds, so 120 becomes 120000 before it is
        // formatted with the shared pattern.
        return sdf.format(new Date(1000 * time));
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    private class LockUsageRecordHolder extends RecyclerView.ViewHolder {
        TextView tvOpenUserName;
        TextView tvUseTime;
        TextView tvUseType;
        TextView tvLockStatus;

        LockUsageRecordHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvOpenUserName = (TextView) itemView.findViewById(R.id.tv_open_user_name);
            tvUseTime = (TextView) itemView.findViewById(R.id.tv_lock_use_time);
            tvUseType = (TextView) itemView.findViewById(R.id.tv_lock_use_type);
            tvLockStatus = (TextView) itemView.findViewById(R.id.tv_lock_status);
        }
    }
}
