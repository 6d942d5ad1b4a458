/*
 * Shows the user's saved share collections as a pull-to-refresh, load-more list. The overrides
 * hand BaseListActivity its views, the endpoint, the JSON field "data" holding the items and
 * ShareCollection as the item class. Each row is drawn from the collection's medical item and its
 * creation time.
 */
package com.cylafen.cdoctor;

import android.text.TextUtils;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.ShareCollection;
import com.cylafen.common.Utils;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ActivityUserCare extends BaseListActivity<ShareCollection> {
	PtrFrameLayout ptrFrameLayout;
	LoadMoreListViewContainer loadMoreListViewContainer;
	ListView mListView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_user_care);
		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		mListView = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected ListView getListView() {
		// initView must run first, because this field and the other two views are assigned there.
		return mListView;
	}

	@Override
	protected QuickAdapter<ShareCollection> getAdapter() {
		return new QuickAdapter<ShareCollection>(this, R.layout.item_share_collect){
			@Override
			protected void convert(BaseAdapterHelper helper, ShareCollection item) {
				helper.setText(R.id.title,item.getMedical().getTitle());
				// Rows are reused, so visibility is set both ways. Without the true branch, a row
				// that once had empty info would stay hidden.
				if(TextUtils.isEmpty(item.getMedical().getInfo())){
					helper.setVisible(R.id.content,false);
				}else{
					helper.setVisible(R.id.content,true);
					helper.setText(R.id.content,item.getMedical().getInfo());
				}

				// Uses the collection's own time, not a time on the medical item.
				helper.setText(R.id.time, Utils.formatDate(item.getCtime()));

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
		return ShareCollection.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/i/share/collect/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		// No extra query parameters are added for this list.
		return null;
	}

	@Override
	protected String getDataField() {
		return "data";
	}
}
