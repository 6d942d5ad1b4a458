/*
 * Shares a Medical record, passed in the "data" serializable extra, along with optional text from
 * the user. The title bar's post button sends the record id, a flag and the content to the share
 * endpoint, tagged REQ_TAG_POST_SHARE. The flag is 2 when isPrivacy is true, which is the default
 * when the extra is absent, and 1 otherwise. A response with that tag shows a toast and finishes
 * the screen. Both the title-bar back button and the system back key ask for confirmation in a
 * ConfirmDialog and finish only on its positive button.
 */
package com.cylafen.cdoctor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityShare extends BaseActivity implements View.OnClickListener {

	private Medical mMedical;
	private EditText mContentEditText;
	private TextView mShareContentTextView;
	private boolean isPrivacy;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_share);
		mContentEditText = (EditText) findViewById(R.id.content);
		mShareContentTextView = (TextView) findViewById(R.id.share_content);
	}

	@Override
	protected void initData() {
		// The caller must supply a Medical under "data", because its title is shown right away.
		mMedical = (Medical) getIntent().getSerializableExtra("data");
		mShareContentTextView.setText(mMedical.getTitle());
		// Defaults to true, which means flag 2, when the extra is missing.
		isPrivacy = getIntent().getBooleanExtra("isPrivacy", true);
	}

	@Override
	protected void initTitleBar() {
		Button back = (Button) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes through onBackPressed so the title-bar button shows the same confirmation
				// dialog as the back key.
				onBackPressed();
			}
		});
		Button postBtn = (Button) findViewById(R.id.post_btn);
		postBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkData()) {
					RequestParams requestParams = new RequestParams();
					requestParams.put("mid", mMedical.getId());
					// isPrivacy true sends flag=2; false sends flag=1.
					requestParams.put("flag", isPrivacy ? 2 : 1);
					requestParams.put("content", mContentEditText.getText());
					post("/mb/phone/i/share", requestParams, REQ_TAG_POST_SHARE,
							null);
				}
			}
		});
	}

	/**
	 * Always returns true, so any content, including empty text, is posted.
	 */
	private boolean checkData() {
		return true;
	}

	@Override
	protected void initEvent() {

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Tag sent with the share request and matched in onDataBinding.
	 */
	private final int REQ_TAG_POST_SHARE = 1;

	@Override
	protected void onDataBinding(JSONObject jsonObject, int requestTag)
			throws JSONException {
		switch (requestTag) {
		case REQ_TAG_POST_SHARE: {
			MyToast.showShort("分享成功");
			finish();
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		ConfirmDialog dialog = new ConfirmDialog(this, "分享", "退出此次编辑？");
		dialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calls this activity's finish, so the slide-right transition applies here too.
				finish();
			}
		});
		dialog.show();
	}
}
