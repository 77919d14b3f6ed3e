/*
 * Binds a list of scene condition entities to swipeable rows and lets the user reorder the rows by
 * dragging. Each row shows a device icon, a name, a remark and two switches. Changes to either
 * switch, and taps on the delete button, are passed to one OnItemClickListener along with the
 * row's current adapter position and its entity. Each drag step calls onItemMove, which edits the
 * shared list in place. When the drag ends, the view holder's onItemFinish sets each entity's term
 * sequence number to its new index.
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
import com.tordafen.DB.entity.SceneModeTermEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.ui.helper.OnDragVHListener;
import com.tordafen.ui.helper.OnItemMoveListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneTermListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {

    /**
     * Row view types read by swipeEnableByViewType: type 0 lets the row swipe open its menu, and
     * type 1 blocks swiping.
     */
    private static final int VIEW_TYPE_ENABLE = 0;
    private static final int VIEW_TYPE_DISABLE = 1;


    /**
     * The list is replaced by reference in setSceneTerms and reordered in place by onItemMove, so
     * these edits also change the caller's list. It becomes null if setSceneTerms is given null,
     * and getItemCount then counts zero rows.
     */
    private List<SceneModeTermEntity> mDatas = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Kept so onBindViewHolder can resolve icon names to drawable ids.
     */
    private Resources res;

    public SceneTermListAdapter(Context context) {
        this.context = context;
        res = context.getResources();
    }

    /**
     * The list is stored without a copy, and every row is redrawn.
     */
    public void setSceneTerms(List<SceneModeTermEntity> newDatas) {
        mDatas = newDatas;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; the view type only decides at bind time
        // whether the row can swipe.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_list_item_scene_term_info, parent, false);
        return new SceneTermViewHolder(view);
    }

    /**
     * An unknown view type falls back to swipe-enabled. This adapter does not override
     * getItemViewType, so RecyclerView's default of 0 is passed in and rows come out
     * swipe-enabled.
     */
    private boolean swipeEnableByViewType(int viewType) {
        if (viewType == VIEW_TYPE_ENABLE)
            return true;
        else if (viewType == VIEW_TYPE_DISABLE)
            return false;
        return true;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        SceneTermViewHolder holder = (SceneTermViewHolder) viewHolder;
        SceneModeTermEntity sceneModeTermEntity = mDatas.get(position);

        sceneModeTermEntity.getTriggerType();
        // The trigger value sets both the icon's selected state and the action switch: 1 means on,
        // while 0 or any other value means off.
        int deviceStatus = sceneModeTermEntity.getTriggerValue();
        int relationType = sceneModeTermEntity.getRelationType();


        // getIdentifier finds the drawable in this package whose name matches the entity's icon
        // name.
        holder.ivDeviceIcon.setImageResource(res.getIdentifier(sceneModeTermEntity.getIconName(), "drawable", context.getPackageName()));
        switch (deviceStatus) {
            case 0:
                holder.ivDeviceIcon.setSelected(false);
                // setCheckedImmediatelyNoEvent changes the switch without firing its
                // checked-change listener. Rebinding a recycled row therefore does not report a
                // user action to onItemClickListener.
                holder.sbSceneTermType.setCheckedImmediatelyNoEvent(false);
                break;
            case 1:
                holder.ivDeviceIcon.setSelected(true);
                holder.sbSceneTermType.setCheckedImmediatelyNoEvent(true);
                break;
            default:
                holder.ivDeviceIcon.setSelected(false);
                holder.sbSceneTermType.setCheckedImmediatelyNoEvent(false);
                break;
        }

        // An AND relation shows the relation switch checked; OR and any other value show it
        // unchecked.
        switch (relationType) {
            case DBConstant.TERM_RELATION_TYPE_AND:
                holder.sbSceneTermRelationType.setCheckedImmediatelyNoEvent(true);
                break;
            case DBConstant.TERM_RELATION_TYPE_OR:
                holder.sbSceneTermRelationType.setCheckedImmediatelyNoEvent(false);
                break;
            default:
                holder.sbSceneTermRelationType.setCheckedImmediatelyNoEvent(false);
                break;
        }


        holder.tvDeviceName.setText(sceneModeTermEntity.getDeviceName());
        holder.tvDeviceRemark.setText(sceneModeTermEntity.getDeviceDescrip());


        boolean swipeEnable = swipeEnableByViewType(getItemViewType(position));
        holder.sml.setSwipeEnable(swipeEnable);
    }


    @Override
    public int getItemCount() {
        // A null list, which setSceneTerms accepts, counts as zero rows.
        return mDatas != null ? mDatas.size() : 0;
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting shifts every row in between by one place. For example,
        // moving from 0 to 2 turns [A,B,C] into [B,C,A], and notifyItemMoved animates only that
        // move.
        SceneModeTermEntity sceneModeTermEntity = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, sceneModeTermEntity);

        notifyItemMoved(fromPosition, toPosition);
    }


    /**
     * Finds its views once and installs listeners that read the adapter position when the event
     * fires, so each event reports the row's present index rather than the index it was bound at.
     */
    private class SceneTermViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        ImageView ivDeviceIcon;
        TextView tvDeviceName;
        TextView tvDeviceRemark;
        SwitchButton sbSceneTermType;
        SwitchButton sbSceneTermRelationType;
        View btDeviceDelete;

        private final SwipeHorizontalMenuLayout sml;


        SceneTermViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_color_group_term_device_icon);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_color_group_device_name);
            tvDeviceRemark = (TextView) itemView.findViewById(R.id.tv_scene_term_device_remark);
            sbSceneTermType = (SwitchButton) itemView.findViewById(R.id.iv_scene_term_switch_btn);
            sbSceneTermRelationType = (SwitchButton) itemView.findViewById(R.id.iv_scene_term_relate_btn);
            btDeviceDelete = itemView.findViewById(R.id.btDelete);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);


            sbSceneTermType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // getAdapterPosition returns NO_POSITION while a row is being removed or
                    // before the layout catches up. Events in that window are dropped, which
                    // avoids indexing mDatas with -1.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onActionChanged(buttonView, getAdapterPosition(), isChecked, mDatas.get(getAdapterPosition()));
                    }
                }
            });
            sbSceneTermRelationType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onRelationChanged(buttonView, getAdapterPosition(), isChecked, mDatas.get(getAdapterPosition()));
                    }
                }
            });
            // The listener only reports the delete request; removing the entity from mDatas is up
            // to the listener.
            btDeviceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onActionDeleted(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

        }

        @Override
        public void onItemSelected() {

        }

        /**
         * Runs when a drag ends. It posts to the main looper so the redraw and the renumbering run
         * on the UI thread.
         */
        @Override
        public void onItemFinish() {
            Handler mainThread = new Handler(context.getMainLooper());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    // Each term's sequence number becomes its list index. For example, after the
                    // third term is dragged to the top it gets 0, and the old first two get 1 and
                    // 2.
                    for (int i = 0; i < mDatas.size(); i++) {
                        SceneModeTermEntity sceneModeTermEntity = mDatas.get(i);
                        sceneModeTermEntity.setTermSeqNo(i);
                        mDatas.set(i, sceneModeTermEntity);
                    }
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * isOpen and isAnd carry the switch's new checked state.
     */
    public interface OnItemClickListener {
        void onActionChanged(CompoundButton buttonView, int position, boolean isOpen, SceneModeTermEntity sceneModeTermEntity);

        void onRelationChanged(CompoundButton buttonView, int position, boolean isAnd, SceneModeTermEntity sceneModeTermEntity);

        void onActionDeleted(View itemView, int position, SceneModeTermEntity sceneModeTermEntity);
    }
}
