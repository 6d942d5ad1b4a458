/*
 * Builds a bottom popup whose grid lists the share targets picked by a bit mask. The constructor
 * fills mShown and the names list in one pass, so a grid position indexes straight into mShown. A
 * tap closes the popup and calls share, which either calls the in-app listener or posts the text
 * from setShareContent through the Umeng controller. setShareContent must run before a platform
 * entry is tapped, and the activity forwards onActivityResult to ssoCallback.
 */
package com.cylafen.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cylafen.cdoctor.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Share sheet at the bottom of the screen. The flags choose the entries shown, one bit each in the
 * order of ENTRIES (-1 shows all; -17 all but the in-app share). A platform entry hands title,
 * text and link to the Umeng share service, and the share listener hears of a share that went out;
 * the in-app entry only calls the in-app listener.
 */
public class PopupShare extends PopupWindow {
	/** null stands for the in-app share. */
	private static final SHARE_MEDIA[] ENTRIES = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, null, SHARE_MEDIA.SINA };
	/**
	 * Holds string ids in the same order as ENTRIES; the two arrays are indexed together.
	 */
	private static final int[] ENTRY_NAMES = { R.string.share_weixin, R.string.share_weixin_circle,
			R.string.share_qq, R.string.share_qzone, R.string.share_in_app, R.string.share_sina };

	private Activity mActivity;
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private List<SHARE_MEDIA> mShown = new ArrayList<SHARE_MEDIA>();
	private String mShareText;
	private OnShareListener mOnShareListener;
	private OnInAppShareListener mOnInAppShareListener;

	public PopupShare(Activity activity, int flags) {
		super(activity);
		mActivity = activity;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ENTRIES.length; i++) {
			// Bit i selects ENTRIES[i]: flags 5 (bits 0 and 2) shows WEIXIN and QQ, and grid
			// position 1 then maps to QQ. Bits above 5 are ignored.
			if ((flags & (1 << i)) != 0) {
				mShown.add(ENTRIES[i]);
				names.add(activity.getString(ENTRY_NAMES[i]));
			}
		}

		View view = activity.getLayoutInflater().inflate(R.layout.popup_share, null);
		GridView grid = (GridView) view.findViewById(R.id.gridview);
		grid.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_share_platform, R.id.name, names));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The popup closes first, whatever the entry does next.
				dismiss();
				share(mShown.get(position));
			}
		});
		view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with outside touches allowed, so a tap outside the popup can dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setAnimationStyle(R.style.popwin_anim_style);
	}

	private void share(SHARE_MEDIA platform) {
		if (platform == null) {
			if (mOnInAppShareListener != null) {
				mOnInAppShareListener.onShare();
			}
			return;
		}
		// The text is read at tap time, so the latest setShareContent call is what gets shared.
		mController.setShareContent(mShareText);
		mController.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
				// Only status 200 counts as a share that went out; other outcomes are not passed
				// to the listener.
				if (status == 200 && mOnShareListener != null) {
					mOnShareListener.onShare(platform);
				}
			}
		});
	}

	public void setShareContent(String title, String content, String url) {
		// Joins the parts with newlines: title A, content B and link u give "A\nB\nu".
		mShareText = title + "\n" + content + "\n" + url;
	}

	public void show() {
		// Anchored to the activity's decor view at the bottom, spanning the full width.
		showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/** To be called from the activity's onActivityResult, for the platforms' sign-in. */
	public void ssoCallback(int requestCode, int resultCode, Intent data) {
		// A request code that belongs to no platform gives no handler and is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void setOnShareListener(OnShareListener listener) {
		mOnShareListener = listener;
	}

	public void setOnInAppShareListener(OnInAppShareListener listener) {
		mOnInAppShareListener = listener;
	}

	public interface OnShareListener {
		void onShare(SHARE_MEDIA platform);
	}

	public interface OnInAppShareListener {
		void onShare();
	}
}
