/*
 * Serializable holder for one area's index, position, label and count. Position and label start as
 * an empty Point and an empty string, so a fresh instance returns non-null values from both
 * getters.
 */
package com.ds.ui;

import android.graphics.Point;

import java.io.Serializable;

public class AdArea implements Serializable {

    private int index;
    private Point position = new Point();
    private String label = "";
    private int count;

    public int getIndex() {
        return index;
    }

    public Point getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stores the caller's Point reference itself, so later changes to that Point show through
     * getPosition.
     */
    public void setPosition(Point position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
