/*
 * Shows a user's rooms as a reorderable RecyclerView list that ends with one extra add row. Each
 * room row gets a role icon, a name, an optional end-time line and a selected state, and the
 * trailing add row is hidden for visitors. Room, pen and add-row taps go out through
 * ItemClickListener. Drag-and-drop reaches onItemMove, which reorders the list in place, and a
 * finished drag posts a full rebind to the main thread. updateLocationList swaps the backing list
 * and the visitor flag together, then redraws everything.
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

import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.ui.helper.OnDragVHListener;
import com.tordafen.ui.helper.OnItemMoveListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LocationInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    /**
     * Backing rooms, held by reference, so onItemMove reorders the caller's own list. A null list
     * shows only the add row.
     */
    private List<RoomEntity> mDatas;
    private ItemClickListener itemClickListener;
    /**
     * Pattern of year, month and day digits, each followed by a localized unit string, then hour
     * and minute; every bound row shares it.
     */
    private SimpleDateFormat sdf;
    private Context context;
    private boolean isVisitor;

    public LocationInfoListAdapter(Context context, List<RoomEntity> roomEntityList, boolean isVisitor) {
        mDatas = roomEntityList;
        this.context = context;
        this.isVisitor = isVisitor;
        sdf = new SimpleDateFormat("yyyy" + context.getString(R.string.general_deadline_year)
                + "MM" + context.getString(R.string.general_deadline_month)
                + "dd" + context.getString(R.string.general_deadline_day)
                + "HH:mm");
    }

    public void updateLocationList(List<RoomEntity> newDatas, boolean isVisitor){
        mDatas = newDatas;
        this.isVisitor = isVisitor;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a room row and 1 the trailing add row, matching what getItemViewType
        // returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_locaion_info, parent, false);
            holder = new LocationInfoViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_locaion_info_add, parent, false);
            holder = new AddHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof LocationInfoViewHolder) {
            LocationInfoViewHolder holder = (LocationInfoViewHolder) viewHolder;
            // Only room positions reach this branch, because the last position always gets an
            // AddHolder, so position is a valid mDatas index.
            RoomEntity roomEntity = mDatas.get(position);
            int roleType = roomEntity.getRoleType();
            long deadLine = roomEntity.getDeadLine();
            boolean currentLocation = roomEntity.isCurrentLocation();
            if (roleType == DBConstant.ROLE_TYPE_GUEST) {
                holder.ivRoleIcon.setImageResource(R.drawable.ic_where_list_share);
                holder.tvShareDeadLine.setVisibility(View.VISIBLE);
                // Deadlines are stored in seconds and Date takes milliseconds, so 90 becomes
                // 90000. The product is a long because deadLine is a long.
                holder.tvShareDeadLine.setText(context.getString(R.string.location_share_original_end_time)
                        + sdf.format(new Date(1000 * deadLine)));
                // Guests always see the share end time and never see the rename pen.
                holder.ivEditPen.setVisibility(View.GONE);
            } else if (roleType == DBConstant.ROLE_TYPE_OWNER) {
                holder.ivRoleIcon.setImageResource(R.drawable.ic_where_list_owner);
                holder.ivEditPen.setVisibility(View.VISIBLE);
                // For owners a zero deadline means no end time, so the line is hidden. Any other
                // value is shown the same way as a guest's.
                if (deadLine != 0) {
                    holder.tvShareDeadLine.setVisibility(View.VISIBLE);
                    holder.tvShareDeadLine.setText(context.getString(R.string.location_share_original_end_time)
                            + sdf.format(new Date(1000 * deadLine)));
                } else {
                    holder.tvShareDeadLine.setVisibility(View.GONE);
                }
            }
            holder.tvLocationName.setText(roomEntity.getRoomName());
            // Selected state marks the current location. Both branches are set because a recycled
            // holder may still carry another row's state.
            if (currentLocation) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
        } else if (viewHolder instanceof AddHolder){
            AddHolder holder = (AddHolder) viewHolder;
            // Visitors get the add row hidden. Everyone else gets it shown with its icon and
            // label, which also undoes a hide left on a recycled holder.
            if (isVisitor){
                holder.itemView.setVisibility(View.GONE);
            }else {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.ivAdd.setImageResource(R.drawable.ic_scene_add_selector);
                holder.tvEdit.setText(R.string.location_add);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the add row: a null list gives 1, and a list of 3 rooms gives 4.
        return mDatas != null ? mDatas.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the add row. Every other position takes the default type, 0 in
        // RecyclerView.Adapter, which onCreateViewHolder maps to a room row.
        if (position == getItemCount() - 1){
            return 1;
        }else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the rooms between the two indices by one place; with
        // rooms A, B, C, moving 0 to 2 gives B, C, A. Both indices must be room positions, not the
        // add row.
        RoomEntity roomEntity = mDatas.get(fromPosition);
        mDatas.remove(fromPosition);
        mDatas.add(toPosition, roomEntity);
        notifyItemMoved(fromPosition, toPosition);
    }

    private class LocationInfoViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        ImageView ivRoleIcon;
        TextView tvLocationName;
        TextView tvShareDeadLine;
        ImageView ivEditPen;

        LocationInfoViewHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivRoleIcon = (ImageView) itemView.findViewById(R.id.iv_location_role_icon);
            tvLocationName = (TextView) itemView.findViewById(R.id.tv_loation_name);
            tvShareDeadLine = (TextView) itemView.findViewById(R.id.tv_share_location_dead_line);
            ivEditPen = (ImageView) itemView.findViewById(R.id.iv_location_rename);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adapter position is NO_POSITION while the holder is pending removal or
                    // layout, so the tap is dropped instead of indexing mDatas with -1.
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

            ivEditPen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onEditPenClick(ivEditPen, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemFinish() {
            // Posting to the main looper runs the full rebind after the drag callback has
            // returned, so every row refreshes once reordering ends.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    private class AddHolder extends RecyclerView.ViewHolder{
        ImageView ivAdd;
        TextView tvEdit;

        AddHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivAdd = (ImageView) itemView.findViewById(R.id.iv_location_add);
            tvEdit = (TextView) itemView.findViewById(R.id.tv_location_edit);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The add click passes the position unchecked. For this row it equals the
                        // room count at bind time.
                        itemClickListener.onAddClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callbacks for the three tap targets. The two room callbacks receive the entity at the tapped
     * position.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position, RoomEntity roomEntity);

        void onEditPenClick(View view, int position, RoomEntity roomEntity);

        void onAddClick(View view, int position);
    }

}
