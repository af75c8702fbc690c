/*
 * Describes one programme-guide event: an id, a start and end time, a name and the
 * ChannelAttributes it belongs to. Objects are built either empty and filled through setters or
 * all at once through the six-argument constructor.
 */
package com.selnelor.android.tvapi.info;

public class EventInfo {
    private ChannelAttributes event;
    private long startTime;
    private int id;
    private String name;
    private long endTime;

    public EventInfo() {
    }

    /**
     * The last argument, reserved, is accepted but not stored, so the object keeps only the other
     * five values.
     */
    public EventInfo(int id, long startTime, long endTime, ChannelAttributes event, String name, int reserved) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.event = event;
        this.name = name;
    }

    public ChannelAttributes getEvent() {
        return this.event;
    }

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.id;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEvent(ChannelAttributes event) {
        this.event = event;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Does nothing; the reserved value is never stored or read.
     */
    public void setReserved(int reserved) {
    }

    @Override
    public String toString() {
        // Prints the fields in constructor order, with the ChannelAttributes shown through its own
        // toString, or as null if none is set.
        return "[" + this.id + ", " + this.startTime + ", " + this.endTime + ", " + this.event + ", " + this.name + "]";
    }
}
