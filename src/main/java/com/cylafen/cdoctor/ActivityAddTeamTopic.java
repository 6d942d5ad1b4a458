/*
 * Posts a new topic with a title, content and optional images to the team named by the teamId
 * extra. The post button checks both fields, then either uploads the chosen images and posts from
 * the upload callback with the returned paths, or posts at once. mProgressDialog covers both image
 * processing and publishing, and is dismissed when the post response reaches onDataBinding.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylafen.cdoctor.task.UploadImgTask;
import com.cylafen.widget.CustomProgressDialog;
import com.cylafen.widget.ImageSelView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddTeamTopic extends BaseActivity {
	public static final String ARG_TEAM_ID = "teamId";

	private EditText mTitleEdit;
	private EditText mContentEdit;
	private ImageSelView mImageSelView;

	/**
	 * Set to -1 when the extra is missing, and still sent as teamId.
	 */
	private Long mTeamId = -1L;

	/**
	 * Stays empty when no images are chosen, so imgs is then sent as an empty string.
	 */
	private String mImgContents = "";

	private CustomProgressDialog mProgressDialog;

	private final int TAG_POST_DATA = 101;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_add_team_topic);
		mTitleEdit = (EditText) findViewById(R.id.title_text);
		mContentEdit = (EditText) findViewById(R.id.content_text);
		mImageSelView = (ImageSelView) findViewById(R.id.img_sel_view);
		mTeamId = getIntent().getLongExtra(ARG_TEAM_ID, -1L);
		mProgressDialog = new CustomProgressDialog(this);
	}

	@Override
	protected void initEvent() {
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
					// With images chosen, postData is deferred to onComplete, which first stores
					// the returned paths in mImgContents.
					if (mImageSelView.getImgUris() != null
							&& mImageSelView.getImgUris().size() > 0) {
						UploadImgTask task = new UploadImgTask(
								ActivityAddTeamTopic.this);
						task.setOnUploadCompleteListener(new UploadImgTask.OnUploadCompleteListener() {

							@Override
							public void onComplete(String imgPaths) {
								decrementHttpRequestNum();
								mImgContents = imgPaths;
								postData();
							}

							@Override
							public void onFail() {
								// The request count is balanced and the dialog closed; nothing is posted.
								decrementHttpRequestNum();
								mProgressDialog.dismiss();
							}
						});
						task.start(mImageSelView.getImgUris());
						incrementHttpRequestNum();
						mProgressDialog.setInfo("图片处理中");
						mProgressDialog.show();
					} else {
						postData();
					}
				}
			}
		});
	}

	/**
	 * Reached from the button or from the upload callback. It switches the dialog text from image
	 * processing to publishing.
	 */
	private void postData() {
		mProgressDialog.setInfo("发布中...");
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog.show();
		RequestParams params = new RequestParams();
		params.put("title", mTitleEdit.getText().toString());
		params.put("teamId", mTeamId);
		params.put("content", mContentEdit.getText().toString());
		params.put("imgs", mImgContents);
		post("/mb/phone/team/topic/i/create", params, TAG_POST_DATA, null);
	}

	/**
	 * Uses the raw text without trimming, so whitespace-only input passes this check.
	 */
	private boolean checkData() {
		if (TextUtils.isEmpty(mTitleEdit.getText())) {
			YoYo.with(Techniques.Shake).playOn(mTitleEdit);
		} else if (TextUtils.isEmpty(mContentEdit.getText())) {
			YoYo.with(Techniques.Shake).playOn(mContentEdit);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass sees every result before the image codes are dispatched below.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// request codes 0, 1 and 2 come from the image selection of ImageSelView
		case 0:
			// Codes 0 and 1 are acted on only on RESULT_OK, while code 2 is always forwarded to
			// the view.
			if (resultCode == RESULT_OK) {
				mImageSelView.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				List<String> paths = data
						.getStringArrayListExtra("select_result");
				mImageSelView.addImgs(paths);
			}
			break;
		case 2:
			mImageSelView.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		super.onDataBinding(response, tag);
		switch (tag) {
		case TAG_POST_DATA:
			// The dialog closes before the result is read. A result of 0 or less keeps the form
			// open without a message.
			mProgressDialog.dismiss();
			int ret = response.optInt("result", 0);
			if (ret > 0) {
				finish();
			}
			break;
		}
	}
}
