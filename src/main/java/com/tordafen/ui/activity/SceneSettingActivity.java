/*
 * Screen for creating or editing one scene mode: its name, the device actions it runs, the device
 * conditions (terms) that trigger it, and whether it runs manually or automatically within a time
 * period. The scene entity arrives through the launching intent. For an existing scene, a fresh
 * copy is also requested from the scene mode manager; when the GET_SCENE_MODE_INFO_OK event
 * arrives, it replaces the local fields and the page is redrawn. The action and term lists live in
 * fields, are changed by adapter callbacks and by EventBus results, and are pushed into the
 * adapters through updateSceneActions and updateSceneTerms. Saving checks the name and the action
 * list, then asks the manager to create or modify the scene, and the outcome is handled by the
 * SceneEvent subscriber.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tubb.smrv.SwipeMenuRecyclerView;
import com.tordafen.DB.entity.SceneModeActionEntity;
import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.DB.entity.SceneModeTermEntity;
import com.tordafen.DB.entity.TimePeriodEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.SceneActionEvent;
import com.tordafen.shservice.event.SceneEvent;
import com.tordafen.shservice.event.SceneTermEvent;
import com.tordafen.shservice.event.SceneTimePeriodEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHSceneModeManager;
import com.tordafen.ui.adapter.SceneActionListAdapter;
import com.tordafen.ui.adapter.SceneTermListAdapter;
import com.tordafen.ui.helper.ItemDragHelperCallback;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.RecycleViewDivider;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneSettingActivity extends BaseActivity {

    private EditText mEtSceneName;
    private ImageView mImgScenceSettingNameClean;

    private TextView mTvSceneActions;
    private SwipeMenuRecyclerView mRvSceneActions;
    private SceneActionListAdapter sceneActionListAdapter;

    private TextView mTvSceneTerms;
    private SwipeMenuRecyclerView mRvSceneTerms;
    private SceneTermListAdapter sceneTermListAdapter;

    private AutoRelativeLayout mRlAutoNo;
    private AutoRelativeLayout mRlAutoYes;
    private AutoRelativeLayout mRlTimePeriodContainer;
    private TextView mTvTimeStart;
    private TextView mTvTimeEnd;

    /**
     * Intent extra keys shared by startActivity and initData. The entity is passed under the first
     * key as a Serializable, so SceneModeEntity must be serializable.
     */
    private static final String CURRENT_SCENE_MODE = "current_scene_mode";
    private static final String IS_NEW_SCENE = "is_new_scene";

    /**
     * Scene being edited. initView and onClick dereference it without a null check, so the
     * launching intent must carry it. It is replaced wholesale when the fetched copy arrives.
     */
    private SceneModeEntity mSceneMode;

    /**
     * Working lists of actions and terms taken from the scene mode. They are changed by the list
     * callbacks and the chosen-device events, and the save branch writes them back into
     * mSceneMode.
     */
    private List<SceneModeActionEntity> mSceneModeActions;
    private List<SceneModeTermEntity> mSceneModeTerms;
    /**
     * Auto-trigger time period, read by getTime as seconds. It stays null until the entity has one
     * or the SET_SCENE_TIME_PERIOD_SUCCESS handler stores one.
     */
    private TimePeriodEntity mTimePeriodInfo;

    /**
     * Holds DBConstant.ACTION_MODE_TYPE_MANUAL or ACTION_MODE_TYPE_AUTO. Any other value leaves
     * the trigger toggles as the layout draws them. Each change made in this class is mirrored
     * into mSceneMode through setActionMode.
     */
    private int actionMode;

    /**
     * True when the scene is not yet stored. It selects the title text, skips the fetch in
     * initData, and makes save call reqCreateSceneMode instead of reqModifySceneMode.
     */
    private boolean isNewAdd;

    /**
     * Launches this screen with the scene to edit and the new-scene flag, stored under the two
     * extra keys read back by initData.
     */
    public static void startActivity(Context context, SceneModeEntity sceneModeEntity, boolean isNew) {
        Intent intent = new Intent();
        intent.putExtra(CURRENT_SCENE_MODE, sceneModeEntity);
        intent.putExtra(IS_NEW_SCENE, isNew);
        intent.setClass(context, SceneSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_scene_setting;
    }

    /**
     * initData must run first, because initView reads mSceneMode, isNewAdd, actionMode and the
     * lists that initData fills in.
     */
    @Override
    protected void init() {
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Copies the scene and its parts out of the intent into the fields.
     */
    private void initData() {
        Intent intent = getIntent();
        // With no extras at all, every field keeps its default of null, zero or false, and
        // initView would then fail on mSceneMode.
        if (intent.getExtras() != null) {
            mSceneMode = (SceneModeEntity) intent.getSerializableExtra(CURRENT_SCENE_MODE);
            isNewAdd = intent.getBooleanExtra(IS_NEW_SCENE, false);

            if (mSceneMode != null) {
                actionMode = mSceneMode.getActionMode();
                mSceneModeActions = mSceneMode.getSceneModeActionList();
                mSceneModeTerms = mSceneMode.getSceneModeTermList();
                mTimePeriodInfo = mSceneMode.getTimePeriodEntity();
            }

            // For an existing scene, a fresh copy is requested. The page first shows the intent's
            // copy until the SceneEvent handler receives GET_SCENE_MODE_INFO_OK and calls
            // updateData. This call also needs mSceneMode to be non-null.
            if(!isNewAdd) {
                SHSceneModeManager.instance().reqGetSceneMode(SHLoginManager.instance().getLoginId(), mSceneMode.getSceneModeId());
            }
        }
    }

    /**
     * Re-reads the mode, lists and period from the newly received mSceneMode and redraws the
     * trigger toggles and both lists. It relies on initView having already found the views and
     * created the adapters. The name field and the title are not touched here.
     */
    private void updateData() {
        if (mSceneMode != null) {
            actionMode = mSceneMode.getActionMode();
            mSceneModeActions = mSceneMode.getSceneModeActionList();
            mSceneModeTerms = mSceneMode.getSceneModeTermList();
            mTimePeriodInfo = mSceneMode.getTimePeriodEntity();
        }

        // Manual hides the period row. Auto shows it and fills in start and end only when a period
        // exists, so otherwise the old texts stay.
        if (actionMode == DBConstant.ACTION_MODE_TYPE_MANUAL) {
            mRlAutoNo.setSelected(true);
            mRlAutoYes.setSelected(false);
            mRlTimePeriodContainer.setVisibility(View.GONE);

        } else if (actionMode == DBConstant.ACTION_MODE_TYPE_AUTO){
            mRlAutoNo.setSelected(false);
            mRlAutoYes.setSelected(true);
            mRlTimePeriodContainer.setVisibility(View.VISIBLE);
            if (mTimePeriodInfo != null) {
                mTvTimeStart.setText(getTime(mTimePeriodInfo.getStartTime()));
                mTvTimeEnd.setText(getTime(mTimePeriodInfo.getEndTime()));
            }
        }

        updateSceneActions();
        updateSceneTerms();
    }

    /**
     * Finds the views, fills the title and the name field, builds both lists and draws the trigger
     * toggles from the intent's copy.
     */
    private void initView() {
        //Titile 设置
        ( (TextView) findViewById(R.id.tv_general_title_left)).setText("");
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        if (isNewAdd) {
            mTvPageTitle.setText(R.string.scene_setting_new_scene);
        } else {
            mTvPageTitle.setText(mSceneMode.getSceneModeName());
        }
        ((TextView) findViewById(R.id.tv_general_title_right)).setText(R.string.general_save);

        mEtSceneName = (EditText) findViewById(R.id.et_scene_setting_name);
        mImgScenceSettingNameClean = (ImageView) findViewById(R.id.scence_setting_name_clean);
        // Placing the caret after the existing name lets the user edit from the end. The clean
        // icon starts visible only when a name is present; onListener keeps it in step afterwards.
        mEtSceneName.setText(mSceneMode.getSceneModeName());
        moveCursorToEnd(mEtSceneName);
        if (mEtSceneName.length() != 0) {
            mImgScenceSettingNameClean.setVisibility(View.VISIBLE);
        }

        // Each count text view is looked up before its list is built, because initSceneActionList
        // and initSceneTermList call the update methods that write the counts.
        mTvSceneActions = (TextView) findViewById(R.id.tv_scene_actions_count);
        mRvSceneActions = (SwipeMenuRecyclerView) findViewById(R.id.rv_scene_ation_lists);

        initSceneActionList();

        mTvSceneTerms = (TextView) findViewById(R.id.tv_scene_terms_count);
        mRvSceneTerms = (SwipeMenuRecyclerView) findViewById(R.id.rv_scene_term_lists);

        initSceneTermList();

        mRlAutoNo = (AutoRelativeLayout) findViewById(R.id.rl_scene_auto_trigger_no);
        mRlAutoYes = (AutoRelativeLayout) findViewById(R.id.rl_scene_auto_trigger_yes);
        mRlTimePeriodContainer = (AutoRelativeLayout) findViewById(R.id.rl_scene_auto_trigger_period);
        mTvTimeStart = (TextView) findViewById(R.id.tv_scene_period_start);
        mTvTimeEnd = (TextView) findViewById(R.id.tv_scene_period_end);

        // Same toggle drawing as in updateData, applied to the values read by initData.
        if (actionMode == DBConstant.ACTION_MODE_TYPE_MANUAL) {
            mRlAutoNo.setSelected(true);
            mRlAutoYes.setSelected(false);
            mRlTimePeriodContainer.setVisibility(View.GONE);

        } else if (actionMode == DBConstant.ACTION_MODE_TYPE_AUTO){
            mRlAutoNo.setSelected(false);
            mRlAutoYes.setSelected(true);
            mRlTimePeriodContainer.setVisibility(View.VISIBLE);
            if (mTimePeriodInfo != null) {
                mTvTimeStart.setText(getTime(mTimePeriodInfo.getStartTime()));
                mTvTimeEnd.setText(getTime(mTimePeriodInfo.getEndTime()));
            }
        }

        onListener();
    }

    /**
     * Shows the clear-name icon while the field holds any text and hides it when the field is
     * empty, including after the clean button empties it.
     */
    private void onListener() {
        mEtSceneName.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mImgScenceSettingNameClean.setVisibility(View.VISIBLE);
                } else {
                    mImgScenceSettingNameClean.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests focus, then sets an empty selection at the text length, which places the caret
     * after the last character.
     */
    public void moveCursorToEnd(EditText edit) {
        edit.requestFocus();
        Selection.setSelection(edit.getText(), edit.getText().length());
    }

    /**
     * Formats a time in seconds as hours and minutes. Hours are whole 3600-second units, minutes
     * are the remaining whole 60-second units, and leftover seconds are dropped. For example,
     * 86340 gives hour 23 and minute (86340 - 82800) / 60 = 59, so "23:59". Hours above 24 are
     * reduced by 24 once, so 90000 gives 25, reduced to "01:00". Exactly 24 stays "24".
     */
    public String getTime(long time) {
        StringBuilder builder = new StringBuilder();

        int hour = (int)(time/3600);
        int min = (int)((time-hour*3600)/60);

        if (hour > 24) {
            hour -= 24;
        }

        // Values below 10 get a leading zero, so 7 is written as "07".
        if (hour < 10) {
            builder.append("0").append(hour);
        } else {
            builder.append(hour);
        }
        builder.append(":");

        if (min < 10) {
            builder.append("0").append(min);
        } else {
            builder.append(min);
        }

        return builder.toString();
    }

    /**
     * Builds the action list: linear layout manager, divider, long-press drag through
     * ItemTouchHelper, then the adapter. The adapter must exist before updateSceneActions runs.
     */
    private void initSceneActionList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvSceneActions.setLayoutManager(layoutManager);
        mRvSceneActions.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, 0));

        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRvSceneActions);

        sceneActionListAdapter = new SceneActionListAdapter(this);
        mRvSceneActions.setAdapter(sceneActionListAdapter);
        updateSceneActions();

        // The callbacks index mSceneModeActions by the adapter position, which assumes the
        // adapter's rows follow the order of that list.
        sceneActionListAdapter.setOnItemClickListener(new SceneActionListAdapter.OnItemClickListener() {
            @Override
            public void onActionChanged(CompoundButton buttonView, int position, boolean isChecked) {
                // A checked switch marks the device to be opened by the scene, and an unchecked
                // one marks it to be closed. The entity is changed, stored back at the same
                // position, and the list is handed to the adapter again.
                SceneModeActionEntity sceneModeActionEntity = mSceneModeActions.get(position);

                if (isChecked) {
                    sceneModeActionEntity.setDeviceStatus(DBConstant.DEVICE_HISTORY_STATUS_OPEN);
                } else {
                    sceneModeActionEntity.setDeviceStatus(DBConstant.DEVICE_HISTORY_STATUS_CLOSED);
                }

                mSceneModeActions.set(position, sceneModeActionEntity);

                updateSceneActions();
            }

            @Override
            public void onActionDeleted(View v, final int position, final SceneModeActionEntity sceneModeActionEntity) {
                // The view is the swiped row. Both dialog buttons close its menu, but only confirm
                // removes the entry at the position captured when the delete was triggered, then
                // refreshes the list and the count.
                final SwipeHorizontalMenuLayout itemView = (SwipeHorizontalMenuLayout) v;
                new AlertEditDialog(SceneSettingActivity.this).builder()
                        .setMsg(getString(R.string.scene_setting_remove_action))
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                itemView.smoothCloseMenu();
                            }
                        }).setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemView.smoothCloseMenu();
                        mSceneModeActions.remove(position);
                        updateSceneActions();
                    }
                }).show();
                return;
            }
        });
    }

    /**
     * Skipped while the list is null, so the count text keeps its layout value. Otherwise the
     * adapter receives the list and the count shows its size, for example "3" for three actions.
     */
    private void updateSceneActions() {
        if (mSceneModeActions != null) {
            sceneActionListAdapter.setSceneActions(mSceneModeActions);
            mTvSceneActions.setText("" + mSceneModeActions.size());
        }
    }

    /**
     * Mirrors initSceneActionList for trigger conditions, with its own drag helper and adapter.
     */
    private void initSceneTermList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvSceneTerms.setLayoutManager(layoutManager);
        mRvSceneTerms.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, 0));

        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRvSceneTerms);

        sceneTermListAdapter = new SceneTermListAdapter(this);
        mRvSceneTerms.setAdapter(sceneTermListAdapter);
        updateSceneTerms();

        sceneTermListAdapter.setOnItemClickListener(new SceneTermListAdapter.OnItemClickListener() {
            @Override
            public void onActionChanged(CompoundButton buttonView, int position, boolean isChecked, SceneModeTermEntity sceneModeTermEntity) {
                // Checked sets an equal-to-1 condition and unchecked an equal-to-0 condition. Both
                // keep the trigger type EQUAL; only the value differs.
                if (isChecked) {
                    sceneModeTermEntity.setTriggerType(DBConstant.TRIGGER_TYPE_EQUAL);
                    sceneModeTermEntity.setTriggerValue(1);
                } else {
                    sceneModeTermEntity.setTriggerType(DBConstant.TRIGGER_TYPE_EQUAL);
                    sceneModeTermEntity.setTriggerValue(0);
                }
                mSceneModeTerms.set(position, sceneModeTermEntity);
                updateSceneTerms();
            }

            @Override
            public void onRelationChanged(CompoundButton buttonView, int position, boolean isChecked, SceneModeTermEntity sceneModeTermEntity) {
                // Checked joins this term to the others with AND, unchecked with OR.
                if (isChecked) {
                    sceneModeTermEntity.setRelationType(DBConstant.TERM_RELATION_TYPE_AND);
                } else {
                    sceneModeTermEntity.setRelationType(DBConstant.TERM_RELATION_TYPE_OR);
                }
                mSceneModeTerms.set(position, sceneModeTermEntity);
                updateSceneTerms();
            }

            @Override
            public void onActionDeleted(View v, final int position, final SceneModeTermEntity sceneModeTermEntity) {
                // Same confirm-then-remove flow as for actions, applied to the term list.
                final SwipeHorizontalMenuLayout itemView = (SwipeHorizontalMenuLayout) v;
                new AlertEditDialog(SceneSettingActivity.this).builder()
                        .setMsg(getString(R.string.scene_setting_remove_term))
                        .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                itemView.smoothCloseMenu();
                            }
                        }).setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemView.smoothCloseMenu();
                        mSceneModeTerms.remove(position);
                        updateSceneTerms();
                    }
                }).show();
                return;
            }
        });
    }

    /**
     * Same null guard and count update as updateSceneActions.
     */
    private void updateSceneTerms() {
        if (mSceneModeTerms != null) {
            sceneTermListAdapter.setSceneTerms(mSceneModeTerms);
            mTvSceneTerms.setText("" + mSceneModeTerms.size());
        }
    }


    /**
     * Click handler for the page's views, dispatched by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scence_setting_name_clean:
                mEtSceneName.setText("");
                break;
            case R.id.iv_add_scene_actions:
                //传入已选设备
                long[] actionDeviceIds = getInvalidateDevices();

                SceneChooseDeviceActivity.startActivity(this, actionDeviceIds, mSceneMode.getSceneModeId(), true);
                break;
            case R.id.iv_add_scene_terms:
                long[] termDeviceIds = getInvalidateDevices();

                SceneChooseDeviceActivity.startActivity(this, termDeviceIds, mSceneMode.getSceneModeId(), false);
                break;
            // Switching to manual acts only when the mode is currently auto. It hides the period
            // row and records manual on the entity; the stored period is kept for a later switch
            // back.
            case R.id.rl_scene_auto_trigger_no:
                if (actionMode == DBConstant.ACTION_MODE_TYPE_AUTO) {
                    mRlAutoNo.setSelected(true);
                    mRlAutoYes.setSelected(false);
                    mRlTimePeriodContainer.setVisibility(View.GONE);
                    actionMode = DBConstant.ACTION_MODE_TYPE_MANUAL;
                    mSceneMode.setActionMode(actionMode);
                }
                break;
            case R.id.rl_scene_auto_trigger_yes:
                // Switching to auto acts only when the mode is currently manual.
                if (actionMode == DBConstant.ACTION_MODE_TYPE_MANUAL) {
                    mRlAutoNo.setSelected(false);
                    mRlAutoYes.setSelected(true);
                    mRlTimePeriodContainer.setVisibility(View.VISIBLE);
                    // With an existing period, auto is applied at once and the period is set to a
                    // custom repeat over all seven day numbers. If start is not before end, the
                    // period editor opens so the user can correct it.
                    if (mTimePeriodInfo != null) {
                        mTvTimeStart.setText(getTime(mTimePeriodInfo.getStartTime()));
                        mTvTimeEnd.setText(getTime(mTimePeriodInfo.getEndTime()));
                        actionMode = DBConstant.ACTION_MODE_TYPE_AUTO;
                        mSceneMode.setActionMode(actionMode);
                        mTimePeriodInfo.setRepeatRate(DBConstant.REPEAT_RATE_REPEAT_CUSTOMIZE);
                        mTimePeriodInfo.setCustomRepeatRate("1,2,3,4,5,6,7");
                        Log.e("customrepeat", "" + mTimePeriodInfo.getCustomRepeatRate());
                        if (mTimePeriodInfo.getStartTime() >= mTimePeriodInfo.getEndTime()) { //时段无效
                            SceneTimePeriodActivity.startActivity(this, mTimePeriodInfo, true);
                        }

                    } else {//默认一个时间段
                        // With no period, a default one is built. Its id is the current time in
                        // milliseconds, it is bound to the user's room and this scene, it spans 0
                        // to 86340 seconds (00:00 to 23:59 through getTime) and it repeats on all
                        // seven days. actionMode is not changed here; the
                        // SET_SCENE_TIME_PERIOD_SUCCESS handler applies auto and stores the
                        // period.
                        TimePeriodEntity timePeriodEntity = new TimePeriodEntity();
                        timePeriodEntity.setTimePeriodId(System.currentTimeMillis());
                        timePeriodEntity.setRoomId(SHLoginManager.instance().getLoginInfo().getInRoomId());
                        timePeriodEntity.setObjectId(mSceneMode.getSceneModeId());
                        timePeriodEntity.setMemberObjectType(DBConstant.MEMBER_OBJECT_TYPE_SCENE_MODE);
                        timePeriodEntity.setStartTime(0L);
                        timePeriodEntity.setEndTime(86340L);
                        timePeriodEntity.setRepeatRate(DBConstant.REPEAT_RATE_REPEAT_CUSTOMIZE);
                        timePeriodEntity.setCustomRepeatRate("1,2,3,4,5,6,7");
                        SceneTimePeriodActivity.startActivity(this, timePeriodEntity, true);
                    }
                }
                break;
            case R.id.rl_scene_auto_trigger_period:
                // Tapping the period row edits the current period. With no period set, nothing
                // opens.
                if (mTimePeriodInfo != null) {
                    SceneTimePeriodActivity.startActivity(this, mTimePeriodInfo, false);
                }
                break;
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_general_title_right:

                // The trimmed name must be non-empty. It must also differ from the name of every
                // other scene mode in the manager's list; the entry whose id equals this scene's
                // is skipped, so keeping the scene's own name passes.
                List<SceneModeEntity> sceneModeEntityList = SHSceneModeManager.instance().getSceneModeEntityList();
                String sceneName = mEtSceneName.getText().toString().trim();
                if (TextUtils.isEmpty(sceneName)) {
                    X2ProgressHUD.showInfo(getString(R.string.scene_setting_name_cannot_none));
                    return;
                }
                if (sceneModeEntityList != null) {
                    for (SceneModeEntity sceneModeEntity : sceneModeEntityList) {
                        if (sceneModeEntity.getSceneModeId() != mSceneMode.getSceneModeId()) {
                            String sceneModeName = sceneModeEntity.getSceneModeName();
                            if (sceneModeName.equals(sceneName)) {
                                X2ProgressHUD.showInfo(getString(R.string.room_setting_name_occupied));
                                return;
                            }
                        }
                    }
                }

                // The name and terms are written to the entity before the action check, so they
                // stay set even when saving is refused because the action list is empty.
                mSceneMode.setSceneModeName(sceneName);
                mSceneMode.setSceneModeTermList(mSceneModeTerms);
                // At least one action is required, while terms may be empty. The request kind
                // follows isNewAdd, and the SceneEvent subscriber handles the create or modify
                // outcome.
                if (mSceneModeActions.size() == 0) {
                    X2ProgressHUD.showInfo(getString(R.string.scene_setting_actions_cannot_be_none));
                } else {
                    mSceneMode.setSceneModeActionList(mSceneModeActions);
                    if (isNewAdd) {
                        SHSceneModeManager.instance().reqCreateSceneMode(SHLoginManager.instance().getLoginId(), mSceneMode);
                    } else {
                        SHSceneModeManager.instance().reqModifySceneMode(SHLoginManager.instance().getLoginId(), mSceneMode);
                    }
                }
                break;
        }
    }

    /**
     * Collects device ids into one array sized to both lists, actions first and then terms. An id
     * used in both lists appears twice, and both lists must be non-null. For example, actions on
     * devices 5 and 8 plus a term on device 5 give [5, 8, 5].
     */
    private long[] getInvalidateDevices() {
        long[] actionDeviceIds = new long[mSceneModeActions.size() + mSceneModeTerms.size()];
        int count = 0;
        if (mSceneModeActions.size() != 0) {
            for(SceneModeActionEntity mSceneModeAction : mSceneModeActions) {
                actionDeviceIds[count++] = mSceneModeAction.getDeviceId();
            }
        }
        if (mSceneModeTerms.size() != 0) {
            for (SceneModeTermEntity mSceneModeTerm : mSceneModeTerms) {
                actionDeviceIds[count++] = mSceneModeTerm.getDeviceId();
            }
        }

        return actionDeviceIds;
    }

    /**
     * EventBus delivers on the main thread, so these handlers can touch views directly. This one
     * appends the chosen actions to the working list; an empty result changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SceneActionEvent event) {
        switch (event.getEvent()) {
            case CHOOSE_ACTIONS_SUCCESS:
                List<SceneModeActionEntity> addedSceneActions = event.getSceneModeActionEntityList();
                if (addedSceneActions.size() != 0) {
                    mSceneModeActions.addAll(addedSceneActions);
                    updateSceneActions();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends the chosen terms in the same way; an empty result leaves the list and its count
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SceneTermEvent event) {
        switch (event.getEvent()) {
            case CHOOSE_TERMS_SUCCESS:
                List<SceneModeTermEntity> addedSceneTerms = event.getSceneModeTermEntityList();
                if (addedSceneTerms.size() != 0) {
                    mSceneModeTerms.addAll(addedSceneTerms);
                    updateSceneTerms();
                }

                break;
            default:
                break;
        }
    }


    /**
     * On success, the posted period becomes the scene's period, and auto mode is set on the page,
     * in the field and on the entity. This is where a newly built default period is first stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SceneTimePeriodEvent event) {

        switch (event.getEvent()) {
            case SET_SCENE_TIME_PERIOD_SUCCESS:
                TimePeriodEntity timePeriodEntity = event.getTimePeriodEntity();
                if (timePeriodEntity != null) {
                    mRlAutoNo.setSelected(false);
                    mRlAutoYes.setSelected(true);
                    mRlTimePeriodContainer.setVisibility(View.VISIBLE);
                    mTimePeriodInfo = timePeriodEntity;
                    mTvTimeStart.setText(getTime(mTimePeriodInfo.getStartTime()));
                    mTvTimeEnd.setText(getTime(mTimePeriodInfo.getEndTime()));
                    actionMode = DBConstant.ACTION_MODE_TYPE_AUTO;
                    mSceneMode.setActionMode(actionMode);
                    mSceneMode.setTimePeriodEntity(mTimePeriodInfo);
                }

                break;
            // If adding the period fails, the page reverts to manual, the entity records it, and
            // the screen closes without saving.
            case ADD_SCENE_TIME_PERIOD_FAILED:
                mRlAutoNo.setSelected(true);
                mRlAutoYes.setSelected(false);
                mRlTimePeriodContainer.setVisibility(View.GONE);
                actionMode = DBConstant.ACTION_MODE_TYPE_MANUAL;
                mSceneMode.setActionMode(actionMode);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the results of the create, modify and fetch requests. In-progress states show a
     * loading dialog. Create and modify success show a message whose dismissal closes the screen.
     * Failures show an error and keep the screen open for another attempt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SceneEvent event) {
        switch (event.getEvent()) {
            case CREATE_SCENE_MODE_ING:
            case MODIFY_SCENE_MODE_ING:
            case GET_SCENE_MODE_INFO_ING:
                X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                break;
            case CREATE_SCENE_MODE_OK:
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.scene_setting_create_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        finish();
                    }
                }, 0);

                break;
            case CREATE_SCENE_MODE_FAIL:
                X2ProgressHUD.showError(getString(R.string.scene_setting_create_failed));
                break;
            case MODIFY_SCENE_MODE_OK:
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.scene_setting_modify_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        finish();
                    }
                }, 0);
                break;
            case MODIFY_SCENE_MODE_FAIL:
                X2ProgressHUD.showError(getString(R.string.scene_setting_failed));
                break;
            // The fetched entity replaces mSceneMode entirely, and updateData redraws the toggles
            // and both lists from it. The name field keeps the text from the intent's copy.
            case GET_SCENE_MODE_INFO_OK:
                Log.e("test", "GET_SCENE_MODE_INFO_OK");
                X2ProgressHUD.dismiss();
                mSceneMode = event.getSceneModeEntity();
                updateData();
                break;
            case GET_SCENE_MODE_INFO_FAIL:
                X2ProgressHUD.showError(getString(R.string.general_get_scene_info_fail));
                break;
            default:
                break;
        }
    }
}
