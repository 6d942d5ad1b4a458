/*
 * Stand-in for cube-sdk's LoadMoreListViewContainer (in.srain.cube.views.loadmore; the served
 * cube-sdk does not fit the app): the load-more container around a ListView; the load-more view
 * becomes the list's footer row.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    private ListView mListView;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AbsListView retrieveAbsListView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
            }
        }
        return mListView;
    }

    @Override
    protected void addFooterView(View view) {
        // not selectable, so the list's item clicks never get the footer's position
        mListView.addFooterView(view, null, false);
    }

    @Override
    protected void removeFooterView(View view) {
        mListView.removeFooterView(view);
    }
}
