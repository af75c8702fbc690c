/*
 * Carries ad batches to take down and to take up, plus one batch and its background music played
 * alone; both lists start empty, not null.
 */
package com.ds.net.bean;

import java.util.ArrayList;
import java.util.List;

public class AdSettingsMessage {
    public List<AdSyncMessage> takeDownBatchList = new ArrayList<>();
    public List<AdSyncMessage> takeUpBatchList = new ArrayList<>();
    public String playAloneBgm;    //语音播报单独背景音乐
    public String playAloneBatch;   //单独播报批次号
}
