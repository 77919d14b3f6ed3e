package com.tordafen.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tordafen.R;

/**
 * Alert dialog with an optional title, message and edit box and up to two buttons, set up in a
 * chain after builder(). A part shows only once it is set. The buttons of setPositiveButton and
 * setNegativeButton run their listener (which may be null) and then close the dialog; the
 * positive button of setOnPositiveClickListener leaves closing to its listener, so the listener
 * can keep the dialog open after checking the edit box.
 */
public class AlertEditDialog {

    public interface OnPositiveClickListener {
        /**
         * etContent is the edit box of setEditMsg; additionContent is the dialog's second edit
         * box, which stays hidden.
         */
        void onPositiveClick(View v, DialogInterface dialog, EditText etContent, EditText additionContent);
    }

    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private EditText editContent;
    private EditText editAddition;
    private TextView btnNeg;
    private TextView btnPos;
    private View btnDivider;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertEditDialog(Context context) {
        this.context = context;
    }

    public AlertEditDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_edit, null);
        txtTitle = (TextView) view.findViewById(R.id.tv_alert_edit_title);
        txtMsg = (TextView) view.findViewById(R.id.tv_alert_edit_msg);
        editContent = (EditText) view.findViewById(R.id.et_alert_edit_content);
        editAddition = (EditText) view.findViewById(R.id.et_alert_edit_addition);
        btnNeg = (TextView) view.findViewById(R.id.tv_alert_edit_negative);
        btnPos = (TextView) view.findViewById(R.id.tv_alert_edit_positive);
        btnDivider = view.findViewById(R.id.v_alert_edit_button_divider);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 80 percent of the screen width.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public AlertEditDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertEditDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Shows the edit box with hint as its hint and text as its content, the cursor at the end.
     */
    public AlertEditDialog setEditMsg(String hint, String text) {
        editContent.setHint(hint);
        editContent.setText(text);
        if (text != null) {
            editContent.setSelection(editContent.getText().length());
        }
        editContent.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertEditDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertEditDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btnPos.setText(text);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertEditDialog setOnPositiveClickListener(String text, final OnPositiveClickListener listener) {
        showPosBtn = true;
        btnPos.setText(text);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick(v, dialog, editContent, editAddition);
                }
            }
        });
        return this;
    }

    public AlertEditDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btnNeg.setText(text);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        btnDivider.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
