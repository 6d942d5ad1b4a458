/*
 * Gives BaseListActivity the views, adapter, endpoint, response field and record class for a
 * pull-to-refresh, load-more list of ShareRecord items. The title bar's filter button opens
 * ActivitySelGroup and passes along any group already selected. When that screen returns
 * RESULT_OK, the chosen OfficialGroup and its id are stored and startRefresh reloads the list.
 * getRequestParams then adds the id as "groupId", so every later request is filtered.
 */
package com.cylafen.cdoctor;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.adapter.QuickShareRecordAdapter;
import com.cylafen.cdoctor.greenrobot.OfficialGroup;
import com.cylafen.cdoctor.greenrobot.ShareRecord;
import com.cylafen.widget.TitleView;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ActivityShareList extends BaseListActivity<ShareRecord> {
	private ListView listView;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreListViewContainer loadMoreListViewContainer;

	@Override
	protected AbsListView getListView() {
		// Returns the field that initView assigns.
		return listView;
	}

	@Override
	protected QuickAdapter<ShareRecord> getAdapter() {
		// A new adapter is created on each call.
		return new QuickShareRecordAdapter(this, true);
	}

	@Override
	protected PtrFrameLayout getPtrFrameLayout() {
		return ptrFrameLayout;
	}

	@Override
	protected LoadMoreContainerBase getLoadMoreContainer() {
		return loadMoreListViewContainer;
	}

	@Override
	protected Class<?> getClassType() {
		return ShareRecord.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/medical/sharelist";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams requestParams = new RequestParams();
		// With no group chosen the params stay empty, so the list is unfiltered.
		if (mSelGroup != null) {
			// Sends the stored id rather than calling mSelGroup.getId(); onActivityResult sets
			// both together.
			requestParams.put("groupId", mSelGroupFilterId);
		}
		return requestParams;
	}

	@Override
	protected String getDataField() {
		// Response field that holds the records.
		return "records";
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_base_list);
		listView = (ListView) findViewById(R.id.list);
		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initTitleBar() {
		setTitle(R.string.channel_share);
		setRightButtonClick(R.drawable.ic_filter,
				new TitleView.OnRightButtonClickListener() {

					@Override
					public void onClick(View button) {
						Intent intent = new Intent(ActivityShareList.this,
								ActivitySelGroup.class);
						if (mSelGroup != null) {
							// Passes the current selection under "data" only after a group has
							// been chosen.
							intent.putExtra("data", mSelGroup);
						}
						startActivityForResult(intent, REQ_CODE_SEL_GROUP);
					}
				});
	}

	OfficialGroup mSelGroup;
	private long mSelGroupFilterId;
	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int REQ_CODE_SEL_GROUP = 598;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super runs first so that any result handling in the base class still happens.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_SEL_GROUP:
			if (resultCode == RESULT_OK) {
				mSelGroup = (OfficialGroup) data
						.getSerializableExtra("data");
				mSelGroupFilterId = mSelGroup.getId();
				// The refresh starts after the filter id is stored, so the reload's request
				// carries the new groupId.
				startRefresh();
			}
			break;
		default:
			break;
		}
	}
}
