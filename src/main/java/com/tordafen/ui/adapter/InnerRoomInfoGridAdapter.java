/*
 * Shows rooms in a grid followed by one extra add cell. getItemCount reports the room count plus
 * one, getItemViewType gives the last position type 1, and the create and bind methods use the
 * add-cell holder for it. Delete mode, switched by setDeleteEnable, shows a delete icon on every
 * room cell and blocks name, image, long-press and add clicks, while delete clicks still go
 * through. Dragging reorders the room list; when a drag ends, each room's sequence is renumbered
 * and the list is posted on the EventBus.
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

import com.tordafen.DB.entity.InnerRoomEntity;
import com.tordafen.DB.event.LocalRoomEvent;
import com.tordafen.R;
import com.tordafen.ui.helper.OnDragVHListener;
import com.tordafen.ui.helper.OnGridItemLongPressListener;
import com.tordafen.ui.helper.OnItemMoveListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InnerRoomInfoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener, OnGridItemLongPressListener {
    private List<InnerRoomEntity> mDatas = new ArrayList<>();
    private Context context;
    private Resources res;
    private String mRoomType;
    /**
     * True while delete mode is on; it is read by binding and by the click guards.
     */
    private boolean isLongPressed;

    public InnerRoomInfoGridAdapter(Context context, String roomType) {
        this.context = context;
        mRoomType = roomType;
        res = context.getResources();
    }

    /**
     * Keeps the caller's list itself, so drags reorder it in place.
     */
    public void setRoomInfo(List<InnerRoomEntity> newDatas, String roomType) {
        this.mDatas = newDatas;
        this.mRoomType = roomType;
        notifyDataSetChanged();
    }

    @Override
    public void setDeleteEnable(boolean isLongPressed) {
        this.isLongPressed = isLongPressed;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Type 0 is the default that super.getItemViewType returns for room cells.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_room_info, parent, false);
            holder = new GridInnerRoomViewHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_room_info_add, parent, false);
            holder = new GridAddInnerRoomViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // With 3 rooms the count is 4, so position 3 is the add cell; with a null or empty list,
        // position 0 is the only cell and it is the add cell.
        if (position == getItemCount() - 1) {
            viewType = 1;
        } else {
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Room positions index mDatas directly because the add cell is always last.
        if (viewHolder instanceof GridInnerRoomViewHolder) {
            InnerRoomEntity innerRoomEntity = mDatas.get(position);
            GridInnerRoomViewHolder holder = (GridInnerRoomViewHolder) viewHolder;
            // The icon is set only when the drawable name resolves to a resource id other than 0.
            if (res.getIdentifier(innerRoomEntity.getIconNormal(), "drawable", context.getPackageName()) != 0) {
                holder.ivRoomIcon.setImageResource(res.getIdentifier
                        (innerRoomEntity.getIconNormal(), "drawable", context.getPackageName()));
            }
            holder.mRoomName.setText(innerRoomEntity.getInnerRoomName());
            // Set on every bind because views are recycled.
            if (isLongPressed) {
                holder.mIvDeleteIc.setVisibility(View.VISIBLE);
            } else {
                holder.mIvDeleteIc.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof GridAddInnerRoomViewHolder) {
            GridAddInnerRoomViewHolder holder = (GridAddInnerRoomViewHolder) viewHolder;
            holder.tvAddRoom.setText(context.getString(R.string.general_add_scene));
            holder.ivAddRoom.setImageResource(R.drawable.bg_room_info_add_selector);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() + 1 : 1;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        InnerRoomEntity innerRoomEntity = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, innerRoomEntity);
        notifyItemMoved(fromPosition, toPosition);
    }

    private class GridInnerRoomViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        TextView mRoomName;
        ImageView ivRoomIcon;
        ImageView mIvDeleteIc;

        GridInnerRoomViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mRoomName = (TextView) itemView.findViewById(R.id.tv_room_info_room_name);
            ivRoomIcon = (ImageView) itemView.findViewById(R.id.iv_room_info_room_icon);
            mIvDeleteIc = (ImageView) itemView.findViewById(R.id.iv_delete_icon);
            mRoomName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored in delete mode and while the position is unresolved.
                    if (onItemClickListener != null && !isLongPressed && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onNameClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && !isLongPressed && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onImgClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null && !isLongPressed && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onLongClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }

                    return true;
                }
            });

            mIvDeleteIc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not blocked by delete mode, since the icon is only visible while that mode
                    // is on.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onDeleteClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {
            // Queued on the main looper, then numbers the rooms 0 to n-1 in their current order
            // and posts the list so listeners can save the sequence.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    for (int i = 0; i < mDatas.size(); i++) {
                        InnerRoomEntity innerRoomEntity = mDatas.get(i);
                        innerRoomEntity.setSequenceNo(i);
                        mDatas.set(i, innerRoomEntity);
                    }
                    EventBus.getDefault().post(new LocalRoomEvent(LocalRoomEvent.Event.CHANGE_ROOM_SEQUENCE_SUCCESS, mDatas));
                }
            });
        }
    }

    private class GridAddInnerRoomViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAddRoom;
        TextView tvAddRoom;

        GridAddInnerRoomViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivAddRoom = (ImageView) itemView.findViewById(R.id.iv_room_info_room_icon_add);
            tvAddRoom = (TextView) itemView.findViewById(R.id.tv_room_info_room_name_add);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocked in delete mode like the room clicks.
                    if (onItemClickListener != null && !isLongPressed) {
                        onItemClickListener.onAddClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * May stay null; each handler checks it before calling.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Room callbacks receive the cell view, its position and the room there; the add callback gets
     * only the view and position.
     */
    public interface OnItemClickListener {
        void onNameClick(View view, int position, InnerRoomEntity innerRoomEntity);

        void onImgClick(View view, int position, InnerRoomEntity innerRoomEntity);

        void onLongClick(View view, int position, InnerRoomEntity innerRoomEntity);

        void onDeleteClick(View view, int position, InnerRoomEntity innerRoomEntity);

        void onAddClick(View view, int position);
    }

}
