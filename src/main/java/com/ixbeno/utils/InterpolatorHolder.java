/*
 * Caches one fast_out_slow_in interpolator in a static field; the first call's Context loads it,
 * and later calls return the same instance.
 */
package com.ixbeno.utils;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * 缓存Interpolator
 */
public class InterpolatorHolder {
    private static Interpolator interpolator;

    public static Interpolator getInterpolator(Context context) {
        if (interpolator == null) {
            interpolator =
                    AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in);
        }
        return interpolator;
    }
}
