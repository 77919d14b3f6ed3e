/*
 * Lets the user pick devices for a scene and save the scene's name and device list. init() builds
 * the animations, then the views, then loads data. An existing scene is fetched first, which fills
 * mac_list, and then the group list is requested. A new scene goes straight to the group list.
 * EventBus handlers turn the group list into the left column. Choosing a left entry fills the
 * right column, either from otherDevices or from a requested RF node list. Right-column checks and
 * swipe deletes add to or remove from mac_list, matched by MAC. Save sends mac_list with the name
 * as a create or modify request, and the result event finishes the activity.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tubb.smrv.SwipeMenuRecyclerView;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.R;
import com.tordafen.config.DBConstant;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.SceneEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHSceneModeManager;
import com.tordafen.ui.adapter.ColorPickSelectListAdapter;
import com.tordafen.ui.adapter.GroupEditorAdapter;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColorPickPlaceActivity extends BaseActivity {

    /**
     * Intent extra keys, written by startActivity and read back in initData.
     */
    private static String SCENE_ENTITY = "Scence_Entity";
    private static String IS_NEW = "IS_NEW";
    private SceneModeEntity mSceneModeEntity;
    /**
     * Request code passed to startActivityForResult, so the caller can tell this activity's result
     * apart.
     */
    private static final int COLOR_PICK_LIST = 399;
    private SwipeMenuRecyclerView mRecycView;
    private CheckBox mCheckRight;
    private TextView mTvCountTip;
    private Intent data = new Intent();
    private TextView mTvCount, mTvCountUpTip;
    private LinearLayout mLinearPickList;
    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;
    /**
     * True while the show or hide animation runs. The bottom-bar toggle ignores clicks while it is
     * set, so a second tap cannot start a new animation mid-slide.
     */
    private boolean showLock = false;
    private AutoLinearLayout mOutSide;
    private ColorPickSelectListAdapter mAdapter;
    private AutoLinearLayout mBottomLayout;
    /**
     * Devices currently chosen for the scene and saved with it. Both adapters' check marks and
     * every count label are derived from this list. onCheckAdd only adds entries whose MAC is not
     * already present.
     */
    private ArrayList<DeviceEntity> mac_list = new ArrayList<DeviceEntity>();
    /**
     * Group list from REQ_GROUP_INFO_SUCCESS, deduplicated and then refilled with leftEntries
     * before it is shown in the left column.
     */
    private ArrayList<DeviceEntity> leftDevices = new ArrayList<DeviceEntity>();
    /**
     * Contents of the right column: either copies of otherDevices or the RF node list of the
     * selected left entry.
     */
    private ArrayList<DeviceEntity> rightDevices = new ArrayList<DeviceEntity>();
    private GroupEditorAdapter leftAdapter;
    private GroupEditorAdapter rightAdapter;
    private RecyclerView recyclerLeft;
    private RecyclerView recyclerRight;
    /**
     * Left-column rows: every gateway-category device plus the first non-gateway device, which
     * represents the whole non-gateway group.
     */
    private ArrayList<DeviceEntity> leftEntries = new ArrayList<DeviceEntity>();
    /**
     * All non-gateway devices from the group list. They are shown together on the right when their
     * representative row is chosen.
     */
    private ArrayList<DeviceEntity> otherDevices = new ArrayList<DeviceEntity>();
    /**
     * Defaults to true when the extra is missing. It decides both the initial request in initData
     * and whether save creates or modifies.
     */
    private boolean isNew = true;

    /**
     * Creates the two animations once; the null checks make repeat calls reuse them. Both are
     * vertical slides measured in multiples of the panel's own height.
     */
    private void initAnim() {
        // Starts one full panel height below its place (Y delta 1.0) and ends at 0, so the
        // picked-device panel slides up into view.
        if (showAnim == null)
            showAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F);
        if (hideAnim == null) {

            // The reverse slide, from 0 down to one full height, so the panel leaves through the
            // bottom edge.
            hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        }

        showAnim.setDuration(200);
        hideAnim.setDuration(200);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_colorpick_place;
    }

    @Override
    protected void init() {

        // Order matters: initView attaches listeners to showAnim and hideAnim, so they must exist
        // first. initData then uses the views and adapters that initView creates.
        initAnim();
        initView();
        initData();
    }

    private void initData() {
        // Runs before any data has arrived, so mac_list is still empty and every count label shows
        // 0.
        updateUI();
        // The scene passed by startActivity is dereferenced right away, so callers must always
        // supply it.
        mSceneModeEntity = (SceneModeEntity) this.getIntent()
                .getSerializableExtra(SCENE_ENTITY);
        isNew = this.getIntent().getBooleanExtra(IS_NEW, true);
        mEtSceneName.setText(mSceneModeEntity.getSceneModeName());
        // setText above has already fired the text watcher, so the clear icon state is set before
        // this line.
        ColorPickPlaceActivity.this.moveCursorToEnd(mEtSceneName);

        if (mEtSceneName.length() != 0)
            mImgScenceSettingNameClean.setVisibility(View.VISIBLE);

        // For an existing scene, the scene is requested first. Its GET_SCENE_MODE_INFO_OK handler
        // fills mac_list and only then asks for the group list, so right-column checks can match
        // the saved devices.
        if (!isNew) {
            SHSceneModeManager.instance().reqGetSceneMode(SHLoginManager.instance().getLoginId(),
                    mSceneModeEntity.getSceneModeId());
        } else
            SHDeviceManager.instance().reqGroupTypeList(
                    SHLoginManager.instance().getLoginId(),
                    SHLoginManager.instance().getLoginInfo().getInRoomId(), 0L, new Integer[]{
                            DBConstant.DEVICE_CATEGORY_ZB_LIGHT, DBConstant.DEVICE_CATEGORY_YU_SECOND_GATEWAY});

    }

    private EditText mEtSceneName;
    private ImageView mImgScenceSettingNameClean;

    private void initView() {

        TextView mTvTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        TextView mTvSave = (TextView) findViewById(R.id.tv_general_title_right_2);
        mTvSave.setVisibility(View.VISIBLE);

        mTvTitle.setText(R.string.color_pick_group);
        mTvSave.setText(R.string.general_save);
        mEtSceneName = (EditText) findViewById(R.id.et_scene_setting_name);
        mImgScenceSettingNameClean = (ImageView) findViewById(R.id.scence_setting_name_clean);


        // Shows the clear icon only while the name field holds text. For example, typing "A" shows
        // it and deleting that character hides it.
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
        mTvCount = (TextView) findViewById(R.id.tv_selected_device_list_count);

        mLinearPickList = (LinearLayout) findViewById(R.id.ll_picker_list);
        mOutSide = (AutoLinearLayout) findViewById(R.id.rl_color_pick_outside);
        mBottomLayout = (AutoLinearLayout) findViewById(R.id.activity_color_pick_bottom);
        mCheckRight = (CheckBox) findViewById(R.id.activity_color_pick_check_all_right);
        mTvCountTip = (TextView) findViewById(R.id.activity_color_pick_count);
        mTvCountUpTip = (TextView) findViewById(R.id.activity_color_pick_up_tip);
        recyclerLeft = (RecyclerView) findViewById(R.id.activity_colorpick_list_left);
        recyclerRight = (RecyclerView) findViewById(R.id.activity_colorpick_list_right);

        mRecycView = (SwipeMenuRecyclerView) findViewById(R.id.activity_color_pick_recycle);

        LinearLayoutManager layoutManagerLeft = new LinearLayoutManager(this);
        LinearLayoutManager layoutManagerRight = new LinearLayoutManager(this);
        LinearLayoutManager layoutManagerRecyc = new LinearLayoutManager(this);
        recyclerLeft.setLayoutManager(layoutManagerLeft);
        recyclerRight.setLayoutManager(layoutManagerRight);
        mRecycView.setLayoutManager(layoutManagerRecyc);

        // The second argument sets each adapter's role: 0 for the left entry list and 1 for the
        // checkable right device list.
        leftAdapter = new GroupEditorAdapter(this, 0);
        rightAdapter = new GroupEditorAdapter(this, 1);
        mAdapter = new ColorPickSelectListAdapter(this);

        recyclerLeft.setAdapter(leftAdapter);
        recyclerRight.setAdapter(rightAdapter);
        mRecycView.setAdapter(mAdapter);

        // Swipe-menu delete on the picked-device panel, confirmed through a dialog before mac_list
        // is changed.
        mAdapter.setOnItemClickListener(new ColorPickSelectListAdapter.OnItemClickListener() {
            @Override
            public void onDeviceDeleteClick(View v, int position, final DeviceEntity deviceEntity) {
                final SwipeHorizontalMenuLayout itemView = (SwipeHorizontalMenuLayout) v;
                final AlertEditDialog editDialog = new AlertEditDialog(ColorPickPlaceActivity.this).builder()
                        .setMsg(getString(R.string.color_pick_device_delete))
                        .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The swipe menu closes on both confirm and cancel, so the row
                                // never stays open after the dialog.
                                itemView.smoothCloseMenu();
                                for (DeviceEntity en : mac_list) {
                                    // Entries are matched by MAC, not by object identity, because
                                    // mac_list may hold different instances than the adapters
                                    // show.
                                    if (deviceEntity.getMac().equals(en.getMac())) {
                                        // The break after this removal is what stops the for-each
                                        // loop from reading the list it just changed.
                                        mac_list.remove(en);
                                        deviceEntity.setSelected(false);
                                        updateUI();
                                        // Re-applies check marks from the shortened mac_list so
                                        // the right column unticks the deleted device, and the
                                        // check-all box is re-evaluated.
                                        rightAdapter.selectListEntity(mac_list);
                                        mCheckRight.setChecked(rightAdapter.isSelectAll());
                                        rightAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }).setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemView.smoothCloseMenu();
                            }
                        });
                editDialog.show();
            }
        });

        leftAdapter.setOnSelectListener(new GroupEditorAdapter.OnSelectListener() {
            @Override
            public void onSelect(DeviceEntity entity) {

                Log.e("onSelect", "" + entity.getDeviceId());

                if (entity != null) {
                    // A gateway entry has its own sub-devices. They are requested by its MAC and
                    // shown when GET_RFNODE_LIST_SUCCESS arrives. Any other entry stands for the
                    // whole non-gateway group, which is already held locally.
                    if (entity.getDeviceCategory() == DBConstant.DEVICE_CATEGORY_YU_SECOND_GATEWAY) {
                        SHDeviceManager.instance().reqRfNodeList(
                                SHLoginManager.instance().getLoginId(),
                                SHLoginManager.instance().getLoginInfo().getInRoomId(),
                                entity.getMac());
                    } else {
                        if (rightDevices == null) rightDevices = new ArrayList<DeviceEntity>();
                        // rightDevices is cleared and refilled with copies of otherDevices, so the
                        // adapter gets a list separate from otherDevices itself.
                        rightDevices.clear();
                        if (otherDevices.size() > 0) {
                            for (DeviceEntity o : otherDevices)
                                rightDevices.add(o);
                        }
                        rightAdapter.setList(rightDevices);
                        // Marks the rows whose MAC is already in mac_list, so picks survive
                        // switching between left entries.
                        rightAdapter.selectListEntity(mac_list);
                        mCheckRight.setChecked(rightAdapter.isSelectAll());
                    }
                }
            }

            @Override
            public void onCheckAdd(DeviceEntity mac) {

            }

            @Override
            public void onCheckRemove(DeviceEntity mac) {

            }
        });

        rightAdapter.setOnSelectListener(new GroupEditorAdapter.OnSelectListener() {
            @Override
            public void onSelect(DeviceEntity entity) {

            }

            @Override
            public void onCheckAdd(DeviceEntity mac) {

                // Duplicate guard by MAC. If mac_list holds A and B and B is checked again, the
                // list stays at two entries and the labels are left as they are.
                if (mac_list != null) {


                    boolean flag = false;

                    for (DeviceEntity en : mac_list) {
                        if (mac.getMac().equals(en.getMac())) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {

                        mac_list.add(mac);

                        updateUI();

                        // The check-all box follows the adapter state after each single check, so
                        // ticking the last unticked row also ticks it.
                        mCheckRight.setChecked(rightAdapter.isSelectAll());
                    }
                }
            }

            @Override
            public void onCheckRemove(DeviceEntity mac) {
                // Removes the first entry with the same MAC. The break is needed because the list
                // is being iterated while it changes.
                for (DeviceEntity en : mac_list) {
                    if (mac.getMac().equals(en.getMac())) {
                        mac_list.remove(en);
                        updateUI();
                        mCheckRight.setChecked(rightAdapter.isSelectAll());
                        break;
                    }
                }
            }
        });


        showAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The panel and the dimmed outside area become visible as the slide starts, so the
                // slide is drawn from its first frame.
                if (mLinearPickList != null) {
                    mOutSide.setVisibility(View.VISIBLE);
                    mLinearPickList.setVisibility(View.VISIBLE);

                }
                showLock = true;
                // The panel list is focusable only while shown. hideAnim's end handler turns this
                // off again.
                mRecycView.setFocusable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showLock = false;

            }
        });

        hideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                showLock = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is set to GONE only after the slide finishes. Hiding earlier would
                // cut the animation off.
                if (mLinearPickList != null) {
                    mOutSide.setVisibility(View.GONE);
                    mLinearPickList.setVisibility(View.GONE);


                }
                showLock = false;
                mRecycView.setFocusable(false);
            }
        });

        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the picked-device panel unless an animation is running. The current
                // animation is cleared first so a stale one cannot interfere.
                if (!showLock) {
                    mLinearPickList.clearAnimation();
                    if (mLinearPickList.getVisibility() != View.VISIBLE) {
                        // Made visible before showAnim starts, because an animation on a GONE view
                        // does not play.
                        mOutSide.setVisibility(View.VISIBLE);
                        mLinearPickList.setVisibility(View.VISIBLE);
                        mLinearPickList
                                .startAnimation(showAnim);
                    } else {
                        mLinearPickList
                                .startAnimation(hideAnim);
                    }
                    // Refreshes the panel from mac_list on every toggle, so it reflects picks made
                    // since it was last shown.
                    mAdapter.setList(mac_list);
                }
            }
        });

        // The panel and its outside overlay start hidden. Only the bottom bar or the overlay click
        // changes them.
        mOutSide.setVisibility(View.GONE);
        mLinearPickList.setVisibility(View.GONE);
    }

    /**
     * Writes the picked count into three labels and hands mac_list to the panel adapter. For
     * example, with 3 picks the counter reads "3" and both tips show the count string formatted
     * with 3. When mac_list is null the labels show 0 and the adapter is not touched.
     */
    public void updateUI() {
        if (mac_list == null) {
            mTvCount.setText("0");
            mTvCountTip.setText(String.format(getString(R.string.color_pick_device_count), 0));
            mTvCountUpTip.setText(String.format(getString(R.string.color_pick_device_count), 0));
        } else {
            if (mac_list.size() <= 0) {
                mTvCount.setText("0");
                mTvCountTip.setText(String.format(getString(R.string.color_pick_device_count), 0));
                mTvCountUpTip.setText(String.format(getString(R.string.color_pick_device_count), 0));
            } else {
                mTvCount.setText(mac_list.size() + "");
                mTvCountTip.setText(String.format(getString(R.string.color_pick_device_count), mac_list.size()));
                mTvCountUpTip.setText(String.format(getString(R.string.color_pick_device_count), mac_list.size()));
            }
            mAdapter.setList(mac_list);
        }
    }

    /**
     * c must be an Activity, because it is cast to one to start this screen for a result under
     * COLOR_PICK_LIST.
     */
    public static void startActivity(Context c, SceneModeEntity sceneEntity, boolean isNew) {
        Intent intent = new Intent();
        intent.setClass(c, ColorPickPlaceActivity.class);
        intent.putExtra(SCENE_ENTITY, sceneEntity);
        intent.putExtra(IS_NEW, isNew);

        ((Activity) c).startActivityForResult(intent, COLOR_PICK_LIST);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Delivered on the main thread, so the handler can update views directly. The ING events show
     * a loading HUD and the success or failure events replace it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceInfo(DeviceEvent event) {
        switch (event.getEvent()) {
            case GET_RFNODE_LIST_ING:
            case REQ_GROUP_INFO_ING:
                X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                break;
            case GET_RFNODE_LIST_SUCCESS:
                X2ProgressHUD.dismiss();

                // The node list replaces rightDevices wholesale. Check marks then come from mac_list,
                // so picks made under another left entry stay visible.
                rightDevices = new ArrayList<DeviceEntity>(event.getRfNodeList());
                rightAdapter.setList(rightDevices);
                rightAdapter.selectListEntity(mac_list);
                mCheckRight.setChecked(rightAdapter.isSelectAll());
                break;
            case REQ_GROUP_INFO_SUCCESS:
                X2ProgressHUD.dismiss();
                // Copies the event's list so that the deduplication and splitting below do not
                // modify the event's own list.
                leftDevices = new ArrayList<DeviceEntity>(event.getDeviceEntityList());
                if (leftDevices != null) {

                    leftDevices = distinct(leftDevices);

                    // Both lists are cleared first, so a repeated group response rebuilds the
                    // columns instead of appending to them.
                    leftEntries.clear();
                    otherDevices.clear();

                    // category 4096 entries are listed on the left; the first other entry stands in for all the rest
                    for (int i = 0; i < leftDevices.size(); i++) {
                        // Example: with gateway G1, lights L1 and L2, and gateway G2, leftEntries
                        // becomes G1, L1, G2 and otherDevices becomes L1, L2.
                        DeviceEntity e = leftDevices.get(i);
                        if (e.getDeviceCategory() == DBConstant.DEVICE_CATEGORY_YU_SECOND_GATEWAY) {
                            leftEntries.add(e);
                        } else {
                            otherDevices.add(e);
                            if (otherDevices.size() <= 1) {
                                leftEntries.add(e);
                            }
                        }
                    }

                    // leftDevices is refilled in place from leftEntries, so leftAdapter gets the filtered
                    // list rather than the raw one.
                    leftDevices.clear();

                    for (DeviceEntity t : leftEntries) {
                        leftDevices.add(t);
                    }

                    leftAdapter.setList(leftDevices);

                    // Selects the first row when the list is not empty. With no devices, the left
                    // column stays empty and nothing is selected.
                    if (leftDevices.size() > 0)
                        leftAdapter.setSelect(0);

                    updateUI();
                }
                break;

            case GET_RFNODE_LIST_FAILED:
                X2ProgressHUD.showError(getString(R.string.general_get_device_list_fail));
                break;
            case REQ_GROUP_INFO_FAILED:
                X2ProgressHUD.showError(getString(R.string.general_get_device_category_list_fail));
                break;
        }
    }

    /**
     * Keeps the first device seen for each MAC and preserves order. For example, A, B, A' (same
     * MAC as A) gives A, B. Each device is compared against everything kept so far.
     */
    private ArrayList<DeviceEntity> distinct(ArrayList<DeviceEntity> devices) {
        ArrayList<DeviceEntity> temp = new ArrayList<>();
        for (DeviceEntity d : devices) {
            boolean flag = false;

            for (DeviceEntity t : temp) {
                if (d.getMac().equals(t.getMac())) flag = true;
            }

            if (!flag) {
                temp.add(d);
            }
        }
        return temp;
    }

    /**
     * Scene request results, delivered on the main thread. A successful create or modify shows a
     * success HUD whose dismiss callback finishes this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneInfo(SceneEvent event) {

        switch (event.getEvent()) {

            case CREATE_SCENE_MODE_ING:
            case MODIFY_SCENE_MODE_ING:
            case GET_SCENE_MODE_INFO_ING:
                X2ProgressHUD.showProgress(getString(R.string.dialog_info_loading));
                break;
            case CREATE_SCENE_MODE_FAIL:
                X2ProgressHUD.showError(getString(R.string.scene_setting_create_failed));
                break;
            case MODIFY_SCENE_MODE_FAIL:
                X2ProgressHUD.showError(getString(R.string.scene_setting_failed));
                break;
            case MODIFY_SCENE_MODE_OK:

                X2ProgressHUD.showSuccessWithFinish(getString(R.string.scene_setting_modify_success_rf),
                        new X2OverallHUD.OnDialogDismissListener() {

                            @Override
                            public void callFinish() {
                                ColorPickPlaceActivity.this.finish();
                            }
                        }, 0L);
                break;
            case CREATE_SCENE_MODE_OK:

                X2ProgressHUD.showSuccessWithFinish(getString(R.string.scene_setting_create_success_rf),
                        new X2OverallHUD.OnDialogDismissListener() {

                            @Override
                            public void callFinish() {
                                ColorPickPlaceActivity.this.finish();
                            }
                        }, 0L);
                break;
            case GET_SCENE_MODE_INFO_FAIL:
                X2ProgressHUD.showError(getString(R.string.general_get_scene_info_fail));
                break;
            case GET_SCENE_MODE_INFO_OK:
                Log.e("test", "GET_SCENE_MODE_INFO_OK");
                X2ProgressHUD.dismiss();
                // The server copy replaces the entity passed in the intent, so later saves send
                // this version.
                mSceneModeEntity = event.getSceneModeEntity();
                if (mSceneModeEntity == null) {
                    // A missing scene, a missing device list, or an empty device list all give an
                    // empty mutable mac_list. A non-empty list is copied, so later edits change
                    // mac_list and not the scene's list.
                    mac_list = new ArrayList<DeviceEntity>();
                } else if (mSceneModeEntity.getHasDeviceList() == null) {
                    mac_list = new ArrayList<DeviceEntity>();
                } else if (mSceneModeEntity.getHasDeviceList().size() <= 0) {
                    mac_list = new ArrayList<DeviceEntity>();
                } else {
                    mac_list = new ArrayList<DeviceEntity>
                            (mSceneModeEntity.getHasDeviceList());
                }
                updateUI();

                // Requested only after mac_list is set, so the group response can mark saved
                // devices on the right.
                SHDeviceManager.instance().reqGroupTypeList(
                        SHLoginManager.instance().getLoginId(),
                        SHLoginManager.instance().getLoginInfo().getInRoomId(), 0L, new Integer[]{
                                DBConstant.DEVICE_CATEGORY_ZB_LIGHT, DBConstant.DEVICE_CATEGORY_YU_SECOND_GATEWAY});
                break;
        }
    }

    /**
     * Dispatches clicks by view id for the title buttons, the clear icon, the check-all box and
     * the overlay.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_general_title_left:
                this.onBackPressed();
                break;
            case R.id.scence_setting_name_clean:
                mEtSceneName.setText("");
                break;
            case R.id.tv_general_title_right_2:
                // The name is trimmed, so a name made only of spaces counts as empty.
                final String sceneName = mEtSceneName.getText().toString().trim();
                List<SceneModeEntity> sceneModeEntityList = SHSceneModeManager.instance().getSceneModeEntityList();

                // Checks run in this order: at least one device, then a non-empty name, then a
                // name not used by any other scene. The first check that fails shows its message
                // and nothing is sent.
                if (mac_list == null) {
                    X2ProgressHUD.showInfo(getString(R.string.scene_setting_actions_cannot_be_none));
                } else if (mac_list.size() <= 0) {
                    X2ProgressHUD.showInfo(getString(R.string.scene_setting_actions_cannot_be_none));
                } else {
                    if (!TextUtils.isEmpty(sceneName)) {
                        if (sceneModeEntityList != null) {
                            for (SceneModeEntity sceneModeEntity : sceneModeEntityList) {
                                // The scene being edited is skipped by id, so keeping its own
                                // current name is allowed.
                                if (sceneModeEntity.getSceneModeId() != mSceneModeEntity.getSceneModeId()) {
                                    String sceneModeName = sceneModeEntity.getSceneModeName();
                                    if (sceneModeName.equals(sceneName)) {
                                        X2ProgressHUD.showInfo(getString(R.string.room_setting_name_occupied));
                                        return;
                                    }
                                }
                            }
                        }

                        // If any picked device has the DEVICE_CATEGORY_YU_LIGHT category, the
                        // scene type is set to 2. Otherwise the type already on the entity is
                        // kept.
                        for (DeviceEntity deviceEntity : mac_list) {
                            if (deviceEntity.getDeviceCategory() == DBConstant.DEVICE_CATEGORY_YU_LIGHT) {
                                mSceneModeEntity.setSceneModeType(2);
                                break;
                            }
                        }

                        mSceneModeEntity.setSceneModeName(sceneName);
                        // The entity receives mac_list itself, not a copy, before the create or
                        // modify request. The outcome arrives in onSceneInfo.
                        mSceneModeEntity.setHasDeviceList(mac_list);
                        if (isNew)
                            SHSceneModeManager.instance().reqCreateSceneMode(
                                    SHLoginManager.instance().getLoginId(), mSceneModeEntity);
                        else
                            SHSceneModeManager.instance().reqModifySceneMode(
                                    SHLoginManager.instance().getLoginId(), mSceneModeEntity);
                    } else {
                        X2ProgressHUD.showInfo(ColorPickPlaceActivity.this
                                .getString(R.string.scene_setting_name_cannot_none));
                    }
                }

                break;

            case R.id.activity_color_pick_check_all_right:
                // Reads the box after the click has already toggled it, so a checked box means
                // select every row and an unchecked one means clear them all.
                if (mCheckRight.isChecked())
                    rightAdapter.selectAll();
                else
                    rightAdapter.cancelAll();
                break;

            case R.id.rl_color_pick_outside:
                // Tapping the dimmed area hides the panel only when it is showing. hideAnim's end
                // handler then sets both views to GONE.
                if (mLinearPickList.getVisibility() == View.VISIBLE) {
                    mLinearPickList
                            .startAnimation(hideAnim);
                }
                break;
        }
    }

    /**
     * 将光标移动到末尾
     *
     * @param edit edittext
     */
    public void moveCursorToEnd(EditText edit) {
        edit.requestFocus();
        // A collapsed selection at the text length puts the caret after the last character. For
        // "Lamp" the caret goes to index 4.
        Selection.setSelection(edit.getText(),
                edit.getText().length());
    }
}
