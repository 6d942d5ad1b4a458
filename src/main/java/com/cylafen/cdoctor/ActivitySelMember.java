/*
 * Lets the user pick one of the current user's sub-accounts from a locally stored list and returns
 * it under "data". The rows come from the sub-account manager, queried by the current uid when the
 * adapter is built. For that reason the network-related hooks all return null and loading on
 * resume is turned off. An incoming "data" extra marks the preselected row.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.SubAccount;
import com.cylafen.common.Global;
import com.cylafen.common.MyApplication;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ActivitySelMember extends BaseListActivity<SubAccount> {
	private ListView mListView;
	private SubAccount mSelSubAccount;

	@Override
	protected boolean isLoadDataWhenResume() {
		// Opts out of loading on resume; the list content is fixed when the adapter is created.
		return false;
	}

	@Override
	protected ListView getListView() {
		return mListView;
	}

	@Override
	protected QuickAdapter<SubAccount> getAdapter() {
		// Queried once per adapter creation, so sub-accounts added elsewhere appear only when a
		// new adapter is made.
		List<SubAccount> datas = MyApplication.getInstance().getSubAccountManager().querySubAccountsByUid(Global.getUid());
		return new QuickAdapter<SubAccount>(this, R.layout.item_common_select_menu, datas) {
			@Override
			protected void convert(BaseAdapterHelper helper, final SubAccount item) {
				helper.setText(R.id.menu, item.getName());
				CheckBox cBox = (CheckBox) helper.getView(R.id.menu);
				if (mSelSubAccount == null) {
					cBox.setChecked(false);
				} else {
					// Matched by id, so a deserialized copy from the intent still checks its row.
					cBox.setChecked(item.getId().equals(mSelSubAccount.getId()));
				}

				helper.setOnClickListener(R.id.container, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The choice is returned under "data", the same key initView reads.
						mSelSubAccount = item;
						notifyDataSetChanged();

						Intent intent = new Intent();
						intent.putExtra("data", mSelSubAccount);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		};
	}

	@Override
	protected PtrFrameLayout getPtrFrameLayout() {
		return null;
	}

	@Override
	protected LoadMoreListViewContainer getLoadMoreContainer() {
		return null;
	}

	@Override
	protected Class<?> getClassType() {
		return null;
	}

	@Override
	protected String getDataUrl() {
		return null;
	}

	@Override
	protected RequestParams getRequestParams() {
		return null;
	}

	@Override
	protected String getDataField() {
		return null;
	}

	@Override
	protected void initView() {
		// Only the list view is looked up in this shared layout; no pull-to-refresh or load-more
		// views are taken, which matches the null getters.
		setContentView(R.layout.activity_common_sel_list);
		mListView = (ListView) findViewById(R.id.list);
		Bundle bundle = getIntent().getExtras();
		if ((bundle != null) && bundle.containsKey("data")) {
			mSelSubAccount = (SubAccount) bundle.getSerializable("data");
		}
	}

	@Override
	protected void initEvent() {

	}


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
	}
}
