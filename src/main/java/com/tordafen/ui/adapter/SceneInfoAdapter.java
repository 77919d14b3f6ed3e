/*
 * Shows a grid of scene entries followed by one extra "add" cell, and passes taps on them to an
 * OnItemClickListener. setScene supplies the list, and every bind, move and click reads it by
 * adapter position. setDeleteEnable switches a shared delete mode that shows delete badges and
 * ignores the other taps. onItemMove reorders the list during a drag. When a drag ends, the scene
 * view holder sets each entry's sequence number to its index and posts the reordered list on
 * EventBus.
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

import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.DB.event.LocalSceneEvent;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.ui.helper.OnDragVHListener;
import com.tordafen.ui.helper.OnGridItemLongPressListener;
import com.tordafen.ui.helper.OnItemMoveListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SceneInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener, OnGridItemLongPressListener {
    /**
     * Kept by reference: setScene stores the caller's list, so onItemMove and onItemFinish change
     * that same list in place.
     */
    private List<SceneModeEntity> mDatas = new ArrayList<>();
    private Context context;
    private Resources res;
    private OnItemClickListener onItemClickListener;
    /**
     * Delete mode: while true, each bound scene cell shows its delete badge, and scene and add
     * taps are ignored except delete taps.
     */
    private boolean isLongPressed;

    public SceneInfoAdapter(Context context) {
        this.context = context;
        res = context.getResources();
    }

    public void setScene(List<SceneModeEntity> newDatas) {
        this.mDatas = newDatas;
        notifyDataSetChanged();
    }

    @Override
    public void setDeleteEnable(boolean isLongPressed) {
        this.isLongPressed = isLongPressed;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the scene count to hold the trailing add cell, so 3 scenes give 4 items
        // and a null list still gives the single add cell.
        return mDatas != null ? mDatas.size() + 1 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only produces 0 for a scene and 1 for the add cell.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_scene_info, parent, false);
            holder = new SceneInfoViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_scene_info_add, parent, false);
            holder = new AddSceneInfoViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add cell, and the base adapter returns 0 for every other
        // position; with 3 scenes, position 3 is type 1 and positions 0 to 2 are type 0.
        if (position == getItemCount() - 1)
            return 1;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof SceneInfoViewHolder) {
            // Scene positions run 0..size-1 because the add cell comes after them, so the position
            // indexes mDatas directly.
            SceneModeEntity sceneInfoBean = mDatas.get(position);
            SceneInfoViewHolder holder = (SceneInfoViewHolder) viewHolder;
            holder.mTvSceneName.setText(sceneInfoBean.getSceneModeName());
            // The icon lookup tries the icon name plus "_selector", then the bare name, then a
            // default; getIdentifier returns 0 when no drawable has that name, so an icon name
            // "ic_home" is first looked up as "ic_home_selector".
            if (res.getIdentifier(sceneInfoBean.getIconName() + "_selector", "drawable", context.getPackageName()) != 0) {
                holder.mIvSceneImg.setImageResource(res.getIdentifier(sceneInfoBean.getIconName() + "_selector", "drawable", context.getPackageName()));
            } else if (res.getIdentifier(sceneInfoBean.getIconName(), "drawable", context.getPackageName()) != 0) {
                holder.mIvSceneImg.setImageResource(res.getIdentifier(sceneInfoBean.getIconName(), "drawable", context.getPackageName()));
            } else {
                holder.mIvSceneImg.setImageResource(R.drawable.ic_scene_custom_selector);
            }
            if (sceneInfoBean.getActionMode() == DBConstant.ACTION_MODE_TYPE_AUTO) {
                holder.mIvAutoTag.setVisibility(View.VISIBLE);
            } else {
                holder.mIvAutoTag.setVisibility(View.GONE);
            }
            // Any status other than UNRUN marks the image, name and tag as selected together, so
            // the three views switch between the same two states.
            if (sceneInfoBean.getActionStatus() == DBConstant.ACTION_STATUS_TYPE_UNRUN) {
                holder.mIvSceneImg.setSelected(false);
                holder.mTvSceneName.setSelected(false);
                holder.mIvAutoTag.setSelected(false);
            } else {
                holder.mIvSceneImg.setSelected(true);
                holder.mTvSceneName.setSelected(true);
                holder.mIvAutoTag.setSelected(true);
            }

            // Set on every bind so that a recycled holder does not keep the badge state from its
            // earlier scene.
            if (isLongPressed) {
                holder.mIvDeleteIc.setVisibility(View.VISIBLE);
            } else {
                holder.mIvDeleteIc.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof AddSceneInfoViewHolder) {
            AddSceneInfoViewHolder holder = (AddSceneInfoViewHolder) viewHolder;
            holder.ivSceneAdd.setImageResource(R.drawable.ic_scene_add_selector);
            holder.tvSceneAdd.setText(R.string.general_add_scene);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        SceneModeEntity fromSceneBean = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, fromSceneBean);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setOnItemClickListener(SceneInfoAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onImgClick(View view, int position, SceneModeEntity sceneInfoBean);

        void onLongClick(View view, int position, SceneModeEntity sceneInfoBean);

        void onNameClick(View view, int position, SceneModeEntity sceneInfoBean);

        void onDeleteClick(View view, int position, SceneModeEntity sceneInfoBean);

        void onAddClick(View view, int position);
    }

    /**
     * Scene cell. Its click handlers are set once in the constructor and look up the scene through
     * getAdapterPosition when tapped, so a recycled holder reports the entry it currently shows.
     */
    private class SceneInfoViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {

        ImageView mIvSceneImg;
        TextView mTvSceneName;
        ImageView mIvDeleteIc;
        ImageView mIvAutoTag;

        SceneInfoViewHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);

            mIvSceneImg = itemView.findViewById(R.id.iv_scene_img);
            mTvSceneName = itemView.findViewById(R.id.tv_scene_name);
            mIvDeleteIc = itemView.findViewById(R.id.iv_delete_icon);
            mIvAutoTag = itemView.findViewById(R.id.iv_auto_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored in delete mode, and when the holder has no adapter position, because
                    // then no list index is available.
                    if (null != onItemClickListener && !isLongPressed && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onImgClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (null != onItemClickListener && !isLongPressed && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onLongClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));

                    // Returns true even when the listener is skipped, which consumes the long
                    // press so no click follows it.
                    return true;
                }
            });

            mTvSceneName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener && !isLongPressed && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onNameClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                }
            });

            mIvDeleteIc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No delete-mode check here: the badge is only visible while delete mode is
                    // on.
                    if (null != onItemClickListener && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onDeleteClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                }
            });


        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {

            //handler更新
            Handler handler = new Handler(context.getMainLooper());
            // Posting to the main looper runs the refresh and renumbering on the UI thread after
            // the current drag-finish callback has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    // Each sequence number becomes the list index, so after the first of three
                    // scenes is moved to the end, the new order gets seqNo 0, 1 and 2. The event
                    // carries mDatas itself.
                    for (int i = 0; i < mDatas.size(); i++) {
                        SceneModeEntity sceneModeEntity = mDatas.get(i);
                        sceneModeEntity.setSeqNo(i);
                        mDatas.set(i, sceneModeEntity);
                    }
                    EventBus.getDefault().post(new LocalSceneEvent(LocalSceneEvent.Event.CHANGE_SCENE_SQUENCE_SUCCESS, mDatas));

                }
            });

        }
    }

    /**
     * The trailing add cell. Its icon and label are fixed, and it has no delete badge.
     */
    private class AddSceneInfoViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSceneAdd;
        TextView tvSceneAdd;

        AddSceneInfoViewHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivSceneAdd = itemView.findViewById(R.id.iv_scene_img_add);
            tvSceneAdd = itemView.findViewById(R.id.tv_scene_name_add);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is used here; for this cell it is the last position, which
                    // equals the scene count.
                    if (null != onItemClickListener && !isLongPressed)
                        onItemClickListener.onAddClick(itemView, getLayoutPosition());
                }
            });
        }
    }

}
