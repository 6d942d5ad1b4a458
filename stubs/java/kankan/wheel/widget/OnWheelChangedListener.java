/*
 * Stand-in for android-wheel's OnWheelChangedListener (not served by any registry): hears each
 * change of a WheelView's current item.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
