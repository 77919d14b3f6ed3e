/*
 * Lists app messages with a timestamp and text in each row. In select mode each row also shows a
 * selection icon that mirrors the message's own selected flag. The host supplies the list at
 * construction and later replaces it, together with the mode, through updateMsgList, which rebinds
 * every row. Row taps go to the host with the tapped position, and the host handles any change to
 * the selection.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.AppMessageEntity;
import com.tordafen.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<AppMessageEntity> mDatas;
    private MsgItemClickListener msgItemClickListener;
    private Context context;
    private SimpleDateFormat sdf;
    /**
     * Stays false until updateMsgList sets it, and decides for every row whether the selection
     * icon is shown.
     */
    private boolean isSelectMode;
    public  AppMsgAdapter(Context context, List<AppMessageEntity> messageEntityList){
        this.context = context;
        mDatas = messageEntityList;
        sdf = new SimpleDateFormat("yyyy" + context.getString(R.string.general_deadline_year) + "MM" + context.getString(R.string.general_deadline_month) + "dd"+context.getString(R.string.general_deadline_day)+"HH:mm");
    }

    /**
     * The list and the mode change together before a single full refresh, so no row is bound with
     * the new mode against the old list.
     */
    public void updateMsgList(List<AppMessageEntity> newDatas, boolean isSelectMode) {
        mDatas = newDatas;
        this.isSelectMode = isSelectMode ;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app_msg_info, parent, false);
        return new AppMsgHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppMsgHolder holder = (AppMsgHolder) viewHolder;
        AppMessageEntity appMessageEntity = mDatas.get(position);
        String msgContent = appMessageEntity.getMsgContent();
        boolean isSelect = appMessageEntity.isSelect();
        long created = appMessageEntity.getCreated();
        // created is in seconds, and multiplying by 1000 gives the milliseconds Date expects; for
        // example, 1600000000 becomes 1600000000000.
        holder.tvTimeStamp.setText(sdf.format(new Date(created*1000)));
        holder.tvMsgContent.setText(msgContent);
        // The adapter never changes a message's selected flag itself; the icon only reflects the
        // flag each time the row is bound.
        if (isSelectMode){
            holder.ivSelectIcon.setVisibility(View.VISIBLE);
            holder.ivSelectIcon.setSelected(isSelect);
        } else {
            holder.ivSelectIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(MsgItemClickListener msgItemClickListener) {
        this.msgItemClickListener = msgItemClickListener;
    }
    public interface  MsgItemClickListener{
           void  onItemClick(View view, int position);
    }


    private class AppMsgHolder extends RecyclerView.ViewHolder {

        TextView tvTimeStamp;
        ImageView ivSelectIcon;
        TextView tvMsgContent;

        AppMsgHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvTimeStamp =(TextView)itemView.findViewById(R.id.tv_app_msg_timestamp);
            ivSelectIcon = (ImageView)itemView.findViewById(R.id.iv_msg_select_icon) ;
            tvMsgContent = (TextView)itemView.findViewById(R.id.tv_msg_content);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgItemClickListener != null){
                        // Passes the whole row view and the holder's adapter position, read at the
                        // moment of the tap.
                        msgItemClickListener.onItemClick(itemView,getAdapterPosition());
                    }
                }
            });


        }
    }
}
