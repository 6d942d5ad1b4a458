/*
 * Edits a set of tag names. A flow layout at the top holds removable chips for the chosen tags,
 * and a list below shows every known tag with a check box. tagCheckMap maps each name to whether
 * it is chosen and keeps the chips, the list and the result in step; addTag creates a chip, adds
 * the name to the list if it is new and marks it true. Tags arrive as a "tags" string array in the
 * intent and leave the same way from finish, as the names still marked true.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.Tag;
import com.cylafen.common.DisplayUtil;
import com.cylafen.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivitySelTag extends BaseActivity implements View.OnClickListener {
	FlowLayout mFlowLayout;
	EditText mTagEditText;
	ListView mListView;
	/**
	 * One entry per tag name shown in the list, where false means listed but not chosen; names are
	 * only set false, never removed.
	 */
	Map<String, Boolean> tagCheckMap = new HashMap<String, Boolean>();
	QuickAdapter<String> mAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_sel_tag);

		View headerView = getLayoutInflater().inflate(R.layout.header_add_tag, null);
		mFlowLayout = (FlowLayout) headerView.findViewById(R.id.flow_layout);
		mTagEditText = (EditText) headerView.findViewById(R.id.tag_edit);
		mListView = (ListView) findViewById(R.id.listview);
		// The chips and the input sit in a list header so they scroll together with the tag rows.
		mListView.addHeaderView(headerView);

		headerView.findViewById(R.id.add_btn).setOnClickListener(this);

		mAdapter = new QuickAdapter<String>(this, R.layout.item_sel_tag) {
			@Override
			protected void convert(BaseAdapterHelper helper, final String item) {
				helper.setText(R.id.tag_check, item);
				CheckBox checkBox = (CheckBox) helper.getView(R.id.tag_check);
				// The listener is attached before setChecked, so binding a row can fire it; addTag
				// does nothing when a chip with that name already exists, which keeps rebinding
				// from adding duplicates.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							addTag(buttonView.getText().toString());
						} else {
							// Unchecking a row finds its chip by the name stored as the view tag
							// and removes it.
							CheckBox view = (CheckBox) mFlowLayout.findViewWithTag(buttonView.getText().toString());
							mFlowLayout.removeView(view);
						}

						tagCheckMap.put(buttonView.getText().toString(), isChecked);
					}
				});
				checkBox.setChecked(tagCheckMap.get(item));
			}
		};
		mListView.setAdapter(mAdapter);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("tags")) {
			String[] tags = (String[]) bundle.getSerializable("tags");
			if ((tags != null) && (tags.length > 0)) {
				for (String tag : tags) {
					addTag(tag);
				}
			}

			// Known tags are added unchecked after the passed-in ones, skipping names already in
			// the map; this runs only when the intent has a "tags" key.
			List<Tag> taglist = Tag.getCurrentTags();
			if ((taglist != null) && (taglist.size() > 0)) {
				for (Tag tag : taglist) {
					if (!tagCheckMap.containsKey(tag.getName())) {
						mAdapter.add(tag.getName());
						tagCheckMap.put(tag.getName(), false);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
		mTagEditText.requestFocus();
	}

	@Override
	protected void initEvent() {
		mTagEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter adds the typed tag and returning true consumes the key; key down and key
				// up both arrive here, but the second call finds the field already empty, so
				// nothing is added twice.
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					performAddTag();
					return true;
				}

				return false;
			}
		});

		mTagEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A space anywhere ends the current tag: typing "flu " gives result "flu", which
				// differs from the text, so "flu" is added and the field is cleared. Clearing
				// fires this again with empty text, which has no space, so it does not loop.
				String result = s.toString().replaceAll(" ", "");
				if (!s.toString().equals(result)) {
					performAddTag();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_btn:
				performAddTag();
				break;
			default:
				break;
		}
	}

	private void performAddTag() {
		// The trimmed text is used, and the field is cleared even when that text was blank.
		String tag = mTagEditText.getText().toString().trim();
		mTagEditText.setText("");
		if (!TextUtils.isEmpty(tag)) {
			addTag(tag);
		}
	}

	private void addTag(String tag) {
		// Chip views carry their tag name as the view tag, so this lookup is the duplicate check.
		View view = mFlowLayout.findViewWithTag(tag);
		if (view == null) {
			TagView tagView = new TagView(ActivitySelTag.this, null);
			Drawable delDrawable = getResources().getDrawable(R.drawable.tag_del);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tagView.setLayoutParams(params);
			tagView.setText(tag);
			tagView.setMinHeight(DisplayUtil.dip2px(30.0F));
			tagView.setCompoundDrawablesWithIntrinsicBounds(null, null, delDrawable, null);
			tagView.setTag(tag);
			tagView.setClickable(true);
			tagView.setEnabled(true);
			tagView.setChecked(true);
			tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only unchecking matters here: tapping a chip removes it, marks the name
					// false and redraws the list so its row unchecks too.
					if (!isChecked) {
						CheckBox view = (CheckBox) mFlowLayout.findViewWithTag(buttonView.getText().toString());
						mFlowLayout.removeView(view);

						tagCheckMap.put(buttonView.getText().toString(), isChecked);
						mAdapter.notifyDataSetChanged();
					}
				}
			});

			mFlowLayout.addView(tagView);

			// A new name is appended to the list once; an existing name just flips to true.
			if (!tagCheckMap.containsKey(tag)) {
				mAdapter.add(tag);
			}
			tagCheckMap.put(tag, true);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void finish() {
		// With no tags at all, no result is set. Otherwise the result holds every name marked
		// true, which may be an empty array, in HashMap iteration order rather than insertion
		// order.
		if (tagCheckMap.size() > 0) {
			List<String> tagList = new ArrayList<String>();
			Iterator<Map.Entry<String, Boolean>> iter = tagCheckMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Boolean> entry = iter.next();
				String key = entry.getKey();
				Boolean val = entry.getValue();

				if (val) {
					tagList.add(key);
				}
			}

			Intent intent = new Intent();
			intent.putExtra("tags", tagList.toArray(new String[0]));
			setResult(RESULT_OK, intent);

		}

		super.finish();
	}

	class TagItem {
		String tagName;
		boolean isChecked;

		public TagItem(String name, boolean isChecked) {
			this.tagName = name;
			this.isChecked = isChecked;
		}

		public boolean equals(TagItem that) {
			return (tagName.equals(that.tagName));
		}
	}
}
