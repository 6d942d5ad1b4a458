/*
 * Shows a full-screen popup for picking tags, either from a fixed hot list or typed in, with each
 * picked tag shown as a checked chip in a selected area. Every view in both flow layouts carries
 * its text as its view tag, and all lookups between the two layouts go by that string. This keeps
 * a hot tag and its chip in step and stops a text from appearing twice as a chip. Checking a hot
 * tag adds a chip, and unchecking either the hot tag or its chip removes the chip and clears the
 * hot tag. Each change goes to mListener with the button and its new state.
 */
package com.cylafen.cdoctor;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cylafen.widget.FlowLayout;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class PopupSelTag extends PopupWindow {
	Context mContext;
	View mAnimView;
	View mBgView;
	EditText mTagEditText;
	FlowLayout mSelectedTagsLayout;
	FlowLayout mHotTagsLayout;
	/**
	 * Texts for the hot tag row, filled in the constructor before initView builds one checkbox per
	 * entry.
	 */
	List<String> hotTags;
	
	OnTagSelectedChangeListener mListener;
	
	public PopupSelTag(Context context) {
		super(context);

		mContext = context;
		hotTags = new ArrayList<String>();
		hotTags.add("感冒");
		hotTags.add("发烧");
		hotTags.add("出冷汗");
		hotTags.add("手脚冰凉");
		
		initView();
	}

	@SuppressLint("NewApi") 
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.popup_sel_tag, null);
		
		popView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any tap that reaches the root view closes the popup with the slide-out and fade.
				dismissAnim();
			}
		});
		mBgView = popView.findViewById(R.id.bg_view);
		mTagEditText = (EditText) popView.findViewById(R.id.custom_tag);
		mTagEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean hasDealwith = false;
				// Matches the Enter key code on every key event, down and up alike; the second
				// call finds the field already emptied and adds nothing.
				if(KeyEvent.KEYCODE_ENTER==keyCode) {
					hasDealwith = true;
					performAddTag();
				}
				return hasDealwith;
			}
		});
		mTagEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typing a space ends a tag: for example "abc " calls performAddTag, which trims
				// to "abc" and clears the field; clearing calls back here with "" and stops, since
				// no space is left.
				String result = s.toString().replaceAll(" ", "");
				if(!s.toString().equals(result)) {
					performAddTag();
				}
			}
		});
		
		mSelectedTagsLayout = (FlowLayout) popView.findViewById(R.id.selected_tags);
		mHotTagsLayout = (FlowLayout) popView.findViewById(R.id.hot_tags);
		// LayoutTransition is only available from API level 11, so older devices add and remove
		// chips without animation.
		if(Build.VERSION.SDK_INT >= 11) {
			LayoutTransition mTransition = new LayoutTransition();
			mSelectedTagsLayout.setLayoutTransition(mTransition);
			mTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, mTransition.getAnimator(LayoutTransition.CHANGE_APPEARING));
			mTransition.setDuration(150);
		}
		
		
		for(String tag : hotTags) {
			// Each hot checkbox is tagged with its own text, so chips and typed tags can find it
			// through findViewWithTag.
			final CheckBox tagView = new CheckBox(mContext, null, R.attr.TagStyle);
			int height = mContext.getResources().getDimensionPixelOffset(R.dimen.tag_height);
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tagView.setLayoutParams(params);
			tagView.setText(tag);
			tagView.setTag(tag);
			tagView.setClickable(true);
			tagView.setEnabled(true);
			tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
					if(isChecked) {
						// When a chip with the same text already exists, such as one typed
						// earlier, it is kept and no second chip is made.
						View foundView = mSelectedTagsLayout.findViewWithTag(buttonView.getText().toString());
						if(foundView == null) {
							final CheckBox tagView = new CheckBox(mContext, null, R.attr.TagStyle);
							int height = mContext.getResources().getDimensionPixelOffset(R.dimen.tag_height);
							
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							tagView.setLayoutParams(params);
							tagView.setText(buttonView.getText());
							tagView.setClickable(true);
							tagView.setEnabled(true);
							// The chip is checked before its listener is attached, so building it
							// fires no callback.
							tagView.setChecked(true);
							tagView.setTag(buttonView.getText().toString());
							tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									// Unchecking a selected chip unchecks its hot tag as well.
									// That re-enters the hot tag's listener, which removes the
									// chip and notifies mListener, so this one does not.
									CheckBox view = (CheckBox) mHotTagsLayout.findViewWithTag(buttonView.getText().toString());
									boolean hotTagChanged = view.isChecked() != isChecked;
									view.setChecked(isChecked);
									if(!isChecked) {
			    						mSelectedTagsLayout.removeView(buttonView);
			    					}
									
									if(!hotTagChanged && mListener!=null) {
										mListener.onTagSelectedChange(buttonView, isChecked);
									}
								}
							});
							mSelectedTagsLayout.addView(tagView);
						}
					} else {
						// Unchecking a hot tag removes its chip when there is one and leaves the
						// layout alone otherwise.
						View foundView = mSelectedTagsLayout.findViewWithTag(buttonView.getText().toString());
						if(foundView!=null) {
							mSelectedTagsLayout.removeView(foundView);
						}
					}
					
					// Reached for both states, so every hot tag toggle is reported once from here.
					if(mListener!=null) {
						mListener.onTagSelectedChange(buttonView, isChecked);
					}
				}
			});
			
			mHotTagsLayout.addView(tagView);
		}
		
		mAnimView = popView.findViewById(R.id.anim_layout);
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// PopupWindow only dismisses on outside touch and the back key when it has a background,
		// so an empty drawable is set.
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap) null));
		this.setContentView(popView);
	}
	
	public void show(View anchor) {
		int duration = 200;
		Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
		slideIn.setDuration(duration);
		
    	// Fades the backdrop from transparent to opaque over the same 200 ms as the slide.
    	ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mBgView, "alpha", 0.0f, 1.0f).setDuration(duration);
    	alphaAnim.setInterpolator(new LinearInterpolator());
    	alphaAnim.start();
    	
		mAnimView.startAnimation(slideIn);
		this.showAsDropDown(anchor);
	}

	public void dismissAnim() {
		int duration = 200;
		final Animation slideOut = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
		slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
            	// Dismissing only when the slide ends keeps the window on screen while it animates
            	// out.
            	dismiss();
            }
        });
    	// The fade takes its length from the loaded push_top_out resource, read before the slide
    	// is set to 200 ms below.
    	ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mBgView, "alpha", 1.0f, 0.0f).setDuration(slideOut.getDuration());
    	alphaAnim.setInterpolator(new LinearInterpolator());
    	alphaAnim.start();
		slideOut.setDuration(duration);
		mAnimView.startAnimation(slideOut);
	}

	public void setOnTagSelectedChangeListener(OnTagSelectedChangeListener listener) {
		mListener = listener;
	}

	private void performAddTag() {
		// The text is read and the field cleared before any check, so an empty or duplicate entry
		// still empties the field.
		String tag = mTagEditText.getText().toString().trim();
		mTagEditText.setText("");
		
		View foundTagView = mSelectedTagsLayout.findViewWithTag(tag);
		// Only texts not already shown as a chip are added; an all-space entry trims to "" and is
		// skipped.
		if(foundTagView==null && tag!=null && !tag.equals("")) {
			CheckBox tagView = new CheckBox(mContext, null, R.attr.TagStyle);
			int height = mContext.getResources().getDimensionPixelOffset(R.dimen.tag_height);
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tagView.setLayoutParams(params);
			tagView.setText(tag);
			tagView.setClickable(true);
			tagView.setEnabled(true);
			tagView.setTag(tag);
			// The chip is checked before its listener is set, so adding it reports nothing to
			// mListener.
			tagView.setChecked(true);
			tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// A typed text equal to a hot tag also has a hot checkbox, and that box
						// follows the chip's state; a text with no hot match finds null and is
						// skipped.
						CheckBox view = (CheckBox) mHotTagsLayout.findViewWithTag(buttonView.getText().toString());
						if(view!=null) {
							view.setChecked(isChecked);
						}
						if(!isChecked) {
    						mSelectedTagsLayout.removeView(buttonView);
    					}
						
						if(mListener!=null) {
							mListener.onTagSelectedChange(buttonView, isChecked);
						}
					}
				});
			
			mSelectedTagsLayout.addView(tagView);
		}
	}

	/**
	 * Receives the toggled button and its new state after a hot tag toggle or a chip change.
	 */
	public interface OnTagSelectedChangeListener {
		void onTagSelectedChange(CompoundButton tagButton, boolean isChecked);
	}
}
