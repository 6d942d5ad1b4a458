/*
 * Stand-in for android-wheel's OnWheelClickedListener (not served by any registry): hears a tap
 * on one of a WheelView's items.
 */
package kankan.wheel.widget;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
