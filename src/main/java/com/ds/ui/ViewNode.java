/*
 * LinkedNode over View that pairs a View with another node of type T. toString throws if view is
 * null.
 */
package com.ds.ui;

import android.view.View;

public class ViewNode<T extends LinkedNode> extends LinkedNode<View> {

    T node;

    View view;

    public T getNode() {
        return node;
    }

    public void setNode(T node) {
        this.node = node;
    }

    @Override
    public String toString() {
        return " view:" + view.toString() + ", node:" + node;
    }
}
