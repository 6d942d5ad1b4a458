/*
 * Stand-in for the load-more views of cube-sdk (in.srain.cube.views.loadmore). The one served
 * cube-sdk (1.0.44) lacks onLoadError, loadMoreError and useDefaultFooter, which the app uses.
 * This is what a list container offers to its handlers and to the app.
 */
package in.srain.cube.views.loadmore;

import android.view.View;

public interface LoadMoreContainer {

    void setLoadMoreView(View view);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void setLoadMoreHandler(LoadMoreHandler handler);

    /** Ends the page that is loading; hasMore says whether the end of the list asks for another. */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
