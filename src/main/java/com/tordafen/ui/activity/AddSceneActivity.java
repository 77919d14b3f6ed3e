/*
 * Lets the user start a new scene for the current room in one of three ways: pick a recommended
 * scene from a list, create a blank custom scene, or use the rf entry. On init it reads the
 * existing scenes, of which only the count is used. It then picks name, description and icon
 * string arrays by the current room's type and binds them to a RecyclerView. Each entry point
 * builds a fresh, unsaved SceneModeEntity and passes it to SceneSettingActivity, or to
 * ColorPickPlaceActivity for the rf entry. The screen closes itself when a CREATE_SCENE_MODE_OK
 * scene event arrives on the main thread.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.SceneEvent;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHSceneModeManager;
import com.tordafen.ui.adapter.RecommendSceneListAdapter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddSceneActivity extends BaseActivity {

    private AutoRelativeLayout mRlCustomScene;
    private RecyclerView mRvRecommendScene;
    private RecommendSceneListAdapter recommendSceneListAdapter;
    /**
     * The three recommend lists run in parallel: index i in each describes one scene. The same
     * list objects are handed to the adapter, so click positions index straight into them.
     */
    private List<String> mRecommendSceneNames = new ArrayList<>();
    private List<String> mRecommendSceneDescs = new ArrayList<>();
    private List<String> mRecommendSceneIcons = new ArrayList<>();

    /**
     * Used only for its size, which becomes the seqNo of any new scene; for example, 3 existing
     * scenes give the new one seqNo 3.
     */
    private List<SceneModeEntity> createdSceneModeList; // 当前位置已创建的场景模式列表

    /**
     * 启动当前Activity
     *
     * @param ctx 上下文
     */
    public static void startActivity(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, AddSceneActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_add_scene;
    }

    @Override
    protected void init() {
        // Order matters here. The recommend lists must be filled before initView builds the
        // adapter over them, and createdSceneModeList must be set before any click reads its size.
        initCreatedSceneModeList();
        initRecommendSceneInfos();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化当前位置已创建的场景模式列表
     */
    private void initCreatedSceneModeList() {
        // A null result from the manager is replaced by an empty list, so later size() calls give
        // 0 instead of throwing.
        List<SceneModeEntity> sceneModeEntityList = SHSceneModeManager.instance().getSceneModeEntityList();
        if (sceneModeEntityList != null) {
            createdSceneModeList = sceneModeEntityList;
        } else {
            createdSceneModeList = new ArrayList<>();
        }
    }

    /**
     * 初始化推荐场景数据源
     */
    private void initRecommendSceneInfos() {

        // With no in-room entity, locationType stays 0 and still goes through the switch, landing
        // in the default branch unless 0 equals one of the room type constants.
        RoomEntity inRoomEntity = SHHotelManager.instance().getInRoomEntity();
        int locationType = 0;
        if (inRoomEntity != null) {
            locationType = inRoomEntity.getRoomType();
        }
        // 根据位置类型选择推荐场景
        switch (locationType) {
            case DBConstant.ROOM_TYPE_HOME:
                String[] homeRecommendNames = getResources().getStringArray(R.array.home_use_recommend_scene_names);
                String[] homeRecommendDescs = getResources().getStringArray(R.array.home_use_recommend_scene_descs);
                String[] homeRecommendIcons = getResources().getStringArray(R.array.home_use_recommend_scene_icons);
                initRecommendSceneInfo(homeRecommendNames, homeRecommendDescs, homeRecommendIcons);
                break;
            case DBConstant.ROOM_TYPE_HOSTEL:
                String[] homestayRecommendNames = getResources().getStringArray(R.array.homestay_recommend_scene_names);
                String[] homestayRecommendDescs = getResources().getStringArray(R.array.homestay_recommend_scene_descs);
                String[] homestayRecommendIcons = getResources().getStringArray(R.array.homestay_recommend_scene_icons);
                initRecommendSceneInfo(homestayRecommendNames, homestayRecommendDescs, homestayRecommendIcons);
                break;
            case DBConstant.ROOM_TYPE_OFFICE:
                String[] commercialRecommendNames = getResources().getStringArray(R.array.commercial_recommend_scene_names);
                String[] commercialRecommendDescs = getResources().getStringArray(R.array.commercial_recommend_scene_descs);
                String[] commercialRecommendIcons = getResources().getStringArray(R.array.commercial_recommend_scene_icons);
                initRecommendSceneInfo(commercialRecommendNames, commercialRecommendDescs, commercialRecommendIcons);
                break;
            // Unknown room types fall back to the same home-use arrays as ROOM_TYPE_HOME.
            default:
                String[] recommendNames = getResources().getStringArray(R.array.home_use_recommend_scene_names);
                String[] recommendDescs = getResources().getStringArray(R.array.home_use_recommend_scene_descs);
                String[] recommendIcons = getResources().getStringArray(R.array.home_use_recommend_scene_icons);
                initRecommendSceneInfo(recommendNames, recommendDescs, recommendIcons);
                break;
        }
    }

    /**
     * Copies the three arrays element by element into the member lists, keeping their indexes
     * aligned. The descs and icons arrays must be at least as long as names, or the loop throws
     * ArrayIndexOutOfBoundsException. The lists are only appended to, never cleared, so a second
     * call would add every scene again.
     */
    private void initRecommendSceneInfo(String[] recommendNames, String[] recommendDescs, String[] recommendIcons) {
        ArrayList<Integer> exitIndex = new ArrayList<>();
        for (int i = 0; i < recommendNames.length; i++) {
            if (exitIndex.size() != 0) {
                if (!exitIndex.contains(i)) {
                    mRecommendSceneNames.add(recommendNames[i]);
                    mRecommendSceneDescs.add(recommendDescs[i]);
                    mRecommendSceneIcons.add(recommendIcons[i]);
                }
            } else {
                mRecommendSceneNames.add(recommendNames[i]);
                mRecommendSceneDescs.add(recommendDescs[i]);
                mRecommendSceneIcons.add(recommendIcons[i]);
            }
        }
    }

    private void initView() {
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(R.string.general_add_scene);
        mRlCustomScene = (AutoRelativeLayout) findViewById(R.id.rl_add_scene_custom);
        mRvRecommendScene = (RecyclerView) findViewById(R.id.rl_add_scene_recommend_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvRecommendScene.setLayoutManager(layoutManager);

        // The adapter receives the member lists themselves, which are already filled by this
        // point.
        recommendSceneListAdapter = new RecommendSceneListAdapter(this, mRecommendSceneNames
                , mRecommendSceneDescs, mRecommendSceneIcons);
        mRvRecommendScene.setAdapter(recommendSceneListAdapter);

        setItemClickListener();

    }


    private void setItemClickListener() {

        // 设置“推荐场景”Item的点击监听
        recommendSceneListAdapter.setOnItemClickListener(new RecommendSceneListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The scene id and the created time both come from the current clock in
                // milliseconds. The entity starts valid, manual and unrun, with empty term and
                // action lists, and is only handed to SceneSettingActivity, not stored here.
                SceneModeEntity newSceneMode = new SceneModeEntity();
                newSceneMode.setSceneModeId(System.currentTimeMillis());
                newSceneMode.setRoomId(SHLoginManager.instance().getLoginInfo().getInRoomId());
                // The position comes from the adapter, which was built over these same lists, so
                // the name and icon at that index belong to the clicked row.
                newSceneMode.setSceneModeName(mRecommendSceneNames.get(position));
                newSceneMode.setIconName(mRecommendSceneIcons.get(position));
                // The hit icon gets the same icon name as the normal icon.
                newSceneMode.setHitIconName(mRecommendSceneIcons.get(position));

                newSceneMode.setStatus(DBConstant.USED_STATUS_VALID);
                newSceneMode.setSeqNo(createdSceneModeList.size());
                newSceneMode.setActionMode(DBConstant.ACTION_MODE_TYPE_MANUAL);
                newSceneMode.setSceneModeTermList(new ArrayList<>());
                newSceneMode.setSceneModeActionList(new ArrayList<>());
                newSceneMode.setActionStatus(DBConstant.ACTION_STATUS_TYPE_UNRUN);
                newSceneMode.setCreated(System.currentTimeMillis());

                SceneSettingActivity.startActivity(AddSceneActivity.this, newSceneMode, true);
            }
        });
    }

    /**
     * Dispatches by view id. The title's left view closes the screen. The custom entry builds a
     * scene with the default new-scene name and the ic_scene_custom icon. The rf entry builds a
     * similar scene that goes to ColorPickPlaceActivity instead of SceneSettingActivity.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.rl_add_scene_custom:
                SceneModeEntity newSceneMode = new SceneModeEntity();
                newSceneMode.setSceneModeId(System.currentTimeMillis());
                newSceneMode.setRoomId(SHLoginManager.instance().getLoginInfo().getInRoomId());
                newSceneMode.setSceneModeName(getString(R.string.scene_setting_new_scene));
                newSceneMode.setIconName("ic_scene_custom");
                newSceneMode.setHitIconName("ic_scene_custom");
                newSceneMode.setStatus(DBConstant.USED_STATUS_VALID);
                newSceneMode.setSeqNo(createdSceneModeList.size());
                newSceneMode.setActionMode(DBConstant.ACTION_MODE_TYPE_MANUAL);
                newSceneMode.setSceneModeTermList(new ArrayList<>());
                newSceneMode.setSceneModeActionList(new ArrayList<>());
                newSceneMode.setActionStatus(DBConstant.ACTION_STATUS_TYPE_UNRUN);
                newSceneMode.setCreated(System.currentTimeMillis());

                SceneSettingActivity.startActivity(this, newSceneMode, true);
                break;
            case R.id.rl_add_scene_rf:
                SceneModeEntity rfSceneMode = new SceneModeEntity();
                rfSceneMode.setSceneModeId(System.currentTimeMillis());
                rfSceneMode.setRoomId(SHLoginManager.instance().getLoginInfo().getInRoomId());
                rfSceneMode.setSceneModeName(getString(R.string.add_scene_color));
                rfSceneMode.setIconName("ic_scene_rf");
                rfSceneMode.setHitIconName("ic_scene_rf");
                rfSceneMode.setStatus(DBConstant.USED_STATUS_VALID);
                rfSceneMode.setSeqNo(createdSceneModeList.size());
                rfSceneMode.setActionMode(DBConstant.ACTION_MODE_TYPE_MANUAL);
                rfSceneMode.setSceneModeTermList(new ArrayList<>());
                rfSceneMode.setSceneModeActionList(new ArrayList<>());
                rfSceneMode.setActionStatus(DBConstant.ACTION_STATUS_TYPE_UNRUN);
                rfSceneMode.setCreated(System.currentTimeMillis());
                // Only the rf branch sets the scene mode type, to 1; the other two paths do not
                // set it.
                rfSceneMode.setSceneModeType(1);

                ColorPickPlaceActivity.startActivity(this, rfSceneMode, true);
                break;

        }
    }


    /**
     * Closing on CREATE_SCENE_MODE_OK takes this chooser off the back stack once a scene has been
     * created. All other scene events fall through the switch and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMessageEvent(SceneEvent sceneEvent) {
        switch (sceneEvent.getEvent()) {
            case CREATE_SCENE_MODE_OK:
                finish();
                break;
        }
    }
}
