/*
 * Stand-in for android-wheel's WheelViewAdapter (not served by any registry): the items a
 * WheelView shows.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, ViewGroup parent);
}
