/*
 * Callback pair fired when a wheel starts and finishes scrolling.
 */
package com.quanotro.controller;

import icar.com.icarandroid.common.WheelView;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
