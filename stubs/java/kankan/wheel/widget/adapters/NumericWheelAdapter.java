/*
 * Stand-in for android-wheel's NumericWheelAdapter (not served by any registry): the numbers
 * from min to max, each as a centred TextView, written with the format if one is given.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context mContext;
    private final int mMin;
    private final int mMax;
    private final String mFormat;
    private int mTextSize = 24;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        mContext = context;
        mMin = minValue;
        mMax = maxValue;
        mFormat = format;
    }

    /** Text size in sp of the items made from now on. */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setSingleLine();
    }

    @Override
    public int getItemsCount() {
        return mMax - mMin + 1;
    }

    @Override
    public View getItem(int index, ViewGroup parent) {
        TextView view = new TextView(mContext);
        configureTextView(view);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        int value = mMin + index;
        view.setText(mFormat != null ? String.format(mFormat, value) : Integer.toString(value));
        return view;
    }
}
