/*
 * Paged list screen built on BaseActivity. Pull-to-refresh requests page 1 and replaces the
 * adapter contents, and scrolling to the end requests the next page from pageInfo and appends it.
 * The subclass supplies the URL, params, list view, adapter, item class and the body field that
 * holds the array. Both paths send through request or post with TAG_REFRESH or TAG_LOAD_MORE, and
 * onDataBinding tells them apart by that tag. The pageInfo returned by the server is kept in one
 * field and decides whether more pages exist and whether the empty view shows.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.cylafen.adapter.base.QuickAdapter;
import com.cylafen.cdoctor.domain.PageInfo;
import com.cylafen.common.DeviceUtil;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.NetResponseListener;
import com.cylafen.widget.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreContainerBase;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1、子类需要实现本类的抽象方法。
 * 2、抽象类实现回调方法时请注意此时tag为"返回的有数据List"的tag，非本Activity的tag
 * 3、若界面需要实现filterview过滤功能，请重写getRequestParams
 * 
 * @param <T>
 */
public abstract class BaseListActivity<T> extends BaseActivity {
	/**
	 * These two tags let onDataBinding tell a refresh response from a load-more response.
	 */
	protected static final int TAG_REFRESH = 1;
	protected static final int TAG_LOAD_MORE = TAG_REFRESH + 1;
	private QuickAdapter<T> mAdapter;

	/**
	 * Wraps mAdapter so rows fade in; the list view is given this wrapper, while data changes go
	 * to mAdapter.
	 */
	AnimationAdapter mAnimAdapter;

	/**
	 * Created only when the load-more container is not a grid container; otherwise it stays null.
	 */
	private LoadMoreWithEmptyFooterView mFooterView;
	/** 空数据视图，如果有，将不使用loadmore组件的空视图(底部的空视图) */
	private View mEmptyDataView;
	/** 空数据的描述 */
	private int mEmptyDataTextResId = -1;

	/**
	 * Replaced whenever a response carries pageInfo; a refresh resets its index to 1 before
	 * sending.
	 */
	PageInfo pageInfo = new PageInfo();

	public void setEmptyDataView(View view) {
		mEmptyDataView = view;
		// Hidden at once; handleEmptyData shows it only when the server reports zero records.
		mEmptyDataView.setVisibility(View.GONE);
	}

	/** 设置空数据时提示的内容 */
	public void setEmptyDataText(int resId) {
		// The default of -1, or any non-positive id, falls back to the library's default empty
		// text.
		mEmptyDataTextResId = resId;
	}

	/** 获取请求URL */
	protected abstract String getDataUrl();

	/** 获取请求参数 */
	protected abstract RequestParams getRequestParams();

	/** 获取列表视图 */
	protected abstract AbsListView getListView();

	/** 获取数据类型的解析字段 */
	protected abstract String getDataField();

	/**
	 * 获取数据类型
	 */
	protected abstract Class<?> getClassType();

	/** 获取Adapter */
	protected abstract QuickAdapter<T> getAdapter();

	/** 获取刷新布局 */
	protected abstract PtrFrameLayout getPtrFrameLayout();

	/** 获取加载更多布局 */
	protected abstract LoadMoreContainerBase getLoadMoreContainer();

	/** 是否在页面打开时加载数据,默认true */
	protected boolean isLoadDataWhenResume() {
		return true;
	}

	/**
	 * 获取请求方法，目前只支持get/post，默认get，<br>
	 * GET=1;<br>
	 * POST=2;
	 * 
	 * @return
	 */
	protected int getRequestMethod() {
		// Values other than 1 and 2 make both handlers send no request.
		return 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getAdapter is called once here, and mAdapter is the instance used from then on.
		mAdapter = getAdapter();
		mAnimAdapter = new AlphaInAnimationAdapter(mAdapter);
		mAnimAdapter.setAbsListView(getListView());
		getListView().setAdapter(mAnimAdapter);

		initPullRefreshComponent();
		initLoadMoreComponent();
		// 首次加载数据
		if (getDataUrl() != null && isLoadDataWhenResume()) {
			// The first refresh is posted 500 ms later on the main thread instead of running
			// inside onCreate.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startRefresh();
				}
			}, 500);
		}
	}

	/** 初始化下拉刷新 */
	private void initPullRefreshComponent() {
		if (getPtrFrameLayout() != null) {
			getPtrFrameLayout().disableWhenHorizontalMove(true);
			getPtrFrameLayout().setPtrHandler(new PtrHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Offline, a message is shown and onNetNotReady closes the refresh header,
					// since no request will call refreshComplete.
					if (!DeviceUtil.isNetworkAvailable()) {
						AppMsg appMsg = AppMsg.makeCommonMsg(
								BaseListActivity.this, R.string.net_not_ready);
						appMsg.show();
						onNetNotReady(-1);
					} else {

						pageInfo.setPageIndex(1);
						RequestParams params = getRequestParams();
						if (params == null) {
							params = new RequestParams();
						}
						// Refresh always asks for page 1, overriding any page the subclass put in
						// its params, matching the index reset above.
						params.put("page", 1);

						switch (getRequestMethod()) {
						case 1:
							  // bodyField is null, so the whole body reaches onDataBinding, where
							  // getDataField is applied; failure closes the header here, and
							  // success closes it in onDataBinding.
							  request(getDataUrl(), params, TAG_REFRESH, null, false,
		                        		new NetResponseListener() {

		                            @Override
		                            public void onFail(int httpStatus) {
		                                getPtrFrameLayout().refreshComplete();
		                            }
		                        });
							break;
						case 2:
							post(getDataUrl(), params, TAG_REFRESH,
									null,new NetResponseListener() {

                                @Override
                                public void onFail(int httpStatus) {
                                    getPtrFrameLayout().refreshComplete();
                                }
                            });
							break;
						}
					}
				}

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame,
						View content, View header) {
					boolean canRefresh = false;
					// With no data the list may have no child view, so a null first child counts
					// as being at the top.
					if (mAdapter.getCount() == 0) {
						if ((getListView().getChildAt(0) == null)
								|| getListView().getChildAt(0).getTop() == 0) {
							canRefresh = true;
						}
					} else if ((getListView().getFirstVisiblePosition() == 0)
							&& (getListView().getChildAt(0).getTop() == 0)) {
						// With data, refresh is allowed only when the first row is visible and its
						// top edge is at the list's top, that is, when the list is scrolled fully
						// up.
						canRefresh = true;
					}
					return canRefresh;
				}
			});
		}
	}

	/** 网络未就绪 */
	@Override
	protected void onNetNotReady(int tag) {
		if (getPtrFrameLayout() != null) {
			// Closes the pull header and marks load-more as failed with code 500, so neither
			// spinner is left running.
			getPtrFrameLayout().refreshComplete();
		}
		if (getLoadMoreContainer() != null) {
			getLoadMoreContainer().loadMoreError(
					500, "网络未就绪");

		}
	}

	/** 初始化加载更多 */
	private void initLoadMoreComponent() {
		if (getLoadMoreContainer() != null) {
			// 如果不是gridview，使用底部文字提醒
			if (!(getLoadMoreContainer() instanceof LoadMoreGridViewContainer)) {
				// A grid container keeps the library's own footer; other containers get this
				// footer, which also carries the empty-data text.
				mFooterView = new LoadMoreWithEmptyFooterView(
						BaseListActivity.this);
				mFooterView.setVisibility(View.GONE);

				getLoadMoreContainer().setLoadMoreView(mFooterView);
				getLoadMoreContainer().setLoadMoreUIHandler(mFooterView);
			}
			getLoadMoreContainer().setLoadMoreHandler(new LoadMoreHandler() {
				@Override
				public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
					if (!DeviceUtil.isNetworkAvailable()) {
						AppMsg appMsg = AppMsg.makeCommonMsg(
								BaseListActivity.this, R.string.net_not_ready);
						appMsg.show();
						onNetNotReady(-1);
					} else {

						RequestParams params = getRequestParams();
						if (params == null) {
							params = new RequestParams();
						}
						// The next page number comes from the last pageInfo the server sent.
						params.put("page", pageInfo.getNextPage());

						switch (getRequestMethod()) {
						case 1:
							request(getDataUrl(), params, TAG_LOAD_MORE, null, false,
	                                new NetResponseListener() {

	                            @Override
	                            public void onFail(int httpStatus) {
	                                // Failure finishes load-more as non-empty with more pages
	                                // left, so loading can be tried again.
	                                getLoadMoreContainer().loadMoreFinish(false, true);
	                            }
	                        });
							break;
						case 2:
							post(getDataUrl(), params, TAG_LOAD_MORE,
									null,new NetResponseListener() {

                                @Override
                                public void onFail(int httpStatus) {
                                    getLoadMoreContainer().loadMoreFinish(false, true);
                                }
                            });
							break;
						}
					}
				}
			});
		}
	}

	/** 开始刷新 */
	public void startRefresh() {
		if (!DeviceUtil.isNetworkAvailable()) {
			AppMsg appMsg = AppMsg.makeCommonMsg(this, R.string.net_not_ready);
			appMsg.show();
		} else {
			// autoRefresh triggers the PtrHandler's onRefreshBegin, which sends the page-1
			// request.
			getPtrFrameLayout().autoRefresh();
		}
	}

	@Override
	protected void onDataBinding(JSONObject response, int tag)
			throws JSONException {
		boolean hasMore = true;
		switch (tag) {
		// 刷新完成
		case TAG_REFRESH:

			// Without pageInfo in the response the previous one stays, and hasMore is computed
			// from it.
			if (response.has("pageInfo")) {
				pageInfo = JsonHelper.getObject(
						response.getJSONObject("pageInfo"), PageInfo.class);
			}
			// 解析数据列表
			List<T> datas = (List<T>) JsonHelper.getList(
					response.getJSONArray(getDataField()), getClassType());
			// A null list leaves the current rows in place.
			if (datas != null) {
				mAdapter.clear();
				mAdapter.addAll(datas);
			}
			getPtrFrameLayout().refreshComplete();

			// Example: totalPage 3 with pageIndex 1 gives hasMore true, while pageIndex 3 gives
			// false.
			hasMore = pageInfo.getTotalPage() > pageInfo.getPageIndex();

			// 处理空数据
			handleEmptyData();
			// The first argument tells the container whether the list is empty.
			if (getLoadMoreContainer() != null) {
				// 刷新成功，允许加载更多
				getLoadMoreContainer()
						.loadMoreFinish(mAdapter.getCount() == 0, hasMore);
			}

			break;
		case TAG_LOAD_MORE:
			if (response.has("pageInfo")) {
				pageInfo = JsonHelper.getObject(
						response.getJSONObject("pageInfo"), PageInfo.class);
			}
			// 解析数据列表
			List<T> datas2 = (List<T>) JsonHelper.getList(
					response.getJSONArray(getDataField()), getClassType());
			if (datas2 != null) {
				// The received page is first removed from the adapter and then added at the end.
				mAdapter.removeAll(datas2);
				mAdapter.addAll(datas2);
			}

			hasMore = pageInfo.getTotalPage() > pageInfo.getPageIndex();

			// 处理空数据
			handleEmptyData();
			if (getLoadMoreContainer() != null) {
				getLoadMoreContainer()
						.loadMoreFinish(mAdapter.getCount() == 0, hasMore);
			}
			break;
		}
	}

	/** 处理空数据 */
	private void handleEmptyData() {
		if (mEmptyDataView != null) {
			// Uses the server's total record count, not the adapter size.
			if (pageInfo.getTotalRec() == 0) {
				mEmptyDataView.setVisibility(View.VISIBLE);
				// When a custom empty view is shown, the footer's own empty view is turned off.
				if (mFooterView != null) {
					// 隐藏加载更多视图
					mFooterView.showEmptyView(false);
				}
			} else {
				mEmptyDataView.setVisibility(View.GONE);
			}
		} else if (mFooterView != null) {
			if (mEmptyDataTextResId > 0) {
				mFooterView.setEmptyText(mEmptyDataTextResId);
			} else {
				// 显示默认的loaded_empty提醒文字
				mFooterView.setEmptyText(R.string.cube_views_load_more_loaded_empty);
			}
		}
	}

}
