/*
 * Lists the topics the user has collected, paged and pull-to-refresh through BaseListFragment. No
 * request parameters are sent to the collect-list path. The base class reads the "data" field as
 * TopicCollection items. Each row shows the topic title, its content only when there is some, and
 * the formatted collection time. Tapping a row opens ActivitySosDetail for that topic. An
 * empty-data view with a refresh button is handed to the base class.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.TopicCollection;
import com.cylafen.common.Utils;
import com.cylafen.widget.smoothprogressbar.SmoothProgressBar;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class FragmentSosCollection extends BaseListFragment<TopicCollection> {
	
	ListView mListView;
	LoadMoreListViewContainer loadMoreListViewContainer;
	PtrFrameLayout ptrFrameLayout;

	@Override
	protected ListView getListView() {
		return this.mListView;
	}

	@Override
	protected QuickAdapter<TopicCollection> getAdapter() {
		// Rows use the share-collection item layout, shared with the share collection screen.
		return new QuickAdapter<TopicCollection>(getActivity(), R.layout.item_share_collect) {
			@Override
			protected void convert(BaseAdapterHelper helper, final TopicCollection item) {
				// Title and content come from the nested Topic, so every item needs getTopic() to
				// return a value.
				helper.setText(R.id.title, item.getTopic().getTitle());
				// Both branches set visibility because rows are reused. An item with content must
				// show a view that an earlier empty item hid.
				if(TextUtils.isEmpty(item.getTopic().getContent())){
					helper.setVisible(R.id.content, false);
				}else{
					helper.setVisible(R.id.content, true);
					helper.setText(R.id.content, item.getTopic().getContent());
				}
				// Shows the time the item was collected (the collection's ctime), not a time taken
				// from the topic.
				helper.setText(R.id.time, Utils.formatDate(item.getCtime()));
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Uses the collection's topicId field rather than reading the id from the
						// nested Topic.
						bundle.putLong("topicId", item.getTopicId());
						forward(ActivitySosDetail.class, bundle);
					}
				});
			}
		};
	}

	@Override
	protected PtrFrameLayout getPtrFrameLayout() {
		return this.ptrFrameLayout;
	}

	@Override
	protected LoadMoreListViewContainer getLoadMoreContainer() {
		return this.loadMoreListViewContainer;
	}

	@Override
	protected Class<?> getClassType() {
		return TopicCollection.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/i/topic/collect/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		// Returns null: this list takes no query parameters, and the path alone decides what comes
		// back.
		return null;
	}

	@Override
	protected String getDataField() {
		return "data";
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		// Inflated with no parent; the views below are looked up by id in this layout.
		View view = getInflater().inflate(R.layout.fragment_cycle_collection, null);
		this.ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
		this.loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
		this.mListView = (ListView) view.findViewById(R.id.list);

		SmoothProgressBar mSmoothProgressBar = (SmoothProgressBar) view.findViewById(R.id.smoothprogressbar);
		setSmoothProgressBar(mSmoothProgressBar);

		ViewEmptyData emptyView = (ViewEmptyData) view.findViewById(R.id.empty_view);
		// The refresh button on the empty view reloads through startRefresh, like a pull gesture.
		emptyView.setOnFunctionListener(R.string.refresh, new ViewEmptyData.OnFunctionListener() {
			@Override
			public void onRefresh() {
				startRefresh();
			}
		});
		setEmptyDataView(emptyView);
		return view;
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	public void onClick(View arg0) {

	}

}
