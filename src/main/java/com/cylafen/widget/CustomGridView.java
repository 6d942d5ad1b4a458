/*
 * Lays out children as equal square cells in a fixed number of columns, row by row. The horizontal
 * and vertical gaps come from the LsGridView attributes. onMeasure sets this view's height so that
 * the row count times the cell width, plus the gaps and padding, fits exactly. onLayout then
 * measures each child to the cell size and places it by its index, replacing GridLayout's own
 * placement.
 */
package com.cylafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cylafen.cdoctor.R;

public class CustomGridView extends GridLayout {

    /**
     * Gaps in pixels, read from styleable indexes 0 and 1, and 0 when the attribute is absent.
     */
    int horizontalSpace = 0;
    int verticalSpace = 0;
    View mContainer;
    int mColumnCount;
    ViewGroup.MarginLayoutParams marginParams;

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewAttributes(context, attrs);
    }

    public CustomGridView(Context context) {
        this(context, null);
    }

    private void setViewAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LsGridView);
        horizontalSpace = array.getDimensionPixelSize(0, 0);
        verticalSpace = array.getDimensionPixelSize(1, 0);
        array.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);

        int childCount = getChildCount();
        int colCount = getColumnCount();
        int paddingleft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int rowCount;
        // Ceiling division, e.g. 7 children in 3 columns gives 3 rows; a column count of 0 would
        // throw here.
        if (childCount % colCount == 0) {
            rowCount = childCount / colCount;
        } else {
            rowCount = childCount / colCount + 1;
        }
        // rows of square cells: cell height equals the column width
        int Height = (specWidth - (getColumnCount() - 1) * horizontalSpace
                - paddingleft - paddingRight) / getColumnCount() * rowCount
                + (rowCount - 1) * verticalSpace;

        // Example: width 1000, padding 20 on each side, 3 columns and 10 px gaps gives (1000 - 20
        // - 40) / 3 = 313 per cell and 3 × 313 + 2 × 10 = 959 for 3 rows, before vertical padding.
        // With no children, the height is the padding minus one vertical gap.
        Height = Height + paddingTop + paddingBottom;

        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(specWidth,
                MeasureSpec.EXACTLY);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Height,
                MeasureSpec.EXACTLY);

        setMeasuredDimension(newWidthMeasureSpec, newHeightMeasureSpec);
        // The base measure receives both sizes as EXACTLY specs, so GridLayout keeps this width
        // and height.
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Unlike onMeasure, the cell width here also subtracts this view's own left and right
        // margins. They come from a copy of its layout params taken on the first layout and
        // cached.
        int specWidth = this.getWidth() - getPaddingLeft() - getPaddingRight();
        if (marginParams == null)
            marginParams = new ViewGroup.MarginLayoutParams(getLayoutParams());
        specWidth = specWidth - marginParams.leftMargin - marginParams.rightMargin - horizontalSpace * (getColumnCount() - 1);
        int vawidth = specWidth;
        final int childCount = getChildCount();
        if (childCount > 0) {
            vawidth = specWidth / getColumnCount();
            // The cell width is rounded down so the columns never exceed the available width.
        }

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Each child is measured exactly to the square cell size.
            childView.measure(MeasureSpec.makeMeasureSpec(vawidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(vawidth, MeasureSpec.EXACTLY));
            // Offsets are column × cell plus column × gap, and row × cell plus row × gap. For
            // example, i = 4 with 3 columns and 313 px cells lands at (323, 323). Padding is not
            // added to these offsets.
            int l1 = i % getColumnCount() * vawidth + ((i % getColumnCount() == 0) ? 0 : (horizontalSpace * (i % getColumnCount())));
            int t1 = i / getColumnCount() * childView.getMeasuredHeight() + ((i / getColumnCount() == 0) ? 0 : (verticalSpace * (i / getColumnCount())));
            int r1 = l1 + childView.getMeasuredWidth();
            int b1 = t1 + childView.getMeasuredHeight();
            childView.layout(l1, t1, r1, b1);
        }
    }

    /**
     * Replaces the view's params with GridLayout params that keep the current width and height,
     * set the left and top margins, and zero the other margins.
     */
    public static void setLayout(View view, int left, int top) {
        MarginLayoutParams margin = new MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(left, top, 0, 0);
        LayoutParams lp = new LayoutParams(margin);
        view.setLayoutParams(lp);

    }

}
