package com.huawei.dtv.channel;

import app.tuner.model.NetworkType;

/**
 * One digital channel record as the DTV server sends it (PMCommandExecutor fills the fields in
 * reply order). The stream arrays are allocated up front because the reply parser indexes them
 * up to the counts the server sends.
 */
public class ChannelNode {
    public static final int MAX_AUDIO_NUM = 32;
    public static final int MAX_SUBT_NUM = 32;
    public static final int MAX_TTX_NUM = 32;

    public NetworkType enNetworkType = NetworkType.NONE;
    public int channelID = -1;
    public String orignalServiceName = "";
    public int TSID;
    public int bCAMode;
    public int LCN;
    /** bit 0 lock, bit 1 hide, bit 2 skip/delete, bit 3 a fourth flag */
    public int editTag;
    public int tempFlag;
    public int puChannelStatus;
    /** bit n is favourite group n + 1 */
    public int favorTag;
    public int sortTag;
    public int origNetworkID;
    public int serviceID;
    public int serviceType;
    public int hasScheduleEPG;
    public int hasPFEPG;
    public int AudPid;
    public int VidPid;
    public int PmtPid;
    public int PcrPID;
    public int VidType;
    public int AudType;
    public int runningStatus;
    public int deliveryID;
    public int TPID;
    public int AudioNum;
    public int SubtNum;
    public int TTX_SubtNum;
    public int parentalRating;
    public String parentCountryCode = "";

    public VolTrack volTrack = new VolTrack();
    public AudioStream[] esidAudioStream = new AudioStream[MAX_AUDIO_NUM];
    public StreamInfo[] esidSubtitleInfo = new StreamInfo[MAX_SUBT_NUM];
    public StreamInfo[] esidTeletext = new StreamInfo[MAX_TTX_NUM];

    public ChannelNode() {
        for (int i = 0; i < MAX_AUDIO_NUM; i++) {
            esidAudioStream[i] = new AudioStream();
        }
        for (int i = 0; i < MAX_SUBT_NUM; i++) {
            esidSubtitleInfo[i] = new StreamInfo();
        }
        for (int i = 0; i < MAX_TTX_NUM; i++) {
            esidTeletext[i] = new StreamInfo();
        }
    }

    /** Volume and track mode kept per channel. */
    public static class VolTrack {
        public int volume;
        /** AudioTrackMode code */
        public int audioChannel;
        public int audioIndex;
    }

    /** One audio elementary stream. */
    public static class AudioStream {
        public int Type;
        public int Pid;
        public int AudioType;
        public int trackMode;
        public String szLangCode = "";
    }

    /** One subtitle or teletext elementary stream. */
    public static class StreamInfo {
        public int Type;
        public int Pid;
        public String szLangCode = "";
    }
}
