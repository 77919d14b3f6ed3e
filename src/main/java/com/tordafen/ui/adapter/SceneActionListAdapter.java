/*
 * Lists the device actions of a scene as swipeable rows, one per SceneModeActionEntity, each with
 * an icon, name, remark and an on/off switch reflecting the stored device status. Switch flips and
 * taps on the swipe menu's delete button go to one optional OnItemClickListener. onItemMove
 * reorders the list in place. Each holder's onItemFinish then rebinds all rows and renumbers every
 * entity's seqNo to its new index.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tordafen.DB.entity.SceneModeActionEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.ui.helper.OnDragVHListener;
import com.tordafen.ui.helper.OnItemMoveListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景操作
 */

public class SceneActionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    private Resources       res;
    private Context         context;
    /**
     * Starts empty so the adapter can be shown before setSceneActions is called. A null list
     * passed later still gives zero rows through getItemCount.
     */
    private List<SceneModeActionEntity>    mDatas = new ArrayList<>();
    private OnItemClickListener            onItemClickListener;
    /**
     * View type 0 lets a row swipe open its delete menu; 1 locks it.
     */
    private static final int VIEW_TYPE_ENABLE = 0;
    private static final int VIEW_TYPE_DISABLE = 1;

    public SceneActionListAdapter(Context context) {
        this.context = context;
        res = context.getResources();
    }

    /**
     * Stores the caller's list itself, so the reordering and seqNo renumbering below act directly
     * on it.
     */
    public void setSceneActions(List<SceneModeActionEntity> listActions) {
        this.mDatas = listActions;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_list_item_scene_action_info, parent, false);
        return new SceneActionViewHolder(rootView);
    }

    /**
     * Any type other than VIEW_TYPE_DISABLE, including unknown values, allows swiping.
     */
    private boolean swipeEnableByViewType(int viewType) {
        if (viewType == VIEW_TYPE_ENABLE)
            return true;
        if (viewType == VIEW_TYPE_DISABLE)
            return false;
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SceneActionViewHolder sceneActionViewHolder = (SceneActionViewHolder) viewHolder;
        SceneModeActionEntity sceneModeActionEntity = mDatas.get(position);
        int deviceStatus = sceneModeActionEntity.getDeviceStatus();
        // getIconName is a drawable resource name resolved by name at bind time in this app's
        // package. The selected flag set below marks the open status on that icon.
        sceneActionViewHolder.ivDeviceIcon.setImageResource(res.getIdentifier(sceneModeActionEntity.getIconName(), "drawable", context.getPackageName()));
        // Only the OPEN status shows the switch on. CLOSED and every other value bind as off.
        switch (deviceStatus) {
            case DBConstant.DEVICE_HISTORY_STATUS_CLOSED:
                sceneActionViewHolder.ivDeviceIcon.setSelected(false);
                // Sets the switch without firing its change listener, so binding a row never
                // reports onActionChanged; only a user flip does.
                sceneActionViewHolder.sbSceneActionType.setCheckedImmediatelyNoEvent(false);
                break;
            case DBConstant.DEVICE_HISTORY_STATUS_OPEN:
                sceneActionViewHolder.ivDeviceIcon.setSelected(true);
                sceneActionViewHolder.sbSceneActionType.setCheckedImmediatelyNoEvent(true);
                break;
            default:
                sceneActionViewHolder.ivDeviceIcon.setSelected(false);
                sceneActionViewHolder.sbSceneActionType.setCheckedImmediatelyNoEvent(false);
                break;
        }
        sceneActionViewHolder.tvDeviceName.setText(sceneModeActionEntity.getDeviceName());
        sceneActionViewHolder.tvDeviceRemark.setText(sceneModeActionEntity.getDeviceDescrip());
        // This adapter keeps RecyclerView's default getItemViewType, which returns 0, that is
        // VIEW_TYPE_ENABLE.
        boolean swipeEnable = swipeEnableByViewType(getItemViewType(position));
        sceneActionViewHolder.sml.setSwipeEnable(swipeEnable);
    }

    @Override
    public int getItemCount() {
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
        // For rows [A,B,C], moving 2 to 0 removes C to give [A,B], then inserts at 0 to give
        // [C,A,B]. seqNo values stay as they were here until onItemFinish rewrites them.
        SceneModeActionEntity sceneModeActionEntity = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, sceneModeActionEntity);
        notifyItemMoved(fromPosition, toPosition);
    }

    private class SceneActionViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        ImageView                           ivDeviceIcon;
        TextView                            tvDeviceName;
        TextView                            tvDeviceRemark;
        private final SwipeHorizontalMenuLayout sml;
        View btDeviceDelete;
        SwitchButton                        sbSceneActionType;

        SceneActionViewHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_scenee_action_device_icon);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_scene_action_device_name);
            tvDeviceRemark = (TextView) itemView.findViewById(R.id.tv_scene_action_device_remark);
            sbSceneActionType = (SwitchButton) itemView.findViewById(R.id.iv_scene_action_switch_btn);
            btDeviceDelete = itemView.findViewById(R.id.btDelete);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);
            sbSceneActionType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A holder at NO_POSITION, being removed mid-update, reports nothing.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onActionChanged(buttonView, getAdapterPosition(), isChecked);
                    }
                }
            });
            btDeviceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        // The entity is passed along with its position. This adapter does not
                        // remove it from the list itself.
                        onItemClickListener.onActionDeleted(itemView, position, mDatas.get(position));
                    }
                }
            });
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {
            // Posted to the main looper so it runs after the current callback returns. Renumbering
            // follows the rebind within the same task; after moving C to the front, [C,A,B] get
            // seqNo 0, 1 and 2. Bound rows never display seqNo, so the order of these two steps
            // does not change what is shown.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    for (int i = 0; i < mDatas.size(); i++){
                        SceneModeActionEntity sceneModeActionEntity = mDatas.get(i);
                        sceneModeActionEntity.setSeqNo(i);
                        mDatas.set(i, sceneModeActionEntity);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onActionChanged(CompoundButton buttonView, int position, boolean isChecked);
        void onActionDeleted(View view, int position, SceneModeActionEntity sceneModeActionEntity);
    }
}
