/*
 * Feeds a list widget with one row per language, showing the language's description and its
 * selection state. The selection comes from each bean's own flag. To change which row looks
 * selected, a caller changes the beans and calls update.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.LanguageBean;
import com.tordafen.R;

import java.util.List;

public class LanguageItemAdapter extends BaseAdapter {

    private Context context;
    private List<LanguageBean> mDatas;

    public LanguageItemAdapter(Context context,List<LanguageBean> languageList ) {
        this.context = context;
        mDatas = languageList;
    }

    public void update(List<LanguageBean> languageList) {
        mDatas = languageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiListViewHolder holder = null;
        // A row is inflated only when there is no view to recycle. Its holder is stored as the
        // view's tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_language_type, null);
            holder = new WifiListViewHolder();
            convertView.setTag(holder);
            holder.tvLanguageItem= (TextView) convertView.findViewById(R.id.tv_language_item_name);
            holder.ivLanguageSelect= (ImageView) convertView.findViewById(R.id.iv_language_item_is_select);
        } else {
            holder = (WifiListViewHolder) convertView.getTag();
        }
        LanguageBean languageBean=mDatas.get(position);
        holder.tvLanguageItem.setText(languageBean.getLanguageDesc());
        // The state is always set, to true or false, so a recycled row drops a previous row's
        // selection.
        holder.ivLanguageSelect.setSelected(languageBean.isSelected());
        return convertView;
    }

    private static class WifiListViewHolder {
        TextView tvLanguageItem;
        ImageView ivLanguageSelect;
    }


}
