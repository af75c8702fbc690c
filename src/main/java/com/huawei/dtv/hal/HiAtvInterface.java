/*
 * Wraps the analog tuner, teletext display and picture objects of HitvManager behind static calls
 * that return their status codes, and turns tuner callbacks into Android Handler messages. A
 * caller first calls registerListener with a message id and a Handler: initMessageMap translates
 * the id into a HitvManager listener type, and handleListenerOfHitvManager registers one of the
 * two shared listener objects for it and stores the Handler. From then on each callback posts a
 * Message whose what value is that same id. Program queries read EventInfo entries and copy them
 * into AtvChannelNode objects through getAtvChannelNode, with getProgList adding filtering and
 * paging.
 */
package com.huawei.dtv.hal;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.AtvChannel;
import com.selnelor.android.tvapi.listener.ChannelScanListener;
import com.selnelor.android.tvapi.listener.PlayerListener;
import com.selnelor.android.tvapi.info.ChannelScanInfo;
import com.selnelor.android.tvapi.info.TimingInfo;
import com.selnelor.android.tvapi.info.EventInfo;
import com.huawei.dtv.channel.AtvChannelNode;

import dtv.channel.ChannelFilter;
import dtv.channel.EditTag;
import tv.player.api.TeletextCommand;
import tv.player.api.TeletextRegion;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static, so listener registration and the target handler are shared by every
 * caller in the process.
 */
public class HiAtvInterface {
    /**
     * Passed to handleListenerOfHitvManager by registerListener; registering also needs a non-null
     * Handler, or the call only logs.
     */
    private static final int FLAG_REGISTER = 0;

    /**
     * Passed by unRegisterListener, which supplies no Handler and needs none.
     */
    private static final int FLAG_UNREGISTER = 1;

    public static final boolean LOG_DEBUG = false;

    /**
     * Log tag used when handleListenerOfHitvManager gets a flag it cannot act on.
     */
    public static final String TAG = "HiAtvInterface";

    /**
     * One listener instance is registered for every player-type listener id; each callback posts a
     * what value that initMessageMap maps back to the listener type it came from, so the ids here
     * and the map keys must change together.
     */
    static PlayerListener onPlayerListener = new PlayerListener() {

        @Override
        public void onARCVolumeChanged(int volume) {
        }

        @Override
        public void onAudioStreamChanged(int stream, int extra) {
            // The null check drops callbacks that arrive before any registerListener call has
            // supplied a handler.
            if (dtvMessageHandler != null) {
                // arg1 carries the stream value and arg2 the extra value; obj is unused.
                Message msg = dtvMessageHandler.obtainMessage(
                        12582925, stream,
                        extra, null);
                dtvMessageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onPCAutoAdjustStatus(int status) {
            if (dtvMessageHandler != null) {
                // arg1 carries the adjust status; arg2 is 0.
                Message msg = dtvMessageHandler.obtainMessage(
                        12582922, status,
                        0, null);
                dtvMessageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onPlayLock(ArrayList<Integer> lockList) {
            if (dtvMessageHandler != null) {
                // The lock list goes into obj as the same reference the callback received.
                Message msg = dtvMessageHandler.obtainMessage(
                        12582924, 0, 0, lockList);
                dtvMessageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onReportUsbSpeed(int speed) {
            if (dtvMessageHandler != null) {
                Message msg = dtvMessageHandler.obtainMessage(
                        12582928, speed, 0, null);
                dtvMessageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onScartSelectSource(int source) {
            if (dtvMessageHandler != null) {
                Message msg = dtvMessageHandler.obtainMessage(
                        12582927, source, 0, null);
                dtvMessageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSelectSource(int source) {
            if (dtvMessageHandler != null) {
                Message msg = dtvMessageHandler.obtainMessage(
                        12582923, source, 0, null);
                dtvMessageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSelectSourceComplete(int source, int mode, int result) {
            if (dtvMessageHandler != null) {
                // Only result is forwarded, boxed into obj; source and mode are not passed on, and
                // arg1 and arg2 are 0.
                Message msg = dtvMessageHandler.obtainMessage(
                        12582914,
                        0, 0, Integer.valueOf(result));
                dtvMessageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSignalStatus(int status) {
            if (dtvMessageHandler != null) {
                // arg1 carries the signal status, matching the 65538 listener type in
                // initMessageMap.
                Message msg = dtvMessageHandler.obtainMessage(
                        12582913, status, 0, null);
                dtvMessageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSrcDetectPlugin(ArrayList<Integer> realSrcList) {
            if (dtvMessageHandler != null) {
                // The plugged-in source list travels in obj; arg1 and arg2 are 0.
                Message msg = dtvMessageHandler.obtainMessage(
                        12582920, 0, 0, realSrcList);
                dtvMessageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSrcDetectPlugout(ArrayList<Integer> srcList) {
            if (dtvMessageHandler != null) {
                Message msg = dtvMessageHandler.obtainMessage(
                        12582921, 0, 0, srcList);
                dtvMessageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onTimmingChanged(TimingInfo timingInfo) {
            if (dtvMessageHandler != null) {
                // The TimingInfo object is passed in obj as received.
                Message msg = dtvMessageHandler.obtainMessage(
                        12582919, 0, 0, timingInfo);
                dtvMessageHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Registered for the four scan listener types (131074 to 131077); its callbacks use the same
     * shared handler as onPlayerListener.
     */
    static ChannelScanListener mOnChannelScanListener = new ChannelScanListener() {
        
        @Override
        public void onChannelScanFinish() {
            if (dtvMessageHandler != null) {
                Message msg = dtvMessageHandler.obtainMessage(
                        12582918, 0, 0, null);
                dtvMessageHandler.sendMessage(msg);
            }
        }
        
        @Override
        public void onChannelScanLock(EventInfo eventInfo) {
            if (dtvMessageHandler != null) {
                // arg2 takes the long from eventInfo.getStartTime() narrowed to int, which is the
                // value getAtvChannelNode stores as lFreq. Values above Integer.MAX_VALUE would wrap.
                Message msg = dtvMessageHandler.obtainMessage(12582917,
                        eventInfo.getId(), (int) eventInfo.getStartTime(), null);
                dtvMessageHandler.sendMessage(msg);
            }
        }
        
        @Override
        public void onChannelScanProgress(ChannelScanInfo csi) {
            if (dtvMessageHandler != null) {
                // arg1 carries the percentage done and arg2 the frequency currently being scanned.
                Message msg = dtvMessageHandler.obtainMessage(12582916,
                        csi.getPercent(), csi.getCurrFreq(), null);
                dtvMessageHandler.sendMessage(msg);
            }
        }
        
        @Override
        public void onChannelScanStart() {
            if (dtvMessageHandler != null) {
                Message msg = dtvMessageHandler.obtainMessage(
                        12582915, 0, 0, null);
                dtvMessageHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Assigned only on a successful register call, so the Handler given most recently receives
     * messages from both listeners; unRegisterListener leaves it set.
     */
    private static Handler dtvMessageHandler = null;

    // Maps message ids sent to the handler to the listener types of HitvManager
    private static HashMap<Integer, Integer> mapMessage = null;

    /**
     * Reads the display status as a region code and uses the inverse of the table in
     * atvSetTTXRegion, so 3 becomes TTX_REGION_FARSI; any code outside 0 to 4 gives
     * TTX_REGION_BUTT.
     */
    public static TeletextRegion atvGetTTXRegion() {
        TeletextRegion ttxRegion;

        int region = HitvManager.getInstance().getDisplay().getStatus();

        if (0 == region) {
            ttxRegion = TeletextRegion.TTX_REGION_ARABIC;
        } else if (1 == region) {
            ttxRegion = TeletextRegion.TTX_REGION_EAST_EUROPE;
        } else if (2 == region) {
            ttxRegion = TeletextRegion.TTX_REGION_WEST_EUROPE;
        } else if (3 == region) {
            ttxRegion = TeletextRegion.TTX_REGION_FARSI;
        } else if (4 == region) {
            ttxRegion = TeletextRegion.TTX_REGION_RUSSIAN;
        } else {
            ttxRegion = TeletextRegion.TTX_REGION_BUTT;
        }

        return ttxRegion;
    }

    public static int atvSetSortTag(int prog, int sortTag) {
        return getAtvChannelManager().setChannelSortIndex(prog, sortTag);
    }

    /**
     * Turns each teletext key into a code from 0 to 26: the digits map to themselves, then page,
     * subpage and magazine navigation take 10 to 15, the colour keys 16 to 19 and the mode keys 20
     * to 26. The code is handed to the display's setWidth, and any other command returns 0 with no
     * display call.
     */
    public static int atvSetTTXCommand(TeletextCommand commandType) {
        int ttxCommandType = 0;

        switch (commandType) {
            case TTX_KEY_0:
                ttxCommandType = 0;
                break;
            case TTX_KEY_1:
                ttxCommandType = 1;
                break;
            case TTX_KEY_2:
                ttxCommandType = 2;
                break;
            case TTX_KEY_3:
                ttxCommandType = 3;
                break;
            case TTX_KEY_4:
                ttxCommandType = 4;
                break;
            case TTX_KEY_5:
                ttxCommandType = 5;
                break;
            case TTX_KEY_6:
                ttxCommandType = 6;
                break;
            case TTX_KEY_7:
                ttxCommandType = 7;
                break;
            case TTX_KEY_8:
                ttxCommandType = 8;
                break;
            case TTX_KEY_9:
                ttxCommandType = 9;
                break;
            case TTX_KEY_PREVIOUS_PAGE:
                ttxCommandType = 10;
                break;
            case TTX_KEY_NEXT_PAGE:
                ttxCommandType = 11;
                break;
            case TTX_KEY_PREVIOUS_SUBPAGE:
                ttxCommandType = 12;
                break;
            case TTX_KEY_NEXT_SUBPAGE:
                ttxCommandType = 13;
                break;
            case TTX_KEY_PREVIOUS_MAGAZINE:
                ttxCommandType = 14;
                break;
            case TTX_KEY_NEXT_MAGAZINE:
                ttxCommandType = 15;
                break;
            case TTX_KEY_RED:
                ttxCommandType = 16;
                break;
            case TTX_KEY_GREEN:
                ttxCommandType = 17;
                break;
            case TTX_KEY_YELLOW:
                ttxCommandType = 18;
                break;
            case TTX_KEY_CYAN:
                ttxCommandType = 19;
                break;
            case TTX_KEY_INDEX:
                ttxCommandType = 20;
                break;
            case TTX_KEY_REVEAL:
                ttxCommandType = 21;
                break;
            case TTX_KEY_HOLD:
                ttxCommandType = 22;
                break;
            case TTX_KEY_MIX:
                ttxCommandType = 23;
                break;
            case TTX_KEY_UPDATE:
                ttxCommandType = 24;
                break;
            case TTX_KEY_ZOOM:
                ttxCommandType = 25;
                break;
            case TTX_KEY_SUBPAGE:
                ttxCommandType = 26;
                break;
            default:
                return 0;
        }

        return HitvManager.getInstance().getDisplay().setWidth(ttxCommandType);
    }

    /**
     * These codes must stay the inverse of atvGetTTXRegion, so that setting TTX_REGION_WEST_EUROPE
     * stores 2 and reads back as WEST_EUROPE; regions without a case, such as TTX_REGION_BUTT,
     * return 0 without calling setHeight.
     */
    public static int atvSetTTXRegion(TeletextRegion region) {
        int iTTXRegion = 0;

        switch (region) {
            case TTX_REGION_WEST_EUROPE:
                iTTXRegion = 2;
                break;
            case TTX_REGION_EAST_EUROPE:
                iTTXRegion = 1;
                break;
            case TTX_REGION_RUSSIAN:
                iTTXRegion = 4;
                break;
            case TTX_REGION_ARABIC:
                iTTXRegion = 0;
                break;
            case TTX_REGION_FARSI:
                iTTXRegion = 3;
                break;
            default:
                return 0;
        }

        return HitvManager.getInstance().getDisplay().setHeight(iTTXRegion);
    }

    public static int atvSetTTXSurface(SurfaceHolder surfaceHolder) {
        return HitvManager.getInstance().getDisplay().setSurface(surfaceHolder);
    }

    /**
     * setLayer gets 1 to show teletext and 0 to hide it.
     */
    public static int atvShowTTX(boolean enable){
        if (enable) {
            return HitvManager.getInstance().getDisplay().setLayer(1);
        } else {
            return HitvManager.getInstance().getDisplay().setLayer(0);
        }
    }

    /**
     * Each wrapper from here on delegates to one method of the tuner channel object and returns
     * its code unchanged. The local name and the called name often differ (pauseScan calls
     * saveChannelList, progReturn calls resetChannels), so go by the call when changing behaviour.
     */
    public static int autoScan() {
        return getAtvChannelManager().startAutoScan();
    }

    public static int clearAll() {
        return getAtvChannelManager().clearPrograms();
    }

    public static int delete(int prog) {
        return getAtvChannelManager().deleteChannel(prog);
    }

    public static int enableAFT(boolean enable) {
        return getAtvChannelManager().setAutoScanEnable(enable);
    }

    public static int enableChangeMode(boolean enable) {
        return getAtvChannelManager().setSkipEnable(enable);
    }
    
    public static int enableFreeze(boolean enable) {
        return HitvManager.getInstance().getPicture().setEnable(enable);
    }
    
    public static int atvSetTTXLanguage(String language) {
        return 0;
    }
    
    public static int endManualScan() {
        return getAtvChannelManager().saveChannels();
    }

    public static int exitScan() {
        return getAtvChannelManager().stopSearch();
    }

    public static int favorite(int progNum, boolean favoriteflag) {
        return getAtvChannelManager().setChannelFlag(progNum, favoriteflag);
    }
    
    public static int fineTune(long frequency) {
        return getAtvChannelManager().setFrequency(frequency);
    }

    public static int getAtvDeliveryCount() {
        return 1;
    }

    /**
     * Fetched from HitvManager.getInstance() on every call rather than cached, so each wrapper
     * reaches whatever object the manager returns at that moment.
     */
    public static AtvChannel getAtvChannelManager() {
        return HitvManager.getInstance().getAtvChannel();
    }

    /**
     * Builds a new node on every call. sortTag costs one extra lookup by the entry's getId() value.
     */
    private static AtvChannelNode getAtvChannelNode(EventInfo evt) {
        // A fresh node is filled field by field from the EventInfo, and nothing is shared with the
        // caller's list.
        AtvChannelNode channelNode = new AtvChannelNode();
        
        channelNode.iId = evt.getId();
        // The start time becomes lFreq and the end time lFreqOffset; onChannelScanLock sends the
        // same start time, narrowed to int, as arg2.
        channelNode.lFreq = evt.getStartTime();
        channelNode.lFreqOffset = evt.getEndTime();
        channelNode.strName = evt.getName();
        channelNode.iAudioSys = evt.getEvent().getAudioSystem();
        // The boolean MTS flag is stored as 1 or 0.
        channelNode.iMtsMode = (evt.getEvent().isMtsEnabled() ? 1 : 0);
        channelNode.iColorSys = evt.getEvent().getColorSystem();
        // Both colour fields get the same getColorSystem value when the node is built, so they
        // differ only if a caller later changes iColorSys.
        channelNode.iColorSysOriginal = evt.getEvent().getColorSystem();
        channelNode.bAft = evt.getEvent().isAutoScan();
        channelNode.bSkip = evt.getEvent().isSkipped();
        channelNode.bHide = evt.getEvent().isHidden();
        channelNode.bLock = evt.getEvent().isLocked();
        channelNode.bFavorite = evt.getEvent().isFavorite();
        // Like sortTag, the volume offset costs a second tuner call keyed by the entry id.
        channelNode.iVolComp = getAtvChannelManager().getProgramOffset(evt.getId());
        channelNode.sortTag = getAtvChannelManager().getSortIndex(evt.getId());
        
        return channelNode;
    }

    public static int getAudioSystem() {
        return getAtvChannelManager().getAudioSystem();
    }

    public static int getAvailProgCount() {
        return getAtvChannelManager().getProgramCount();
    }

    public static int getColorSystem() {
        return getAtvChannelManager().getColorSystem();
    }

    public static int getCurBand(long freq) {
        return getAtvChannelManager().getBand(freq);
    }

    public static int getCurProgNumber() {
        return getAtvChannelManager().getProgramNumber();
    }

    /**
     * Two tuner calls per read: the current program number, then that program's EventInfo.
     */
    public static int getCurrentAudioSystem() {
        int curChnNum = getAtvChannelManager().getProgramNumber();
        EventInfo evt = getAtvChannelManager().getProgramInfo(curChnNum);
        return evt.getEvent().getAudioSystem();
    }

    public static int getCurrentColorSystem() {
        int curChnNum = getAtvChannelManager().getProgramNumber();
        EventInfo evt = getAtvChannelManager().getProgramInfo(curChnNum);
        return evt.getEvent().getColorSystem();
    }

    public static int getCurrentFrequency() {
        return getAtvChannelManager().getFrequency();
    }

    public static int getMaxTuneFreq() {
        return getAtvChannelManager().getMaxFreq();
    }
    
    public static int getMinTuneFreq() {
        return getAtvChannelManager().getMinFreq();
    }

    /**
     * Reads the same getColorSystem value as getCurrentColorSystem.
     */
    public static int getOriginalColorSystem() {
        int curChnNum = getAtvChannelManager().getProgramNumber();
        EventInfo evt = getAtvChannelManager().getProgramInfo(curChnNum);
        return evt.getEvent().getColorSystem();
    }

    public static AtvChannelNode getProgInfo(int progNum) {
        // Program numbers of 0 or below return null without any tuner call; other numbers go to
        // getProgramInfo as given.
        if (progNum <= 0) {
            return null;
        }
        EventInfo evt = getAtvChannelManager().getProgramInfo(progNum);
        return getAtvChannelNode(evt);
    }

    /**
     * Returns one page of entries after filtering: the filters run first, and start and count
     * index only the entries that pass them.
     */
    public static ArrayList<AtvChannelNode> getProgList(
            ChannelFilter tvChannelManagerFilter, int start, int count) {
        ArrayList<AtvChannelNode> tvChannelNodeList = new ArrayList<AtvChannelNode>();
        ArrayList<EventInfo> tvEventList;
        // n counts entries that survived the filters, not positions in the full list.
        int n = 0;

        tvEventList = getAtvChannelManager().getProgramList();
        // The whole program list is fetched on every call, and filtering and paging happen here.
        int size = tvEventList.size();

        for (int i = 0; i < size; i++) {
            EventInfo tvEvent = tvEventList.get(i);

            // A null filter keeps every entry and only paging applies.
            if (tvChannelManagerFilter != null) {
                // A non-empty favorite group list keeps only entries whose getEvent().isFavorite()
                // is true. The group types themselves are not compared.
                if (tvChannelManagerFilter.getFavGroupTypes() != null
                        && (tvChannelManagerFilter.getFavGroupTypes().size() > 0)
                        && (tvEvent.getEvent().isFavorite() == false)) {
                    continue;
                }

                // Adding EditTag.HIDE drops entries whose isSkipped() is true; isHidden() is not
                // consulted here.
                if ((tvChannelManagerFilter.getEditTags() != null)
                        && (tvChannelManagerFilter.getEditTags().size() > 0)
                        && (tvChannelManagerFilter.getEditTags().contains(EditTag.HIDE))
                        && (tvEvent.getEvent().isSkipped() == true)) {
                    continue;
                }

                // An empty letter string applies no name filter.
                if ((tvChannelManagerFilter.getLetters() != null)
                        && (tvChannelManagerFilter.getLetters().length() > 0)) {
                    String key = tvChannelManagerFilter.getLetters();
                    // A one-character key matches the first character of the name while ignoring
                    // case, so "b" keeps "BBC1"; empty names are dropped before substring is
                    // reached.
                    if (key.length() == 1) {
                        if ((tvEvent.getName().length() == 0)
                                || (!key.equalsIgnoreCase(tvEvent.getName()
                                        .substring(0, 1)))) {
                            continue;
                        }
                    } else {
                        // A longer key is a case-sensitive substring test, so "BC" keeps "BBC1"
                        // but "bc" does not.
                        if ((tvEvent.getName().length() == 0)
                                || (!tvEvent.getName().contains(key))) {
                            continue;
                        }
                    }
                }
            }

            // With start 2 and count 3, the passing entries numbered 2, 3 and 4 are added and 0
            // and 1 are skipped.
            if ((n >= start) && (n < (start + count))) {
                tvChannelNodeList.add(getAtvChannelNode(tvEvent));
            }

            n++;
            // Stops scanning once the page is full; in the example, n reaches 5 after the fifth
            // passing entry. With count 0 and start 0, the first passing entry triggers this
            // return with an empty list.
            if (n >= (start + count)) {
                return tvChannelNodeList;
            }
        }
        
        return tvChannelNodeList;
    }

    public static int getVolOffset(int channel) {
        return getAtvChannelManager().getProgramOffset(channel);
    }

    /**
     * The return value is always 0, whether or not anything was registered.
     */
    private static int handleListenerOfHitvManager(int msgID, int flag,
            Handler messageHandler) {
        int iRtn = 0;
        
        // Builds the id map on first use, so register and unregister can be called in any order.
        initMessageMap();
        // msgID must be one of the keys put in initMessageMap, since the result of get is unboxed
        // directly.
        int nListenerType = mapMessage.get(msgID).intValue();
        
        switch (nListenerType) {
            case 65538: // signal status
            case 65544: // play lock
            case 393219: // audio stream changed
            case 65542: // PC auto adjust status
            case 65541: // timing changed
            case 262146: // source plugged out
            case 262145: // source plugged in
            case 65543: // select source complete
            case 524290: // select source
            case 262147: // SCART select source
            case 196612: { // USB speed report
                // Registering requires a non-null handler; FLAG_REGISTER with null falls to the
                // log branch and registers nothing.
                if((FLAG_REGISTER == flag) && (messageHandler != null)){
                    HitvManager.getInstance().registerListener(nListenerType, onPlayerListener);
                    // Overwrites the shared handler, redirecting messages for listener types
                    // registered earlier as well.
                    dtvMessageHandler = messageHandler;
                } else if (FLAG_UNREGISTER == flag) {
                    // Only the listener is removed; the stored handler is left in place.
                    HitvManager.getInstance().unregisterListener(nListenerType, onPlayerListener);
                } else {
                    Log.e(TAG, "invalid flag");
                }
                break;
            }
            case 131074: // scan start
            case 131075: // scan progress
            case 131076: // scan lock
            case 131077: { // scan finish
                if ((FLAG_REGISTER == flag) && (messageHandler != null)) {
                    HitvManager.getInstance().registerListener(nListenerType, mOnChannelScanListener);
                    dtvMessageHandler = messageHandler;
                } else if (FLAG_UNREGISTER == flag) {
                    HitvManager.getInstance().unregisterListener(nListenerType, mOnChannelScanListener);
                } else {
                    Log.e(TAG, "invalid flag");
                }
                break;
            }
            default:
                break;
        }

        return iRtn;
    }

    /**
     * Built once; each key is the what value a callback sends, and each value the HitvManager
     * listener type whose callback sends it. For example, onSignalStatus sends 12582913, which
     * maps to 65538.
     */
    private static void initMessageMap() {
        if (null == mapMessage) {
            mapMessage = new HashMap<Integer, Integer>(14);
            mapMessage.put(new Integer(12582913),
                    new Integer(65538));
            mapMessage.put(new Integer(12582915),
                    new Integer(131074));
            mapMessage.put(new Integer(12582916),
                    new Integer(131075));
            mapMessage.put(new Integer(12582917),
                    new Integer(131076));
            mapMessage.put(new Integer(12582918),
                    new Integer(131077));
            mapMessage.put(new Integer(12582919),
                    new Integer(65541));
            mapMessage.put(new Integer(12582920),
                    new Integer(262145));
            mapMessage.put(new Integer(12582921),
                    new Integer(262146));
            mapMessage.put(new Integer(12582922),
                    new Integer(65542));
            mapMessage.put(new Integer(12582923),
                    new Integer(524290));
            mapMessage.put(new Integer(12582924),
                    new Integer(65544));
            mapMessage.put(new Integer(12582914),
                    new Integer(65543));
            mapMessage.put(new Integer(12582925),
                    new Integer(393219));
            mapMessage.put(new Integer(12582927),
                    new Integer(262147));
            mapMessage.put(new Integer(12582928),
                    new Integer(196612));
        }
    }

    public static boolean isAFTEnable() {
        return getAtvChannelManager().isEnabled();
    }
    
    public static boolean isAtvTTXVisible() {
        return HitvManager.getInstance().getDisplay().isVisible();
    }

    public static boolean isChangeModeEnable() {
        return getAtvChannelManager().hasPrograms();
    }
    
    public static boolean isFreezeEnable() {
        return HitvManager.getInstance().getPicture().isPictureEnabled();
    }

    public static int lock(int progNum, boolean lockflag) {
        return getAtvChannelManager().setChannelLock(progNum, lockflag);
    }

    public static int manualScan(boolean upOrDown) {
        return getAtvChannelManager().setForward(upOrDown);
    }

    public static int pauseScan() {
        return getAtvChannelManager().saveChannelList();
    }

    public static int progDown() {
        return getAtvChannelManager().searchPrevious();
    }

    public static int progReturn() {
        return getAtvChannelManager().resetChannels();
    }

    public static int progUp() {
        return getAtvChannelManager().searchNext();
    }

    /**
     * Registers the listener behind msgID and makes messageHandler the target of every callback
     * from either listener.
     */
    public static int registerListener(int msgID, Handler messageHandler) {
        return handleListenerOfHitvManager(msgID, FLAG_REGISTER,
                messageHandler);
    }

    public static int rename(int progNum, String name) {
        return getAtvChannelManager().renameChannel(progNum, name);
    }

    public static int resumeScan() {
        return getAtvChannelManager().startSearch();
    }

    /**
     * Sets the audio system on the EventInfo returned for the current program and returns 0
     * whatever happens; no setter on the tuner channel object is called.
     */
    public static int saveCurrentAudioSystem(int audioSys) {
        int curChnNum = getAtvChannelManager().getProgramNumber();
        EventInfo evt = getAtvChannelManager().getProgramInfo(curChnNum);
        evt.getEvent().setAudioSystem(audioSys);
        return 0;
    }

    /**
     * Works like saveCurrentAudioSystem, but for the colour system, and also always returns 0.
     */
    public static int saveCurrentColorSystem(int colorSys) {
        int curChnNum = getAtvChannelManager().getProgramNumber();
        EventInfo evt = getAtvChannelManager().getProgramInfo(curChnNum);
        evt.getEvent().setColorSystem(colorSys);
        return 0;
    }

    public static int selectProg() {
        return getAtvChannelManager().scanChannels();
    }

    public static int setAudioSystem(int sysVal) {
        return getAtvChannelManager().setAudioSystem(sysVal);
    }

    public static int setColorSystem(int colorSys) {
        return getAtvChannelManager().setColorSystem(colorSys);
    }

    public static int setMtsMode(int mtsMode) {
        return getAtvChannelManager().setMtsMode(mtsMode);
    }

    public static int setVolOffset(int channel, int offset) {
        return getAtvChannelManager().setProgramOffset(channel, offset);
    }

    public static int skip(int progNum, boolean skipflag) {
        return getAtvChannelManager().setChannelSkip(progNum, skipflag);
    }

    public static int swap(int programA, int programB) {
        return getAtvChannelManager().swapChannels(programA, programB);
    }

    /**
     * Passes a null handler, which the unregister branch never uses.
     */
    public static int unRegisterListener(int msgID) {
        return handleListenerOfHitvManager(msgID, FLAG_UNREGISTER, null);
    }
    /**
     * This overload scans only between the two given frequencies, unlike the no-argument autoScan.
     */
    public static int autoScan(long startFreq, long endFreq) {
        return getAtvChannelManager().scanFrequencyRange(startFreq,endFreq);
    }

    public static int manualScan(long startFreq, long endFreq, boolean upOrDown) {
        return getAtvChannelManager().scanRangeForward(startFreq, endFreq, upOrDown);
    }
    /**
     * Sets the channel number directly, unlike the no-argument selectProg, which calls
     * scanChannels.
     */
    public static int selectProg(int channel) {
        return getAtvChannelManager().setChannelNumber(channel);
    }
}
