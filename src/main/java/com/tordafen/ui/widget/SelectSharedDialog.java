/*
 * Shows a cancellable dialog that lists RoomShareEntity items in a vertical RecyclerView. Tapping
 * a row passes its position to the onSelectListener given at construction and then closes the
 * dialog. The view and adapter are built in onCreate, so setList works only after the dialog has
 * been created. Opening plays the in-animation on the content view. Both cancel and an item tap go
 * through dismissWithAnimation, which plays the out-animation and closes the window only once that
 * animation has ended.
 */
package com.tordafen.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.R;
import com.tordafen.ui.adapter.SelectSharedAdapter;
import com.tordafen.ui.widget.versionDialog.OptAnimationLoader;
import com.tordafen.utils.RecycleViewDivider;

import java.util.List;

public class SelectSharedDialog extends Dialog {

    /**
     * Callback for a row choice; index is the adapter position of the tapped row.
     */
    public interface onSelectListener {
        void onSelectPosition(int index);
    }

    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * Set just before the out-animation starts and read when it ends, so that cancel listeners
     * fire only for a real cancel and not for a plain dismiss.
     */
    private boolean mCloseFromCancel;

    private onSelectListener mListener;

    private RecyclerView mRecycleView;
    private SelectSharedAdapter adapter;

    public SelectSharedDialog(Context context, onSelectListener mListener) {
        super(context, R.style.VersionDialog);
        this.mListener = mListener;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The casts require the loader to return an AnimationSet for both of these animation
        // resources.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.versiondialog_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.versiondialog_out);

        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the content so it does not snap back after the animation ends. The close
                // is then posted so it runs after this animation callback has returned.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            SelectSharedDialog.super.cancel();
                        } else {
                            SelectSharedDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_shared);
        // The window's content frame; animations are played on it and the RecyclerView is looked
        // up inside it.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mRecycleView = (RecyclerView) mDialogView.findViewById(R.id.dialog_select_shared_recycle);
        //布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new SelectSharedAdapter(getContext());

        mRecycleView.setLayoutManager(layoutManager);

        mRecycleView.setAdapter(adapter);
        //添加分割线
        mRecycleView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, R.color.colorTextNormal));
        // The listener may be null; the dialog still closes after a tap either way.
        adapter.setOnItemClick(new SelectSharedAdapter.OnItemClickLinstener() {
            @Override
            public void onClick(int position) {
                if (mListener != null)
                    mListener.onSelectPosition(position);
                dismissWithAnimation();
            }
        });

        changeAlertType(true);
    }

    /**
     * Hands the list to the adapter created in onCreate; before the dialog is created, adapter is
     * still null.
     */
    public void setList(List<RoomShareEntity> roomShareInfoList) {
        adapter.setList(roomShareInfoList);
    }

    private void restore() {

    }

    private void playAnimation() {
    }

    /**
     * With fromCreate true, as it is from onCreate, both guarded steps are skipped and the call
     * changes nothing.
     */
    private void changeAlertType(boolean fromCreate) {
        if (mDialogView == null) {
            return;
        }
        if (!fromCreate) {
            restore();
        }

        if (!fromCreate) {
            playAnimation();
        }
    }

    @Override
    protected void onStart() {
        // Every start replays the in-animation on the content view.
        mDialogView.startAnimation(mModalInAnim);
        playAnimation();
    }

    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }
}
