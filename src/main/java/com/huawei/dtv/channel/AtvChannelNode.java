package com.huawei.dtv.channel;

/**
 * One analog channel as HiAtvInterface reads it from the ATV programme table.
 */
public class AtvChannelNode {
    public int iId;
    public long lFreq;
    public long lFreqOffset;
    public String strName;
    public int iAudioSys;
    public int iMtsMode;
    public int iColorSys;
    public int iColorSysOriginal;
    public int iVolComp;
    public int sortTag;
    public boolean bAft;
    public boolean bSkip;
    public boolean bHide;
    public boolean bLock;
    public boolean bFavorite;
}
