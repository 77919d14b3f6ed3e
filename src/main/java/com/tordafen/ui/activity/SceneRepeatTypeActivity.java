/*
 * Shows a single-choice list of scene repeat types and returns the choice to the previous page by
 * posting an EventBus event. The incoming TimePeriodEntity sets which row starts selected. Any row
 * except position 4 posts its index and closes the screen. Position 4 instead opens the custom
 * repeat screen with the saved custom string. This screen then closes when that screen's success
 * event arrives on the main thread.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.PublicSelectBean;
import com.tordafen.DB.entity.TimePeriodEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.SceneTimePeriodEvent;
import com.tordafen.ui.adapter.SceneRepeatTypeAdapter;
import com.tordafen.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneRepeatTypeActivity extends BaseActivity {

    /**
     * Extra key used both when writing the entity in startActivity and when reading it back in
     * initData.
     */
    private static final String TIME_PERIOD_INFO = "time_period_info";
    private RecyclerView mRvRepeatTypeList;
    private String[] sceneRepeatTypes; // 场景模式重复类型
    private List<PublicSelectBean> publicSelectBeanList;  // Adapter数据列表
    private SceneRepeatTypeAdapter repeatTypeAdapter; // 场景模式重复类型列表适配器
    private TimePeriodEntity timePeriodEntity;
    /**
     * Serves as both the stored repeat type and the index of the selected row; it stays 0 when no
     * extras arrive, so the first row is preselected.
     */
    private int mRepeatRate; // 选择的重复周期类型
    /**
     * Set only when the saved type is the customize constant; otherwise it stays null, and the
     * custom screen then opens with nothing ticked.
     */
    private String mCustomRepeatRate; // 自定义周期列表

    public static void startActivity(Context context, TimePeriodEntity timePeriodEntity) {
        Intent intent = new Intent();
        intent.putExtra(TIME_PERIOD_INFO, timePeriodEntity);
        intent.setClass(context, SceneRepeatTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_scene_repeat_type;
    }

    @Override
    protected void init() {
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initData() {
        publicSelectBeanList = new ArrayList<>();
        sceneRepeatTypes = getResources().getStringArray(R.array.scene_repeat_type);// 获取场景模式重复类型
        // 接收前面页面的参数
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // The entity arrives as a Serializable under the same key that startActivity used.
            timePeriodEntity = (TimePeriodEntity) intent.getExtras().getSerializable(TIME_PERIOD_INFO);
            mRepeatRate = timePeriodEntity.getRepeatRate();
            if (mRepeatRate == DBConstant.REPEAT_RATE_REPEAT_CUSTOMIZE) {
                mCustomRepeatRate = timePeriodEntity.getCustomRepeatRate();
            }
        }
        for (int i = 0; i < sceneRepeatTypes.length; i++) {
            PublicSelectBean beanInfo = new PublicSelectBean();
            beanInfo.setSelectInfo(sceneRepeatTypes[i]);
            // The saved repeat rate is compared directly with the array index, so the order of the
            // string array must match the stored values.
            if (mRepeatRate == i) {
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
        mRvRepeatTypeList = (RecyclerView) findViewById(R.id.rv_scene_repeat_type_list);
        initRepeatTypeList();
    }

    private void initRepeatTypeList() {
        // 设置RecyclerView布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置RecyclerView布局方向
        mRvRepeatTypeList.setLayoutManager(layoutManager);
        // 添加Recyclerview分割线
        mRvRepeatTypeList.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 2,
                0));// 添加分割线
        // 设置 Adapter
        repeatTypeAdapter = new SceneRepeatTypeAdapter(SceneRepeatTypeActivity.this, publicSelectBeanList);
        mRvRepeatTypeList.setAdapter(repeatTypeAdapter);
        // Adapter之点击事件
        repeatTypeAdapter.setOnItemClickListener(new SceneRepeatTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position becomes the repeat type that is posted.
                mRepeatRate = position;
                // Keeps the choice single: every other row is cleared and the tapped row is set,
                // even if it was already set.
                for (int i = 0; i < publicSelectBeanList.size(); i++) {
                    PublicSelectBean beanInfo = publicSelectBeanList.get(i);
                    if (i == position) {
                        if (!beanInfo.isSelected()) {
                            beanInfo.setSelected(true);
                        }
                    } else {
                        beanInfo.setSelected(false);
                    }
                    publicSelectBeanList.set(i, beanInfo);//更新数据到原来list中
                }
                updateRepeatTypeList(); // 更新重复规则列表
                // Position 4 is handled as the custom option; no event is posted here, and this
                // screen stays open until the custom screen reports success.
                if (position == 4) {
                    // 当选中自定义，进入自定义规则制定页面
                    SceneCustomRepeatRateActivity.startActivity(SceneRepeatTypeActivity.this, mCustomRepeatRate);
                } else {
                    // 除自定义外的所有其它重复规则方向上一页面返回
                    SceneTimePeriodEvent event = new SceneTimePeriodEvent(SceneTimePeriodEvent.Event.CHOOSE_REPEATE_RATE_NORMAL_TYPE_SUCCESS);
                    event.setRepeateRateType(mRepeatRate);
                    EventBus.getDefault().post(event);
                    finish(); //删除当前Activity，执行到这一步的时候数据是不会传递过来，上面采用发送事件的方式进行传递
                }
            }
        });
    }

    private void updateRepeatTypeList() {
        repeatTypeAdapter.setSceneRepeatTypes(publicSelectBeanList);
    }

    /**
     * Closing from the title bar posts no event, so the previous page receives no new choice.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_general_title_left:// 点击左上方的“返回”按钮事件
                finish();
                break;
        }
    }

    /**
     * Delivered on the main thread; when the custom screen posts its success event, on confirm or
     * on back, this screen finishes as well, so the user returns to the page before both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SceneTimePeriodEvent event) {
        switch (event.getEvent()) {
            case CHOOSE_CUSTOM_REPEATE_RATE_SUCCESS:
                finish();
                break;
            default:
                break;
        }
    }

}
