/*
 * Displays recommended scenes from three parallel string lists, where row i takes its name,
 * description and icon name from index i of each list. The row count comes from the names list
 * alone, so the description and icon lists must be at least as long or binding throws. Taps on a
 * row go to an optional listener with that row's adapter position. setListDevices swaps all three
 * lists together and then redraws every row.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 推荐场景适配器
 */

public class RecommendSceneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context              context;
    private OnItemClickListener  onItemClickListener;
    /**
     * Drives getItemCount. A null list gives zero rows instead of a crash.
     */
    private List<String>         recommendNames;
    private List<String>         recommendDescs;
    private List<String>         recommendIcons;

    public RecommendSceneListAdapter(Context context, List<String> names, List<String> descs, List<String> icons) {
        this.context = context;
        this.recommendNames = names;
        this.recommendDescs = descs;
        this.recommendIcons = icons;
    }

    /**
     * The three lists are stored as given, not copied, so later edits the caller makes to them
     * only show after the next redraw.
     */
    public void setListDevices(List<String> names, List<String> descs, List<String> icons) {
        this.recommendNames = names;
        this.recommendDescs = descs;
        this.recommendIcons = icons;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recommend_scene_info, parent, false);
        return new RecommendSceneHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder animationViewHolder, int position) {
        RecommendSceneHolder recommendSceneHolder = (RecommendSceneHolder) animationViewHolder;
        /*拿到一个item数据*/
        String name = recommendNames.get(position);
        String desc = recommendDescs.get(position);
        // The icon string is a base drawable name. Binding appends "_selector" and looks that name
        // up in this app's package, so an icon of "scene_home" resolves the drawable
        // "scene_home_selector".
        String icon = recommendIcons.get(position);
        /*初始化item数据*/
        recommendSceneHolder.ivRecommendSceneIcon.setImageResource(
                context.getResources().getIdentifier(icon + "_selector", "drawable", context.getPackageName()));
        recommendSceneHolder.tvRecommendSceneName.setText(name);
        recommendSceneHolder.tvRecommendSceneDesc.setText(desc);
    }

    @Override
    public int getItemCount() {
        return recommendNames != null ? recommendNames.size() : 0;
    }

    private class RecommendSceneHolder extends RecyclerView.ViewHolder {
        ImageView                   ivRecommendSceneIcon;
        TextView                    tvRecommendSceneName;
        TextView                    tvRecommendSceneDesc;

        RecommendSceneHolder(final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivRecommendSceneIcon = (ImageView) itemView.findViewById(R.id.iv_scene_recommend_icon);
            tvRecommendSceneName = (TextView) itemView.findViewById(R.id.tv_scene_recommend_name);
            tvRecommendSceneDesc = (TextView) itemView.findViewById(R.id.tv_scene_recommend_desc);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read from the adapter field at tap time, so it can be set
                    // after the holders already exist.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, getAdapterPosition());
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
