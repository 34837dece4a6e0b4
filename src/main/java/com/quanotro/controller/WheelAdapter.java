/*
 * Supplies a wheel's item count, the text of each item by index, and the maximum length.
 */
package com.quanotro.controller;

public interface WheelAdapter {

    public int getItemsCount();
    public String getItem(int index);
    public int getMaximumLength();
}
