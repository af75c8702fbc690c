/*
 * Plain holder for one animation's settings: name, id, start delay, duration, speed, interval and
 * play count. Each private field is read and written only through its getter and setter, with no
 * checks and no defaults beyond Java's zero and null.
 */
package com.ds.batch;

public class AnimJson {
    private int startDelay;
    private float duration;
    private float speed;
    private int interval;
    private int playTimes;
    private String animName;
    private int id;
    /**
     * Unlike the other fields, repeatCount is public and has no accessor, so callers read and
     * write it directly.
     */
    public int repeatCount;

    public String getAnimName() {
        return this.animName;
    }

    public float getDuration() {
        return this.duration;
    }

    public int getId() {
        return this.id;
    }

    public int getInterval() {
        return this.interval;
    }

    public int getPlayTimes() {
        return this.playTimes;
    }

    public float getSpeed() {
        return this.speed;
    }

    public int getStartDelay() {
        return this.startDelay;
    }

    public void setAnimName(String animName) {
        this.animName = animName;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }
}
