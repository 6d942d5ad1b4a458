/*
 * Stand-in for android-wheel's WheelView (not served by any registry): a plain vertical picker.
 * It shows five rows with the current item in the middle row (between two lines); dragging up or
 * down moves the current item by one per row height, a tap on a row reports that row's item to
 * the clicking listeners, and each change of the current item is reported to the changing
 * listeners. A cyclic wheel runs on past its ends.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

    private final Paint mLinePaint = new Paint();
    private final int mTouchSlop;
    private float mDownY;
    private int mDownItem;
    private boolean mMoved;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        setMinimumHeight((int) (VISIBLE_ITEMS * 36 * getResources().getDisplayMetrics().density));
        mLinePaint.setColor(Color.GRAY);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        showItems();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        showItems();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** The change shows at once; animated makes no difference here. */
    public void setCurrentItem(int index, boolean animated) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        if (mCyclic) {
            index = (index % count + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        showItems();
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    /** The item shown at the given row offset from the middle, or -1 for an empty row. */
    private int itemAt(int rowOffset) {
        int count = mAdapter.getItemsCount();
        int index = mCurrentItem + rowOffset;
        if (mCyclic && count > 0) {
            return (index % count + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void showItems() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int row = -VISIBLE_ITEMS / 2; row <= VISIBLE_ITEMS / 2; row++) {
            int index = itemAt(row);
            View view = index >= 0 ? mAdapter.getItem(index, this) : new View(getContext());
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || getHeight() == 0) {
            return false;
        }
        float rowHeight = getHeight() / (float) VISIBLE_ITEMS;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = event.getY();
            mDownItem = mCurrentItem;
            mMoved = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            float dy = mDownY - event.getY();
            if (Math.abs(dy) > mTouchSlop) {
                mMoved = true;
            }
            if (mMoved) {
                setCurrentItem(mDownItem + Math.round(dy / rowHeight));
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!mMoved) {
                int index = itemAt((int) (event.getY() / rowHeight) - VISIBLE_ITEMS / 2);
                if (index >= 0) {
                    for (OnWheelClickedListener listener : mClickingListeners) {
                        listener.onItemClicked(this, index);
                    }
                }
            }
            return true;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float rowHeight = getHeight() / (float) VISIBLE_ITEMS;
        float top = rowHeight * (VISIBLE_ITEMS / 2);
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, mLinePaint);
    }
}
