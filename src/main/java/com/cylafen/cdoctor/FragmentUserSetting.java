/*
 * Lets the signed-in user view and edit the profile: portrait, bound phone, sex and birthday, plus
 * entries for password, membership and logout. initView caches views, initData fills them from the
 * locally stored account, and onClick opens popups, pickers or other activities. Every edit posts
 * to the same update-profile path with a tag (1 sex, 2 birthday, 3 portrait). onDataBinding, when
 * errCode is 10000, stores the returned user locally and refreshes the view the tag names. After a
 * portrait update it also broadcasts a type-1 UserProfileEvent for FragmentUserCenter. Sex and
 * birthday text are set immediately on selection, before the server replies.
 */
package com.cylafen.cdoctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.cylafen.cdoctor.event.UserProfileEvent;
import com.cylafen.cdoctor.greenrobot.UserInfo;
import com.cylafen.cdoctor.task.UploadImgTask;
import com.cylafen.common.Global;
import com.cylafen.common.ImageUtils;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.MyApplication;
import com.cylafen.widget.CustomAlert;
import com.cylafen.widget.CustomPopupWindow;
import com.loopj.android.http.RequestParams;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUserSetting extends BaseFragment implements
		DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener {

	/**
	 * ActivityBindPhone is started with this request code, and onActivityResult reads the new
	 * phone only when the result code equals RESULT_CODE_BIND_PHONE.
	 */
	public static final int REQ_CODE_BIND_PHONE = 100;
	public static final int RESULT_CODE_BIND_PHONE = 1000;
	LinearLayout mSelPortraitLayout, mSelPhoneLayout, mSelSexLayout,
			mSelBirthdayLayout, mSelPswdLayout;
	CustomPopupWindow mSelPortraitPopup, mSelSexPopup;
	CustomAlert logoutAlert;
	CustomPopupWindow logoutPopupWindow;
	TextView mSexText, mBirthdayText, mPhoneText;
	ImageView mPortraitImg, mSexImgView;
	UMLoginHelper umLoginHelper;
	/**
	 * Passed to post and handed back to onDataBinding to choose which view to refresh, so the
	 * three values must stay distinct.
	 */
	private final int REQ_TAG_UPDATE_SEX = 1;
	private final int REQ_TAG_UPDATE_BIRTHDAY = 2;
	private final int REQ_TAG_UPDATE_PORTRAIT = 3;

	@Override
	protected void initTitleBar() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		View v = getInflater().inflate(R.layout.fragment_usersetting, null);
		// Kept so that logout can remove the third-party login authorizations.
		umLoginHelper = new UMLoginHelper(getActivity());

		v.findViewById(R.id.member_layout).setOnClickListener(this);
		mSelPhoneLayout = (LinearLayout) v.findViewById(R.id.setphone_layout);
		mSelSexLayout = (LinearLayout) v.findViewById(R.id.sel_sex_layout);
		mSelPortraitLayout = (LinearLayout) v
				.findViewById(R.id.sel_portrait_layout);
		mSelBirthdayLayout = (LinearLayout) v.findViewById(R.id.sel_bir_layout);
		mSelPswdLayout = (LinearLayout) v.findViewById(R.id.set_pswd_layout);
		mPortraitImg = (ImageView) v.findViewById(R.id.portrait_img);
		mPhoneText = (TextView) v.findViewById(R.id.phone_text);
		mSexText = (TextView) v.findViewById(R.id.sex_text);
		mSexImgView = (ImageView) v.findViewById(R.id.sex_img);
		mBirthdayText = (TextView) v.findViewById(R.id.birthday_text);
		View logoutLayout = v.findViewById(R.id.logout_layout);
		logoutLayout.setOnClickListener(this);
		return v;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		switch (requestCode) {
		// Request codes 0 (camera) and 1 (album picker) come from the portrait popup; the picture
		// is uploaded and its address saved as the portrait.
		case 0:
		case 1:
			// Either result code is accepted, and the picture path is read from the first entry of
			// the FIELD_PATH list in the returned intent.
			if (resultCode == Activity.RESULT_OK || resultCode == ActivitySelectImage.RESULT_CODE_SELECT_IMGS) {
				UploadImgTask task = new UploadImgTask(getActivity());
				task.setOnUploadCompleteListener(new UploadImgTask.OnUploadCompleteListener() {
					@Override
					public void onComplete(String result) {
						// The upload result is sent as the new portrait under tag 3, and
						// onDataBinding handles the reply. onFail does nothing, so a failed upload
						// leaves the portrait unchanged.
						post("/mb/phone/i/update_profile", new RequestParams("portrait", result), REQ_TAG_UPDATE_PORTRAIT, null);
					}

					@Override
					public void onFail() {
					}
				});
				// The first path is turned into a file URI string and uploaded as a one-element
				// list.
				task.start(Arrays.asList(Uri.fromFile(new File(intent.getStringArrayListExtra(ActivitySelectImage.FIELD_PATH).get(0))).toString()));
			}
			break;
		case REQ_CODE_BIND_PHONE:
			switch (resultCode) {
			case RESULT_CODE_BIND_PHONE:
				String phoneStr = intent.getStringExtra("phone");
				// A missing phone extra keeps the text that is already shown.
				if (null != phoneStr)
					mPhoneText.setText(phoneStr);
				break;
			}
			break;
		}
	}

	@Override
	protected void initData() {
		UserInfo user = MyApplication.getInstance().getUserAccountManager()
				.queryUserInfoByUid(Global.getUid());
		if (null != user) {
			// An empty portrait leaves the layout's image in place.
			if (!TextUtils.isEmpty(user.getPortrait())) {
				ImageUtils.displayImage(user.getPortrait(), mPortraitImg);
			}
			// 绑定手机
			mPhoneText.setText(user.getPhone());
			if (user.getSex() != null) {
				// Unboxing is guarded by the null check above. 0 shows male text and icon, 1
				// female; any other value leaves the layout defaults.
				switch (user.getSex()) {
				case 0:
					mSexText.setText("男");
					mSexImgView.setBackgroundResource(R.drawable.ic_male);
					break;
				case 1:
					mSexText.setText("女");
					mSexImgView.setBackgroundResource(R.drawable.ic_female);
					break;
				}
			}
			// 生日
			if (user.getBirthday() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				mBirthdayText.setText(sdf.format(user.getBirthday()));
			}
		}
		// The password row is shown only when a phone is bound; INVISIBLE hides it while still
		// reserving its space.
		if (user != null && !TextUtils.isEmpty(user.getPhone())) {
			mSelPswdLayout.setVisibility(View.VISIBLE);
			mSelPswdLayout.setOnClickListener(this);
		} else {
			mSelPswdLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initEvent() {
		mSelSexLayout.setOnClickListener(this);
		mSelPortraitLayout.setOnClickListener(this);
		mSelBirthdayLayout.setOnClickListener(this);
		mSelPhoneLayout.setOnClickListener(this);
		mSelPswdLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sel_portrait_layout:
			// 选择头像
			if (mSelPortraitPopup == null) {
				mSelPortraitPopup = new CustomPopupWindow(getActivity());
				mSelPortraitPopup.setupItems("选择照片来源", new String[] { "拍照",
						"相册" });
				mSelPortraitPopup
						.setOnDialogListItemClickListener(new CustomPopupWindow.OnDialogListItemClickListener() {
							@Override
							public void onItemClick(int position) {
								// Position 0 starts the camera with request code 0 and position 1
								// the album with request code 1, the two codes onActivityResult
								// handles.
								switch (position) {
								case 0:
									Intent intent = new Intent();
									intent.setClass(getActivity(),
											ActivityCamera.class);
									getActivity()
											.startActivityForResult(
													intent,
													0);
									break;
								case 1:
									Intent intent1 = new Intent();
									intent1.setClass(getActivity(),
											ActivitySelectAlbum.class);
									getActivity()
											.startActivityForResult(
													intent1,
													1);
									break;
								}
							}
						});
			}
			mSelPortraitPopup.show();
			break;
		case R.id.setphone_layout:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActivityBindPhone.class);
			getActivity().startActivityForResult(intent, REQ_CODE_BIND_PHONE);
			break;
		case R.id.sel_sex_layout:
			if (mSelSexPopup == null) {
				mSelSexPopup = new CustomPopupWindow(getActivity());
				mSelSexPopup.setupItems("选择性别", new String[] { "男", "女" });
				mSelSexPopup
						.setOnDialogListItemClickListener(new CustomPopupWindow.OnDialogListItemClickListener() {
							@Override
							public void onItemClick(int position) {
								mSelSexPopup.dismissAnim();
								RequestParams params = new RequestParams();
								// The list position is sent as the sex value: 0 male, 1 female,
								// the same encoding initData reads.
								params.add("sex", position + "");
								post(
										"/mb/phone/i/update_profile",
										params, REQ_TAG_UPDATE_SEX, null);
								// The view changes before the server replies, and onDataBinding
								// sets the text again from the returned user.
								switch (position) {
								case 0: // 男
									mSexText.setText("男");
									mSexImgView
											.setBackgroundResource(R.drawable.ic_male);
									break;
								case 1:
									mSexText.setText("女");
									mSexImgView
											.setBackgroundResource(R.drawable.ic_female);
									break;
								}
							}
						});
			}
			mSelSexPopup.show();
			break;
		case R.id.sel_bir_layout:
			UserInfo user = MyApplication.getInstance()
					.getUserAccountManager().queryUserInfoByUid(Global.getUid());
			Calendar calendar = Calendar.getInstance();
			int nowyear = calendar.get(Calendar.YEAR);
			// With no stored birthday the picker opens 25 years back: in year Y it starts at Y-25
			// on today's month and day. A stored birthday replaces this.
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 25);
			if (user != null && user.getBirthday() != null) {
				calendar.setTime(user.getBirthday());
			}
			DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
					this, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), false);
			// Limits selectable years to the last century, from Y-100 through Y.
			datePickerDialog.setYearRange(nowyear-100, nowyear);
			datePickerDialog.show(getFragmentManager(), "datepicker");
			break;
		case R.id.set_pswd_layout:
			forward(ActivitySetPswd.class);
			break;
		case R.id.logout_layout:
			logout();
			break;
		case R.id.member_layout:
			forward(ActivityMember.class);
			break;
		}

	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// Built once and reused. It has a single item, so any tap on it logs out.
		if (logoutPopupWindow == null) {
			logoutPopupWindow = new CustomPopupWindow(getActivity());
			logoutPopupWindow.setupItems(Color.rgb(230, 67, 64),
					R.string.logout_tip, new String[] { "退出当前账号" });
			logoutPopupWindow
					.setOnDialogListItemClickListener(new CustomPopupWindow.OnDialogListItemClickListener() {
						@Override
						public void onItemClick(int position) {
							// Removes the three social-login authorizations and clears the saved
							// login. It then opens ActivityLauncher with NEW_TASK and CLEAR_TASK,
							// so the existing back stack is dropped.
							umLoginHelper.deleteOauth(SHARE_MEDIA.QQ);
							umLoginHelper.deleteOauth(SHARE_MEDIA.WEIXIN);
							umLoginHelper.deleteOauth(SHARE_MEDIA.SINA);
							Global.clearLoginInfo();
							logoutPopupWindow.dismiss();
							forward(ActivityLauncher.class, null,
									Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						}
					});
		}
		logoutPopupWindow.show();
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int monthOfYear, int dayOfMonth) {
		RequestParams params = new RequestParams();
		Calendar calendar = Calendar.getInstance();
		// Calendar.getInstance keeps the current time of day, so the sent birthday carries the
		// present hour, minute and second. The month is zero-based, so picking month index 2, day
		// 5 gives "-03-05" in the string.
		calendar.set(year, monthOfYear, dayOfMonth);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String birthday = dateFormat.format(calendar.getTime());
		params.add("birthday", birthday);
		post("/mb/phone/i/update_profile", params,
				REQ_TAG_UPDATE_BIRTHDAY, null);
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		mBirthdayText.setText(date.format(calendar.getTime()));
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

	}

	@Override
	protected void onDataBinding(JSONObject jsonObject, int tag)
			throws JSONException {
		// Only code 10000 is acted on. Any other reply changes nothing, so text already set on
		// selection stays.
		switch (jsonObject.getInt("errCode")) {
		case 10000:
			// The returned user replaces the locally stored account, which initData and the
			// birthday picker read later.
			UserInfo userInfo = JsonHelper.getObject(
					jsonObject.getJSONObject("user"), UserInfo.class);
			MyApplication.getInstance().getUserAccountManager()
					.addUserInfo(userInfo);
			switch (tag) {
			case REQ_TAG_UPDATE_BIRTHDAY:
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String dateString = format.format(userInfo.getBirthday());
				mBirthdayText.setText(dateString);
				break;
			case REQ_TAG_UPDATE_SEX:
				// Only the text is updated here; the sex icon was already set when the item was
				// chosen.
				switch (userInfo.getSex()) {
				case 0: // 男

					mSexText.setText("男");
					break;
				case 1:
					mSexText.setText("女");
					break;
				}
				break;
			case REQ_TAG_UPDATE_PORTRAIT:
				ImageUtils.displayImage(userInfo.getPortrait(), mPortraitImg);
				// Type 1 makes FragmentUserCenter reload its avatar from the new portrait address.
				EventBus.getDefault().post(new UserProfileEvent("updateprofile", 1, userInfo));
				break;
			}
			break;
		}
	}
}
