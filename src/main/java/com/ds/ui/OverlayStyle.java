/*
 * Holds text overlay styling: text, font name, text size, colors, padding, scale and a pixel size
 * whose y is the height. Setters that take strings keep the current value on null or empty input,
 * and the transient size is serialized by hand as a presence flag then x and y.
 */
package com.ds.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class OverlayStyle implements Serializable {
    private String text = "";
    private String fontName;
    private float textSize = 40;
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.TRANSPARENT;
    private int padding = 0;
    private float scale = 1;

    public float getScale() {
        return scale;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getFontName() {
        return fontName;
    }

    public int getPadding() {
        return padding;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Empty text keeps the default scale of 1.
     */
    public void setScale(String scale) {
        if (!TextUtils.isEmpty(scale)) {
            this.scale = Float.valueOf(scale);
        }
    }

    /**
     * Returns 0 until setSize is called, since size starts as an empty Point.
     */
    public int getHeight() {
        return size.y;
    }

    private transient Point size=new Point();

    /**
     * readObject reads back in this order: flag, then x and y only when size exists.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeBoolean(size != null);
        if (size != null) {
            out.writeInt(size.x);
            out.writeInt(size.y);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        size = in.readBoolean() ? new Point(in.readInt(), in.readInt()) : null;
    }

    public void setBackgroundColor(String backgroundColor) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on unknown text.
        if (!TextUtils.isEmpty(backgroundColor)) this.backgroundColor = Color.parseColor(backgroundColor);
    }

    public void setFontName(String name) {
        fontName = name;
    }

    public void setSize(Point size) {
        this.size = size;
    }

    public void setPadding(String padding) {
        if (!TextUtils.isEmpty(padding)) {
            this.padding = Integer.valueOf(padding);
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        if (!TextUtils.isEmpty(textColor)) this.textColor = Color.parseColor(textColor);
    }

    /**
     * Empty text keeps the default 40; non-numeric text throws NumberFormatException.
     */
    public void setTextSize(String textSize) {
        if (!TextUtils.isEmpty(textSize)) {
            this.textSize = Float.valueOf(textSize);
        }
    }
}
