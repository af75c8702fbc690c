/*
 * Base type holding public prev and next links between nodes.
 */
package com.ds.ui;

public abstract class LinkedNode<T> {
    public LinkedNode<T> prev, next;
}
