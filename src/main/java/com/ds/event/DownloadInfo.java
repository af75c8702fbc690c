/*
 * Plain record of whether a download finished, its name and a float percent.
 */
package com.ds.event;

public class DownloadInfo {
    public boolean finish;
    public String name;
    public float percent;

    public DownloadInfo(boolean finish, String name, float percent){
        this.finish = finish;
        this.name = name;
        this.percent = percent;
    }
}
