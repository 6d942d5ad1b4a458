/*
 * Stand-in for cube-sdk's LoadMoreUIHandler (in.srain.cube.views.loadmore; the served cube-sdk
 * has no onLoadError): the footer that shows the state of the load-more.
 */
package in.srain.cube.views.loadmore;

public interface LoadMoreUIHandler {

    void onLoading(LoadMoreContainer container);

    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

    void onWaitToLoadMore(LoadMoreContainer container);

    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);
}
