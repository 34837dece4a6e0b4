package com.quanotro.controller;

public interface OnWheelChangedListener {
    /**
     * Receives the wheel together with its previous and new values.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
