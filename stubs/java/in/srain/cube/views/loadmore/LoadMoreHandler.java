/*
 * Stand-in for cube-sdk's LoadMoreHandler (in.srain.cube.views.loadmore; the served cube-sdk does
 * not fit the app): called once for each next page when the list is scrolled to its end.
 */
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
