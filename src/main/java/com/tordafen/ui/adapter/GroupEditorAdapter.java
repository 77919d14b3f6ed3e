/*
 * Backs a device list used on either side of a group editor: the left mode lists candidate devices
 * and the right mode lists the chosen ones, set by the constructor's usingType. Check and
 * highlight state lives on each DeviceEntity (checked, selected, checkShow), and the adapter only
 * reads and flips those flags and then redraws. An edit session runs startEdit, then changeEdit to
 * drop the checked rows, then closeEdit. The remove listener hears about check changes, removals
 * and the final right-side list. The select listener hears every bound row's check state and each
 * change of the single highlighted row.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupEditorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean isEditMode = false;// 是否是编辑模式
    public static final int USEING_TYPE_LEFT = 0; // 当前的编辑页，左侧的列表页面adapter模式
    public static final int USEING_TYPE_RIGHT = 1; // 当前的编辑页，右侧的已选列表页面adapter模式
    /**
     * Decides checkbox visibility outside edit mode, what closeEdit and addItem leave checked, and
     * whether getSelectList returns anything.
     */
    private int usingType = USEING_TYPE_LEFT;

    /**
     * Becomes true after changeEdit or addItem and is reset only by startEdit, so isChange()
     * reports whether the list changed during the current edit session.
     */
    private boolean isChange = false;

    private Context context;
    private Resources res;
    private ArrayList<DeviceEntity> mDatas = new ArrayList<>();
    private GroupEditorAdapter.OnRemoveItem mRemoveListener;

    private OnSelectListener mSelectListener;
    /**
     * openSelect turns on single-row highlighting the first time setSelect gets a non-negative
     * index; pos remembers that index and stays -1 until then.
     */
    private boolean openSelect = false;
    private int pos = -1;

    public GroupEditorAdapter(Context context, int usingType) {
        this.context = context;
        res = context.getResources();
        this.usingType = usingType;
    }

    /**
     * Keeps the caller's list itself, so later removals and additions here change the caller's
     * list too; a null list shows zero rows and skips the redraw.
     */
    public void setList(ArrayList<DeviceEntity> newDatas) {
        mDatas = newDatas;
        if (mDatas != null) {
            notifyDataSetChanged();
        }

    }

    public int getSize() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colorpick_list, parent, false);
        return new GroupEditorHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final DeviceEntity deviceEntity = mDatas.get(position);
        final GroupEditorHolder holder = (GroupEditorHolder) viewHolder;

        holder.mTvDeviceName.setText(deviceEntity.getCategoryName() + ":" + deviceEntity.getDeviceName());
        if (deviceEntity.isCheckShow())
            holder.mChk.setVisibility(View.VISIBLE);
        else
            holder.mChk.setVisibility(View.INVISIBLE);

        // The checkbox's final visibility depends only on the mode: shown in edit mode or in the
        // right list, hidden otherwise.
        if (isEditMode) {
            holder.mChk.setVisibility(View.VISIBLE);
        } else {
            if (usingType == USEING_TYPE_RIGHT) {
                holder.mChk.setVisibility(View.VISIBLE);
            } else {
                holder.mChk.setVisibility(View.INVISIBLE);
            }
        }
        // The listener is attached before setChecked below, so a recycled row whose old state
        // differs fires it during binding. The isPressed guard keeps such programmatic changes out
        // of the entity, but onCheckChange is still called for them.
        holder.mChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 此函数会有误判 新加 判断
                if (buttonView.isPressed()) {
                    deviceEntity.setChecked(isChecked);
                    notifyDataSetChanged();
                }
                if (mRemoveListener != null) {
                    mRemoveListener.onCheckChange();
                }

            }
        });
        holder.mChk.setChecked(deviceEntity.isChecked());
        // Runs on every bind, so the select listener is told each visible entity's check state
        // again whenever rows are redrawn, not only when it changes.
        if (mSelectListener != null) {
            if (deviceEntity.isChecked()) {
                mSelectListener.onCheckAdd(deviceEntity);
            } else
                mSelectListener.onCheckRemove(deviceEntity);
        }
        if (openSelect) {
            boolean isSelected = deviceEntity.isSelected();
            // A row is highlighted only if it is both flagged selected and at the last index
            // passed to setSelect.
            isSelected = pos == position & isSelected;
            if (isSelected) {
                holder.mSelectViewLeft.setVisibility(View.VISIBLE);
                holder.mSelectViewRight.setVisibility(View.VISIBLE);
            } else {
                holder.mSelectViewLeft.setVisibility(View.GONE);
                holder.mSelectViewRight.setVisibility(View.GONE);
            }
        }

        // A row tap moves the highlight when highlighting is on; otherwise, in edit mode, it
        // toggles that row's checkbox.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openSelect)
                    setSelect(position);
                else if (isEditMode)
                    holder.mChk.setChecked(!holder.mChk.isChecked());
            }
        });

    }

    private class GroupEditorHolder extends RecyclerView.ViewHolder {
        private TextView mTvDeviceName;
        private CheckBox mChk;
        private View mSelectViewLeft;
        private View mSelectViewRight;
        private View rootView;

        GroupEditorHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            rootView = itemView;
            mTvDeviceName = (TextView) itemView.findViewById(R.id.item_colorpick_list_device_name);
            mChk = (CheckBox) itemView.findViewById(R.id.item_colorpick_list_device_check);
            mSelectViewLeft = itemView.findViewById(R.id.item_colorpick_select_view_left);
            mSelectViewRight = itemView.findViewById(R.id.item_colorpick_select_view_right);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }


    public interface OnSelectListener {
        void onSelect(DeviceEntity position);

        void onCheckAdd(DeviceEntity entity);

        void onCheckRemove(DeviceEntity entity);
    }

    /**
     * Uses a substring test, so an entity is checked when its mac appears anywhere in the string;
     * for example, "AA:01,BB:02" checks the entity whose mac is "BB:02" and unchecks all others.
     */
    public void selectListString(String macList) {
        for (DeviceEntity en : mDatas) {
            if (macList.contains(en.getMac()))
                en.setChecked(true);
            else
                en.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * A null tag leaves every check state unchanged; otherwise only entities whose group tag
     * equals it end up checked.
     */
    public void selectByTag(String groupTag) {
        if (groupTag != null) {
            for (DeviceEntity en : mDatas) {
                if (groupTag.equals(en.getGroupTag())) {
                    en.setChecked(true);
                } else {
                    en.setChecked(false);
                }
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Compares every entity against every given one by mac, so n rows and m entries take n×m
     * comparisons.
     */
    public void selectListEntity(ArrayList<DeviceEntity> macList) {
        for (DeviceEntity en : mDatas) {
            boolean flag = false;
            for (DeviceEntity de : macList) {
                if (de.getMac().equals(en.getMac())) {
                    flag = true;
                    break;
                }
            }
            if (flag)
                en.setChecked(true);
            else
                en.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Flags only the row at index select as selected and clears the rest. A negative index clears
     * every row without switching highlighting on.
     */
    public void setSelect(int select) {
        if (mDatas != null) {
            if (select >= 0)
                openSelect = true;
            for (int i = 0; i < mDatas.size(); i++) {
                if (i == select)
                    mDatas.get(i).setSelected(true);
                else
                    mDatas.get(i).setSelected(false);
            }
            notifyDataSetChanged();
            // Calls the select listener only when the index differs from the previous one, so
            // tapping the highlighted row again reports nothing.
            if (mSelectListener != null && pos != select)
                mSelectListener.onSelect(mDatas.get(select));
            pos = select;
        }
    }

    public DeviceEntity getSelectEntity() {
        return (mDatas != null && pos >= 0) ? mDatas.get(pos) : null;
    }

    public void selectAll() {
        for (DeviceEntity entity : mDatas) {
            entity.setChecked(true);
        }
        notifyDataSetChanged();
        showLog("selectAll");
    }

    public void cancelAll() {
        for (DeviceEntity entity : mDatas) {
            entity.setChecked(false);
        }
        notifyDataSetChanged();
        showLog("cancelAll");
    }

    /**
     * Starts an edit session: clears isChange, shows every checkbox and unchecks every row.
     */
    public void startEdit() {
        isChange = false;
        isEditMode = true;
        for (DeviceEntity de : mDatas) {
            de.setCheckShow(true);
        }
        cancelAll();
    }

    /**
     * Collects the checked rows first and removes them afterwards, which avoids changing mDatas
     * while indexing through it. The removed rows are passed to onRemove, and isChange is set even
     * when no remove listener is registered.
     */
    public void changeEdit() {
        if (isEditMode) {
            if (mRemoveListener != null && mDatas != null) {
                List<DeviceEntity> temp = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).isChecked())
                        temp.add(mDatas.get(i));
                }
                for (DeviceEntity entity : temp) {
                    mDatas.remove(entity);
                }
                notifyDataSetChanged();
                mRemoveListener.onRemove(temp);
                cancelAll();
            }
            isChange = true;
        }
    }

    public boolean isChange() {
        return isChange;
    }

    /**
     * The left list hides its checkboxes again, while the right list keeps them. For the right
     * list a remove listener must be set: it receives the remaining rows, and then every row is
     * re-checked.
     */
    public void closeEdit() {
        isEditMode = false;
        for (DeviceEntity de : mDatas) {
            if (usingType != USEING_TYPE_RIGHT)
                de.setCheckShow(false);
        }
        cancelAll();
        if (usingType == USEING_TYPE_RIGHT) {
            mRemoveListener.onSelectionChanged(mDatas);
            selectAll();
        }
    }

    /**
     * Appends in order, then resets checks: all rows are unchecked in edit mode or on the left,
     * and all are checked on the right outside edit mode.
     */
    public void addItem(List<DeviceEntity> list) {
        if (list != null) {
            for (DeviceEntity entity : list) {
                mDatas.add(entity);
            }
            notifyDataSetChanged();
            if (isEditMode)
                cancelAll();
            else {
                if (usingType == USEING_TYPE_RIGHT)
                    selectAll();
                else
                    cancelAll();
            }
            isChange = true;
        }
    }

    /**
     * Returns null in edit mode or for the left list. Otherwise it returns the checked rows, or
     * the backing list itself when none are checked; with three unchecked rows the caller gets
     * mDatas, not a copy.
     */
    public ArrayList<DeviceEntity> getSelectList() {
        ArrayList<DeviceEntity> temp = null;
        if (!isEditMode && usingType != USEING_TYPE_LEFT) {
            if (mDatas != null) {
                temp = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).isChecked())
                        temp.add(mDatas.get(i));
                }
                if (temp.size() <= 0)
                    temp = mDatas;
            }
        }
        return temp;
    }

    public int getSelectSize() {
        int size = 0;
        if (mDatas != null) {
            ArrayList<DeviceEntity> temp = new ArrayList<>();
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).isChecked())
                    temp.add(mDatas.get(i));
            }
            size = temp.size();
        }
        return size;
    }

    public boolean isSelectAll() {
        boolean isSelectAll = false;
        if (mDatas != null) {
            ArrayList<DeviceEntity> temp = new ArrayList<>();
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).isChecked())
                    temp.add(mDatas.get(i));
            }
            // An empty list counts as all selected, because 0 checked equals 0 rows.
            isSelectAll = temp.size() == mDatas.size();
        }
        return isSelectAll;
    }


    public void setOnMoveListener(GroupEditorAdapter.OnRemoveItem onItemClickListener) {
        this.mRemoveListener = onItemClickListener;
    }


    public void setOnSelectListener(GroupEditorAdapter.OnSelectListener onItemClickListener) {
        this.mSelectListener = onItemClickListener;
    }

    public interface OnRemoveItem {
        void onRemove(List<DeviceEntity> position);

        void onCheckChange();

        void onSelectionChanged(List<DeviceEntity> entity);
    }


    /**
     * Writes the checked flags at error level in order, for example "selectAll[true true false]".
     */
    public void showLog(String e) {
        StringBuilder sb = new StringBuilder();
        sb.append(e + '[');
        for (int i = 0; i < mDatas.size(); i++) {
            if (i > 0)
                sb.append(" ");
            sb.append(mDatas.get(i).isChecked());
        }
        sb.append(']');
        Log.e("Log", sb.toString());
    }

}
