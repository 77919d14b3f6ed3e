/*
 * Lets the user pick an app language from two parallel resource arrays of display names and keys,
 * and saves the choice. The stored key, which defaults to "auto", marks the matching row as
 * selected. Taps only move the selection in memory. Saving writes the key to preferences, posts a
 * language refresh event and opens the home screen.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordafen.DB.entity.LanguageBean;
import com.tordafen.R;
import com.tordafen.shservice.event.LanguageEvent;
import com.tordafen.ui.adapter.LanguageItemAdapter;
import com.tordafen.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LanguageSettingActivity extends BaseActivity {

    private String[] languageNames;
    private String[] languageKeys;
    /**
     * Key of the row currently selected; it starts as the saved value and is what the save action
     * writes.
     */
    private String currentKey;
    private ListView mLvMultiLanguage;
    private List<LanguageBean> languageList;
    private LanguageItemAdapter languageItemAdapter;


    public static void startActivity(Context ctx) {

        Intent intent = new Intent();
        intent.setClass(ctx, LanguageSettingActivity.class);
        ctx.startActivity(intent);

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_language_setting;
    }

    @Override
    protected void init() {
        // Data comes first because initView hands languageList to the adapter.
        initData();
        initView();
    }

    private void initData() {
        currentKey = (String) SPUtil.get(this, "current_language", "auto", "language_config");
        languageNames = getResources().getStringArray(R.array.language_names);
        languageKeys = getResources().getStringArray(R.array.language_keys);

        languageList = new ArrayList<>();
        if (languageNames != null) {
            // Keys are read at the same index as names, so the keys array must be at least as long
            // as the names array. A saved key that matches no entry leaves every row unselected.
            for (int i = 0; i < languageNames.length; i++) {
                LanguageBean languageBean = new LanguageBean();
                languageBean.setLanguageDesc(languageNames[i]);
                languageBean.setLanguageCode(languageKeys[i]);
                if (currentKey.equals(languageKeys[i])) {
                    languageBean.setSelected(true);
                } else {
                    languageBean.setSelected(false);
                }
                languageList.add(languageBean);
            }
        }
    }

    private void initView() {
        ((TextView) this.findViewById(R.id.tv_general_title_page_name)).setText(R.string.language_setting_page_title);
        ((TextView) this.findViewById(R.id.tv_general_title_right)).setText(R.string.general_save);
        mLvMultiLanguage = (ListView) findViewById(R.id.lv_setting_language_list);
        languageItemAdapter = new LanguageItemAdapter(this, languageList);
        mLvMultiLanguage.setAdapter(languageItemAdapter);
        setListener();
    }

    private void setListener() {
        mLvMultiLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                LanguageBean pressedBean = languageList.get(position);
                // Tapping the row that is already selected does nothing. Otherwise exactly the
                // tapped row becomes selected, currentKey takes its code and the adapter is
                // refreshed.
                if (!pressedBean.getLanguageCode().equals(currentKey)) {
                    for (int i = 0; i < languageList.size(); i++) {
                        LanguageBean languageBean = languageList.get(i);
                        if (i == position) {
                            currentKey = languageBean.getLanguageCode();
                            languageBean.setSelected(true);
                            // set puts the same bean back at its index; the change has already
                            // been made on the object itself.
                            languageList.set(i, languageBean);
                        } else {
                            languageBean.setSelected(false);
                            languageList.set(i, languageBean);
                        }
                    }
                    languageItemAdapter.update(languageList);
                }
            }
        });
    }


    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_general_title_left:
                this.finish();
                break;
            case R.id.tv_general_title_right:
                // Nothing is persisted before this point, so leaving with the back item discards
                // the choice. The home screen is opened with the stored isVisitor flag, which
                // defaults to true.
                SPUtil.put(LanguageSettingActivity.this, "current_language", currentKey, "language_config");
                EventBus.getDefault().post(LanguageEvent.REFRESS_LANGUAGE);
                HomeActivity.startActivity(this, (Boolean) SPUtil.get(getApplicationContext(), "isVisitor", true, "isVisitor"));
                break;
            default:
                break;
        }
    }
}
