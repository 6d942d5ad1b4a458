/*
 * Stand-in for material-menu's MaterialMenuView (not served by any registry): a view that shows
 * a MaterialMenuDrawable (white lines) and passes the transformation offset on to it.
 */
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MaterialMenuView extends View {

    private final MaterialMenuDrawable mDrawable;

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawable = new MaterialMenuDrawable(Color.WHITE, 2 * getResources().getDisplayMetrics().density);
        mDrawable.setCallback(this);
    }

    public void setTransformationOffset(MaterialMenuDrawable.AnimationState state, float offset) {
        mDrawable.setTransformationOffset(state, offset);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        mDrawable.draw(canvas);
    }
}
