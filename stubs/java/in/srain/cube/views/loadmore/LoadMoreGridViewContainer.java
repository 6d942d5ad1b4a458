/*
 * Stand-in for cube-sdk's LoadMoreGridViewContainer (in.srain.cube.views.loadmore; the served
 * cube-sdk does not fit the app): the load-more container around a GridView; a load-more view,
 * if one is set, goes below the grid.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

public class LoadMoreGridViewContainer extends LoadMoreContainerBase {

    public LoadMoreGridViewContainer(Context context) {
        super(context);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AbsListView retrieveAbsListView() {
        GridView gridView = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof GridView) {
                gridView = (GridView) getChildAt(i);
            }
        }
        return gridView;
    }

    @Override
    protected void addFooterView(View view) {
        addView(view);
    }

    @Override
    protected void removeFooterView(View view) {
        removeView(view);
    }
}
