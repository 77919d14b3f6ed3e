/*
 * Lets the user tick any number of days in a custom repeat cycle and hands the result back through
 * EventBus rather than an activity result. startActivity passes in the previously saved selection
 * as a comma-separated string, and initData turns it into check states on beans built from a
 * string array. Taps on rows flip those beans in place and then refresh the adapter. The confirm
 * button rebuilds the string from the beans and posts it, or shows an error when nothing is
 * ticked.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.PublicSelectBean;
import com.tordafen.R;
import com.tordafen.shservice.event.SceneTimePeriodEvent;
import com.tordafen.ui.adapter.SceneCustomRepeatTypeAdapter;
import com.tordafen.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SceneCustomRepeatRateActivity extends BaseActivity {

    /**
     * Extra key shared by startActivity and initData; its value is a comma-separated list of
     * 1-based row numbers.
     */
    private static final String CUSTOM_REPEAT_RATE = "custom_repeat_rate";
    private String[] sceneCustomRepeatRates;// 存放自定义重复周期类型列表
    private RecyclerView mRvCustomRepeatRate;
    private List<PublicSelectBean> publicSelectBeanList;// Adapter数据列表
    /**
     * Holds the row numbers parsed from the incoming string, still as strings, and is only read
     * while the beans are built.
     */
    private List<String> selectedRepeatRateList;// 已选择的自定义重复周期类型列表
    private String mCustomRepeatRate;// 已选择的自定义重复周期
    private SceneCustomRepeatTypeAdapter customRepeatRateAdapter;// 场景模式自定义重复周期类型列表适配器

    /**
     * Callers pass the saved selection, for example "1,3,", or null when there is none yet.
     */
    public static void startActivity(Context context, String info) {
        Intent intent = new Intent();
        intent.putExtra(CUSTOM_REPEAT_RATE, info);
        intent.setClass(context, SceneCustomRepeatRateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_scene_custom_repeat_rate;
    }

    @Override
    protected void init() {
        initData();
        initView();
    }

    private void initData() {
        sceneCustomRepeatRates = getResources().getStringArray(R.array.scene_custom_repeat_rate);// 获取自定义重复周期
        publicSelectBeanList = new ArrayList<>();
        selectedRepeatRateList = new ArrayList<>();
        // 接收前面页面的参数
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mCustomRepeatRate = intent.getExtras().getString(CUSTOM_REPEAT_RATE);
            // Null or empty input leaves selectedRepeatRateList empty, so every row starts
            // unticked.
            if (mCustomRepeatRate != null && !mCustomRepeatRate.equals("")) {
                // String.split drops trailing empty strings, so the trailing comma written by
                // onClick does no harm: "1,3," becomes ["1","3"].
                String[] customRepeatArray = mCustomRepeatRate.split(",");// split接收到的已保存重复周期
                for (String selectedRepeatRate : customRepeatArray) {// 获取所有已选择的自定义重复周期索引
                    selectedRepeatRateList.add(selectedRepeatRate);
                }
            }
        }
        for (int i = 0; i < sceneCustomRepeatRates.length; i++) {// 设置用于显示的自定义重复周期滚动列表信息
            String rate = sceneCustomRepeatRates[i];
            PublicSelectBean beanInfo = new PublicSelectBean();
            beanInfo.setSelectInfo(rate);
            // i + 1 is added as an int before it is turned into text, so row 0 matches "1" and row
            // 2 matches "3"; saved numbers are 1-based positions in the string array.
            if (selectedRepeatRateList.contains(i + 1 + "")) {
                beanInfo.setSelected(true);// 设置为已选中
            } else {
                beanInfo.setSelected(false);// 设置为未选中
            }
            publicSelectBeanList.add(beanInfo);
        }
    }

    private void initView() {
        TextView tvPageName = (TextView) findViewById(R.id.tv_general_title_page_name);
        tvPageName.setText(R.string.scene_time_period_repeat);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_general_title_right);
        tvConfirm.setText(R.string.general_confirm);
        mRvCustomRepeatRate = (RecyclerView) this.findViewById(R.id.rv_scene_custom_repeat_rate_list);
        initCustomRepeatRateList();
    }

    private void initCustomRepeatRateList() {
        // 设置RecyclerView布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置RecyclerView布局方向
        mRvCustomRepeatRate.setLayoutManager(layoutManager);
        // 添加Recyclerview分割线
        mRvCustomRepeatRate.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 2,
                0));// 添加分割线
        // 设置 Adapter
        customRepeatRateAdapter = new SceneCustomRepeatTypeAdapter(SceneCustomRepeatRateActivity.this, publicSelectBeanList);
        mRvCustomRepeatRate.setAdapter(customRepeatRateAdapter);
        // Adapter之点击事件
        customRepeatRateAdapter.setOnItemClickListener(new SceneCustomRepeatTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bean is changed in place, so the set call stores the same object back; the
                // list the adapter was given already holds the new state.
                PublicSelectBean beanInfo = publicSelectBeanList.get(position);
                beanInfo.setSelected(!beanInfo.isSelected());// 设置成反向选中：选中的变成不选中，之前未选中的变成选中
                publicSelectBeanList.set(position, beanInfo);// 更新数据到原来List中
                updateCustomRepeatRate(); // 更新重复规则列表
            }
        });
    }

    /**
     * Passes the whole list back to the adapter so the changed tick states are drawn again.
     */
    private void updateCustomRepeatRate() {
        customRepeatRateAdapter.setSceneRepeatTypes(publicSelectBeanList);
    }

    /**
     * Closes the screen and then posts the success event with no repeat content set; the confirm
     * path is the only one that attaches a selection.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        SceneTimePeriodEvent event = new SceneTimePeriodEvent(SceneTimePeriodEvent.Event.CHOOSE_CUSTOM_REPEATE_RATE_SUCCESS);
        EventBus.getDefault().post(event);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_general_title_left:// 点击左上方的“返回”按钮事件
                onBackPressed();
                break;
            case R.id.tv_general_title_right:// 点击右上方的“确定”按钮事件
                // Walks the rows in list order and adds a trailing comma after each number, so
                // ticking rows 0 and 2 gives "1,3,", which initData can read back.
                StringBuilder strBuilder = new StringBuilder();
                for (int i = 0; i < publicSelectBeanList.size(); i++) {
                    PublicSelectBean selectBean = publicSelectBeanList.get(i);
                    if (selectBean.isSelected()) {
                        strBuilder.append(i + 1 + "").append(",");
                    }
                }
                mCustomRepeatRate = strBuilder.toString();
                // An empty string means no row is ticked; in that case the screen shows an error
                // and stays open instead of posting an event.
                if (mCustomRepeatRate.length() > 0) {
                    SceneTimePeriodEvent event = new SceneTimePeriodEvent(SceneTimePeriodEvent.Event.CHOOSE_CUSTOM_REPEATE_RATE_SUCCESS);
                    event.setCustomRepeateContent(mCustomRepeatRate);
                    EventBus.getDefault().post(event);
                    finish(); //删除当前Activity，执行到这一步的时候数据是不会传递过来，上面采用发送事件的方式进行传递
                } else {
                    X2ProgressHUD.showError(getString(R.string.scene_repeat_type_choose));
                }
                break;
        }
    }

}
