/*
 * Fills a ListView with the titles of common-question entries. setDatas swaps in a new list and
 * redraws. getView inflates a row only when no recycled view is offered, keeps its title TextView
 * in a HelpInfoViewHolder stored as the view's tag, and on reuse reads the holder back from that
 * tag. Item ids are simply the positions.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordafen.DB.entity.HelpInfoBean;
import com.tordafen.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

// 常见问题FAQ的adapter
public class CommonQuestionListAdapter extends BaseAdapter {
    private List<HelpInfoBean.CommonQuestionBean> commonQuestionList;
    private Context context;

    public CommonQuestionListAdapter(Context context) {
        this.context = context;
        // Starting with an empty list lets getCount return 0 before setDatas is called.
        commonQuestionList = new ArrayList<>();
    }

    /**
     * The caller's list is stored as given. A null list makes getCount report 0, so getView is not
     * asked for rows.
     */
    public void setDatas(List<HelpInfoBean.CommonQuestionBean> commonQuestionList) {
        this.commonQuestionList = commonQuestionList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commonQuestionList != null ? commonQuestionList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return commonQuestionList != null ? commonQuestionList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelpInfoViewHolder mViewHolder = null;
        // A recycled row already carries its holder in the tag, so no inflation or findViewById
        // lookup is needed.
        if (convertView != null) {
            mViewHolder = (HelpInfoViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_common_question_info, parent, false);
            mViewHolder = new HelpInfoViewHolder();
            convertView.setTag(mViewHolder);
            AutoUtils.autoSize(convertView);
            // Only the title view is looked up, because the title is the only field this row
            // displays.
            mViewHolder.mHIHeader = (TextView) convertView.findViewById(R.id.tv_common_question_title);
        }
        HelpInfoBean.CommonQuestionBean commonQuestionBean = commonQuestionList.get(position);
        // Text is set on every call, so a recycled row never shows the previous entry's title.
        mViewHolder.mHIHeader.setText(commonQuestionBean.help_title);

        return convertView;
    }

    private static class HelpInfoViewHolder {
        TextView mHIHeader;
    }

}
