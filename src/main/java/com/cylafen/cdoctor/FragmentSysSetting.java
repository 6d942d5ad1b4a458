/*
 * Drives the settings screen: checking for an app update, showing and clearing the on-disk cache
 * size, opening about, feedback and share, and toggling auto-upload. The cache size is kept in
 * totalCacheSize. calculateCache fills it from the storage directory on resume and when the
 * fragment is shown again. clearCache walks that directory and posts each deleted entry's length
 * to mHandler, which subtracts it and refreshes mCacheText. Update checks go through the update
 * agent's listener: initView registers one that only reveals the new-version flag, and a tap on
 * the upgrade row registers another that shows a dialog or toast and hides the progress view.
 */
package com.cylafen.cdoctor;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylafen.common.FileUtils;
import com.cylafen.common.Global;
import com.cylafen.common.Utils;
import com.cylafen.widget.CustomPopupWindow;
import com.cylafen.widget.MyToast;
import com.cylafen.widget.PopupShare;
import com.cylafen.widget.appmsg.AppMsg;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class FragmentSysSetting extends BaseFragment {
	LinearLayout mUpgradeLayout;
	LinearLayout mClearCacheLayout;
	LinearLayout mAboutusLayout;
	LinearLayout mFeedbackLayout;
	UMFeedbackHelper umFeedbackHelper;
	CustomPopupWindow clearCachePopupWindow;
	TextView mCacheText;
	/**
	 * Bytes currently under the storage path; calculateCache sets it and mHandler lowers it as
	 * entries are deleted.
	 */
	long totalCacheSize = 0;
	/**
	 * Message code for one deleted entry, whose length in bytes travels in msg.obj as a Long.
	 */
	private static final int MSG_WHAT_DEL_CACHE = 1;
	private View mCheckUpdateProgress;
	private View mNewUpgradeView;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_cache_layout:
			// The popup is built once and reused on later taps. clearCache finishes the whole walk
			// before dismissAnim runs, but the size messages it queued are handled afterwards by
			// mHandler.
			if (clearCachePopupWindow == null) {
				clearCachePopupWindow = new CustomPopupWindow(getActivity());
				clearCachePopupWindow.setupItems(Color.rgb(230, 67, 64),
						R.string.clearcache_tip,
						new String[] { "清空缓存数据" });
				clearCachePopupWindow
						.setOnDialogListItemClickListener(new CustomPopupWindow.OnDialogListItemClickListener() {

							@Override
							public void onItemClick(int index) {
								clearCache(new File(FileUtils
										.getAbsoluteStoragePath()));
								clearCachePopupWindow.dismissAnim();
							}
						});
			}
			clearCachePopupWindow.show();
			break;
		case R.id.aboutus_layout:
			forward(ActivityAboutus.class);
			break;
		case R.id.upgrade_layout:
			// Shown until the result arrives; the callback hides it again for every status,
			// including ones not matched by the switch.
			mCheckUpdateProgress.setVisibility(View.VISIBLE);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			// This listener takes the place of the one set in initView, so from here on results
			// open the dialog or a toast instead of only marking the new-version flag.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UpdateDialog mUpdateDialog = new UpdateDialog(
								getActivity(), updateInfo);
						mUpdateDialog.show();
						break;
					case 1: // has no update
						MyToast.showShort("当前已经是最新版本");
						break;
					case 2: // none wifi
						MyToast.showShort("没有wifi连接， 只在wifi下更新");
						break;
					case 3: // time out
						MyToast.showShort("连接超时");
						break;
					}
					mCheckUpdateProgress.setVisibility(View.GONE);
				}
			});
			UmengUpdateAgent.forceUpdate(getActivity());
			break;
		case R.id.feedback_layout:
			// The helper is made only on the first feedback tap and kept in the field; the
			// feedback screen is opened on every tap.
			if (null == umFeedbackHelper)
				umFeedbackHelper = new UMFeedbackHelper(getActivity());
			forward(ActivityUMFeedback.class);
			break;
		case R.id.share_layout:
			// A new share popup is made on each tap, and its listener does nothing after a share.
			PopupShare popupShare = new PopupShare(getActivity(), -17);
			popupShare
					.setShareContent("推荐该应用--云大夫，您的健康管理专家",
							"云大夫", "http://www.healthapp.example");

			popupShare
					.setOnShareListener(new PopupShare.OnShareListener() {

						@Override
						public void onShare(SHARE_MEDIA share_media) {
						}
					});
			popupShare.show();
			break;
		}

	}

	@Override
	public void onResume() {
		// Recomputed on each resume so the shown size includes files written while the screen was
		// away.
		calculateCache();
		super.onResume();
	}

	private void calculateCache() {
		// The work is posted to mHandler, so it runs after the current callback returns rather
		// than inside onResume itself.
		mHandler.post(new Runnable() {
			public void run() {
				totalCacheSize = FileUtils.getDirSize(new File(FileUtils
						.getAbsoluteStoragePath()));
				mCacheText.setText(new StringBuilder().append(
						Utils.formatDouble(totalCacheSize / (1024.0 * 1024)))
						.append("MB").toString());
				// At 0.01 MB or less (about 10,486 bytes) the label is hidden; for example
				// 5,242,880 bytes gives 5.0 before formatDouble and stays visible.
				if (totalCacheSize / (1024.0 * 1024) <= 0.01)
					mCacheText.setVisibility(View.GONE);
				else
					mCacheText.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// A fragment brought back by a show transaction gets no onResume, so the size is also
		// recomputed here.
		super.onHiddenChanged(hidden);
		if (!hidden)
			calculateCache();
	}

	@Override
	protected void initData() {
	}

	// Deletes recursively, reporting each deleted length to the handler
	private void clearCache(File dir) {
		// A file reports its length before it is deleted, and mHandler subtracts it once the
		// queued message is handled.
		if (dir.isFile()) {
			Message msg = new Message();
			msg.what = MSG_WHAT_DEL_CACHE;
			msg.obj = dir.length();
			mHandler.sendMessage(msg);
			dir.delete();
		} else if (dir.isDirectory()) {
			File[] childFile = dir.listFiles();
			// listFiles gives null for a directory that can't be listed, and that case is treated
			// like an empty one: the directory reports its own length and is removed.
			if (childFile == null || childFile.length == 0) {
				Message msg = new Message();
				msg.what = MSG_WHAT_DEL_CACHE;
				msg.obj = dir.length();
				mHandler.sendMessage(msg);
				dir.delete();
				return;
			}
			// Children are cleared depth first, so the directory has been emptied when its own
			// delete is tried at the end.
			for (File f : childFile) {
				clearCache(f);
			}
			Message msg = new Message();
			msg.what = MSG_WHAT_DEL_CACHE;
			msg.obj = dir.length();
			mHandler.sendMessage(msg);
			dir.delete();
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_WHAT_DEL_CACHE:
				Long fileLength = (Long) msg.obj;
				// The total is clamped at zero, so reported lengths that add up to more than the
				// measured total show 0 MB instead of a negative figure.
				totalCacheSize -= fileLength;
				if (totalCacheSize < 0)
					totalCacheSize = 0;
				mCacheText.setText(new StringBuilder().append(
						Utils.formatDouble(totalCacheSize / (1024.0 * 1024)))
						.append("MB").toString());
				// Every message that leaves 0.01 MB or less shows the finished notice and hides
				// the label. For example, 1,048,576 bytes minus a 1,048,000-byte file leaves 576
				// bytes, about 0.0005 MB.
				if (totalCacheSize / (1024.0 * 1024) <= 0.01) {
					AppMsg.makeCommonMsg(getActivity(), R.string.clearcache_over).show();
					mCacheText.setVisibility(View.GONE);
				} else {
					mCacheText.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void initEvent() {
		// The share row is wired in initView instead, and the auto-upload row gets its own
		// listener there.
		mUpgradeLayout.setOnClickListener(this);
		mClearCacheLayout.setOnClickListener(this);
		mAboutusLayout.setOnClickListener(this);
		mFeedbackLayout.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		View view = getInflater().inflate(R.layout.fragment_sys_setting, null);
		mCheckUpdateProgress = view.findViewById(R.id.check_update_progress);
		mNewUpgradeView = view.findViewById(R.id.new_update_flag);
		mNewUpgradeView.setVisibility(View.GONE);
		mUpgradeLayout = (LinearLayout) view.findViewById(R.id.upgrade_layout);
		mClearCacheLayout = (LinearLayout) view
				.findViewById(R.id.clear_cache_layout);
		mAboutusLayout = (LinearLayout) view.findViewById(R.id.aboutus_layout);
		mFeedbackLayout = (LinearLayout) view
				.findViewById(R.id.feedback_layout);
		mCacheText = (TextView) view.findViewById(R.id.cache_text);
		view.findViewById(R.id.share_layout).setOnClickListener(this);
		final CheckBox autoUpload = (CheckBox) view
				.findViewById(R.id.autoload_cb);
		// The stored value is set before the change listener is attached, so loading it does not
		// write it back through Global.setAutoUpload.
		autoUpload.setChecked(Global.getAutoUpload());
		// Tapping anywhere on the row toggles the box, which fires the change listener below and
		// stores the new value.
		view.findViewById(R.id.auto_upload).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						autoUpload.toggle();
					}
				});
		autoUpload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Global.setAutoUpload(isChecked);
			}
		});
		// A check starts each time the view is made. Its result only reveals the new-version flag,
		// hidden above, when an update exists, and no popup is shown.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {

				switch (updateStatus) {
				case 0: // has update
					mNewUpgradeView.setVisibility(View.VISIBLE);
					break;
				case 1: // has no update
					break;
				case 2: // none wifi
					break;
				case 3: // time out
					break;
				}
			}
		});

		UmengUpdateAgent.forceUpdate(getActivity());
		return view;
	}

}
