/*
 * builder() must run before any setter and before show(), because those calls use the dialog and
 * views it creates. addSheetItem only records items; show() rebuilds the rows from that list each
 * time, so items added after an earlier show() still appear. Item rows and the cancel row all
 * dismiss the same dialog, and only item rows reach a listener.
 */
package com.tordafen.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice sheet at the bottom of the screen: an optional title, the items in the order they were
 * added, and a cancel row. Tapping an item closes the sheet and calls its listener with the
 * item's index (0 for the first added); cancel only closes it.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Also used for items added with a null colour.
         */
        Blue(Color.rgb(3, 123, 255));

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener itemClickListener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private LinearLayout lLayoutContent;
    /**
     * The order of this list gives the row order and the index passed to each listener.
     */
    private List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        // A minimum width equal to the screen width keeps the content full width, since the view
        // is inflated without a parent.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        txtTitle = (TextView) view.findViewById(R.id.tv_action_sheet_title);
        lLayoutContent = (LinearLayout) view.findViewById(R.id.ll_action_sheet_content);
        TextView txtCancel = (TextView) view.findViewById(R.id.tv_action_sheet_cancel);
        txtCancel.setText(R.string.general_cancel);
        // Cancel only dismisses and calls no item listener.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Combined with the MATCH_PARENT width below, this makes the dialog a full-width bar at
        // the bottom of the screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * Makes the title row visible; needs builder() first, as txtTitle is null until then.
     */
    public ActionSheetDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * A null color draws the item in Blue.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Rows are built here rather than in addSheetItem, so they reflect every item added up to
        // this call.
        setSheetItems();
        dialog.show();
    }

    private void setSheetItems() {
        // Clearing first stops a second show() from duplicating the rows.
        lLayoutContent.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        // Each row is 48 dp high; at density 3 that is 144 px.
        int itemHeight = (int) (48 * density);
        for (int i = 0; i < sheetItemList.size(); i++) {
            // Final copies, so each anonymous click listener keeps its own row's item and index.
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i);

            // A 1 px grey divider goes only between rows, so n items get n - 1 dividers.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.rgb(221, 221, 221));
                lLayoutContent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }

            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor((sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color).getColor());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs, so the listener sees it already
                    // dismissed.
                    dialog.dismiss();
                    // An item with a null listener just closes the sheet.
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                }
            });
            lLayoutContent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }
}
