/*
 * Lists the user's own help topics in a pull-to-refresh, load-more list with an empty-data view.
 * The empty view's refresh button calls startRefresh, and the overrides give BaseListActivity the
 * endpoint, the JSON field "data" and Topic as the item class. Tapping a row opens
 * ActivitySosDetail for that topic.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cylafen.adapter.base.BaseAdapterHelper;
import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.greenrobot.Topic;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;

public class ActivityUserHelp extends BaseListActivity<Topic> {
	PtrFrameLayout ptrFrameLayout;
	LoadMoreListViewContainer loadMoreListViewContainer;
	ListView mListView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_user_help);
		ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		mListView = (ListView) findViewById(R.id.list);
		ViewEmptyData emptyView = (ViewEmptyData) findViewById(R.id.empty_view);
		// The button is labelled with R.string.refresh and re-runs the list load, so an empty
		// result can be retried.
		emptyView.setOnFunctionListener(R.string.refresh, new ViewEmptyData.OnFunctionListener() {
			@Override
			public void onRefresh() {
				startRefresh();
			}
		});
		setEmptyDataView(emptyView);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected ListView getListView() {
		return mListView;
	}

	@Override
	protected QuickAdapter<Topic> getAdapter() {
		return new QuickAdapter<Topic>(this, R.layout.item_topic_help) {
			@Override
			protected void convert(BaseAdapterHelper helper, final Topic item) {
				helper.setImageUrl(R.id.avatar, item.getUser().getPortrait());
				helper.setText(R.id.name, item.getUser().getUname());
				// The pattern keeps only the day and drops the time of day. A new formatter is
				// built for each row.
				final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				helper.setText(R.id.time, dateFormat.format(item.getPtime()));

				helper.setText(R.id.title, item.getTitle());
				helper.setText(R.id.content, item.getContent());
				helper.setOnClickListener(R.id.container, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Passes the id as a long under "topicId", the same key ActivityTopicEdit
						// reads with getLong first. The whole topic is also passed under "topic".
						bundle.putLong("topicId", item.getId());
						bundle.putSerializable("topic", item);
						forward(ActivitySosDetail.class, bundle);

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
		return Topic.class;
	}

	@Override
	protected String getDataUrl() {
		return "/mb/phone/i/topic/list";
	}

	@Override
	protected RequestParams getRequestParams() {
		// No extra parameters are added, so the list depends only on the endpoint.
		return null;
	}

	@Override
	protected String getDataField() {
		return "data";
	}
}
