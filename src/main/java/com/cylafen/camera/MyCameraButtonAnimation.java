/*
 * Abstract hook that applies a given Animation, leaving how to subclasses.
 */
package com.cylafen.camera;

import android.view.animation.Animation;

public abstract class MyCameraButtonAnimation {
    public abstract void executeAnimation(Animation animation);
}
