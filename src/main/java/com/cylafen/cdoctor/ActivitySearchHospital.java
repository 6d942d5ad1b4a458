/*
 * Searches hospitals by keyword and returns the one the user taps to the calling screen.
 * BaseListActivity drives loading through the overrides here: the list, pull-to-refresh and
 * load-more views found in initView, the hospital search endpoint, the "data" field and the shared
 * params object. Nothing loads on resume. The list stays empty until Enter is pressed with a
 * non-empty keyword, which stores the keyword in the params and starts a refresh.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.Hospital;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ActivitySearchHospital extends BaseListActivity<Hospital> {

	/**
	 * One params object serves every request. A new keyword overwrites the old one, and any later
	 * request built from getRequestParams reuses whatever keyword was last searched.
	 */
	private RequestParams mParams = new RequestParams();
	private PtrFrameLayout ptrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView mListView;

    private EditText mKeywordEdit;

	@Override
	protected boolean isLoadDataWhenResume() {
		return false;
	}

	@Override
	protected int getRequestMethod() {
		return 2;
	}

	@Override
	protected ListView getListView() {
		return mListView;
	}

	@Override
	protected QuickAdapter<Hospital> getAdapter() {
		return new QuickAdapter<Hospital>(this, R.layout.item_hospital) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					final Hospital item) {
				helper.setText(R.id.hospital_name_text, item.getName());
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped hospital is returned under the "hospital" key, not the "data"
						// key used by the group and course type pickers.
						Intent intent = new Intent();
						intent.putExtra("hospital", item);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		};
	}

	@Override
	protected PtrFrameLayout getPtrFrameLayout() {
		return ptrFrameLayout;
	}

	@Override
	protected LoadMoreListViewContainer getLoadMoreContainer() {
		return loadMoreListViewContainer;
	}

	@Override
	protected Class<?> getClassType() {
		return Hospital.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/hospital/search";
	}

	@Override
	protected RequestParams getRequestParams() {
		return mParams;
	}

	@Override
	protected String getDataField() {
		return "data";
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_search_hospital);
		ptrFrameLayout = (PtrFrameLayout)findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer)findViewById(R.id.load_more_list_view_container);
        mListView = (ListView)findViewById(R.id.list);
        mKeywordEdit = (EditText)findViewById(R.id.keyword);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mKeywordEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Every Enter event is consumed, and the keyboard is hidden when the input method
				// is active. Only the key-down starts a search, so one press searches once.
				if(keyCode == KeyEvent.KEYCODE_ENTER) { //修改回车键功能
					//先隐藏键盘  
					InputMethodManager inputMethodManager =   
					(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					if (inputMethodManager.isActive()) { 
						inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);  
					}
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						doSearch();
					}
					return true;
				}
				return false;
			}
		});

	}

	
	private void doSearch() {
		// An empty keyword does nothing: the params keep their previous keyword and no refresh
		// starts.
		if (checkData()) {
			mParams.put("keyword", mKeywordEdit.getText().toString());
			startRefresh();
		}
	}

	private boolean checkData() {
		return !TextUtils.isEmpty(mKeywordEdit.getText());
	}

}
