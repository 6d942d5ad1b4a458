/*
 * Search screen for the base list activity. It provides the list widgets from
 * activity_common_search and one RequestParams object that every load reuses. It loads nothing on
 * resume, so the list stays empty until the user searches. Pressing Enter in the keyword box hides
 * the keyboard and, if the box has text, stores the keyword and starts a refresh.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class ActivityCommonSearch<T> extends BaseListActivity<T> {
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	private ListView mListView;
	/**
	 * The same instance is returned on every load, so the last keyword stays in effect for paging
	 * and later refreshes.
	 */
	private RequestParams mParams = new RequestParams();
	private EditText mKeywordEdit;
	
	/**
	 * Turns off loading on resume so that no request goes out before a keyword exists.
	 */
	@Override
	protected boolean isLoadDataWhenResume() {
		return false;
	}
	
	@Override
	protected ListView getListView() {
		return mListView;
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
	protected RequestParams getRequestParams() {
		return mParams;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_common_search);
		
		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreListViewContainer =(LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		mListView = (ListView) findViewById(R.id.list);
		mKeywordEdit = (EditText) findViewById(R.id.keyword);
	}

	@Override
	protected void initEvent() {
		// 返回
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mKeywordEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean isKeyHandled = false;
				// Enter is consumed so the EditText does not insert a newline. Other keys return
				// false and reach the field as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 键盘按下回车
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()){
						imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
					}
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						doSearch();
					}
					
					isKeyHandled = true;
				}
				
				return isKeyHandled;
			}
		});
	}
	
	private void doSearch() {
		if (checkData()) {
			// Putting "keyword" again replaces the previous value rather than adding a second one.
			mParams.put("keyword", mKeywordEdit.getText().toString());
			startRefresh();
		}
	}
	
	/**
	 * An empty keyword skips the search, and the current results stay on screen.
	 */
	private boolean checkData() {
		if (TextUtils.isEmpty(mKeywordEdit.getText())) {
			return false;
		}
		
		return true;
	}
}
