/*
 * Form for creating a group. The OK button, wired in initView, checks that name and description
 * are filled and posts them. A reply with a positive result confirms that the group awaits review
 * and closes the screen. Any other reply shows a failure toast.
 */
package com.cylafen.cdoctor;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGroupAdd extends BaseActivity implements View.OnClickListener
{
    private EditText mNamEditText;
    private EditText mContentEditText;
    
    private final int TAG_CREATE_GROUP = 100;
    
    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_group_add);
        // The listener is set here, so initEvent has nothing to add.
        findViewById(R.id.ok_btn).setOnClickListener(this);

        mNamEditText = (EditText) findViewById(R.id.name_text);
        mContentEditText = (EditText) findViewById(R.id.content);
    }

    @Override
    protected void initEvent()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId()){
        case R.id.ok_btn:
            if(checkData()){
                RequestParams params = new RequestParams();
            	params.put("name", mNamEditText.getText().toString());
            	params.put("info", mContentEditText.getText().toString());
            	post("/mb/phone/i/group/create", params, TAG_CREATE_GROUP, null);
            }
            break;
        }
    }
    
    /**
     * Shakes the first empty field for 700 ms and returns false; both fields must be non-empty to
     * return true.
     */
    private boolean checkData(){
    	boolean valid = false;
    	if(TextUtils.isEmpty(mNamEditText.getText())){
    		YoYo.with(Techniques.Shake).duration(700).playOn(mNamEditText);
    	}else if(TextUtils.isEmpty(mContentEditText.getText())){
    		YoYo.with(Techniques.Shake).duration(700).playOn(mContentEditText);
    	}else{
    		valid=true;
    	}
		return valid;
	}

	@Override
	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		switch (tag) {
		case TAG_CREATE_GROUP:
			// optInt defaults to 0, so a reply without a numeric result counts as failure.
			int result = response.optInt("result",0);
			if(result > 0){
				MyToast.showShort("提交成功!在审核通过后将会显示给用户");
				finish();
			}else{
				MyToast.showShort(R.string.post_fail);
			}
			break;
		default:
			break;
		}
	}

}
