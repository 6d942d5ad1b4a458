/*
 * Loads paged list data from the subclass's getDataUrl() into its adapter, driven by a
 * pull-to-refresh frame and an optional load-more container. A refresh asks for page 1 with
 * TAG_REFRESH and a load-more asks for pageInfo.getNextPage() with TAG_LOAD_MORE, both sent
 * through the inherited request or post chosen by getRequestMethod(). onDataBinding tells the two
 * apart by tag: it stores the server's pageInfo, replaces or appends adapter rows, ends the
 * spinner and tells the load-more container whether pages remain. pageInfo is the state shared by
 * both handlers and the binding step. Subclasses supply the views, adapter, JSON field, element
 * class, URL and parameters.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 列表基类,封装下拉刷新及加载更多的功能
 * 
 * 
 */
public abstract class BaseListFragment<T> extends BaseFragment {
	/**
	 * Optional view shown when the server reports zero records; setEmptyDataView hides it until
	 * handleEmptyData decides.
	 */
	private View mEmptyDataView;
	/**
	 * Created only for containers that are not grid containers, so it stays null for grids and
	 * handleEmptyData then skips all footer text handling.
	 */
	private LoadMoreWithEmptyFooterView mFooterView;

	private QuickAdapter<T> mAdapter;
	/**
	 * Fade-in wrapper around mAdapter; the list view is given this wrapper, while all data changes
	 * go through mAdapter.
	 */
	AnimationAdapter mAnimAdapter;

	/**
	 * Sent with each request so onDataBinding can tell a page-1 refresh, which replaces rows, from
	 * a next-page load, which appends them.
	 */
	private final int TAG_REFRESH = 1;
	private final int TAG_LOAD_MORE = 2;

	/**
	 * Replaced whole by the server's pageInfo object whenever a response carries one; otherwise it
	 * keeps the previous values, apart from the page index that a refresh resets to 1.
	 */
	PageInfo pageInfo = new PageInfo();

	public BaseListFragment() {

	}

	/**
	 * -1 means unset; handleEmptyData uses only values above 0 and otherwise falls back to the
	 * library's default empty text.
	 */
	private int mEmptyDataTextResId = -1;

	/**
	 * 设置列表为空时显示的列表项，如果没有设置则此布局将隐藏
	 * 
	 * @param view
	 */
	public void setEmptyDataView(View view) {
		// The view must not be null, since it is hidden at once.
		mEmptyDataView = view;
		mEmptyDataView.setVisibility(View.GONE);
	}

	/**
	 * 设置列表为空时显示的文字
	 * 
	 * @param resId
	 */
	public void setEmptyDataText(int resId) {
		// Read only when no empty data view is set and a footer exists.
		mEmptyDataTextResId = resId;
	}

	/**
	 * 请求的方式，目前支持get(1),post(2)两种方式，默认为get
	 * @return
	 */
	protected int getRequestMethod() {
		// Any value other than 1 or 2 falls to the default branches and sends no request.
		return 1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The adapter must exist before the handlers are installed, because checkCanDoRefresh and
		// onDataBinding read mAdapter.
		mAdapter = getAdapter();
		mAnimAdapter = new AlphaInAnimationAdapter(mAdapter);
		mAnimAdapter.setAbsListView(getListView());
		getListView().setAdapter(mAnimAdapter);
		initPullRefreshComponent();

		initLoadMoreComponent();
		// The first load runs only if there is a URL and the subclass allows it; the 500 ms delay
		// posts startRefresh, whose autoRefresh leads into onRefreshBegin.
		if (getDataUrl() != null && isLoadDataWhenResume()) {
			// 当网路正常工作的时候自动加载数据
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startRefresh();
				}
			}, 500);
		}
		return view;
	}

	@Override
	protected void onNetNotReady(int tag) {
		// Both containers may be null in subclasses; this stops the spinner and marks load-more as
		// failed with code 500.
		if(getPtrFrameLayout() != null) {
			getPtrFrameLayout().refreshComplete();
		}
		if(getLoadMoreContainer() != null) {
			getLoadMoreContainer().loadMoreError(500, "网络未就绪");
		}
	}

	private void initPullRefreshComponent() {
		if (getPtrFrameLayout() != null) {
			// Horizontal drags do not start a pull, so sideways gestures reach the content.
			getPtrFrameLayout().disableWhenHorizontalMove(true);
			getPtrFrameLayout().setPtrHandler(new PtrHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Offline: show a message and reset both components instead of sending a
					// request.
					if (!DeviceUtil.isNetworkAvailable()) {
						AppMsg appMsg = AppMsg.makeCommonMsg(getActivity(), R.string.net_not_ready);
						appMsg.show();
						onNetNotReady(-1);
					} else {
						// A refresh always restarts at page 1; the subclass's parameters may be
						// null, in which case a fresh RequestParams carries "page".
						pageInfo.setPageIndex(1);
						RequestParams params = getRequestParams();
						if(params == null) {
							params = new RequestParams();
						}
						params.put("page", 1);
						switch (getRequestMethod()) {
						case 1: // get
							request(
									getDataUrl(), params,
									TAG_REFRESH, null,
									new NetResponseListener() {
										@Override
										public void onFail(int statusCode) {
											// On failure only the spinner stops; the list and
											// pageInfo stay as they were.
											getPtrFrameLayout().refreshComplete();
										}
									});
							break;
						case 2: // post
							post(
									getDataUrl(), params,
									TAG_REFRESH, null,
									new NetResponseListener() {
										@Override
										public void onFail(int statusCode) {
											getPtrFrameLayout().refreshComplete();
										}
									});
							break;
						default:
							break;
						}
					}
				}

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					// A pull is allowed only at the very top: an empty list whose first child is
					// missing or at top 0, or a list showing position 0 with that row's top at 0.
					// Example: position 0 visible but scrolled up 20 px (top -20) gives false, so
					// the gesture scrolls the list.
					boolean canRefresh = true;
					if (mAdapter.getCount() == 0) {
						if (getListView().getChildAt(0) == null
								|| getListView().getChildAt(0).getTop() == 0) {
							// pull down
						} else {
							canRefresh = false;
						}
					} else if (getListView().getFirstVisiblePosition() == 0
							&& getListView().getChildAt(0).getTop() == 0) {
						// pull down
					} else {
						canRefresh = false;
					}
					return canRefresh;
				}
			});
		}
	}

	private void initLoadMoreComponent() {
		if (getLoadMoreContainer() != null) {
			// Grid containers keep their own footer; all others get this footer as both view and
			// UI handler, hidden until the container shows it.
			if (!(getLoadMoreContainer() instanceof LoadMoreGridViewContainer)) {
				mFooterView = new LoadMoreWithEmptyFooterView(getActivity());
				mFooterView.setVisibility(View.GONE);
				getLoadMoreContainer().setLoadMoreView(mFooterView);
				getLoadMoreContainer().setLoadMoreUIHandler(mFooterView);
			}

			getLoadMoreContainer().setLoadMoreHandler(new LoadMoreHandler() {
				@Override
				public void onLoadMore(LoadMoreContainer loadMoreContainer) {
					if (!DeviceUtil.isNetworkAvailable()) {
						AppMsg appMsg = AppMsg.makeCommonMsg(getActivity(), R.string.net_not_ready);
						appMsg.show();
						onNetNotReady(-1);
					} else {
						RequestParams params = getRequestParams();
						if(params == null) {
							params = new RequestParams();
						}
						// The page number comes from the pageInfo stored by the last response, so
						// it follows the server's paging.
						params.put("page", pageInfo.getNextPage());
						switch (getRequestMethod()) {
						case 1: // get
							request(
									getDataUrl(), params,
									TAG_LOAD_MORE, null,
									new NetResponseListener() {
										@Override
										public void onFail(int statusCode) {
											// Reported as not empty with more available, so the
											// user can try loading again.
											getLoadMoreContainer().loadMoreFinish(false, true);
										}
									});
							break;
						case 2: // post
							post(
									getDataUrl(), params,
									TAG_LOAD_MORE, null,
									new NetResponseListener() {
										@Override
										public void onFail(int statusCode) {
											getLoadMoreContainer().loadMoreFinish(false, true);
										}
									});
							break;
						default:
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * Needs a non-null PtrFrameLayout; when offline only the message is shown.
	 */
	public void startRefresh() {
		if (!DeviceUtil.isNetworkAvailable()) {
			AppMsg appMsg = AppMsg.makeCommonMsg(getActivity(), R.string.net_not_ready);
			appMsg.show();
		} else {
			getPtrFrameLayout().autoRefresh();
		}
	}

	protected abstract AbsListView getListView();

	/**
	 * Returning false turns off the automatic first refresh in onCreateView.
	 */
	protected boolean isLoadDataWhenResume() {
		return true;
	}

	/**
	 * 返回包含有用于下拉刷新的布局容器
	 * 
	 * @return
	 */
	protected abstract PtrFrameLayout getPtrFrameLayout();

	/**
	 * 获取加载更多的容器
	 * 
	 * @return
	 */
	protected abstract LoadMoreContainerBase getLoadMoreContainer();

	protected abstract QuickAdapter<T> getAdapter();

	/**
	 * Key of the JSON array of items in the response body; getJSONArray throws if it is missing.
	 */
	protected abstract String getDataField();

	/**
	 * Element class JsonHelper.getList builds each T from.
	 */
	protected abstract Class<?> getClassType();

	protected abstract String getDataUrl();
	
	/**
	 * May return null; "page" is put into whatever object comes back, on every request.
	 */
	protected abstract RequestParams getRequestParams();

	@Override
	protected void onDataBinding(JSONObject response, int tag) throws JSONException {
		switch (tag) {
		case TAG_REFRESH:
			// Refresh case: rows are replaced only when getList returns a list; a null result
			// keeps the old rows.
			if (response.has("pageInfo")) {
				pageInfo = JsonHelper.getObject(response.getJSONObject("pageInfo"), PageInfo.class);
			}
			List<T> datas = (List<T>) JsonHelper.getList(response.getJSONArray(getDataField()), getClassType());
			if(datas != null) {
				mAdapter.clear();
				mAdapter.addAll(datas);
			}
			getPtrFrameLayout().refreshComplete();
			int totalPage = pageInfo.getTotalPage();
			int pageIndex = pageInfo.getPageIndex();
			handleEmptyData();
			if (getLoadMoreContainer() != null) {
				// The second argument is "has more": totalPage 3 with pageIndex 1 gives true,
				// while pageIndex 3 gives false and ends loading.
				getLoadMoreContainer().loadMoreFinish(
						mAdapter.getCount() == 0,
						totalPage > pageInfo.getPageIndex());
			}
			break;
		case TAG_LOAD_MORE:
			if (response.has("pageInfo")) {
				pageInfo = JsonHelper.getObject(response.getJSONObject("pageInfo"), PageInfo.class);
			}
			datas = (List<T>) JsonHelper.getList(response.getJSONArray(getDataField()), getClassType());
			if(datas != null) {
				// Rows matching the new page are removed before appending, so overlapping pages do
				// not show an item twice.
				mAdapter.removeAll(datas);
				mAdapter.addAll(datas);
			}
			totalPage = pageInfo.getTotalPage();
			pageIndex = pageInfo.getPageIndex();
			handleEmptyData();
			if (getLoadMoreContainer() != null) {
				getLoadMoreContainer().loadMoreFinish(
						mAdapter.getCount() == 0,
						totalPage > pageInfo.getPageIndex());
			}
			break;
		}
	}
	
	/**
	 * The empty state follows the server's totalRec, not the adapter count. With an empty view,
	 * totalRec 0 shows it and tells the footer not to show its own; without one, the footer gets
	 * the custom text or the library default.
	 */
	private void handleEmptyData() {
		if (mEmptyDataView != null) {
			if (pageInfo.getTotalRec() == 0) {
				mEmptyDataView.setVisibility(View.VISIBLE);
				if(mFooterView != null) {
					mFooterView.showEmptyView(false);
				}
			} else {
				mEmptyDataView.setVisibility(View.GONE);
			}
		} else {
			if(mFooterView != null) {
				if (mEmptyDataTextResId > 0) {
					mFooterView.setEmptyText(mEmptyDataTextResId);
				} else {
					mFooterView
							.setEmptyText(in.srain.cube.views.loadmore.R.string.cube_views_load_more_loaded_empty);
				}
			}
		}
	}
}
