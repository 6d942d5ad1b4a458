/*
 * Shows a drop-down list of icon-and-title menu entries, bound through QuickAdapter. Tapping a row
 * reports its position to the listener, if one is set, and always closes the popup. The popup
 * width is fixed once, from the list's unconstrained measured width, and show() toggles the popup
 * open or closed.
 */
package com.cylafen.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.R;

import java.util.List;

public class CustomPopupMenu extends PopupWindow {
    View mView;
    ListView mListView;
    private OnDialogListItemClickListener onDialogListItemClickListener;
    RelativeLayout reloadLayout, shareLayout;
    QuickAdapter<MenuList> mAdapter;

    public static class MenuList {
        private String title;
        private int iconResId;

        public MenuList(String title, int iconResId) {
            this.title = title;
            this.iconResId = iconResId;
        }
    }

    public CustomPopupMenu(Activity context, List<MenuList> dataList) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.custom_webview_menu, null);
        mListView = (ListView) mView.findViewById(R.id.menu_list);
        mAdapter = new QuickAdapter<MenuList>(context, R.layout.item_webview_menu, dataList) {

            @Override
            protected void convert(final BaseAdapterHelper helper, MenuList item) {
                helper.setText(R.id.text, item.title);
                helper.setImageResource(R.id.icon, item.iconResId);
                helper.setOnClickListener(R.id.container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDialogListItemClickListener != null) {
                            // The position is read from the helper when the tap happens, not when
                            // the row was bound.
                            onDialogListItemClickListener.onItemClick(helper.getPosition());
                        }
                        // The popup closes on every row tap, whether or not a listener is set.
                        dismiss();
                    }
                });
            }
        };
        mListView.setAdapter(mAdapter);
        // The popup width comes from this single unconstrained measure, so it reflects the entries
        // present at construction.
        mListView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(mView);
        setWidth(mListView.getMeasuredWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A touch outside the popup dismisses it. On older platforms this also needs a background
        // drawable, which is why the transparent one below is set.
        setOutsideTouchable(true);
        update();
        // 0x00 is fully transparent, so the layout's own background shows.
        ColorDrawable dw = new ColorDrawable(0X00);
        setBackgroundDrawable(dw);
    }

    /**
     * Each call flips the state: it opens the popup below the anchor with no offset, or closes it
     * if it is already open.
     */
    public void show(View parent) {
        if (!isShowing()) {
            showAsDropDown(parent, 0, 0);
        } else {
            dismiss();
        }
    }

    public void setOnDialogListItemClickListener(
            OnDialogListItemClickListener onDialogListItemClickListener) {
        this.onDialogListItemClickListener = onDialogListItemClickListener;
    }

    public interface OnDialogListItemClickListener {
        public void onItemClick(int position);
    }
}
