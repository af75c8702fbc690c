/*
 * Sends numbered commands to a DTV service through native calls and hands events from that side
 * back to subscribed listeners. Each request Parcel holds the interface token, a command id and
 * any int or string arguments. invokeex sends it, and the caller reads an int status from the
 * reply. setPlugins must run first: it opens the native connection and saves the plugin string
 * that invokeex and invokeExGinga reuse to reconnect after a failed call. Events given to
 * postEventFromNative are queued on mEventHandler, and handleMessage passes each one to every
 * listener in mlstListenerMap that is registered for the event id.
 */
package com.huawei.dtv;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import com.huawei.dtv.hal.HiAtvInterface;

import app.scan.callback.ScanEventListener;
import tv.player.api.ZOrder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class HiDtvMediaPlayer
{
    private static final String TAG = "HiDtvMediaPlayer";

    /**
     * Status that invokeex writes into the reply when dtvInvoke fails, so a caller reading the
     * first int sees -1.
     */
    public static final int CMD_RETURN_VALUE_FAILAR = -1;
    public static final long CMD_RETURN_LONG_VALUE_FAILAR = -1L;
    /**
     * Status excuteCommandGetII checks before it reads a second int from the reply as the result.
     */
    public static final int CMD_RETURN_VALUE_SUCCESS = 0;
    /**
     * A dtvInvoke return of -2 is not treated as a failure: invokeex leaves the reply as the
     * native side wrote it and does not reconnect.
     */
    private static final int NOT_IMPLEMENT = -2;
    /**
     * Written first into every request by each command helper in this class.
     */
    private static final String DTV_INTERFACE_NAME = "hisi.dtv.IDTVService";

    // 命令类型
    private static final int CMD_TYPE_SINGLE = 0;

    /* System Related */
    public static final int CMD_BASE        = CMD_TYPE_SINGLE * 0x40000;
    /**
     * CMD_TYPE_SINGLE is 0, so every "CMD_TYPE_SINGLE * 0x40000" term below is 0 and each base is
     * just its offset. Here CMD_BASE is 0, so these two ids are 1 and 2.
     */
    public static final int CMD_COMM_SET_DTV_SYSTEM = CMD_BASE + 1;
    public static final int CMD_COMM_GET_DTV_SYSTEM = CMD_BASE + 2;

    /* Common collection*/
    public static final int CMD_COMMON_BASE = CMD_TYPE_SINGLE * 0x40000 + 0x100;
    /**
     * These hard-coded ids equal CMD_JAVA_BASE 0x10000 + CMD_COMMON_BASE 0x100 + n, so 0x00010101
     * is 65793. That keeps them apart from CMD_COMM_PREPARE_DTV, which is 0x100 + 1 = 257.
     */
    public static final int CMD_COMM_SET_SURFACE = 0x00010101;
    public static final int CMD_COMM_SET_DISPLAY = 0x00010102;
    public static final int CMD_COMM_GET_WIND_HANDLE = 0x00010103;
    public static final int CMD_COMM_CLEAR_DISPLAY = 0x00010104;
    public static final int CMD_COMM_CLEAR_SURFACE = 0x00010105;

    /**
     * CMD_COMMON_BASE is 0x100, so this group runs from 0x101 to 0x10A.
     */
    public static final int CMD_COMM_PREPARE_DTV    = CMD_COMMON_BASE + 1;
    public static final int CMD_COMM_UNPREPARE_DTV  = CMD_COMMON_BASE + 2;
    public static final int CMD_COMM_SET_SOURCE_TYPE    = CMD_COMMON_BASE + 3;
    public static final int CMD_COMM_GET_SOURCE_TYPE    = CMD_COMMON_BASE + 4;
    public static final int CMD_COMM_GET_LAST_DTV_SOURCE_TYPE    = CMD_COMMON_BASE + 5;
    public static final int CMD_COMM_GET_SUPPORT_SOURCE_TYPE    = CMD_COMMON_BASE + 6;

    public static final int CMD_COMM_FACTORY_RESET    = CMD_COMMON_BASE + 7;
    public static final int CMD_COMM_GET_STACK_VERSION = CMD_COMMON_BASE + 8;
    public static final int CMD_COMM_RELEASE_DB    = CMD_COMMON_BASE + 9;
    public static final int CMD_COMM_RESUME_DB    = CMD_COMMON_BASE + 10;
    /* AV related */
    public static final int CMD_AV_BASE         = CMD_TYPE_SINGLE * 0x40000 + 0x200;
    /**
     * CMD_AV_BASE is 0x200, so CMD_AV_OPEN is 0x201 (513). Only the numeric value is sent, so the
     * order of declarations has no effect.
     */
    public static final int CMD_AV_OPEN         = CMD_AV_BASE + 1;
    public static final int CMD_AV_CLOSE        = CMD_AV_BASE + 2;
    public static final int CMD_AV_START        = CMD_AV_BASE + 3;
    public static final int CMD_AV_STOP         = CMD_AV_BASE + 4;
    /**
     * GET is +6 and SET is +5, so the source order differs from the numeric order. The ids
     * themselves do not collide.
     */
    public static final int CMD_AV_GET_AUDIO_LANGUAGE = CMD_AV_BASE + 6;
    public static final int CMD_AV_SET_AUDIO_LANGUAGE = CMD_AV_BASE + 5;
    public static final int CMD_AV_GET_MUTI_AUDIO_INFO = CMD_AV_BASE + 7;
    public static final int CMD_AV_CHANGE_AUDIO_TRACK  = CMD_AV_BASE + 8;
    public static final int CMD_AV_SET_AUDIO_TRACK_MODE= CMD_AV_BASE + 9;
    public static final int CMD_AV_GET_AUDIO_TRACK_MODE= CMD_AV_BASE + 10;
    public static final int CMD_AV_SET_WINDOW_SIZE = CMD_AV_BASE + 11;
    public static final int CMD_AV_SHOW_VIDEO = CMD_AV_BASE + 12;
    public static final int CMD_AV_FREEZE_VIDEO = CMD_AV_BASE + 13;

    public static final int CMD_AV_SET_MUTE = CMD_AV_BASE + 14;
    public static final int CMD_AV_GET_MUTE = CMD_AV_BASE + 15;
    public static final int CMD_AV_SET_STOP_MODE = CMD_AV_BASE + 16;
    public static final int CMD_AV_GET_STOP_MODE = CMD_AV_BASE + 17;
    public static final int CMD_AV_GET_AD_ATTR = CMD_AV_BASE + 18;
    public static final int CMD_AV_SET_AD_ATTR = CMD_AV_BASE + 19;
    public static final int CMD_AV_GET_AV_STATUS = CMD_AV_BASE + 20;
    public static final int CMD_AV_EWS_ACTION_CONTROL = CMD_AV_BASE + 21;
    public static final int CMD_AV_GET_DRA_RAW_CHANNEL = CMD_AV_BASE + 22;//22
    public static final int CMD_AV_GET_WINDOW_SIZE = CMD_AV_BASE + 23;//23
    /**
     * CHANGE_VIDEO_TRACK is +25 and GET_MUTI_VIDEO_INFO is +24, declared in reverse numeric order.
     */
    public static final int CMD_AV_CHANGE_VIDEO_TRACK  = CMD_AV_BASE + 25;   //25
    public static final int CMD_AV_GET_MUTI_VIDEO_INFO = CMD_AV_BASE + 24;   //24
    public static final int CMD_AV_SET_VOLUME     = CMD_AV_BASE + 26; //26
    public static final int CMD_AV_GET_VOLUME = CMD_AV_BASE + 27;   //27

    public static final int CMD_AV_GET_VID_RESOLUTION_SUPPORTED = CMD_AV_BASE + 28;//28
    /**
     * 0x200 + 29 = 0x21D, the highest id in the AV group.
     */
    public static final int CMD_AV_SWITCH_TO_BARKER_CHANNEL_FRE = CMD_AV_BASE + 29;

    /**
     * 0x00010201 = CMD_JAVA_BASE 0x10000 + CMD_AV_BASE 0x200 + 1.
     */
    public static final int CMD_AV_STOP_BY_TYPE       = 0x00010201;
    /**
     * 0x00010D01 = 0x10000 + 0xD00 + 1, which uses the same offset as CMD_TTX_BASE even though it
     * is declared among the AV ids.
     */
    public static final int CMD_AV_GET_TELETEXT_LIST       = 0x00010D01;

    /* EPG related */
    public static final int CMD_EPG_BASE             = CMD_TYPE_SINGLE * 0x40000 + 0x400;
    /**
     * CMD_EPG_BASE is 0x400, so these ids run from 0x401 to 0x40F.
     */
    public static final int CMD_EPG_GET_PRESENT_EVENT = CMD_EPG_BASE + 1;
    public static final int CMD_EPG_GET_FOLLOW_EVENT = CMD_EPG_BASE + 2;
    public static final int CMD_EPG_GET_BY_EVENT_ID = CMD_EPG_BASE + 3;
    public static final int CMD_EPG_GET_EVENT_BY_TIME = CMD_EPG_BASE + 4;
    public static final int CMD_EPG_GET_SHORT_DESC = CMD_EPG_BASE + 5;
    public static final int CMD_EPG_GET_DETAIL_DESC = CMD_EPG_BASE + 6;
    public static final int CMD_EPG_SET_LANGUAGE_CODE = CMD_EPG_BASE + 7;
    public static final int CMD_EPG_GET_LANGUAGE_CODE = CMD_EPG_BASE + 8;
    public static final int CMD_EPG_GET_PARENT_RATE = CMD_EPG_BASE + 9;
    public static final int CMD_EPG_GET_EVENT_NUM_BY_TIME = CMD_EPG_BASE + 10;
    public static final int CMD_EPG_GET_RELEVANT_EVENT = CMD_EPG_BASE + 11;
    public static final int CMD_EPG_GET_CRID_PROGRAMME = CMD_EPG_BASE + 12;
    public static final int CMD_EPG_GET_CRID_SERIES = CMD_EPG_BASE + 13;
    public static final int CMD_EPG_GET_EXTENSION_DESC = CMD_EPG_BASE + 14;
    public static final int CMD_EPG_GET_UTC_EVENT_BY_TIME = CMD_EPG_BASE + 15;

    /**
     * 0x00010401 = CMD_JAVA_BASE + CMD_EPG_BASE + 1.
     */
    public static final int CMD_EPG_START = 0x00010401;


    /* PVR related */
    public static final int CMD_PVR_BASE       = CMD_TYPE_SINGLE * 0x40000 + 0x300;
    /**
     * CMD_PVR_BASE is 0x300. Recording commands use +1..+6, playback +16..+28, file commands
     * +32..+36 and time-shift +0x30..+0x3A, so no two sub-ranges overlap.
     */
    public static final int CMD_PVR_RECORD_START = CMD_PVR_BASE + 1;
    public static final int CMD_PVR_RECORD_STOP = CMD_PVR_BASE + 2;
    public static final int CMD_PVR_RECORD_PAUSE = CMD_PVR_BASE + 3;
    public static final int CMD_PVR_RECORD_RESUME = CMD_PVR_BASE + 4;
    public static final int CMD_PVR_RECORD_GET_REC_TIME = CMD_PVR_BASE + 5;
    public static final int CMD_PVR_RECORD_GET_INFO = CMD_PVR_BASE + 6;
    /**
     * Playback starts at +16, so CMD_PVR_PLAY_START is 0x310.
     */
    public static final int CMD_PVR_PLAY_START = CMD_PVR_BASE + 16;
    public static final int CMD_PVR_PLAY_STOP = CMD_PVR_BASE + 17;
    public static final int CMD_PVR_PLAY_PAUSE = CMD_PVR_BASE + 18;
    public static final int CMD_PVR_PLAY_RESUME= CMD_PVR_BASE + 19;
    public static final int CMD_PVR_PLAY_TRICK = CMD_PVR_BASE + 20;
    public static final int CMD_PVR_PLAY_SEEK = CMD_PVR_BASE + 21;
    public static final int CMD_PVR_PLAY_GET_PLAY_TIME = CMD_PVR_BASE + 22;
    public static final int CMD_PVR_PLAY_GET_INFO = CMD_PVR_BASE + 23;
    public static final int CMD_PVR_PLAY_GET_MUTI_AUDIO_INFO  = CMD_PVR_BASE + 24;
    public static final int CMD_PVR_PLAY_CHANGE_AUDIO_TRACK = CMD_PVR_BASE + 25;
    public static final int CMD_PVR_PLAY_SET_WINDOW_SIZE = CMD_PVR_BASE + 26;
    public static final int CMD_PVR_PLAY_SET_AUDIO_TRACK_MODE = CMD_PVR_BASE + 27;
    public static final int CMD_PVR_PLAY_GET_AUDIO_TRACK_MODE = CMD_PVR_BASE + 28;

    public static final int CMD_PVR_FILE_REMOVE = CMD_PVR_BASE + 32;
    public static final int CMD_PVR_FILE_RENAME = CMD_PVR_BASE + 33;
    public static final int CMD_PVR_FILE_GET_INFO = CMD_PVR_BASE + 34;
    public static final int CMD_PVR_FILE_SET_USER_DATA = CMD_PVR_BASE + 35;
    public static final int CMD_PVR_FILE_GET_USER_DATA = CMD_PVR_BASE + 36;

    /**
     * +0x30 is +48, so CMD_PVR_TIMESHIFT_START is 0x330, above the file commands that end at +36.
     */
    public static final int CMD_PVR_TIMESHIFT_START     = CMD_PVR_BASE + 0x30;
    public static final int CMD_PVR_TIMESHIFT_STOP      = CMD_PVR_BASE + 0x31;
    public static final int CMD_PVR_TIMESHIFT_PLAY        = CMD_PVR_BASE + 0x32;
    public static final int CMD_PVR_TIMESHIFT_PAUSE     = CMD_PVR_BASE + 0x33;
    public static final int CMD_PVR_TIMESHIFT_RESUME      = CMD_PVR_BASE + 0x34;
    public static final int CMD_PVR_TIMESHIFT_TRICK  = CMD_PVR_BASE + 0x35;
    public static final int CMD_PVR_TIMESHIFT_SEEK = CMD_PVR_BASE + 0x36;
    public static final int CMD_PVR_TIMESHIFT_GET_PLAY_TIME = CMD_PVR_BASE + 0x37;
    public static final int CMD_PVR_TIMESHIFT_GET_START_TIME = CMD_PVR_BASE + 0x38;
    public static final int CMD_PVR_TIMESHIFT_GET_REC_TIME = CMD_PVR_BASE + 0x39;
    public static final int CMD_PVR_TIMESHIFT_GET_INFO = CMD_PVR_BASE + 0x3a;

    /* FE related */
    public static final int CMD_FE_BASE = CMD_TYPE_SINGLE * 0x40000 + 0x500;
    /**
     * CMD_FE_BASE is 0x500. Tuner commands use +1..+21, satellite and motor commands +32..+50, and
     * scan commands +64..+80.
     */
    public static final int CMD_FE_SET_ANTENNA_TYPE = CMD_FE_BASE + 1;
    public static final int CMD_FE_GET_ANTENNA_TYPE = CMD_FE_BASE + 2;
    public static final int CMD_FE_SET_ANTENNA_POWER = CMD_FE_BASE + 3;
    public static final int CMD_FE_GET_ANTENNA_POWER = CMD_FE_BASE + 4;
    public static final int CMD_FE_SET_CONNECT_PARAM = CMD_FE_BASE + 5;
    public static final int CMD_FE_DISCONNECT = CMD_FE_BASE + 6;
    public static final int CMD_FE_SET_FREQUENCY = CMD_FE_BASE + 7;
    public static final int CMD_FE_GET_FREQUENCY = CMD_FE_BASE + 8;
    public static final int CMD_FE_SET_BANDWIDTH = CMD_FE_BASE + 9;
    public static final int CMD_FE_GET_BANDWIDTH = CMD_FE_BASE + 10;
    public static final int CMD_FE_SET_SYMBOL_RATE = CMD_FE_BASE + 11;
    public static final int CMD_FE_GET_SYMBOL_RATE = CMD_FE_BASE + 12;
    public static final int CMD_FE_SET_MODULATION = CMD_FE_BASE + 13;
    public static final int CMD_FE_GET_MODULATION = CMD_FE_BASE + 14;
    public static final int CMD_FE_GET_LOCK_STATUS = CMD_FE_BASE + 15;
    public static final int CMD_FE_GET_SIGNAL_QUALITY = CMD_FE_BASE + 16;
    public static final int CMD_FE_GET_SIGNAL_STRENGTH = CMD_FE_BASE + 17;
    public static final int CMD_FE_GET_SIGNAL_SNR = CMD_FE_BASE + 18;
    public static final int CMD_FE_GET_SIGNAL_BER = CMD_FE_BASE + 19;
    public static final int CMD_FE_GET_TER_ANTENNA_POWER = CMD_FE_BASE + 20;
    public static final int CMD_FE_SET_TER_ANTENNA_POWER = CMD_FE_BASE + 21;
    /**
     * Satellite commands start at +32 (0x520).
     */
    public static final int CMD_FE_SET_SAT = CMD_FE_BASE + 32;
    public static final int CMD_FE_GET_SAT = CMD_FE_BASE + 33;
    public static final int CMD_FE_SET_SAT_ANTENNA = CMD_FE_BASE + 34;
    public static final int CMD_FE_SET_LOCAL_COORDINATE = CMD_FE_BASE + 35;
    public static final int CMD_FE_SET_SAT_LNB_PARAMETER = CMD_FE_BASE + 36;
    public static final int CMD_FE_SET_SAT_22K_SWITCH = CMD_FE_BASE + 37;
    public static final int CMD_FE_SET_DISEQC10 = CMD_FE_BASE + 38;
    public static final int CMD_FE_SET_DISEQC11 = CMD_FE_BASE + 39;
    public static final int CMD_FE_SET_MOTOR_LIMIT_POSITION = CMD_FE_BASE + 40;
    public static final int CMD_FE_MOVE_MOTOR = CMD_FE_BASE + 41;
    public static final int CMD_FE_STOP_MOTOR = CMD_FE_BASE + 42;
    public static final int CMD_FE_RESET_MOTOR = CMD_FE_BASE + 43;
    public static final int CMD_FE_SET_MOTOR_AUTO_ROTATION = CMD_FE_BASE + 44;
    public static final int CMD_FE_STORE_SAT_POSITION = CMD_FE_BASE + 45;
    public static final int CMD_FE_GOTO_SAT_POSITION = CMD_FE_BASE + 46;
    public static final int CMD_FE_CAL_USA_LS_ANGLE = CMD_FE_BASE + 47;
    public static final int CMD_FE_GOTO_USA_LS_ANGLE = CMD_FE_BASE + 48;
    public static final int CMD_FE_SET_DISEQC20 = CMD_FE_BASE + 49;
    public static final int CMD_FE_SET_TONER_BURST_SWITCH = CMD_FE_BASE + 50;
    /**
     * Scan commands start at +64 (0x540).
     */
    public static final int CMD_FE_SET_FREQUENCY_TABLE = CMD_FE_BASE + 64;
    public static final int CMD_FE_GET_FREQUENCY_TABLE = CMD_FE_BASE + 65;
    public static final int CMD_FE_SET_SCAN_TYPE = CMD_FE_BASE + 66;
    public static final int CMD_FE_GET_SCAN_TYPE = CMD_FE_BASE + 67;
    public static final int CMD_FE_AOTO_SCAN = CMD_FE_BASE + 68;
    public static final int CMD_FE_STEP_SCAN = CMD_FE_BASE + 69;
    public static final int CMD_FE_MANUAL_SCAN = CMD_FE_BASE + 70;
    public static final int CMD_FE_NIT_SCAN = CMD_FE_BASE + 71;
    public static final int CMD_FE_SATELLITE_MANUAL_SCAN = CMD_FE_BASE + 72;
    public static final int CMD_FE_SATELLITE_BLIND_SCAN = CMD_FE_BASE + 73;
    public static final int CMD_FE_ABORT_SCAN = CMD_FE_BASE + 74;
    public static final int CMD_FE_ATV_FINE_TUNE = CMD_FE_BASE + 75;
    public static final int CMD_FE_SET_SCAN_ATTR = CMD_FE_BASE + 76;
    public static final int CMD_FE_GET_SCAN_ATTR = CMD_FE_BASE + 77;
    public static final int CMD_FE_MULTI_FREQUENCY_SCAN = CMD_FE_BASE + 78;
    public static final int CMD_FE_SDT_SCAN = CMD_FE_BASE + 79;
    public static final int CMD_FE_AUTO_SCAN_FIRST = CMD_FE_BASE + 80;

    /**
     * 0x000105xx ids equal CMD_JAVA_BASE + CMD_FE_BASE + n, for example 0x00010504 = 0x10000 +
     * 0x500 + 4.
     */
    public static final int CMD_FE_GET_CONNECT_PARAM = 0x00010501;
    public static final int CMD_FE_PAUSE_SEARCH = 0x00010502;
    public static final int CMD_FE_RESUME_SEARCH = 0x00010503;
    public static final int CMD_FE_GET_SCAN_PROGRESS = 0x00010504;
    public static final int CMD_FE_GET_SCAN_INFO = 0x00010505;

    /* PC related */
    public static final int CMD_PC_BASE       = CMD_TYPE_SINGLE * 0x40000 + 0x1000;
    /**
     * CMD_PC_BASE is 0x1000, so CMD_PC_SET_RATE is 0x1001. That lies below CMD_GINGA_BASE 0x1100
     * and CMD_CIPLUS_BASE 0x1300.
     */
    public static final int CMD_PC_SET_RATE = CMD_PC_BASE + 1;
    public static final int CMD_PC_GET_RATE = CMD_PC_BASE + 2;
    public static final int CMD_PC_GET_CHN_RATE = CMD_PC_BASE + 3;
    public static final int CMD_PC_RESET_RRT = CMD_PC_BASE + 4;
    public static final int CMD_PC_RRT_GET_DIMENSIONS_NUM = CMD_PC_BASE + 5;
    public static final int CMD_PC_RRT_GET_DIMENSIONS_NAME = CMD_PC_BASE + 6;
    public static final int CMD_PC_RRT_GET_DIMENSIONS_TYPE_NUM = CMD_PC_BASE + 7;
    public static final int CMD_PC_RRT_GET_DIMENSIONS_TYPE_NAME = CMD_PC_BASE + 8;
    public static final int CMD_PC_SET_RATE_RRT  = CMD_PC_BASE + 9;
    public static final int CMD_PC_GET_RATE_RRT = CMD_PC_BASE + 10;
    public static final int CMD_PC_GET_CHN_RATE_RRT = CMD_PC_BASE + 11;
    public static final int CMD_PC_GET_AGE = CMD_PC_BASE + 12;
    public static final int CMD_PC_GET_CONTENT = CMD_PC_BASE + 13;

    public static final int CMD_PC_GET_PARENT_LOCK = CMD_PC_BASE + 14;
    public static final int CMD_PC_SET_PARENT_LOCK_AGE = CMD_PC_BASE + 15;
    public static final int CMD_PC_GET_PARENT_LOCK_AGE = CMD_PC_BASE + 16;

    /* PM Related */
    public static final int CMD_PM_BASE       = CMD_TYPE_SINGLE * 0x40000 + 0x600;
    /**
     * CMD_PM_BASE is 0x600. LAST (+1) and PREVIOUS (+2) are declared after UP (+3) and DOWN (+4),
     * but each value stays unique.
     */
    public static final int CMD_PM_GET_CHANNEL_UP_ID = CMD_PM_BASE + 3;
    public static final int CMD_PM_GET_CHANNEL_DOWN_ID = CMD_PM_BASE + 4;
    public static final int CMD_PM_GET_LAST_CHANNEL_ID = CMD_PM_BASE + 1;
    public static final int CMD_PM_GET_PREVIOUS_CHANNEL_ID = CMD_PM_BASE + 2;
    public static final int CMD_PM_GET_CHANNEL_BY_ID = CMD_PM_BASE + 5;
    public static final int CMD_PM_GET_CHANNEL_BY_LCN = CMD_PM_BASE + 6;
    public static final int CMD_PM_GET_REPLACE_CHANNEL_ID = CMD_PM_BASE + 7;
    public static final int CMD_PM_GET_CHANNEL_BY_OTSID = CMD_PM_BASE + 8;
    public static final int CMD_PM_GET_TSINFO_BY_CHANNEL_ID = CMD_PM_BASE + 9;

    /**
     * DEL_ALL is +18 and DEL_CHANNEL_BY_DI is +17, declared in reverse order.
     */
    public static final int CMD_PM_DEL_ALL_CHANNEL = CMD_PM_BASE + 18;
    public static final int CMD_PM_DEL_CHANNEL_BY_DI = CMD_PM_BASE + 17;
    public static final int CMD_PM_CLEAR_ALL_CHANNELS_IN_ALL_ANTENNA = CMD_PM_BASE + 19;
    public static final int CMD_PM_LOCK_CHANNEL   = CMD_PM_BASE + 20;
    public static final int CMD_PM_IS_CHANNEL_LOCKED   = CMD_PM_BASE + 21;
    public static final int CMD_PM_SKIP_CHANNEL = CMD_PM_BASE + 22;
    public static final int CMD_PM_IS_CHANNEL_SKIPPED = CMD_PM_BASE + 23;
    public static final int CMD_PM_CHANNEL_RENAME = CMD_PM_BASE + 24;
    public static final int CMD_PM_CHANNEL_MOVE_TO  = CMD_PM_BASE + 25;
    public static final int CMD_PM_CHANNEL_SWAP = CMD_PM_BASE + 26;
    public static final int CMD_PM_CHANNEL_SORT  = CMD_PM_BASE + 27;
    public static final int CMD_PM_SET_CHANNEL_LCN = CMD_PM_BASE + 28;
    public static final int CMD_PM_RESTORE_CHANNEL_BY_ID = CMD_PM_BASE + 29;
    public static final int CMD_PM_ADD_CHANNEL_TO_FAV_LIST = CMD_PM_BASE + 32;
    public static final int CMD_PM_REMOVE_CHANNEL_FROM_FAV_LIST = CMD_PM_BASE + 33;
    public static final int CMD_PM_SELECT_CHANNEL_LCN = CMD_PM_BASE + 30;
    public static final int CMD_PM_SET_SERVICE_MODE = CMD_PM_BASE + 34;
    public static final int CMD_PM_GET_SERVICE_MODE = CMD_PM_BASE + 35;
    public static final int CMD_PM_GET_CHANNEL_NUM = CMD_PM_BASE + 36;
    public static final int CMD_PM_GET_CHANNEL_LIST = CMD_PM_BASE + 37;
    public static final int CMD_PM_GET_CHANNEL_INDEX_IN_LIST = CMD_PM_BASE + 38;
    public static final int CMD_PM_GET_LCN_LIST = CMD_PM_BASE + 39;
    public static final int CMD_PM_SELECT_LCN_LIST = CMD_PM_BASE + 40;

    public static final int CMD_PM_GET_CONFLICT_LCN_NUM = CMD_PM_BASE + 41;
    public static final int CMD_PM_GET_CONFLICT_LCN_PROG = CMD_PM_BASE + 42;
    public static final int CMD_PM_SAVE_TO_FLASH = CMD_PM_BASE + 48;
    public static final int CMD_PM_RECOVER_FROM_FLASH = CMD_PM_BASE + 49;
    public static final int CMD_PM_GET_PRESET_FREQUENCY_NUM = CMD_PM_BASE + 50;
    public static final int CMD_PM_GET_PRESET_FREQUENCY = CMD_PM_BASE + 51;
    public static final int CMD_PM_RE_GENERATE_CHANNELS = CMD_PM_BASE + 52;
    // dvb-s positioner
    public static final int CMD_PM_ADD_SATELLITE    = CMD_PM_BASE + 64;
    /**
     * Satellite ids run from +64 to +81 (0x640..0x651), declared out of numeric order. For example
     * GET_SATELLITE is +68 but appears after +70.
     */
    public static final int CMD_PM_DEL_SATELLITE    = CMD_PM_BASE + 65;
    public static final int CMD_PM_DEL_ALL_SATELLITE  = CMD_PM_BASE + 66;
    public static final int CMD_PM_SATELLITE_RENAME  = CMD_PM_BASE + 67;
    public static final int CMD_PM_GET_SATELLITE_NUM = CMD_PM_BASE + 69;
    public static final int CMD_PM_GET_SATELLITE_LIST = CMD_PM_BASE + 70;
    public static final int CMD_PM_GET_SATELLITE     = CMD_PM_BASE + 68;
    public static final int CMD_PM_GET_SATELLITE_TP_NUM  = CMD_PM_BASE + 75;
    public static final int CMD_PM_GET_SATELLITE_TP_LIST = CMD_PM_BASE + 76;
    public static final int CMD_PM_GET_SATELLITE_TP_BY_ID = CMD_PM_BASE + 77;
    public static final int CMD_PM_SET_SATELLITE_ANTENNA_INFO = CMD_PM_BASE + 72;
    public static final int CMD_PM_GET_SATELLITE_ANTENNA_INFO = CMD_PM_BASE + 71;
    public static final int CMD_PM_SET_SATELLITE_LONGITUDE  = CMD_PM_BASE + 73;
    public static final int CMD_PM_DEL_SATELLITE_TP = CMD_PM_BASE + 79;
    public static final int CMD_PM_DEL_SATELLITE_ALL_TP = CMD_PM_BASE + 80;
    public static final int CMD_PM_SET_SATELLITE_TP = CMD_PM_BASE + 78;
    public static final int CMD_PM_SATELLITE_ADD_TP = CMD_PM_BASE + 74;
    public static final int CMD_PM_GET_FREQINFO_BY_CHANNEL   = CMD_PM_BASE + 81;

    /**
     * +82..+85 continue right after CMD_PM_GET_FREQINFO_BY_CHANNEL at +81.
     */
    public static final int CMD_PM_GET_NETWORK_NAME = CMD_PM_BASE + 82;//82
    public static final int CMD_PM_GET_NETWORK_NAME_NUM = CMD_PM_BASE + 83;
    public static final int CMD_PM_GET_NETWORK_NAME_LIST = CMD_PM_BASE + 84;// 84
    public static final int CMD_PM_SET_FAV_NETWORK_NAME  = CMD_PM_BASE + 85;

    // bissEncrypt
    public static final int CMD_PM_SET_BISS_KEY = CMD_PM_BASE + 86;
    /**
     * +86..+89, following the network-name ids.
     */
    public static final int CMD_PM_GET_BISS_TYPE = CMD_PM_BASE + 87;
    public static final int CMD_PM_SET_BISS_KEY_ENABLE = CMD_PM_BASE + 88;
    public static final int CMD_PM_GET_BISS_KEY_ENABLE = CMD_PM_BASE + 89;

    /**
     * +90 and +91 are the highest CMD_PM_BASE offsets in this class.
     */
    public static final int CMD_PM_GET_REGION_LIST      = CMD_PM_BASE + 90;
    public static final int CMD_PM_SET_REGION_INFO      = CMD_PM_BASE + 91;

    /**
     * These ids equal 0x10000 + 0x600 + n, in hex sub-ranges 0x01..0x0B, 0x10..0x18, 0x20..0x25
     * and 0x30..0x38. They can never equal a CMD_PM_BASE + n id, which stays below 0x10000.
     */
    public static final int CMD_PM_CREATE_CHANNEL = 0x00010601;
    public static final int CMD_PM_CHANNEL_SORT_EXTERN = 0x00010606;
    public static final int CMD_PM_SET_CHANNEL_EXTERN = 0x0001060B;
    public static final int CMD_PM_GET_CHANNEL_EXTERN_BY_ID = 0x00010605;
    public static final int CMD_PM_SET_DEFAULT_OPEN_CHANNEL = 0x00010602;
    public static final int CMD_PM_GET_DEFAULT_OPEN_CHANNEL = 0x00010603;
    public static final int CMD_PM_GET_CHANNEL_NO = 0x00010604;
    public static final int CMD_PM_GET_CHANNEL_GROUP_NAME = 0x00010610;
    public static final int CMD_PM_SET_CHANNEL_GROUP_NAME = 0x00010611;
    public static final int CMD_PM_REBUILD_GROUP = 0x00010612;
    public static final int CMD_PM_GET_GROUP_FILTER = 0x00010613;
    public static final int CMD_PM_REBUILD_ALL_GROUP = 0x00010614;
    public static final int CMD_PM_GET_DEFAULT_OPEN_GROUP_TYPE = 0x00010615;
    public static final int CMD_PM_GET_USE_GROUPS = 0x00010617;
    public static final int CMD_PM_GET_CHANNEL_GROUP = 0x00010616;
    public static final int CMD_PM_GET_CHANNEL_LIST_EXTERN = 0x00010618;

    public static final int CMD_PM_DEL_CHANNEL_BY_TAG = 0x00010607;
    public static final int CMD_PM_DEL_CHANNEL_BY_NETWORK_ID = 0x00010608;
    public static final int CMD_PM_DEL_CHANNEL_BY_SIGNAL_TYPE = 0x00010609;
    public static final int CMD_PM_DEL_CHANNEL_BY_TP_ID = 0x0001060A;
    /**
     * CMD_PM_BASE + 16 is 0x610, which differs from CMD_PM_GET_CHANNEL_GROUP_NAME 0x00010610 only
     * by the 0x10000 term.
     */
    public static final int CMD_PM_SET_CHANNEL = CMD_PM_BASE + 16;

    /**
     * 0x00010634..0x00010638 continue the 0x0001063x range started by the delivery ids below.
     */
    public static final int CMD_PM_SET_TP = 0x00010637;
    public static final int CMD_PM_GET_TP_NAME = 0x00010638;
    public static final int CMD_PM_SET_DELIVERY_EXTERN = 0x00010636;
    public static final int CMD_PM_GET_TP_BY_ID = 0x00010634;
    public static final int CMD_PM_GET_TP_ID_BY_CHANNEL_ID = 0x00010635;


    public static final int CMD_PM_GET_DELIVERY_ID_BY_TP_ID = 0x00010630;
    public static final int CMD_PM_GET_DELIVERY_BY_ID = 0x00010631;
    public static final int CMD_PM_GET_DELIVER_SYSTEM_COUNT = 0x00010632;
    public static final int CMD_PM_GET_DELIVER_SYSTEM_LIST = 0x00010633;

    /**
     * The import, export and table ids use the 0x0001062x range.
     */
    public static final int CMD_PM_IMPORT_DB_FROM_FILE = 0x00010621;
    public static final int CMD_PM_IMPORT_DB_FROM_INI_FILE = 0x00010622;
    public static final int CMD_PM_EXPORT_DB_TO_FILE = 0x00010620;
    public static final int CMD_PM_SAVE_TABLE = 0x00010624;
    public static final int CMD_PM_RESTORE_TABLE = 0x00010625;
    public static final int CMD_PM_CLEAR_TABLE = 0x00010623;

    /* Book related */
    public static final int CMD_BOOK_BASE = CMD_TYPE_SINGLE * 0x40000 + 0x700;
    /**
     * CMD_BOOK_BASE is 0x700, so these ids run from 0x701 to 0x70A.
     */
    public static final int CMD_BOOK_GET_NUM = CMD_BOOK_BASE + 1;
    public static final int CMD_BOOK_GET_BOOK_BY_ROW_ID = CMD_BOOK_BASE + 2;
    public static final int CMD_BOOK_GET_BOOK_BY_TYPE = CMD_BOOK_BASE + 3;
    public static final int CMD_BOOK_FIND_CONFLICT_BOOKS = CMD_BOOK_BASE + 4;
    public static final int CMD_BOOK_ADD_BOOK = CMD_BOOK_BASE + 5;
    public static final int CMD_BOOK_UPDATE_BOOK = CMD_BOOK_BASE + 6;
    public static final int CMD_BOOK_DELETE_BOOK_BY_ROW_ID = CMD_BOOK_BASE + 7;
    public static final int CMD_BOOK_DELETE_BOOK_BY_PROG = CMD_BOOK_BASE + 8;
    public static final int CMD_BOOK_CLEAR_ALL_BOOKS = CMD_BOOK_BASE + 9;
    public static final int CMD_BOOK_GET_COMING_BOOK = CMD_BOOK_BASE + 10;

    /* CI Related */
    public static final int CMD_CI_BASE          = CMD_TYPE_SINGLE * 0x40000 + 0xA00;
    /**
     * CMD_CI_BASE is 0xA00, so these ids run from 0xA01 to 0xA12.
     */
    public static final int CMD_CI_GET_CARD_STATUS = CMD_CI_BASE + 1;
    public static final int CMD_CI_ENTER_MAIN_MENU = CMD_CI_BASE + 2;
    public static final int CMD_CI_ENTER_SUB_MENU = CMD_CI_BASE + 3;
    public static final int CMD_CI_IS_MENU_SHOW = CMD_CI_BASE + 4;
    public static final int CMD_CI_GET_MENU_TITLE = CMD_CI_BASE + 5;
    public static final int CMD_CI_GET_MENU_SUBTITLE = CMD_CI_BASE + 6;
    public static final int CMD_CI_GET_MENU_BOTTOM_TITLE = CMD_CI_BASE + 7;
    public static final int CMD_CI_GET_MENU_CHOICE_NUM = CMD_CI_BASE + 8;
    public static final int CMD_CI_GET_MENU_CHOICE_INFO = CMD_CI_BASE + 9;
    public static final int CMD_CI_GET_CUR_MMI_TYPE   = CMD_CI_BASE + 10;
    public static final int CMD_CI_BACK_TO_PRE_MENU = CMD_CI_BASE + 11;
    public static final int CMD_CI_CLOSE_MAIN_MENU = CMD_CI_BASE + 12;
    public static final int CMD_CI_GET_ENQ_CONTENT = CMD_CI_BASE + 13;
    public static final int CMD_CI_GET_ENQ_LENGTH = CMD_CI_BASE + 14;
    public static final int CMD_CI_GET_ENQ_BLIND_MODE = CMD_CI_BASE + 15;
    public static final int CMD_CI_SET_ENQ_ANSWER = CMD_CI_BASE + 16;
    public static final int CMD_CI_IS_MENU_HAVE_DATE = CMD_CI_BASE + 17;
    public static final int CMD_CI_SET_PASS_MODE    = CMD_CI_BASE + 18;

    /* SSU related */
    public static final int CMD_SSU_BASE = CMD_TYPE_SINGLE * 0x40000 + 0xB00;
    /**
     * CMD_SSU_BASE is 0xB00, giving 0xB01..0xB04.
     */
    public static final int CMD_SSU_START_OTA_MONITOR = CMD_SSU_BASE + 1;
    public static final int CMD_SSU_STOP_OTA_MONITOR = CMD_SSU_BASE + 2;
    public static final int CMD_SSU_START_DOWNLOAD_OTA_FILE = CMD_SSU_BASE + 3;
    public static final int CMD_SSU_STOP_DOWNLOAD_OTA_FILE = CMD_SSU_BASE + 4;


    /* Ciplus related */
    public static final int CMD_CIPLUS_BASE           = CMD_TYPE_SINGLE * 0x40000 + 0x1300;
    /**
     * CMD_CIPLUS_BASE is 0x1300. ENTER_MENU (+2) is declared before INIT (+1), and the group runs
     * up to +27.
     */
    public static final int CMD_CIPLUS_ENTER_MENU = CMD_CIPLUS_BASE + 2;
    public static final int CMD_CIPLUS_INIT  = CMD_CIPLUS_BASE + 1;
    public static final int CMD_CIPLUS_ANSWER_MENU = CMD_CIPLUS_BASE + 3;
    public static final int CMD_CIPLUS_BACK_MENU  = CMD_CIPLUS_BASE + 4;
    public static final int CMD_CIPLUS_CLOSE_MENU  = CMD_CIPLUS_BASE + 5;
    public static final int CMD_CIPLUS_GET_MENU_TITLE  = CMD_CIPLUS_BASE + 6;
    public static final int CMD_CIPLUS_GET_MENU_SUBTITLE  = CMD_CIPLUS_BASE + 7;
    public static final int CMD_CIPLUS_GET_NUM_ITEMS  = CMD_CIPLUS_BASE + 8;
    public static final int CMD_CIPLUS_GET_ITEM_TEXT = CMD_CIPLUS_BASE + 9;
    public static final int CMD_CIPLUS_GET_BOTTOM_TEXT = CMD_CIPLUS_BASE + 10;
    public static final int CMD_CIPLUS_GET_MENU_STR = CMD_CIPLUS_BASE + 11;
    public static final int CMD_CIPLUS_POWER_DOWN  = CMD_CIPLUS_BASE + 12;
    public static final int CMD_CIPLUS_ENQ_RESPONSE = CMD_CIPLUS_BASE + 13;
    public static final int CMD_CIPLUS_GET_ENQ_TITLE = CMD_CIPLUS_BASE + 14;
    public static final int CMD_CIPLUS_IS_ENQ_HIDE = CMD_CIPLUS_BASE + 15;
    public static final int CMD_CIPLUS_GET_ENQ_LENGTH = CMD_CIPLUS_BASE + 16;
    public static final int CMD_CIPLUS_IS_UPGRADING = CMD_CIPLUS_BASE + 17;
    public static final int CMD_CIPLUS_GET_CARD_STATUS = CMD_CIPLUS_BASE + 18;
    public static final int CMD_CIPLUS_GET_OPINFO_NUM = CMD_CIPLUS_BASE + 19;
    //GET OPERATOR INFO
    public static final int CMD_CIPLUS_GET_OPINFO_LIST = CMD_CIPLUS_BASE + 20;
    /**
     * +21..+26 follow the +20 operator-list id declared just above.
     */
    public static final int CMD_CIPLUS_SEARCH_START = CMD_CIPLUS_BASE + 21;  // START OPERATOR SEARCH
    public static final int CMD_CIPLUS_ENTER_OP = CMD_CIPLUS_BASE + 22;   //ENTER THE INFO OF OPERATOR
    public static final int CMD_CIPLUS_EXIT_OP = CMD_CIPLUS_BASE + 23;   //EXIT THE INFO OF OPERATOR
    public static final int CMD_CIPLUS_DEL_OPINFO = CMD_CIPLUS_BASE + 24; //delete the info of operator
    public static final int CMD_CIPLUS_SET_ACTIVE_STANDBY_MODE = CMD_CIPLUS_BASE + 25;  //SET ACTIVE OR STANDBY MODE
    public static final int CMD_CIPLUS_ASK_RELEASE = CMD_CIPLUS_BASE + 26; //ask for relese of the source

    // get ci mode
    public static final int CMD_CIPLUS_GET_CI_MODE = CMD_CIPLUS_BASE + 27;

    /* Subt related */
    public static final int CMD_SUBT_BASE          = CMD_TYPE_SINGLE * 0x40000 + 0xC00;
    /**
     * CMD_SUBT_BASE is 0xC00, giving 0xC01..0xC08.
     */
    public static final int CMD_SUBT_SET_MODE = CMD_SUBT_BASE + 1;
    public static final int CMD_SUBT_GET_MODE = CMD_SUBT_BASE + 2;
    public static final int CMD_SUBT_SWITCH = CMD_SUBT_BASE + 3;
    public static final int CMD_SUBT_GET_LIST = CMD_SUBT_BASE + 4;
    public static final int CMD_SUBT_GET_LANG = CMD_SUBT_BASE + 5;
    public static final int CMD_SUBT_SET_LANG  = CMD_SUBT_BASE + 6;
    public static final int CMD_SUBT_SET_HOH_PREFERRED = CMD_SUBT_BASE + 7;
    public static final int CMD_SUBT_GET_HOH_PREFERRED = CMD_SUBT_BASE + 8;

    /* Ttx related */
    public static final int CMD_TTX_BASE         = CMD_TYPE_SINGLE * 0x40000 + 0xD00;
    /**
     * CMD_TTX_BASE is 0xD00, giving 0xD01..0xD11.
     */
    public static final int CMD_TTX_SHOW = CMD_TTX_BASE + 1;
    public static final int CMD_TTX_HIDE  = CMD_TTX_BASE + 2;
    public static final int CMD_TTX_IS_SHOW = CMD_TTX_BASE + 3;
    public static final int CMD_TTX_SET_LANGUAGE = CMD_TTX_BASE + 4;
    public static final int CMD_TTX_GET_LANGUAGE = CMD_TTX_BASE + 5;
    public static final int CMD_TTX_IS_AVAILABLE = CMD_TTX_BASE + 6;
    public static final int CMD_TTX_GET_CURRENT_PAGE = CMD_TTX_BASE + 7;
    public static final int CMD_TTX_SET_INIT_PAGE = CMD_TTX_BASE + 8;
    public static final int CMD_TTX_SET_COMMAND = CMD_TTX_BASE + 9;
    public static final int CMD_TTX_SET_REGION = CMD_TTX_BASE + 10;
    public static final int CMD_TTX_GET_REGION = CMD_TTX_BASE + 11;
    public static final int CMD_TTX_GET_LANG_INFO = CMD_TTX_BASE + 12;
    public static final int CMD_TTX_HBBTV_APP_SHOW = CMD_TTX_BASE + 13;
    public static final int CMD_TTX_HBBTV_APP_HIDE = CMD_TTX_BASE + 14;
    public static final int CMD_TTX_HBBTV_APP_IS_SHOW = CMD_TTX_BASE + 15;
    public static final int CMD_TTX_HBBTV_APP_IS_AVAILABLE = CMD_TTX_BASE + 16;
    public static final int CMD_TTX_SHOW_SUBTITLE = CMD_TTX_BASE + 17;

    /* CC related */
    public static final int CMD_CC_BASE = CMD_TYPE_SINGLE * 0x40000 + 0xE00;
    /**
     * CMD_CC_BASE is 0xE00. Each SET is odd and its GET is the next even number, for example
     * FONT_SIZE is +9/+10.
     */
    public static final int CMD_CC_SET_MODE = CMD_CC_BASE + 1;
    public static final int CMD_CC_GET_MODE = CMD_CC_BASE + 2;
    public static final int CMD_CC_SET_LANG = CMD_CC_BASE + 3;
    public static final int CMD_CC_GET_LANG = CMD_CC_BASE + 4;
    public static final int CMD_CC_SET_ANALOG_SELECTOR = CMD_CC_BASE + 5;
    public static final int CMD_CC_GET_ANALOG_SELECTOR = CMD_CC_BASE + 6;
    public static final int CMD_CC_SET_DIGITAL_SELECTOR = CMD_CC_BASE + 7;
    public static final int CMD_CC_GET_DIGITAL_SELECTOR = CMD_CC_BASE + 8;
    public static final int CMD_CC_SET_FONT_SIZE = CMD_CC_BASE + 9;
    public static final int CMD_CC_GET_FONT_SIZE = CMD_CC_BASE + 10;
    public static final int CMD_CC_SET_FONT_STYLE = CMD_CC_BASE + 11;
    public static final int CMD_CC_GET_FONT_STYLE = CMD_CC_BASE + 12;
    public static final int CMD_CC_SET_FONT_COLOR = CMD_CC_BASE + 13;
    public static final int CMD_CC_GET_FONT_COLOR = CMD_CC_BASE + 14;
    public static final int CMD_CC_SET_FONT_OPACITY = CMD_CC_BASE + 15;
    public static final int CMD_CC_GET_FONT_OPACITY = CMD_CC_BASE + 16;
    public static final int CMD_CC_SET_BG_COLOR = CMD_CC_BASE + 17;
    public static final int CMD_CC_GET_BG_COLOR = CMD_CC_BASE + 18;
    public static final int CMD_CC_SET_BG_OPACITY = CMD_CC_BASE + 19;
    public static final int CMD_CC_GET_BG_OPACITY = CMD_CC_BASE + 20;
    public static final int CMD_CC_SET_FONT_EDGE_EFFECT = CMD_CC_BASE + 21;
    public static final int CMD_CC_GET_FONT_EDGE_EFFECT = CMD_CC_BASE + 22;
    public static final int CMD_CC_SET_FONT_EDGE_COLOR = CMD_CC_BASE + 23;
    public static final int CMD_CC_GET_FONT_EDGE_COLOR = CMD_CC_BASE + 24;

    /**
     * 0x00010E01.. equals CMD_JAVA_BASE + CMD_CC_BASE + n.
     */
    public static final int CMD_CC_GET_CURRENT_CC = 0x00010E01;
    public static final int CMD_CC_GET_CC_TYPE = 0x00010E02;
    public static final int CMD_CC_SELECT_CC = 0x00010E03;
    public static final int CMD_CC_SHOW_CC = 0x00010E04;
    public static final int CMD_CC_IS_CC_VISIBLE = 0x00010E05;

    /* Ginga related */
    public static final int CMD_GINGA_BASE = CMD_TYPE_SINGLE * 0x40000 + 0x1100;
    /**
     * CMD_GINGA_BASE is 0x1100, giving 0x1101..0x1107.
     */
    public static final int CMD_GINGA_DISPATCH_KEY = CMD_GINGA_BASE + 1;
    public static final int CMD_GINGA_INIT = CMD_GINGA_BASE + 2;
    public static final int CMD_GINGA_DEINIT = CMD_GINGA_BASE + 3;
    public static final int CMD_GINGA_GET_APP_LIST = CMD_GINGA_BASE + 4;
    public static final int CMD_GINGA_START_APP = CMD_GINGA_BASE + 5;
    public static final int CMD_GINGA_SET_GRAPHIC_SURFACE = CMD_GINGA_BASE + 6;
    public static final int CMD_GINGA_CLEAR_GRAPHIC_SURFACE = CMD_GINGA_BASE + 7;




    /* Config related */
    public static final int CMD_CFG_BASE       = CMD_TYPE_SINGLE * 0x40000 + 0x800;
    /**
     * CMD_CFG_BASE is 0x800. SET_COUNTRY_CODE is +2 and GET is +1, and the string and int getters
     * are also numbered below their setters.
     */
    public static final int CMD_CFG_SET_COUNTRY_CODE = CMD_CFG_BASE + 2;
    public static final int CMD_CFG_GET_COUNTRY_CODE = CMD_CFG_BASE + 1;
    public static final int CMD_CFG_GET_AREA_CODE = CMD_CFG_BASE + 3;
    public static final int CMD_CFG_SET_AREA_CODE = CMD_CFG_BASE + 4;
    public static final int CMD_CFG_SET_STRING_VALUE = CMD_CFG_BASE + 6;
    public static final int CMD_CFG_GET_STRING_VALUE = CMD_CFG_BASE + 5;
    public static final int CMD_CFG_SET_INT_VALUE = CMD_CFG_BASE + 8;
    public static final int CMD_CFG_GET_INT_VALUE = CMD_CFG_BASE + 7;
    public static final int CMD_CFG_SET_LANG = CMD_CFG_BASE + 9;
    public static final int CMD_CFG_GET_LANG = CMD_CFG_BASE + 10;
    public static final int CMD_CFG_SET_SCREENBLUE_ENABLE = CMD_CFG_BASE + 11;
    public static final int CMD_CFG_GET_SCREENBLUE_ENABLE = CMD_CFG_BASE + 12;
    /**
     * 0x00010801 = CMD_JAVA_BASE + CMD_CFG_BASE + 1.
     */
    public static final int CMD_CFG_RESTORE_DEFAULT_CONFIG = 0x00010801;
    public static final int CMD_CFG_GET_CONFIG_FILE_INT_VALUE = 0x00010802;

    /* TEST Related */
    public static final int CMD_TEST_BASE = CMD_TYPE_SINGLE * 0x40000 + 0xf00;
    /**
     * CMD_TEST_BASE is 0xF00. These three private ids are sent by startInject, stopInject and
     * setFeFakeMode.
     */
    private static final int CMD_TEST_START_INJECT = CMD_TEST_BASE + 1;
    private static final int CMD_TEST_STOP_INJECT = CMD_TEST_BASE + 2;
    private static final int CMD_TEST_FE_SET_FAKE_MODE = CMD_TEST_BASE + 3;

    /**
     * 0x10000, the term that lifts the hard-coded 0x0001xxxx ids and the two TMCTL ids below out
     * of the plain base + n range.
     */
    public static final int CMD_JAVA_BASE = CMD_TYPE_SINGLE * 0x40000 + 0x10000;
    /* TMCTL Related */
    public static final int CMD_TMCTL_BASE = CMD_TYPE_SINGLE * 0x40000 + 0x900;
    /**
     * CMD_TMCTL_BASE is 0x900, giving 0x901..0x910.
     */
    public static final int CMD_TMCTL_GET_DATE_TIME = CMD_TMCTL_BASE + 1;
    public static final int CMD_TMCTL_SET_DATE_TIME = CMD_TMCTL_BASE + 2;
    public static final int CMD_TMCTL_GET_TIME_ZONE = CMD_TMCTL_BASE + 3;
    public static final int CMD_TMCTL_SET_TIME_ZONE = CMD_TMCTL_BASE + 4;
    public static final int CMD_TMCTL_GET_DAYLIGHT_SAVING = CMD_TMCTL_BASE + 5;
    public static final int CMD_TMCTL_SET_DAYLIGHT_SAVING = CMD_TMCTL_BASE + 6;
    public static final int CMD_TMCTL_DATETIME_TO_SECOND = CMD_TMCTL_BASE + 7;
    public static final int CMD_TMCTL_SECOND_TO_DATETIME = CMD_TMCTL_BASE + 8;
    public static final int CMD_TMCTL_AUTO_SYNC_TIME_FROM_DTV = CMD_TMCTL_BASE + 9;
    public static final int CMD_TMCTL_AUTO_SYNC_TIMEZONE_FROM_DTV = CMD_TMCTL_BASE + 10;
    public static final int CMD_TMCTL_GET_CUR_SLEEP_DURATION = CMD_TMCTL_BASE + 11;
    public static final int CMD_TMCTL_SET_WAKEUP_INTERVAL = CMD_TMCTL_BASE + 12;
    public static final int CMD_TMCTL_GET_AUTO_SYNC_TIME_FLAG = CMD_TMCTL_BASE + 13;
    public static final int CMD_TMCTL_GET_AUTO_SYNC_TIMEZONE_FLAG = CMD_TMCTL_BASE + 14;
    public static final int CMD_TMCTL_GET_AUTO_SYNC_DAYLIGHT_FLAG = CMD_TMCTL_BASE + 15;
    public static final int CMD_TMCTL_AUTO_SYNC_DAYLIGHT_FLAG = CMD_TMCTL_BASE + 16;
    /**
     * 0x10000 + 0x900 + 4 = 0x10904: the same low offset as CMD_TMCTL_SET_TIME_ZONE (0x904) but a
     * different id.
     */
    public static final int CMD_TMCTL_SET_TIME_TO_SYSTEM = CMD_JAVA_BASE + CMD_TMCTL_BASE + 4;
    /**
     * 0x10000 + 0x900 + 1 = 0x10901, kept apart from CMD_TMCTL_GET_DATE_TIME (0x901) by the
     * 0x10000 term.
     */
    public static final int CMD_TMCTL_GET_CURRENT_SYSTEM_TIME = CMD_JAVA_BASE + CMD_TMCTL_BASE + 1;

    private static final int TAG_AV_GET_AUDIO = 0;
    private static final int TAG_PVR_GET_AUDIO = 1;
    private static final int TAG_EPG_GET_BY_EVENT_ID = 0;
    private static final int TAG_EPG_GET_FOLLOW_EVENT = 1;
    private static final int TAG_EPG_GET_PRESENT_EVENT = 2;
    private static final int DTV_SAT_DISEQC_MOVE_DIR_EAST = 0;
    private static final int DTV_SAT_DISEQC_MOVE_DIR_WEST = 1;
    private long mNativeContext;
    /**
     * Subscriptions as (event id, listener, private param) entries. subScribeEvent does not add an
     * equal pair twice. The list is read and changed only while holding this object's monitor, and
     * handleMessage iterates a copy of it.
     */
    private ArrayList<EventMapType> mlstListenerMap = null;
    /**
     * Plugin string saved by setPlugins. invokeex and invokeExGinga pass it back to dtvSetPlugins
     * when they reconnect. It is null until setPlugins has succeeded.
     */
    private String mUri = null;
    private static final int HI_SVR_PVR_MAX_CIPHER_KEY_LEN = 128;

    static {
        // Static initialisers run in source order, so the native library is loaded and dtvInit has
        // run before sInstance below is constructed.
        System.loadLibrary("hi_dtvjni");
        dtvInit();
    }
    /**
     * Handler that events are queued on. It is null only when neither the calling thread nor the
     * main thread has a Looper, and postEventFromNative then drops events.
     */
    private EventHandler mEventHandler;

    /**
     * Created eagerly during class initialisation, so the constructor picks up the Looper of
     * whichever thread first touches this class.
     */
    private static HiDtvMediaPlayer sInstance = new HiDtvMediaPlayer();

    /**
     * Returns the single instance; the constructor is private.
     */
    public static HiDtvMediaPlayer getInstance(){
        return sInstance;
    }

    /**
     * One subscription entry. mPrivateParam is stored, but handleMessage does not pass it on to
     * the listener.
     */
    private class EventMapType {
        int mEventType;
        ScanEventListener mEventListener;
        int mPrivateParam;
        EventMapType(int eventType, ScanEventListener eventListener, int param) {
            this.mEventType = eventType;
            this.mEventListener = eventListener;
            this.mPrivateParam = param;
        }
    }


    /**
     * Linear scan that returns the first entry whose id matches and whose listener equals the
     * argument, compared with the argument's equals. The argument must therefore be non-null once
     * the list has entries.
     */
    private synchronized Optional<EventMapType> getListenerMap(int eventId, ScanEventListener eventListener)
    {
        EventMapType eventMapType = null;
        // A null or empty list yields an empty Optional rather than null.
        if ((this.mlstListenerMap == null) || (this.mlstListenerMap.size() <= 0)) {
            return Optional.empty();
        }

        for (int i = 0; i < this.mlstListenerMap.size(); i++) {

            eventMapType = this.mlstListenerMap.get(i);
            if ((eventId == eventMapType.mEventType) && (eventListener.equals(eventMapType.mEventListener))) {
                return Optional.ofNullable(eventMapType);
            }
        }

        return Optional.empty();
    }

    /**
     * Copies the matching entries into a new list while holding the lock, so callers can iterate
     * it outside the lock even if subscriptions change meanwhile. If the whole subscription list
     * is null or empty it returns null, not an empty list.
     */
    private synchronized List<EventMapType> getListenerMaps(int eventId) {
        List<EventMapType> list = new ArrayList();
        EventMapType eventMapType = null;
        if ((this.mlstListenerMap == null) || (this.mlstListenerMap.size() <= 0)) {
            return null;
        }
        for (int i = 0; i < this.mlstListenerMap.size(); i++) {
            eventMapType = this.mlstListenerMap.get(i);
            if (eventId == eventMapType.mEventType) {
                list.add(eventMapType);
            }
        }
        return list;
    }

    /**
     * Chooses the Looper the handler will run on. The calling thread's Looper comes first; if its
     * toString contains "test", a new "AutoTest" HandlerThread is used instead. Without a
     * calling-thread Looper the main Looper is used, and with neither the handler stays null.
     */
    private HiDtvMediaPlayer() {
        Looper looper;
        // Looper.myLooper() is null on threads that never called Looper.prepare.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
            // This replaces the handler built just above, so events are then handled on the new
            // thread rather than the calling thread.
            if (looper.toString().contains("test")) {
                HandlerThread mHandlerThread = new HandlerThread("AutoTest");
                mHandlerThread.start();
                // HandlerThread.getLooper blocks until the started thread has its Looper. It
                // returns null only if the thread is not alive, and in that case the first handler
                // is kept.
                if (mHandlerThread.getLooper() != null) {
                    mEventHandler = new EventHandler(this, mHandlerThread.getLooper());
                }
            }
        } else if ((looper = Looper.getMainLooper()) != null) {
           // Main-looper fallback, used when the constructing thread has no Looper of its own.
           mEventHandler = new EventHandler(this, looper);
        } else {
           mEventHandler = null;
        }

        // Set last, after the handler choice; subScribeEvent and unSubScribeEvent rely on it being
        // non-null.
        this.mlstListenerMap = new ArrayList();
    }

    /**
     * Handler bound to the Looper chosen in the constructor. Its handleMessage reads the outer
     * instance's subscriptions through getListenerMaps.
     */
    private class EventHandler
        extends Handler {
        private final HiDtvMediaPlayer mDTV;
        public EventHandler(HiDtvMediaPlayer dtv, Looper looper) {
            super(looper);
            this.mDTV = dtv;
        }

        /**
         * Treats msg.what as the event id and calls onEvent on each matching listener with what,
         * arg1, arg2 and the payload, on this handler's Looper thread.
         */
        @Override
        public void handleMessage(android.os.Message msg) {
            // A null message is ignored; the string built otherwise is not used.
            if (msg != null) {
                String str = " dtvmsg = " + msg.what;
            } else {
                return;
            }

            EventMapType eventMapType = null;
            // Works on a snapshot copy, so a listener that subscribes or unsubscribes inside
            // onEvent does not change this loop.
            List<EventMapType> list = getListenerMaps(msg.what);
            int i = 0;
            while ((list != null) && (i < list.size())) {
                eventMapType = list.get(i);
                if (eventMapType != null) {
                    if (eventMapType.mEventListener != null) {
                        Object payload = msg.obj;
                        // Replaces a null obj with a new Object, so a listener is never handed a
                        // null payload.
                        if (payload == null) {
                            payload = new Object();
                        }
                        eventMapType.mEventListener.onEvent(msg.what, msg.arg1, msg.arg2, payload);
                    }
                }
                i++;
            }
        }

    }

    /**
     * Unwraps the player from the weak reference given as dtv_ref; any other type causes a
     * ClassCastException. If the player has been collected the event is dropped. sessionId is not
     * forwarded, and listeners run later on the handler's thread rather than on the caller's.
     */
    private static void postEventFromNative(Object dtv_ref, int what, int arg1, int arg2, int sessionId, Object object) {
        // setPlugins and invokeex give dtvSetup a WeakReference to this object, which is the form
        // this cast expects.
        HiDtvMediaPlayer mdp = (HiDtvMediaPlayer)((WeakReference)dtv_ref).get();
        if (mdp == null) {
            return;
        }
        if (mdp.mEventHandler != null) {
            // what, arg1, arg2 and object map onto Message.what, arg1, arg2 and obj, which
            // handleMessage reads back.
            android.os.Message m = mdp.mEventHandler.obtainMessage(what, arg1, arg2, object);
            mdp.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Always returns 0. A repeat of an existing (event id, listener) pair returns early, so it is
     * neither added again nor registered with HiAtvInterface again.
     */
    public int subScribeEvent(int eventId, ScanEventListener eventListener, int userPrivateParam) {
        int res = 0;

        String s = "JAVA: subScribeEvent(eventID= " + eventId + ")";

        // Needs a non-null eventListener once the list has entries, because getListenerMap calls
        // its equals.
        if (getListenerMap(eventId, eventListener).isPresent()) {
            return res;
        }

        s = "add eventMapType to mListnerMap: (eventID= " + eventId + ")";

        // The lock is taken only for the add; the duplicate check above holds the lock separately.
        synchronized (this) {
            this.mlstListenerMap.add(
                    new EventMapType(eventId, eventListener, userPrivateParam));
        }

        // ATV 事件范围
        if (eventId > 12582912 &&
                eventId < 12648448) {
            // The bounds are exclusive: 12582912 is 0xC00000 and 12648448 is 0xC10000, so ids
            // 0xC00001..0xC0FFFF are also registered with HiAtvInterface. For example 0xC00000
            // itself is only stored in the list.
            atvSubScribeEvent(eventId, userPrivateParam);
        }

        return res;
    }

    /**
     * Always returns 0. A null listener removes every entry for the id but does not call
     * atvUnSubScribeEvent. A non-null listener removes only its own entry and, for ids in the ATV
     * range, unregisters the id with HiAtvInterface even if other listeners still hold entries for
     * it.
     */
    public synchronized int unSubScribeEvent(int eventId, ScanEventListener eventListener) {
        int res = 0;
        Optional<EventMapType>eventMapType = null;

        String s = "UnSubscribeEvent(" + eventId + ")";

        //监听器为空时取消该事件的所有注册
        if (eventListener == null) {
            // The whole method holds the monitor, so this loop cannot interleave with a subscribe.
            for (int i = 0; (this.mlstListenerMap != null) && (i < this.mlstListenerMap.size()); i++) {
                EventMapType subscription = this.mlstListenerMap.get(i);

                if (eventId == subscription.mEventType) {
                    // remove shifts later entries left, so i-- makes the next pass look at the
                    // same index again. For example, with [A(5), B(5), C(7)] and id 5: A is
                    // removed at index 0, B moves to index 0 and is removed on the next pass, and
                    // C stays.
                    this.mlstListenerMap.remove(subscription);
                    i--;
                }

            }

        } else {
            // getListenerMap is also synchronized; Java monitors are re-entrant, so calling it
            // here does not block.
            eventMapType =  getListenerMap(eventId, eventListener);
            if (eventMapType.isPresent()) {
                this.mlstListenerMap.remove(eventMapType.get());
                // Uses the same exclusive 12582912..12648448 range as subScribeEvent.
                if (eventId > 12582912 && (eventId < 12648448)) {
                    atvUnSubScribeEvent(eventId);
                }
            }
        }


        return res;
    }

    /**
     * Same request layout as excuteCommand, with a string argument after the command id. The first
     * reply int is returned, and a non-zero value is also logged.
     */
    public int startInject(String rawFile) {
        int res = 0;
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        request.writeInterfaceToken(DTV_INTERFACE_NAME);
        request.writeInt(CMD_TEST_START_INJECT);
        request.writeString(rawFile);
        this.invokeex(request, reply);

        // On a failed invoke, invokeex has rewritten the reply, so this reads -1.
        res = reply.readInt();
        if (res != 0) {
            Log.e(TAG, "startInject fail, ret = " + res);
        }

        // Both Parcels go back to the pool after the reply has been read; neither may be used
        // after this point.
        request.recycle();
        reply.recycle();
        return res;
    }

    public int stopInject() {
        // Sends the command with no arguments and returns its status.
        return this.excuteCommand(CMD_TEST_STOP_INJECT);
    }

    public int setFeFakeMode(boolean isFakeMode) {
        String s = "setFeFakeMode(" + isFakeMode + ")";
        // The boolean is sent as an int: true is 1 and false is 0.
        int fakeMode = isFakeMode ? 1 : 0;
        return this.excuteCommand(CMD_TEST_FE_SET_FAKE_MODE, fakeMode);
    }

    /**
     * Registers mEventHandler, the same handler postEventFromNative posts to, with HiAtvInterface
     * for this event id. userPrivateParam is not passed on.
     */
    public int atvSubScribeEvent(int eventId, int userPrivateParam) {
        return HiAtvInterface.registerListener(eventId, mEventHandler);
    }

    /**
     * Unregisters by event id alone; no listener is named.
     */
    public int atvUnSubScribeEvent(int eventId) {
        return HiAtvInterface.unRegisterListener(eventId);
    }

    /**
     * Always returns -1 without sending any command.
     */
    public int catchSnapshot(int width, String file) {
        Log.e(TAG, "catchSnapshot() not support");
        return -1;
    }


    public void setPlugins(String mimeType)
        throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
            // Connects first and then loads the plugin. mUri is updated only after both calls
            // return, so if either throws, the previous value stays for invokeex to reconnect
            // with.
            this.dtvSetup(new WeakReference(this));
            this.dtvSetPlugins(mimeType);
            // Saved for the reconnect path in invokeex and invokeExGinga.
            this.mUri = mimeType;
    }

    /**
     * Always returns -1; neither argument reaches the native side.
     */
    public int setLayerOrder(int layerId, ZOrder order) {
        String s = "setLayerOrder(" + order + "),(id=" + layerId + ")";

        Log.e(TAG, "setLayerOrder() not support");
        return -1;
    }

    /**
     * Request layout is the interface token, then cmdId, then any int arguments in order; the
     * first reply int is the status. The overloads below differ only in how many ints follow
     * cmdId.
     */
    public int excuteCommand(int cmdId) {
        int res = 0;
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInterfaceToken(DTV_INTERFACE_NAME);
        request.writeInt(cmdId);

        this.invokeex(request, reply);
        // Returns the status as is, so the caller separates success (0) from failure (-1 from
        // invokeex, or whatever code the service wrote).
        res = reply.readInt();

        request.recycle();
        reply.recycle();
        return res;
    }

    /**
     * Writes one int argument after cmdId.
     */
    public int excuteCommand(int cmdId, int arg1) {
        int res = 0;
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInterfaceToken(DTV_INTERFACE_NAME);
        request.writeInt(cmdId);
        request.writeInt(arg1);

        this.invokeex(request, reply);
        res = reply.readInt();

        request.recycle();
        reply.recycle();
        return res;
    }

    /**
     * Writes two int arguments after cmdId, in parameter order.
     */
    public int excuteCommand(int cmdId, int arg1, int arg2) {
        int res = 0;
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInterfaceToken(DTV_INTERFACE_NAME);
        request.writeInt(cmdId);
        request.writeInt(arg1);
        request.writeInt(arg2);

        this.invokeex(request, reply);
        res = reply.readInt();

        request.recycle();
        reply.recycle();
        return res;
    }

    public int excuteCommand(int cmdId, int arg1, int arg2, int arg3) {
        int res = 0;
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInterfaceToken(DTV_INTERFACE_NAME);
        request.writeInt(cmdId);
        request.writeInt(arg1);
        request.writeInt(arg2);
        request.writeInt(arg3);

        this.invokeex(request, reply);
        res = reply.readInt();

        request.recycle();
        reply.recycle();
        return res;
    }


    /**
     * Reads the status and, only when it is 0, reads a second int as the result; any other status
     * gives -1. For example reply [0, 42] returns 42 and reply [3] returns -1. A real value of -1
     * looks the same as a failure.
     */
    public int excuteCommandGetII(int cmdId) {
        int res = 0;
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInterfaceToken(DTV_INTERFACE_NAME);
        request.writeInt(cmdId);

        this.invokeex(request, reply);
        res = reply.readInt();
        // The second int is read only on success; on failure the reply may hold no more data.
        if (res == CMD_RETURN_VALUE_SUCCESS) {
            res = reply.readInt();
        } else {
            res = -1;
        }

        request.recycle();
        reply.recycle();
        return res;
    }

    public int excuteCommandGetII(int cmdId, int arg1) {
        int res = 0;
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInterfaceToken(DTV_INTERFACE_NAME);
        request.writeInt(cmdId);
        request.writeInt(arg1);

        this.invokeex(request, reply);
        res = reply.readInt();
        if (res == CMD_RETURN_VALUE_SUCCESS) {
            res = reply.readInt();
        } else {
            res = -1;
        }

        request.recycle();
        reply.recycle();
        return res;
    }

    public int excuteCommandGetII(int cmdId, int arg1, int arg2) {
        int res = 0;
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInterfaceToken(DTV_INTERFACE_NAME);
        request.writeInt(cmdId);
        request.writeInt(arg1);
        request.writeInt(arg2);

        this.invokeex(request, reply);
        res = reply.readInt();
        if (res == CMD_RETURN_VALUE_SUCCESS) {
            res = reply.readInt();
        } else {
            res = -1;
        }

        request.recycle();
        reply.recycle();
        return res;
    }

    /**
     * Sends one request. On an unexpected result it puts a failure status in the reply and
     * reconnects to the server.
     */
    public void invokeex(Parcel request, Parcel reply) {
        // A return of 0 or -2 leaves the reply untouched. Any other value replaces the reply with
        // a single -1 status and then reconnects using mUri. An IOException during the reconnect
        // is only logged, while the unchecked exceptions dtvSetPlugins declares escape to the
        // caller.
        int res = 0;
        res = this.dtvInvoke(request, reply);
        // For example res -2 skips this block, so the caller reads whatever status the native side
        // put in the reply.
        if ((res != 0) && (res != NOT_IMPLEMENT)) {
            // Discards whatever the native side had written, so the reply holds only the -1
            // written next.
            reply.setDataSize(0);
            reply.writeInt(CMD_RETURN_VALUE_FAILAR);
            // writeInt left the position after the status; resetting it to 0 lets the caller's
            // readInt return -1 instead of reading past the data.
            reply.setDataPosition(0);
            Log.e(TAG, "Dtvserver has crashed!");
            //Logic Recovery
            try {
                // Disconnect, setup and plugin load run in the same order setPlugins uses, with
                // the WeakReference renewed.
                this.dtvDisconnect();
                this.dtvSetup(new WeakReference(this));
                this.dtvSetPlugins(this.mUri);
            } catch (IOException e) {
                Log.e(TAG, "invokeex exception");
            }
        }
    }

    /**
     * Same as invokeex except that the request goes through dtvInvokeGinga. Recovery reconnects
     * through the same dtvSetup and dtvSetPlugins path.
     */
    public void invokeExGinga(Parcel request, Parcel reply) {
        int res = 0;
        res = this.dtvInvokeGinga(request, reply);
        if ((res != 0) && (res != NOT_IMPLEMENT)) {
            reply.setDataSize(0);
            reply.writeInt(CMD_RETURN_VALUE_FAILAR);
            reply.setDataPosition(0);
            Log.e(TAG, "Dtvserver has crashed!");
            //Logic Recovery
            try {
                this.dtvDisconnect();
                this.dtvSetup(new WeakReference(this));
                this.dtvSetPlugins(this.mUri);
            } catch (IOException e) {
                Log.e(TAG, "invokeex exception");
            }
        }
    }

    /**
     * Called once, from the static initialiser, before the instance exists.
     */
    private static native void dtvInit();
    /**
     * Its int return decides whether invokeex rewrites the reply and reconnects.
     */
    private native int dtvInvoke(Parcel request, Parcel reply);
    private native int dtvInvokeGinga(Parcel request, Parcel reply);
    /**
     * Public, and also called by the recovery path in invokeex and invokeExGinga before setting up
     * again.
     */
    public final native void dtvDisconnect();
    /**
     * Its checked IOException is what invokeex catches during recovery.
     */
    private native void dtvSetPlugins(String plugin)throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    /**
     * Takes the WeakReference that postEventFromNative expects to receive back.
     */
    private native void dtvSetup(Object obj);
    private native void dtvSetVolume(float leftVolume, float rightVolume);
}
