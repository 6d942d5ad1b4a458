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
	EditText mHospitalText;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_hospital_input);
		mHospitalText = (EditText) findViewById(R.id.hospital_text);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.post_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.post_btn:
				String name = mHospitalText.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					YoYo.with(Techniques.Shake).playOn(mHospitalText);
				} else {
					Intent intent = new Intent();
					intent.putExtra("hospital", new Hospital(null, name));
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			default:
				break;
		}
	}
}
