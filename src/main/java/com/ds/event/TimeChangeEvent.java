/*
 * Event with no fields, so its type alone is the signal.
 */
package com.ds.event;

public class TimeChangeEvent {
    public TimeChangeEvent(){}
}
