/*
 * Shows a list of repeat options, each row a PublicSelectBean whose text is displayed and whose
 * selected flag drives the row's check icon. Taps are only forwarded, with the row position, to an
 * optional listener. The adapter never changes the selection itself, so the listener must update
 * the beans and call setSceneRepeatTypes or a notify method before the icon changes.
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

/**
 * 场景自定义重复类型
 */
public class SceneCustomRepeatTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context                  context;
    /**
     * Held by reference. Changes the caller makes to these beans appear only after the next
     * rebind.
     */
    private List<PublicSelectBean>   publicSelectBeanList;
    private OnItemClickListener      onItemClickListener;

    public SceneCustomRepeatTypeAdapter(Context context, List<PublicSelectBean> publicSelectBeanList) {
        this.context = context;
        this.publicSelectBeanList = publicSelectBeanList;
    }

    public void setSceneRepeatTypes(List<PublicSelectBean> publicSelectBeanList) {
        this.publicSelectBeanList = publicSelectBeanList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_scene_custom_repeat_type, parent, false);
        return new SceneCustomRepeatTypeViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SceneCustomRepeatTypeViewHolder sceneCustomRepeatViewHolder = (SceneCustomRepeatTypeViewHolder) viewHolder;
        PublicSelectBean publicSelectBean = publicSelectBeanList.get(position);
        sceneCustomRepeatViewHolder.tvSceneRepeatType.setText(publicSelectBean.getSelectInfo());
        // The check state is shown through the icon's selected flag. Every bind resets it from the
        // bean, so a recycled row never keeps a stale check.
        sceneCustomRepeatViewHolder.ivSelectIcon.setSelected(publicSelectBean.isSelected());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return publicSelectBeanList != null ? publicSelectBeanList.size() : 0;
    }

    private class SceneCustomRepeatTypeViewHolder extends RecyclerView.ViewHolder {
        TextView  tvSceneRepeatType;
        ImageView ivSelectIcon;

        SceneCustomRepeatTypeViewHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvSceneRepeatType = (TextView) itemView.findViewById(R.id.tv_scene_repeat_type);
            ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_scene_repeat_type_select_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Passes the clicked row view and its adapter position, which is
                        // NO_POSITION if the row is being removed.
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
