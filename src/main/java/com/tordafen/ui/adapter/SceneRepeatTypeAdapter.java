/*
 * Lists PublicSelectBean options one row each, showing each option's text and setting its select
 * icon's selected state from isSelected. The list passed to the constructor or to
 * setSceneRepeatTypes is read by position on every bind. A row tap reports only the adapter
 * position to an OnItemClickListener, and the adapter never changes any bean's selection itself.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.PublicSelectBean;
import com.tordafen.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SceneRepeatTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PublicSelectBean> publicSelectBeanList;
    private OnItemClickListener onItemClickListener;

    public SceneRepeatTypeAdapter(Context context, List<PublicSelectBean> publicSelectBeanList) {
        this.context = context;
        this.publicSelectBeanList = publicSelectBeanList;
    }

    /**
     * Replaces the list by reference and rebinds every row; a null list shows no rows because
     * getItemCount then returns 0.
     */
    public void setSceneRepeatTypes(List<PublicSelectBean> publicSelectBeanList) {
        this.publicSelectBeanList = publicSelectBeanList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_scene_repeat_type, parent, false);


        return new SceneRepeatTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SceneRepeatTypeViewHolder holder = (SceneRepeatTypeViewHolder) viewHolder;
        PublicSelectBean publicSelectBean = publicSelectBeanList.get(position);

        holder.tvSceneRepeatType.setText(publicSelectBean.getSelectInfo());
        // Set on every bind, so a recycled row takes the state of its new bean; to move the mark,
        // the caller changes isSelected and rebinds.
        holder.ivSelectIcon.setSelected(publicSelectBean.isSelected());
    }

    @Override
    public int getItemCount() {
        return publicSelectBeanList != null ? publicSelectBeanList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

    private class SceneRepeatTypeViewHolder extends RecyclerView.ViewHolder {
        TextView tvSceneRepeatType;
        ImageView ivSelectIcon;

        SceneRepeatTypeViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvSceneRepeatType = (TextView) itemView.findViewById(R.id.tv_scene_repeat_type);
            ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_scene_repeat_type_select_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the view and position are passed, so the listener has to map the
                    // position to a bean itself.
                    if (null != onItemClickListener)
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
