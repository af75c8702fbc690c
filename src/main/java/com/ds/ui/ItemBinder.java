/*
 * Binds a linked-node item's data onto a given Android view.
 */
package com.ds.ui;

import android.view.View;

public abstract class ItemBinder<T extends LinkedNode> {
    public abstract void bind(View view, T item);
}
