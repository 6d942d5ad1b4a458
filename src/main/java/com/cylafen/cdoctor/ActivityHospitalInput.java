package com.cylafen.cdoctor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylafen.cdoctor.greenrobot.Hospital;

/**
 * A hospital typed in by hand when ActivitySelHospital does not list it; it goes back under
 * "hospital", with a name and no id.
 */
public class ActivityHospitalInput extends BaseActivity implements View.OnClickListener {
	EditText mNameText;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_hospital_input);
		mNameText = (EditText) findViewById(R.id.name_text);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.ok_btn).setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		setTitle(R.string.hospital_input_title);
		setLeftButtonDefaultClick();
	}

	@Override
	public void onClick(View v) {
		String name = mNameText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			YoYo.with(Techniques.Shake).playOn(mNameText);
		} else {
			Intent intent = new Intent();
			intent.putExtra("hospital", new Hospital(null, name));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
