/*
 * Builds a rich-text reply screen that posts HTML to one of two server paths, chosen by the
 * launching intent's type extra. initView sets the endpoint and the id parameter in mParams once.
 * The toolbar buttons and checkboxes drive formatting commands on the RichEditor. The post button
 * checks the HTML and adds it as content before sending, and the server's JSON answer comes back
 * through onDataBinding by request tag.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jp.wasabeef.richeditor.RichEditor;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWriteReply extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Values of the "type" intent extra; when the extra is absent, initView treats the launch as a
	 * circle reply.
	 */
	public static final int TYPE_CIRCLE_REPLY = 1;
	public static final int TYPE_SOS_REPLY = 2;
	
	/**
	 * Lives as long as the screen: initView puts the target id here and onClick adds content, so a
	 * second post reuses the same id and replaces the earlier content.
	 */
	RequestParams mParams = new RequestParams();
	/**
	 * Endpoint path picked in initView; a type other than the two constants leaves it null.
	 */
	String apiUrl;
	
	private RichEditor mEditor;
	private CheckBox  boldCheck,italicCheck,strikethroughCheck,underlineCheck,txtcolorCheck;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_write_reply);
		int type = getIntent().getIntExtra("type",TYPE_CIRCLE_REPLY);
		
		// Circle replies send the string extra "id" as mid, while SOS replies send the long extra
		// "tid" as tid, which is -1 when the extra is missing.
		switch(type){
		case TYPE_CIRCLE_REPLY:
			String mid = getIntent().getStringExtra("id");
			mParams.put("mid", mid);
			apiUrl = "/mb/phone/i/share/reply";
			break;
		case TYPE_SOS_REPLY:
			long topicId = getIntent().getLongExtra("tid", -1);
			mParams.put("tid", topicId);
			apiUrl = "/mb/phone/i/topic/reply";
			break;
		}
		
		Button back = (Button)findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mEditor = (RichEditor) findViewById(R.id.editor);
        mEditor.setEditorHeight(400);
        mEditor.setPadding(10);
        mEditor.setPlaceholder("写下你的回复...");
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {

            @Override
            public void onTextChange(String text) {
		    }
        });
        
        findViewById(R.id.post_btn).setOnClickListener(this);
        
        findViewById(R.id.action_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.undo();
            }
        });

        findViewById(R.id.action_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.redo();
            }
        });

        boldCheck = (CheckBox)findViewById(R.id.action_bold);
        // Every change of checked state, on or off, calls the editor's toggle command, so the box
        // and the bold style flip together; italic, strikethrough and underline below work the
        // same way.
        boldCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEditor.setBold();
            }
        });

        italicCheck = (CheckBox)findViewById(R.id.action_italic);
        italicCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEditor.setItalic();
            }
        });

        strikethroughCheck = (CheckBox)findViewById(R.id.action_strikethrough);
        strikethroughCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEditor.setStrikeThrough();
            }
        });

        underlineCheck = (CheckBox)findViewById(R.id.action_underline);
        underlineCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEditor.setUnderline();
            }
        });

        txtcolorCheck = (CheckBox)findViewById(R.id.action_txt_color);
        // Unlike the style boxes, this sets a fixed color: checked gives red and unchecked goes
        // back to black.
        txtcolorCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if(isChecked){
            		mEditor.setTextColor(Color.RED);
            	}else{
            		mEditor.setTextColor(Color.BLACK);
            	}
            }
        });

        findViewById(R.id.action_indent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setIndent();
            }
        });

        findViewById(R.id.action_outdent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditor.setOutdent();
            }
        });

        // The three alignment boxes are independent, so unchecking one still applies its
        // alignment, and more than one can be checked at once.
        CheckBox alignLeft = (CheckBox)findViewById(R.id.action_align_left);
        alignLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEditor.setAlignLeft();
            }
        });

        CheckBox alignCenter = (CheckBox)findViewById(R.id.action_align_center);
        alignCenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEditor.setAlignCenter();
            }
        });

        CheckBox alignRight = (CheckBox)findViewById(R.id.action_align_right);
        alignRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEditor.setAlignRight();
            }
        });
	}

	@Override
	protected void initEvent() {}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After a 300 ms delay the editor is made focusable and focused, then the soft keyboard is
		// toggled; toggleSoftInput shows the keyboard when it is hidden.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				mEditor.setFocusable(true);
				mEditor.setFocusableInTouchMode(true);
				mEditor.requestFocus();
				mEditor.requestFocusFromTouch();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}}, 300);
	}
	
	/**
	 * Returns false and shows a prompt toast when the editor's HTML is null or empty, otherwise
	 * true.
	 */
	private boolean checkData(){
		boolean ok = true;
		String content = mEditor.getHtml();
		if(TextUtils.isEmpty(content)){
			MyToast.showShort("请填写回复内容");
			ok = false;
		}
		return ok;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.post_btn:
			if(checkData()){
				// The HTML is read again and added to mParams next to the mid or tid stored by
				// initView.
				mParams.put("content", mEditor.getHtml());
				// The reply to this request reaches onDataBinding with TAG_POST as its tag.
				post(apiUrl, mParams, TAG_POST, null);
			}
			break;
		}
	}

	/**
	 * Tag matched in onDataBinding to pick out the reply-post response.
	 */
	private final int TAG_POST = 1;
	
	@Override
	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		switch(tag){
		case TAG_POST:
			// A missing result counts as 0; only a positive value shows the success toast and
			// closes the screen, and anything else leaves the editor open with its text.
			int result = response.optInt("result", 0);
			if(result > 0){
				MyToast.showShort("回复成功");
				finish();
			}
			break;
		}
	}
}
