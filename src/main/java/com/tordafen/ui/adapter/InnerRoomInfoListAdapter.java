/*
 * Drives a RecyclerView of rooms that always ends with one extra "add" row, so the item count is
 * the room count plus one and only the last position uses the add layout. Room rows show an icon
 * looked up by drawable name, the room name and its device count. Taps on four areas of a room row
 * are forwarded to an OnItemClickListener together with the room at that position. Dragging calls
 * onItemMove, which reorders the backing list in place. When the drag ends, onItemFinish sets each
 * room's sequence number to its new index and posts the whole list on the EventBus.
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

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tordafen.DB.entity.InnerRoomEntity;
import com.tordafen.DB.event.LocalRoomEvent;
import com.tordafen.R;
import com.tordafen.ui.helper.OnDragVHListener;
import com.tordafen.ui.helper.OnItemMoveListener;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InnerRoomInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    private Context context;
    /**
     * Backing list of rooms. setRoomListInfo replaces it by reference, so drag reorders and
     * sequence renumbering change the caller's list object too. If it becomes null, getItemCount
     * reports only the add row.
     */
    private List<InnerRoomEntity> mDatas = new ArrayList<>();
    private String mRoomType;

    private Resources res;

    /**
     * View types from getItemViewType: 0 is the adapter's default type and is used for room rows,
     * and 1 marks the trailing add row.
     */
    private static final int VIEW_TYPE_ENABLE=0;
    private static final int VIEW_TYPE_DISABLE=1;

    public InnerRoomInfoListAdapter(Context context, String roomType) {
        this.context = context;
        this.res = context.getResources();
        this.mRoomType = roomType;
    }

    /**
     * 刷新列表
     *
     * @param newDatas
     */
    public void setRoomListInfo(List<InnerRoomEntity> newDatas, String roomType) {
        // The list is kept as passed, not copied, and notifyDataSetChanged rebinds every row,
        // including the add row.
        mDatas = newDatas;
        mRoomType = roomType;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListInnerRoomInfoViewHolder viewHolder=null;
        ListAddInnerRoomViewHolder viewHolder2=null;
        RecyclerView.ViewHolder parentHolder=null;
        View view = null;
        // Room rows are swipeable; the last row is the "add" entry.
        if (viewType == VIEW_TYPE_ENABLE) {
            // Inflated with the parent but not attached, so the row takes its layout params from
            // the parent and the RecyclerView attaches it itself.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_list_item_room_info, parent, false);
            viewHolder = new ListInnerRoomInfoViewHolder(view);
            parentHolder=viewHolder;
        } else
        if (viewType == VIEW_TYPE_DISABLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_info_add, parent, false);
            viewHolder2 = new ListAddInnerRoomViewHolder(view);
            parentHolder=viewHolder2;
        }


        return parentHolder;
    }


    /**
     * Reports true for room rows, false for the add row, and true for any other type.
     */
    protected boolean swipeEnableByViewType(int viewType) {
        if (viewType == VIEW_TYPE_ENABLE) {
            return true;
        }

        if (viewType == VIEW_TYPE_DISABLE) {
            return false;
        }

        return true;
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 rooms getItemCount is 4, so position 3 gets VIEW_TYPE_DISABLE. Positions 0 to 2
        // fall through to the default type 0, which equals VIEW_TYPE_ENABLE.
        if(position==getItemCount()-1) {
            return VIEW_TYPE_DISABLE;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's class, not the position. A room holder's position indexes
        // mDatas directly, which works because the add row comes after every room.
        if (viewHolder instanceof ListInnerRoomInfoViewHolder) {
            InnerRoomEntity innerRoomEntity = mDatas.get(position);
            ListInnerRoomInfoViewHolder holder = (ListInnerRoomInfoViewHolder) viewHolder;
            // getIdentifier returns 0 when no drawable has that name. In that case the icon keeps
            // whatever image the recycled view already had.
            if (res.getIdentifier(innerRoomEntity.getIconNormal(), "drawable", context.getPackageName()) != 0) {
                holder.ivRoomIcon.setImageResource(res.getIdentifier(innerRoomEntity.getIconNormal(), "drawable", context.getPackageName()));
            }
            holder.roomName.setText(innerRoomEntity.getInnerRoomName());
            // The +"" turns the count into a String, so setText does not treat the int as a string
            // resource id.
            holder.roomDeviceCount.setText(innerRoomEntity.getDeviceInfoList().size()+"");

        }else if (viewHolder instanceof ListAddInnerRoomViewHolder) {
            ListAddInnerRoomViewHolder holder=(ListAddInnerRoomViewHolder)viewHolder;
            holder.tvRoomAdd.setText(context.getString(R.string.general_add_scene));
            holder.ivAddRoom.setImageResource(R.drawable.bg_room_info_add_selector);

        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the add row, and a null list still yields that single row.
        if (mDatas != null) {

            return mDatas.size()+1;
        }
        return 1;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove, then insert at the target index: moving 0 to 2 in [A, B, C] gives [B, C], then
        // [B, C, A]. notifyItemMoved animates that same change without a full rebind.
        InnerRoomEntity innerRoomEntity=mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, innerRoomEntity);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Holder for a room row. Its click handlers read the adapter position at click time, so they
     * follow moves, and they ignore clicks while the position is NO_POSITION.
     */
    private class ListInnerRoomInfoViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        ImageView  ivRoomIcon;
        TextView roomName;
        TextView  roomDeviceCount;
        ImageView roomInfoEdit;
        AutoRelativeLayout roomInfoDesContainer;
        View btRoomDelete;
        private final SwipeHorizontalMenuLayout smlRoom;

        ListInnerRoomInfoViewHolder(View itemView) {
            super(itemView);
            // Resizes the inflated row through the autolayout library once, when the holder is
            // created.
            AutoUtils.autoSize(itemView);
            ivRoomIcon = (ImageView) itemView.findViewById(R.id.iv_room_info_list_icon);
            roomName = (TextView) itemView.findViewById(R.id.tv_room_info_list_room_name);
            roomDeviceCount = (TextView)itemView.findViewById(R.id.tv_room_info_list_room_des_num);
            roomInfoEdit = (ImageView) itemView.findViewById(R.id.iv_room_info_list_rename);
            roomInfoDesContainer = (AutoRelativeLayout) itemView.findViewById(R.id.rl_room_info_list_des_container);
            btRoomDelete=itemView.findViewById(R.id.btDelete);
            smlRoom=(SwipeHorizontalMenuLayout)itemView.findViewById(R.id.sml);

            // There are four click targets, one per callback: the whole row, the description
            // container, the rename pen and the delete button. Each one passes the row view rather
            // than the tapped child.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onImgClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
            roomInfoDesContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onRoomInfoClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
            roomInfoEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onEditPenClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
            btRoomDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onRoomDeleteClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

        }

        /**
         * Starting a drag has no effect here.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemFinish() {
            // Queues the block on the main thread's message queue, so it runs after the drag
            // callback returns. The adapter notify call then happens on the UI thread.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    notifyDataSetChanged();
                    // Renumbers from 0 in list order. After a move to [B, C, A], the sequence
                    // numbers become B=0, C=1, A=2.
                    for (int i=0;i<mDatas.size();i++) {
                        InnerRoomEntity innerRoomEntity=mDatas.get(i);
                        innerRoomEntity.setSequenceNo(i);
                        mDatas.set(i, innerRoomEntity);
                    }
                    // The event carries the live list itself, already renumbered.
                    EventBus.getDefault().post(new LocalRoomEvent(LocalRoomEvent.Event.CHANGE_ROOM_SEQUENCE_SUCCESS,mDatas));
                }
            });

        }
    }

    /**
     * Holder for the trailing add row. It holds no room, so its click passes only the position.
     */
    private class ListAddInnerRoomViewHolder extends RecyclerView.ViewHolder {
        TextView tvRoomAdd;
        ImageView ivAddRoom;

        ListAddInnerRoomViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvRoomAdd = (TextView) itemView.findViewById(R.id.tv_room_list_add);
            ivAddRoom = (ImageView) itemView.findViewById(R.id.iv_room_info_list_add);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onAddClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * click delegate
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Until a listener is set, every click is ignored, because each handler checks it for null.
     */
    public void setOnItemClickListener(OnItemClickListener listener ) {
        onItemClickListener = listener;
    }

    /**
     * Click Interface
     */
    public interface OnItemClickListener {
        /**
         * Fired by a tap on the row's description container.
         */
        void onRoomInfoClick(View view, int position, InnerRoomEntity innerRoomEntity);

        void onEditPenClick(View view, int position, InnerRoomEntity innerRoomEntity);

        /**
         * Fired by a tap on the room row itself, outside any child that has its own listener.
         */
        void onImgClick(View view, int position, InnerRoomEntity innerRoomEntity);

        void onRoomDeleteClick(View view, int position, InnerRoomEntity innerRoomEntity);

        /**
         * Receives the add row's adapter position, which equals the number of rooms. Unlike the
         * room callbacks, it is not checked against NO_POSITION.
         */
        void onAddClick(View view, int position);
    }
}
