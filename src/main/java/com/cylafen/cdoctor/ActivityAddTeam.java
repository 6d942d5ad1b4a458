/*
 * Creates a team inside a group from a name, info text and a required avatar. The avatar comes
 * from the camera or the gallery, is cropped, and is uploaded as soon as the crop returns. Three
 * flags join the upload and the post: needUploadImg marks that a cropped avatar exists,
 * isUploadImgSuccess marks that an upload finished, and isPostReady marks that post was pressed
 * and the check passed. Whichever happens last, the upload callback or the post button, calls
 * postData, so a post only goes out once an upload has completed and mImgServerUrl is set.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylafen.cdoctor.task.UploadImgTask;
import com.cylafen.common.FileUtils;
import com.cylafen.common.UriUtils;
import com.cylafen.widget.CustomPopupWindow;
import com.cylafen.widget.CustomProgressDialog;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddTeam extends BaseActivity {
	public static final int REQ_CODE_CAMERA = 101;
	public static final int REQ_CODE_PHOTO = 102;
	public static final String ARG_GROUP_ID = "groupId";

	private final int TAG_POST_DATA = 100;

	private CustomPopupWindow mSelAvatarPopup;
	private CustomProgressDialog customProgressDialog;

	private ImageView ivAvatar;
	private EditText etTeamName;
	private EditText etTeamInfo;

	/**
	 * Set to -1 when the extra is missing, and still sent as groupId.
	 */
	private Long mGroupId = -1L;

	/**
	 * The camera writes to this fixed file under the storage path, and the REQ_CODE_CAMERA branch
	 * reads the same path back for cropping.
	 */
	private String avatarImgName = "team_avatar.jpg";

	private boolean isUploadImgSuccess = false;

	private boolean needUploadImg = false;

	/**
	 * Lets the upload callback post by itself when the button was pressed before the upload
	 * finished.
	 */
	private boolean isPostReady = false;

	private String mImgServerUrl = "";

	private static final int REQ_CODE_CROP = 103;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_add_team);
		mGroupId = getIntent().getLongExtra(ARG_GROUP_ID, -1);
		ivAvatar = (ImageView) findViewById(R.id.avatar);
		etTeamName = (EditText) findViewById(R.id.team_name_text);
		etTeamInfo = (EditText) findViewById(R.id.content_text);
		customProgressDialog = new CustomProgressDialog(this);

		mSelAvatarPopup = new CustomPopupWindow(this);
		mSelAvatarPopup.setupItems("选择照片来源", new String[] { "拍照", "相册" });
		mSelAvatarPopup
				.setOnDialogListItemClickListener(new CustomPopupWindow.OnDialogListItemClickListener() {

					@Override
					public void onItemClick(int index) {
						switch (index) {
						case 0:
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The full image goes to a file rather than the result intent, so the
							// camera branch of onActivityResult crops that file.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(FileUtils
											.getAbsoluteStoragePath()
											+ "/"
											+ avatarImgName)));
							startActivityForResult(intent, REQ_CODE_CAMERA);
							mSelAvatarPopup.dismiss();
							break;
						case 1:
							Intent intent1 = new Intent();
							intent1.setType("image/*");
							intent1.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent1, REQ_CODE_PHOTO);
							mSelAvatarPopup.dismiss();
							break;
						}
					}
				});
	}

	@Override
	protected void initEvent() {
		ivAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelAvatarPopup.show();
			}
		});
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.post_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkData()) {
					// Set before the upload check, so an upload that is still running will post on
					// completion.
					isPostReady = true;
					if (needUploadImg) {
						if (isUploadImgSuccess) {
							postData();
						}
					} else {
						postData();
					}
				}
			}
		});
	}

	/**
	 * Checks name, then info, then avatar. The avatar counts only once a crop has returned a
	 * bitmap, which is what sets needUploadImg.
	 */
	private boolean checkData() {
		if (TextUtils.isEmpty(etTeamName.getText())) {
			YoYo.with(Techniques.Shake).playOn(etTeamName);
		} else if (TextUtils.isEmpty(etTeamInfo.getText())) {
			YoYo.with(Techniques.Shake).playOn(etTeamInfo);
		} else if (!needUploadImg) {
			YoYo.with(Techniques.Shake).playOn(ivAvatar);
		} else {
			return true;
		}
		return false;
	}

	private void postData() {
		isPostReady = false;
		RequestParams params = new RequestParams();
		params.put("name", etTeamName.getText().toString());
		params.put("info", etTeamInfo.getText().toString());
		params.put("groupId", mGroupId);
		params.put("avatar", mImgServerUrl);
		post("/mb/phone/team/i/create", params, TAG_POST_DATA, null);
	}

	@Override
	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		super.onDataBinding(response, tag);
		switch (tag) {
		case TAG_POST_DATA:
			// A missing result defaults to 0 and counts as failure.
			int result = response.optInt("result", 0);
			if (result > 0) {
				MyToast.showShort("创建成功");
				finish();
			} else {
				MyToast.showShort("创建失败");
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_CODE_CAMERA:
			if (resultCode == RESULT_OK) {
				File temp = new File(FileUtils.getAbsoluteStoragePath() + "/"
						+ avatarImgName);
				// Camera and gallery both lead to the crop step under REQ_CODE_CROP. The cropped
				// bitmap comes back in the "data" extra.
				startActivityForResult(
						UriUtils.getCropIntent(this, Uri.fromFile(temp)),
						REQ_CODE_CROP);
			}
			break;
		case REQ_CODE_PHOTO:
			if (resultCode == RESULT_OK && data != null) {

				startActivityForResult(
						UriUtils.getCropIntent(this, data.getData()),
						REQ_CODE_CROP);
			}
			break;
		case REQ_CODE_CROP:
			if (resultCode == RESULT_OK && data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Set before the upload starts, so checkData passes even while the upload is
					// still running.
					needUploadImg = true;
					isUploadImgSuccess = false;
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					ivAvatar.setImageBitmap(photo);
					UploadImgTask task = new UploadImgTask(ActivityAddTeam.this);
					task.setOnUploadCompleteListener(new UploadImgTask.OnUploadCompleteListener() {

						@Override
						public void onComplete(String imgPaths) {
							decrementHttpRequestNum();
							isUploadImgSuccess = true;
							mImgServerUrl = imgPaths;
							// Example: post is pressed mid-upload, so isPostReady is true but the
							// button skipped postData. This callback then posts with the fresh
							// URL.
							if (isPostReady) {
								postData();
							}
						}

						@Override
						public void onFail() {
							// A failed upload leaves the flags unchanged and posts nothing, so
							// pressing post waits for a later successful upload.
							decrementHttpRequestNum();
						}
					});
					task.start(photo);
					incrementHttpRequestNum();
				}
			}
			break;
		}
	}
}
