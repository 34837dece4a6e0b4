/*
 * Callback for a wheel's value change, given the old and new values.
 */
package com.quanotro.controller;

import icar.com.icarandroid.common.WheelView;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
