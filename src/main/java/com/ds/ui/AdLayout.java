/*
 * Serializable layout description holding grid counts, minimum sizes, spacing, depth, radius and
 * three Point values that start as empty Points. Most setters take ints directly. Columns,
 * itemWidth and depth take strings, which are parsed only when non-empty. Each Point is stored and
 * returned by reference.
 */
package com.ds.ui;

import android.graphics.Point;
import android.text.TextUtils;

import java.io.Serializable;

public class AdLayout implements Serializable {

    private int minWidth;
    private Point size = new Point();
    private int columns;
    private int minHeight;
    private int rows;
    private Point offset = new Point();
    private int itemWidth;
    private int gap;
    private int padding;
    private Point origin = new Point();
    private int depth;
    private int radius;

    public int getMinWidth() {
        return minWidth;
    }

    public Point getSize() {
        return size;
    }

    public int getColumns() {
        return columns;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getRows() {
        return rows;
    }

    public Point getOffset() {
        return offset;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getGap() {
        return gap;
    }

    public int getPadding() {
        return padding;
    }

    public Point getOrigin() {
        return origin;
    }

    public int getDepth() {
        return depth;
    }

    public int getRadius() {
        return radius;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * The given Point is kept as is, and getSize returns that same object. Mutating either the
     * argument or the returned Point changes this layout.
     */
    public void setSize(Point size) {
        this.size = size;
    }

    /**
     * Null or empty input leaves columns unchanged. There is no catch here, so non-numeric text
     * such as "two" throws NumberFormatException back to the caller.
     */
    public void setColumns(String columns) {
        if (!TextUtils.isEmpty(columns)) {
            this.columns = Integer.valueOf(columns);
        }
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setOffset(Point offset) {
        this.offset = offset;
    }

    /**
     * Same rule as setColumns: blank input is skipped, and unparsable text throws
     * NumberFormatException to the caller.
     */
    public void setItemWidth(String itemWidth) {
        if (!TextUtils.isEmpty(itemWidth)) {
            this.itemWidth = Integer.valueOf(itemWidth);
        }
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setOrigin(Point origin) {
        this.origin = origin;
    }

    /**
     * Same rule again: blank input keeps the current depth, and non-numeric text throws
     * NumberFormatException.
     */
    public void setDepth(String depth) {
        if (!TextUtils.isEmpty(depth)) {
            this.depth = Integer.valueOf(depth);
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
