/*
 * Stand-in for material-menu's MaterialMenuDrawable (not served by any registry): the three-line
 * "burger" icon that turns into an X as the transformation offset goes from 0 to 1 (the middle
 * line fades out, the outer lines turn by 45 degrees to cross).
 */
package com.balysv.materialmenu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    /**
     * This stub defines only BURGER_X, while the library's enum has further states such as
     * BURGER_ARROW and ARROW_X.
     */
    public enum AnimationState {
        BURGER_X
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mOffset;

    public MaterialMenuDrawable(int color, float strokeWidth) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The state argument is ignored in this stub, which always animates burger to X, unlike the
     * library, which uses the state to choose the icon pair.
     */
    public void setTransformationOffset(AnimationState state, float offset) {
        mOffset = Math.max(0, Math.min(1, offset));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height()) * 0.6f;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        float half = size / 2;
        float gap = size / 3;

        int alpha = mPaint.getAlpha();
        mPaint.setAlpha((int) (alpha * (1 - mOffset)));
        canvas.drawLine(cx - half, cy, cx + half, cy, mPaint);
        mPaint.setAlpha(alpha);

        for (int side = -1; side <= 1; side += 2) {
            canvas.save();
            canvas.translate(cx, cy + side * gap * (1 - mOffset));
            canvas.rotate(side * 45 * mOffset);
            canvas.drawLine(-half, 0, half, 0, mPaint);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
