/*
 * Shows a small popup offering two ways to post: the camera button dismisses it and opens
 * ActivityCamera, and the photo button dismisses it and opens ActivitySelectAlbum, each with
 * FIELD_USAGE set to 1. The constructor builds the view once. show animates both buttons and pins
 * the window to the anchor's screen position. A tap on the root view outside the buttons closes
 * it.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

public class SelPostModePopup extends PopupWindow implements View.OnClickListener {

	View mAnimView;
	Button mCameraBtn;
	Button mPhotoBtn;
	Context mContext;
	
	public SelPostModePopup(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	private void initView() {
		// The string is the value of Context.LAYOUT_INFLATER_SERVICE. Inflating with a null parent
		// drops the root's layout params, so the window size comes from the WRAP_CONTENT calls
		// below.
		View view = ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.popup_sel_post_mode, null);
		mAnimView = view;
		mAnimView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		mCameraBtn = (Button)view.findViewById(R.id.camera_btn);
		mCameraBtn.setOnClickListener(this);
		mPhotoBtn = (Button)view.findViewById(R.id.photo_btn);
		mPhotoBtn.setOnClickListener(this);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// PopupWindow needs a background drawable, even one with no bitmap, to handle outside
		// touches and the back key, so setOutsideTouchable only takes effect with this set.
		setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
		setContentView(view);
	}
	
	public void show(View v)
	{
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.dashboard_in);
		mCameraBtn.startAnimation(animation);
		mPhotoBtn.startAnimation(animation);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Gravity 0 with the anchor's screen x and y places the popup's top-left corner at the
		// anchor's top-left corner.
		showAtLocation(v, 0, location[0], location[1]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_btn:
			this.dismiss();
			Intent intent = new Intent();
			intent.setClass(mContext, ActivityCamera.class);
			intent.putExtra(ActivityCamera.FIELD_USAGE, 1);
			mContext.startActivity(intent);
			break;
		case R.id.photo_btn:
			this.dismiss();
			intent = new Intent();
			intent.setClass(mContext, ActivitySelectAlbum.class);
			intent.putExtra(ActivitySelectAlbum.FIELD_USAGE, 1);
			mContext.startActivity(intent);
			break;
		}
		
	}

}
