/*
 * Stand-in for cube-sdk's default load-more footer (in.srain.cube.views.loadmore; the served
 * cube-sdk does not fit the app): one line of text telling the load-more state, with the
 * cube_views_load_more_* strings of the app's resources.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.cylafen.cdoctor.R;

public class LoadMoreDefaultFooterView extends TextView implements LoadMoreUIHandler {

    public LoadMoreDefaultFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        setText(R.string.cube_views_load_more_loading);
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        if (hasMore) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            setText(empty ? R.string.cube_views_load_more_loaded_empty : R.string.cube_views_load_more_loaded_no_more);
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        setText(R.string.cube_views_load_more_click_to_load_more);
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        setText(R.string.cube_views_load_more_error);
    }
}
