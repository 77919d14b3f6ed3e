/*
 * Shows a list of rooms as swipeable rows in one of three layouts, chosen by how the current user
 * relates to each room. getItemViewType picks the type from the room's admin id and deadline, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder fills in the role
 * icon and name, plus a formatted deadline for temporary rows. Each holder forwards row taps and
 * its swipe-menu buttons to one ItemClickListener, looking up the room in mDatas at click time.
 * updateOwnerLocations replaces mDatas and redraws every row.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdminLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Backing list. getItemViewType, onBindViewHolder and every click handler index into it by
     * adapter position, so it must match what RecyclerView was last notified about.
     */
    private List<RoomEntity> mDatas = new ArrayList<>();

    private static final int VIEW_TYPE_ADMIN_LOCATION = 0;
    private static final int VIEW_TYPE_TEMP_LOCATION = 1;
    private static final int VIEW_TYPE_HOSTED_LOCATION = 2;
    /**
     * Id of the current user. Rows whose admin id equals it count as administered by this user.
     */
    private long mUserId;

    private Context context;
    /**
     * Built once per adapter. It joins year, month and day fields with localized suffixes, then
     * appends hours and minutes.
     */
    private SimpleDateFormat sdf;

    public AdminLocationAdapter(Context context, long currUserId) {
        this.context = context;
        mUserId = currUserId;
        sdf = new SimpleDateFormat("yyyy" + context.getString(R.string.general_deadline_year) + "MM" + context.getString(R.string.general_deadline_month) + "dd" + context.getString(R.string.general_deadline_day) + "HH:mm");
    }


    /**
     * 更新位置 列表
     *
     * @param datas
     */
    public void updateOwnerLocations(List<RoomEntity> datas) {
        // Stores the caller's list reference without copying it, so changes the caller makes later
        // appear on the next redraw. Passing null is allowed: getItemCount then reports no rows.
        mDatas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no view types or bindings.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Example with mUserId 7: admin id 7 with deadline 0 gives the admin type, and admin id 7 with
     * deadline 5000 gives the temporary type. Admin id 9 gives the hosted type whatever its
     * deadline.
     */
    @Override
    public int getItemViewType(int position) {
        RoomEntity roomEntity = mDatas.get(position);
        long dead_line = roomEntity.getDeadLine();
        long admin_id = roomEntity.getAdminId();
        if (admin_id == mUserId) {
            if (dead_line == 0) {//长期管理员
                return VIEW_TYPE_ADMIN_LOCATION;
            } else {//临时管理员
                return VIEW_TYPE_TEMP_LOCATION;
            }
        } else {//代住者
            return VIEW_TYPE_HOSTED_LOCATION;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int type) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

        switch (type) {
            case VIEW_TYPE_ADMIN_LOCATION:
                view = LayoutInflater.from(group.getContext()).inflate(R.layout.swipe_admin_location_info, group, false);
                holder = new AdminLocationHolder(view);
                break;
            case VIEW_TYPE_TEMP_LOCATION:
                view = LayoutInflater.from(group.getContext()).inflate(R.layout.swipe_temp_location_info, group, false);
                holder = new TempLocationHolder(view);
                break;
            case VIEW_TYPE_HOSTED_LOCATION:
                view = LayoutInflater.from(group.getContext()).inflate(R.layout.swipe_admin_hosted_location_info, group, false);
                holder = new HostedLocationHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof AdminLocationHolder) {
            AdminLocationHolder adminHolder = (AdminLocationHolder) holder;
            RoomEntity roomEntity = mDatas.get(pos);
            int role_type = roomEntity.getRoleType();
            // The owner role gets the owner icon and every other role value gets the share icon.
            // All three row types repeat this rule.
            if (role_type == DBConstant.ROLE_TYPE_OWNER) {
                adminHolder.ivRoleType.setImageResource(R.drawable.ic_where_list_owner);
            }else{
                adminHolder.ivRoleType.setImageResource(R.drawable.ic_where_list_share);
            }
            adminHolder.tvLocationName.setText(roomEntity.getRoomName());
        } else if (holder instanceof TempLocationHolder) {

            TempLocationHolder tempHolder = (TempLocationHolder) holder;
            RoomEntity roomEntity = mDatas.get(pos);

            long dead_line = roomEntity.getDeadLine();
            int role_type = roomEntity.getRoleType();
            if (role_type == DBConstant.ROLE_TYPE_OWNER) {
                tempHolder.ivRoleType.setImageResource(R.drawable.ic_where_list_owner);
            }else{
                tempHolder.ivRoleType.setImageResource(R.drawable.ic_where_list_share);
            }
            tempHolder.tvLocationName.setText(roomEntity.getRoomName());
            // The deadline is treated as seconds and multiplied into milliseconds for Date. For
            // example, 90 becomes 90000 ms. The result is prefixed with a localized label.
            tempHolder.tvLocationDeadline.setText(context.getString(R.string.location_share_original_end_time) + sdf.format(new Date(dead_line * 1000)));

        } else if (holder instanceof HostedLocationHolder) {
            HostedLocationHolder hostedHolder = (HostedLocationHolder) holder;
            RoomEntity roomEntity = mDatas.get(pos);
            int role_type = roomEntity.getRoleType();
            if (role_type == DBConstant.ROLE_TYPE_OWNER) {
                hostedHolder.ivRoleType.setImageResource(R.drawable.ic_where_list_owner);
            }else{
                hostedHolder.ivRoleType.setImageResource(R.drawable.ic_where_list_share);
            }
            // Hosted rows show the room name followed by a localized suffix instead of a deadline.
            hostedHolder.tvLocationName.setText(roomEntity.getRoomName() + context.getString(R.string.location_has_hosted));
        }
    }


    /**
     * Row for a room administered by someone other than the current user. Tapping the row or the
     * backout button reports the current position and room.
     */
    private class HostedLocationHolder extends RecyclerView.ViewHolder {
        SwipeHorizontalMenuLayout sml;
        ImageView ivRoleType;
        TextView tvLocationName;
        ImageView ivRightArrow;
        View btBackout;

        HostedLocationHolder(final View itemView) {
            super(itemView);

            AutoUtils.autoSize(itemView);

            ivRoleType = (ImageView) itemView.findViewById(R.id.iv_location_role_icon);
            tvLocationName = (TextView) itemView.findViewById(R.id.tv_loation_name);
            ivRightArrow = (ImageView) itemView.findViewById(R.id.iv_location_right_arrow);
            ivRightArrow.setVisibility(View.VISIBLE);
            btBackout = itemView.findViewById(R.id.btBackout);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is re-read at click time, so a row that has moved reports its
                    // current index. NO_POSITION, such as while the row is being removed, is
                    // skipped so that mDatas.get is never called with it.
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onHostedLocationClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
            btBackout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Swipe-menu buttons pass the whole row view, not the button, as the view
                        // argument.
                        itemClickListener.onBackoutClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

        }
    }

    /**
     * Row for a room the current user administers with a non-zero deadline. It shows the deadline
     * line and offers a return button in its swipe menu.
     */
    private class TempLocationHolder extends RecyclerView.ViewHolder {
        SwipeHorizontalMenuLayout sml;
        ImageView ivRoleType;
        ImageView ivRightArrow;
        TextView tvLocationName;
        TextView tvLocationDeadline;
        View btReturn;

        TempLocationHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivRoleType = (ImageView) itemView.findViewById(R.id.iv_location_role_icon);

            ivRightArrow = (ImageView) itemView.findViewById(R.id.iv_location_right_arrow);
            ivRightArrow.setVisibility(View.VISIBLE);

            tvLocationName = (TextView) itemView.findViewById(R.id.tv_loation_name);
            tvLocationDeadline = (TextView) itemView.findViewById(R.id.tv_share_location_dead_line);
            // Forced visible for this row type, the only one that fills in a deadline.
            tvLocationDeadline.setVisibility(View.VISIBLE);

            btReturn = itemView.findViewById(R.id.btReturn);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onTempLocationClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
            btReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onReturnClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Row for a room the current user administers with deadline 0. It offers reset and delete
     * buttons in its swipe menu.
     */
    private class AdminLocationHolder extends RecyclerView.ViewHolder {
        SwipeHorizontalMenuLayout sml;
        ImageView ivRoleType;
        ImageView ivRightArrow;
        TextView tvLocationName;
        View btReset;
        View btDelete;

        AdminLocationHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivRoleType = (ImageView) itemView.findViewById(R.id.iv_location_role_icon);
            tvLocationName = (TextView) itemView.findViewById(R.id.tv_loation_name);


            ivRightArrow = (ImageView) itemView.findViewById(R.id.iv_location_right_arrow);
            ivRightArrow.setVisibility(View.VISIBLE);
            btReset = itemView.findViewById(R.id.btReset);
            btDelete = itemView.findViewById(R.id.btDelete);
            sml = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onAdminLocationClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
            btReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onResetClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });
            btDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onDeleteClick(itemView, getAdapterPosition(), mDatas.get(getAdapterPosition()));
                    }
                }
            });

        }
    }


    /**
     * May be called before or after holders exist, because each click reads the field at that
     * moment. With no listener set, every click does nothing.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;

    /**
     * Callbacks grouped by row type: admin rows use the first three, temporary rows the next two
     * and hosted rows the last two. Each receives a view, the position at click time and the room
     * at that position.
     */
    public interface ItemClickListener {

        void onAdminLocationClick(View view, int position, RoomEntity roomEntity);

        void onResetClick(View view, int position, RoomEntity roomEntity);

        void onDeleteClick(View view, int position, RoomEntity roomEntity);


        void onTempLocationClick(View view, int position, RoomEntity roomEntity);

        void onReturnClick(View view, int position, RoomEntity roomEntity);


        void onHostedLocationClick(View view, int position, RoomEntity roomEntity);

        void onBackoutClick(View view, int position, RoomEntity roomEntity);

    }
}
