/*
 * Presents a full-window, bottom-anchored menu: an optional title, optional setting and cancel
 * buttons chosen by mode bits, and a column of item buttons added by setupItems. An item tap
 * reports its index to the listener without closing the menu. Closing goes through dismissAnim,
 * which plays a slide-out on the inner layout, notifies OnDismissAnimListener, and only then
 * dismisses. show() starts a slide-in and anchors the window to the bottom of an Activity's decor
 * view, so the context must be an Activity.
 */
package com.cylafen.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylafen.cdoctor.R;

public class CustomPopupWindow extends PopupWindow implements View.OnClickListener {

   /**
    * These are bit flags tested with & in initView. For example, MODE_SETTING | MODE_CANCEL = 0x2
    * | 0x8 = 0xA shows both buttons, and MODE_ALL sets every bit.
    */
   public static final int MODE_SHARE = 0x4;
   public static final int MODE_SETTING = 0x2;
   public static final int MODE_CANCEL = 0x8;
   public static final int MODE_DEFAULT = MODE_CANCEL;
   public static final int MODE_ALL = 0xffffffff;

   /**
    * Only the mode constructors call initView. An instance built with the AttributeSet constructor
    * has no views, so show, setupItems and dismissAnim need one of the other constructors.
    */
   int menuMode;

   Button mSettingBtn;
   Button mCancelBtn;
   View mRootView;
   private LinearLayout dataView;

   private Context mContext;
   private LinearLayout animLayout;
   Animation animationIn;
   private TextView titleText;

   private OnDialogListItemClickListener onDialogListItemClickListener;

   public CustomPopupWindow(Context context, AttributeSet atts) {
      super(context, atts);
      this.mContext = context;
   }

   public CustomPopupWindow(Context context, int menuMode) {
      super(context);
      this.menuMode = menuMode;
      this.mContext = context;
      initView();
   }

   public CustomPopupWindow(Context context) {
      this(context, MODE_DEFAULT);
   }

   public void setOnDialogListItemClickListener(
          OnDialogListItemClickListener onDialogListItemClickListener) {
      this.onDialogListItemClickListener = onDialogListItemClickListener;
   }

   private void initView() {
      LayoutInflater inflater = (LayoutInflater) mContext
             .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      mRootView = inflater.inflate(R.layout.custom_popupwnd, null);
      // The root fills the whole window, so any tap that reaches it, i.e. one not taken by a child
      // with its own listener, closes the menu with the animation.
      mRootView.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            dismissAnim();
         }
      });
      titleText = (TextView) mRootView.findViewById(R.id.title_text);
      animLayout = (LinearLayout) mRootView.findViewById(R.id.anim_layout);
      mCancelBtn = (Button) mRootView.findViewById(R.id.cancel);
      dataView = (LinearLayout) mRootView.findViewById(R.id.data_layout);
      mCancelBtn.setOnClickListener(this);
      if ((menuMode & MODE_CANCEL) != 0)
         mCancelBtn.setVisibility(View.VISIBLE);
      else
         mCancelBtn.setVisibility(View.GONE);
      mSettingBtn = (Button) mRootView.findViewById(R.id.setting);
      mSettingBtn.setOnClickListener(this);
      if ((menuMode & MODE_SETTING) != 0)
         mSettingBtn.setVisibility(View.VISIBLE);
      else
         mSettingBtn.setVisibility(View.GONE);

      this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
      this.setFocusable(true);
      setOutsideTouchable(true);
      // The empty drawable gives the window a background, which outside-touch dismissal needs on
      // older platforms.
      this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
             (Bitmap) null));
      this.setContentView(mRootView);
      animationIn = AnimationUtils
             .loadAnimation(mContext, R.anim.push_bottom_in);
      // The window animation style applies to the window itself, while animationIn and dismissAnim
      // animate only the inner layout.
      setAnimationStyle(R.style.popwin_anim_style);
   }

   public void show() {
      // The slide-in starts before the window is placed, so the layout animates as soon as it
      // appears.
      animLayout.startAnimation(animationIn);
      animLayout.invalidate();
      showAtLocation(((Activity) mContext).getWindow().getDecorView(),
             Gravity.BOTTOM, 0, 0);
   }

   @Override
   public void onClick(View v) {
      // Both buttons only close the menu with the animation; the setting button has no other
      // action here.
      switch (v.getId()) {
         case R.id.setting:
            dismissAnim();
            break;
         case R.id.cancel:
            dismissAnim();
            break;
         default:
            break;
      }
   }

   public void setupItems(int titleRes, String... items) {
      setupItems(mContext.getResources().getString(titleRes), items);
   }

   public void setupItems(int buttonColor, int titleRes, String... items) {
      setupItems(buttonColor, mContext.getResources().getString(titleRes),
             items);
   }

   public void setupItems(int buttonColor, String title, String... items) {
      // When the setting button is visible and there are items, it gets a top-rounded background
      // and a 1 px divider is appended before the items. Each call appends, so calling setupItems
      // twice adds a second divider and a second set of buttons.
      if (mSettingBtn.getVisibility() == View.VISIBLE && items.length > 0) {
         mSettingBtn
               .setBackgroundResource(R.drawable.radius_style_top);
         View setline = new View(mContext);
         setline.setBackgroundResource(R.color.layout_border_color);
         LinearLayout.LayoutParams setlineparams = new LinearLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, 1);
         dataView.addView(setline, setlineparams);

      }
      if (TextUtils.isEmpty(title)) {
         titleText.setVisibility(View.GONE);
      } else {
         titleText.setVisibility(View.VISIBLE);
         titleText.setText(title);
      }
      for (int i = 0; i < items.length; i++) {
         final Button but = new Button(mContext);
         but.setTextColor(buttonColor);
         but.setText(items[i]);
         but.setGravity(17);
         // The single-argument setTextSize uses scaled pixels, so the text follows the user's font
         // size setting.
         but.setTextSize(18);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, mContext.getResources()
                     .getDimensionPixelSize(R.dimen.popup_item_height));
         params.gravity = Gravity.CENTER;
         // The loop index is stored as the tag and parsed back in the click handler, so each
         // button reports its own position.
         but.setTag(i);
         if (i == 0 && mSettingBtn.getVisibility() != View.VISIBLE) {
            but.setBackgroundResource(R.drawable.layout_click);
         } else if (i == items.length - 1) {
            but.setBackgroundResource(R.drawable.layout_click);
         } else {
            but.setBackgroundResource(R.drawable.layout_click);
         }
         but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               int index = Integer.valueOf(v.getTag().toString());
               // The listener receives the index but the menu stays open; closing is left to the
               // caller.
               if (onDialogListItemClickListener != null) {
                  onDialogListItemClickListener.onItemClick(index);
               }
            }
         });
         dataView.addView(but, params);
         // Dividers go only between items, so 3 items get 2 lines.
         if (i != items.length - 1) {
            View line = new View(mContext);
            line.setBackgroundResource(R.color.common_line);
            LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, 1);
            dataView.addView(line, lineparams);
         }
      }
   }

   public void setupItems(String title, String... items) {
      // The default button text colour for the string-title overload.
      int color = Color.rgb(78, 151, 243);
      setupItems(color, title, items);
   }

   public interface OnDialogListItemClickListener {
      public void onItemClick(int position);
   }

   private OnDismissAnimListener mOnDismissAnimListener;

   public void setOnDismissAnimListener(OnDismissAnimListener listener) {
      this.mOnDismissAnimListener = listener;
   }

   public interface OnDismissAnimListener {
      public void onDismissAnim();
   }

   /**
    * A fresh animation is loaded on each call. dismiss() waits for the animation's end, so the
    * window stays visible until the slide-out finishes. The listener is called just before the
    * dismissal.
    */
   public void dismissAnim() {
      Animation animation = AnimationUtils.loadAnimation(this.mContext,
            R.anim.push_bottom_out);
      animation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) {
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }

         @Override
         public void onAnimationEnd(Animation animation) {
            if (mOnDismissAnimListener != null) {
               mOnDismissAnimListener.onDismissAnim();
            }
            dismiss();
         }
      });
      animLayout.startAnimation(animation);
   }
}
