/*
 * Client-side wrapper for a channel and tuning database held by a separate service. Each public
 * method packs its arguments into an Android Parcel after the interface token, hands it to the
 * inherited invokeex, and reads a status int followed, on zero, by a fixed sequence of fields.
 * Channels come back in two passes: a base record parsed by pmGetChannelNodeByReply and an
 * extended record parsed by pmGetChannelNodeExternByReply, so callers that need audio, subtitle
 * and teletext entries must run both. Satellites, other delivery systems and transponders are
 * added, edited, listed and removed in the same way, with the reply layout chosen by network type.
 * Group numbers go through conv2ServerType and conv2ServerPos before the group-based list,
 * position, move and swap requests, and the only shared state is the language mLang, refreshed
 * from CfgCommandExecutor before the requests that send it.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;
import android.util.Log;

import com.huawei.dtv.channel.ChannelNode;
import com.huawei.dtv.channel.EnTableType;
import com.huawei.dtv.channel.LocalChannelManager;
import com.huawei.dtv.channel.LocalChannelRegion;
import com.huawei.dtv.channel.LocalFilter;
import com.huawei.dtv.hal.HiAtvInterface;
import com.huawei.dtv.hardware.LocalAntenna;
import com.huawei.dtv.network.ATSCC;
import com.huawei.dtv.network.ATSCT;
import com.huawei.dtv.network.Cable;
import com.huawei.dtv.network.DTMB;
import com.huawei.dtv.network.DVBCChannelDotImpl;
import com.huawei.dtv.network.DVBTChannelDotImpl;
import com.huawei.dtv.network.ISDBT;
import com.huawei.dtv.network.LocalATSCCChannelDot;
import com.huawei.dtv.network.LocalDTMBChannelDot;
import com.huawei.dtv.network.LocalDVBCChannelDot;
import com.huawei.dtv.network.LocalDVBSTransponder;
import com.huawei.dtv.network.LocalDVBTChannelDot;
import com.huawei.dtv.network.LocalISDBTChannelDot;
import com.huawei.dtv.network.RF;
import com.huawei.dtv.network.Satellite;
import com.huawei.dtv.network.Terrestrial;

import dtv.channel.BaseChannel;
import dtv.channel.Region;
import dtv.channel.ServiceTypeMode;

import satellite.LnbConfig;
import satellite.Modulation;
import satellite.MotorControl;
import satellite.SatelliteSettings;

import app.tuner.model.CableMultiplex;
import app.tuner.model.CountryNetwork;
import app.tuner.model.Multiplex;
import app.tuner.model.Network;
import app.tuner.model.NetworkType;
import app.tuner.model.SatelliteMultiplex;
import app.tuner.model.SatelliteNetwork;
import app.tuner.model.TerrestrialMultiplex;
import app.tuner.model.TerrestrialNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Every request and reply is read positionally, so a read added, dropped or reordered in any
 * method shifts every later field of that reply. Both Parcels obtained in a method are recycled on
 * each return path, early returns included, and nothing is read from a Parcel after its recycle
 * call.
 */
public class PMCommandExecutor extends CommandExecutor {

    /**
     * mLang starts as the three-letter ISO 639 language of the device's default locale. The
     * methods that send a language replace it with mCfgCommandExecutor.cfgGetLang() before each
     * use, so this first value only lasts until the first such call.
     */
    public PMCommandExecutor() {
        mCfgCommandExecutor = new CfgCommandExecutor();
        mLang = Locale.getDefault().getISO3Language();
    }

    /**
     * Shared by editTerrestrialTP, editDTMBTP and editISDBTTP, which differ only in the network
     * type value placed after the transponder ID. nDeliverID is not part of the request.
     * DVBTTpInfo's fields are private, but they can be read here because the class is nested in
     * this one. Returns the server status, 0 on success.
     */
    private int editDVBTTP(DVBTTpInfo tp, NetworkType networkType) {
        int nError = 0;
        Parcel args = Parcel.obtain();
        // Every request in this class starts with this interface token and one leading int. Every
        // reply starts with a status int that is read before anything else, and 0 means success.
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67127);
        args.writeInt(tp.nTPID);
        args.writeInt(networkType.getValue());
        args.writeInt(tp.nFreq);
        args.writeInt(tp.nBandWidth);
        args.writeInt(tp.nMod);
        args.writeInt(tp.nVer);

        Parcel reply = Parcel.obtain();
        invokeex(args, reply);
        // Only the status is read. The reply carries no transponder data back, so tp is not
        // updated.
        nError = reply.readInt();

        args.recycle();
        reply.recycle();
        return nError;
    }

    /**
     * get channlenode from server .
     *
     */
    private void pmGetChannelNodeByReply(ChannelNode node, Parcel reply) {
        // Parses one base channel record after the caller has already consumed the status int. The
        // first int is a network type bit value: 1 CABLE, 2 SATELLITE, 4 TERRESTRIAL, 16 DTMB, 32
        // ISDB_TER, 64 ATSC_T, 128 ATSC_CAB, and both 256 and 512 give RF. Any other value, such
        // as 0 or 8, falls back to CABLE.
        int nNetworkType = reply.readInt();
        if (nNetworkType == 1) {
            node.enNetworkType = NetworkType.CABLE;
        } else if (nNetworkType == 2) {
            node.enNetworkType = NetworkType.SATELLITE;
        } else if (nNetworkType == 4) {
            node.enNetworkType = NetworkType.TERRESTRIAL;
        } else if (nNetworkType == 16) {
            node.enNetworkType = NetworkType.DTMB;
        } else if (nNetworkType == 32) {
            node.enNetworkType = NetworkType.ISDB_TER;
        } else if (nNetworkType == 64) {
            node.enNetworkType = NetworkType.ATSC_T;
        } else if (nNetworkType == 128) {
            node.enNetworkType = NetworkType.ATSC_CAB;
        } else if (nNetworkType == 256) {
            node.enNetworkType = NetworkType.RF;
        } else if (nNetworkType == 512) {
            node.enNetworkType = NetworkType.RF;
        } else {
            node.enNetworkType = NetworkType.CABLE;
        }
        // These reads must stay in this exact order. editChannel reads the same stored record back
        // with its own sequence of skips and expects the fields in these positions.
        node.channelID = reply.readInt();
        node.orignalServiceName = reply.readString();
        node.TSID = reply.readInt();
        node.bCAMode = reply.readInt();
        node.LCN = reply.readInt();
        // Packs four consecutive 0/1 ints into bits 0 to 3. Java evaluates the reads left to
        // right, and << binds tighter than |, so the replies 1,0,1,0 give 1|0|4|0 = 5. editChannel
        // decodes bit 0 as lock, bit 1 as freeze and bit 2 as skip.
        node.editTag = reply.readInt() | reply.readInt() << 1 | reply.readInt() << 2 | reply.readInt() << 3;
        node.tempFlag = reply.readInt();
        // Skipped here. editChannel reads the int in this same position into dolbyFlag and writes
        // it back unchanged.
        reply.readInt();

        // Skipped here. editChannel keeps the int in this position as tsFlag.
        reply.readInt();
        node.puChannelStatus = reply.readInt();
        // Skipped here. editChannel keeps the int in this position as ciSlot.
        reply.readInt();

        node.favorTag = reply.readInt();
        node.sortTag = reply.readInt();

        node.origNetworkID = reply.readInt();
        node.serviceID = reply.readInt();
        node.serviceType = reply.readInt();
        node.hasScheduleEPG = reply.readInt();
        node.hasPFEPG = reply.readInt();
        node.AudPid = reply.readInt();
        node.VidPid = reply.readInt();
        node.PmtPid = reply.readInt();
        node.PcrPID = reply.readInt();
        node.VidType = reply.readInt();
        node.AudType = reply.readInt();
        node.runningStatus = reply.readInt();

        String metod = "pmGetChannelNodeByReply  ChannelNode name :" + node.orignalServiceName + " fav :" + node.favorTag
                        + " servicetype:" + node.serviceType;

    }

    /**
     * get channlenode from server .
     *
     */
    private void pmGetChannelNodeExternByReply(ChannelNode node, Parcel reply) {
        // Parses the extended record that follows a zero status from the extended requests in
        // createChannel, getChannelByID and getChannelList. The name read here replaces the one
        // set by pmGetChannelNodeByReply, so a node that went through both passes ends up with
        // this name.
        node.deliveryID = reply.readInt();
        node.TPID = reply.readInt();
        node.orignalServiceName = reply.readString();

        node.volTrack.volume = reply.readInt();
        node.volTrack.audioChannel = reply.readInt();
        node.volTrack.audioIndex = reply.readInt();

        // Each count comes from the reply, bounds its loop and stays on the node. The
        // esidAudioStream, esidSubtitleInfo and esidTeletext arrays must already hold at least
        // that many non-null elements; a larger count throws an ArrayIndexOutOfBoundsException. A
        // count of zero or less reads nothing more for that list.
        node.AudioNum = reply.readInt();
        for (int i = 0; i < node.AudioNum; i++) {
            node.esidAudioStream[i].Type = reply.readInt();
            node.esidAudioStream[i].Pid = reply.readInt();
            node.esidAudioStream[i].AudioType = reply.readInt();
            node.esidAudioStream[i].trackMode = reply.readInt();
            node.esidAudioStream[i].szLangCode = reply.readString();
        }
        // Subtitle and teletext entries each carry two ints and a language string, while audio
        // entries carry four ints and a string. Using the wrong entry width would shift every
        // later read in this reply.
        node.SubtNum = reply.readInt();
        for (int i = 0; i < node.SubtNum; i++) {
            node.esidSubtitleInfo[i].Type = reply.readInt();
            node.esidSubtitleInfo[i].Pid = reply.readInt();
            node.esidSubtitleInfo[i].szLangCode = reply.readString();
        }

        node.TTX_SubtNum = reply.readInt();
        for (int j = 0; j < node.TTX_SubtNum; j++) {
            node.esidTeletext[j].Type = reply.readInt();
            node.esidTeletext[j].Pid = reply.readInt();
            node.esidTeletext[j].szLangCode = reply.readString();
        }
        String metod = "pmGetChannelNodeExternByReply ChannelNode name :" + node.orignalServiceName + " fav :"
                        + node.favorTag + " servicetype:" + node.serviceType;
    }

    /**
     * Formats the antenna's satellite, LNB and DiSEqC/motor settings into three strings.
     * getAntennaData calls it after setData has filled the antenna, and antenna.getLNBData() must
     * be non-null because its getters are called directly.
     */
    private void printAntennaInfo(LocalAntenna antenna) {
        String method = "PrintAntennaInfo SatID:" + antenna.getSatelliteID() + " Longitude:" + antenna.getLongitude()
                + " Polarity:" + antenna.getPolarity();

        LnbConfig lnbdata = antenna.getLNBData();
        String lnBData = "LNBTpye:" + lnbdata.getLnbType() + " Band:" + lnbdata.getBand() + " LowLo:"
                + lnbdata.getLowFrequency() + " HighLo:" + lnbdata.getHighFrequency() + " UniScrNo:" + lnbdata.getUnicableScrNo()
                + " UinScrFreq:" + lnbdata.getUnicableScrFreq() + " UniScrSatId:" + lnbdata.getUnicableSatId();

        String AntennaData = "LnbPower:" + antenna.getLNBPower() + " 22k:" + antenna.get22KSwitch() + " ToneBurst:"
                + antenna.getToneBurstSwtich() + " DiseqcTpye:" + antenna.getDiSEqCType() + " 4Port:"
                + antenna.getDiSEqC10Port() + " 16port:" + antenna.getDiSEqC11Port() + " motorTpe:"
                + antenna.getMotorType() + " motorPos:" + antenna.getMotorPositionID();

    }

    /**
     * add satellite .
     *
     */
    public int addSatellite(Satellite st) {
        // Registers a new satellite using only its name and longitude; every other slot of the
        // request is a fixed value. On a zero status the next int in the reply is the ID the
        // server assigned, stored into st with setID. On failure st keeps its previous ID and the
        // nonzero status is returned.
        int result = 0;
        Parcel args = Parcel.obtain();

        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1600);
        args.writeInt(0);
        args.writeString(st.getName());
        args.writeInt(0);
        args.writeInt(0);
        args.writeInt(0);
        args.writeInt(0);
        args.writeInt(0);
        args.writeInt(0);
        args.writeInt(0);
        args.writeInt(1);
        args.writeInt(0);
        args.writeInt(0);
        args.writeInt(0);
        args.writeInt(0);
        args.writeInt(0);
        args.writeInt(0);
        // Longitude is the only numeric value taken from st. It goes in the second-to-last slot,
        // just before a final 0.
        args.writeInt(st.getLongitude());
        args.writeInt(0);

        Parcel reply = Parcel.obtain();
        invokeex(args, reply);
        result = reply.readInt();
        if (0 == result) {
            st.setID(reply.readInt());
        }

        args.recycle();
        reply.recycle();
        return result;
    }

    /**
     * add tp .
     *
     */
    public int addTP(NetworkType networkType, int deliverID, Multiplex mTransponder) {
        // Sends the delivery system ID, the network type value and four transponder parameters
        // whose meaning depends on the branch taken. Enums are sent as ordinal(), so reordering
        // the constants of Modulation, MultiplexVersion or Polarity changes the numbers the server
        // receives. mTransponder must be the class each branch casts to, or a ClassCastException
        // is thrown.
        int ret = 0;
        int nDeliverID = deliverID;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1610);
        args.writeInt(nDeliverID);
        args.writeInt(networkType.getValue());
        // The four terrestrial-style types share one layout: frequency, bandwidth, modulation
        // ordinal, version ordinal.
        if (networkType == NetworkType.TERRESTRIAL || networkType == NetworkType.DTMB
                        || networkType == NetworkType.ISDB_TER || networkType == NetworkType.ATSC_T) {
            TerrestrialMultiplex tp = (TerrestrialMultiplex) mTransponder;
            args.writeInt(tp.getFrequency());
            args.writeInt(tp.getBandWidth());
            args.writeInt(tp.getModulation().ordinal());
            args.writeInt(tp.getVersion().ordinal());
        } else if (networkType == NetworkType.SATELLITE) {
            LocalDVBSTransponder tp = (LocalDVBSTransponder) mTransponder;
            args.writeInt(tp.getFrequency());
            args.writeInt(tp.getSymbolRate());
            args.writeInt(tp.getPolarity().ordinal());
            args.writeInt(0);
        } else if ((mTransponder instanceof LocalDVBCChannelDot) || (mTransponder instanceof LocalATSCCChannelDot)) {
            CableMultiplex tp = (CableMultiplex) mTransponder;
            args.writeInt(tp.getFrequency());
            args.writeInt(tp.getSymbolRate());
            args.writeInt(tp.getModulation().ordinal());
            args.writeInt(0);
        }
        Parcel reply = Parcel.obtain();
        invokeex(args, reply);
        ret = reply.readInt();
        // On success the new ID is stored back on the object. The cast here is again chosen by
        // network type, so an object that is neither satellite nor terrestrial-style must also be
        // a DVBCChannelDotImpl.
        if (ret == 0) {
            if (networkType == NetworkType.SATELLITE) {
                LocalDVBSTransponder tp = (LocalDVBSTransponder) mTransponder;
                tp.setID(reply.readInt());
            } else if (networkType == NetworkType.TERRESTRIAL || networkType == NetworkType.DTMB
                            || networkType == NetworkType.ISDB_TER || networkType == NetworkType.ATSC_T) {
                DVBTChannelDotImpl tp = (DVBTChannelDotImpl) mTransponder;
                tp.setID(reply.readInt());
            } else {
                DVBCChannelDotImpl tp = (DVBCChannelDotImpl) mTransponder;
                tp.setID(reply.readInt());
            }
        }

        args.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * Clear datas int table specified.
     *
     * @param table
     *            type of data to be cleared
     * @return error code
     */
    public int clearTable(EnTableType table) {
        String method = "clearTable" + " : " + table.ordinal();
        // The table is sent as its ordinal, so the order of the EnTableType constants is part of
        // the request, just as in restoreTable and saveTable.
        return excuteCommand(67107, table.ordinal());
    }

    /**
     * Creates a channel on transponder tp.getID() and fills it in two passes: the base record
     * comes from the create reply, and the extended record is fetched by the new channel ID. If
     * creation fails, it returns null after recycling both parcels. If only the extended fetch
     * fails, the channel is still returned with its base fields.
     */
    public ChannelNode createChannel(Multiplex tp) {
        String method = "createChannel:" + tp.getID();

        Parcel aArgs = Parcel.obtain();
        Parcel aResult = Parcel.obtain();
        aArgs.writeInterfaceToken("hisi.dtv.IDTVService");
        aArgs.writeInt(67073);
        aArgs.writeInt(tp.getID());

        invokeex(aArgs, aResult);

        // A nonzero status skips the second request entirely.
        int retResult = aResult.readInt();

        if (retResult != 0) {
            aArgs.recycle();
            aResult.recycle();
            return (ChannelNode) null;
        }

        ChannelNode mChannel = new ChannelNode();
        pmGetChannelNodeByReply(mChannel, aResult);

        aArgs.recycle();
        aResult.recycle();

        Parcel args = Parcel.obtain();
        Parcel result = Parcel.obtain();

        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67077);
        // This extended request carries no language string, unlike the one in getChannelByID,
        // which appends mLang.
        args.writeInt(mChannel.channelID);

        invokeex(args, result);

        retResult = result.readInt();
        String method1 = "HiDtvMediaPlayer.CMD_PM_GET_CHANNEL_EXTERN_BY_ID ret = " + retResult;
        if (retResult == 0) {
            pmGetChannelNodeExternByReply(mChannel, result);
        }

        args.recycle();
        result.recycle();

        return mChannel;
    }

    /**
     * Delete channel by ID.
     *
     * @param channelID
     *            ID of channel to be deleted
     * @return error code
     */
    public int delChannelByID(int channelID) {
        return excuteCommand(1553, channelID);
    }

    /**
     * Delete channel by datadelivery system ID and network ID.
     *
     * @param deliveryID
     *            Delivery system ID
     * @param NetworkID
     *            Network ID
     * @return error code
     */
    public int delChannelByNetWorkID(int deliveryID, int NetworkID) {
        String method = "CMD_PM_DEL_CHANNEL_BY_NETWORK_ID id = " + NetworkID;
        // Only NetworkID goes into the request; deliveryID is not sent.
        return excuteCommand(67080, NetworkID);
    }

    /**
     * Delete channel by channel type.
     *
     * @param SignalType
     *            channel type
     * @return error code
     */
    public int delChannelByNetworkType(int SignalType) {
        String method = "CMD_PM_DEL_CHANNEL_BY_SIGNAL_TYPE type = " + SignalType;
        return excuteCommand(67081, SignalType);
    }

    /**
     * Delete channel by transponder ID.
     *
     * @param TPID
     *            transponder ID
     * @return error code
     */
    public int delChannelByTPID(int TPID) {
        return excuteCommand(67082, TPID);
    }

    /**
     * Turns any nonzero server status into -1, so callers see only 0 or -1. Most other methods
     * here pass the raw status through.
     */
    public int delChannelByTag(int ChannelTag) {
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67079);
        args.writeInt(ChannelTag);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int retResult = result.readInt();
        args.recycle();
        result.recycle();

        return retResult == 0 ? 0 : -1;
    }

    /**
     * Writes the LNB and switch settings in exactly the order getAntennaData reads them back,
     * ending with longitude and motor position, so the two methods must change together. Each enum
     * setting is sent as its ordinal. Polarity is logged but not sent, and getAntennaData always
     * sets it to H.
     */
    public int editAntenna(LocalAntenna antenna) {
        int result = 0;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1608);
        args.writeInt(antenna.getSatelliteID());

        LnbConfig lnbdata = antenna.getLNBData();
        args.writeInt(lnbdata.getLnbType().ordinal());
        args.writeInt(lnbdata.getLowFrequency());
        args.writeInt(lnbdata.getHighFrequency());
        args.writeInt(lnbdata.getBand().ordinal());
        args.writeInt(lnbdata.getUnicableScrNo().ordinal());
        args.writeInt(lnbdata.getUnicableScrFreq());
        args.writeInt(lnbdata.getUnicableSatId().ordinal());

        args.writeInt(antenna.getLNBPower().ordinal());
        args.writeInt(antenna.get22KSwitch().ordinal());
        args.writeInt(antenna.getToneBurstSwtich().ordinal());
        args.writeInt(antenna.getDiSEqCType().ordinal());
        args.writeInt(antenna.getDiSEqC10Port().ordinal());
        args.writeInt(antenna.getDiSEqC11Port().ordinal());
        args.writeInt(antenna.getMotorType().ordinal());
        args.writeInt(antenna.getLongitude());
        args.writeInt(antenna.getMotorPositionID());
        Log.e("HiDtvMediaPlayer", "getPolarity="+antenna.getPolarity());
        Log.e("HiDtvMediaPlayer", "getDiSEqC10Port="+antenna.getDiSEqC10Port());
        Log.e("HiDtvMediaPlayer", "getMotorType="+antenna.getMotorType());

        Parcel reply = Parcel.obtain();
        invokeex(args, reply);
        result = reply.readInt();
        args.recycle();
        reply.recycle();
        return result;
    }

    /**
     * edit cable tp .
     *
     */
    public int editCableTP(DVBCTpInfo TpInfo) {
        // Uses the same leading value as editSatelliteTP; the network type slot after the
        // transponder ID separates the two. It sends frequency, symbol rate and modulation, then a
        // fixed 0. DVBCTpInfo's private fields are readable here because the class is nested in
        // this one.
        int ret = 0;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1614);

        args.writeInt(TpInfo.nTPID);
        args.writeInt(NetworkType.CABLE.getValue());
        args.writeInt(TpInfo.nFreq);
        args.writeInt(TpInfo.nRate);
        args.writeInt(TpInfo.nMod);
        args.writeInt(0);

        Parcel reply = Parcel.obtain();
        invokeex(args, reply);
        ret = reply.readInt();

        args.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * Edit channel information.
     *
     * @param channel
     *            channel to be edited
     * @return error code
     */
    public int editChannel(ChannelNode channel) {
        // Works as read-modify-write. It first fetches the stored base record, with the same
        // leading value as getChannelByID, to recover signalType, dolbyFlag, tsFlag and ciSlot,
        // which ChannelNode does not hold. It then sends a full update built from channel plus
        // those values. If the fetch fails those values stay 0 and the update is still sent; the
        // status returned is the update's, not the fetch's.
        String method = "editChannel" + " : " + channel.orignalServiceName;
        // mLang is reloaded from configuration on every call, replacing any value set by
        // setChannelNameLang. The update request starts with this language.
        mLang = mCfgCommandExecutor.cfgGetLang();
        Parcel args = null;
        Parcel result = null;

        args = Parcel.obtain();
        result = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1541);
        String method1 = "channelID" + " : " + channel.channelID;
        args.writeInt(channel.channelID);
        invokeex(args, result);
        int ret = result.readInt();
        String method2 = "getChannelByID ret = " + ret;

        // values stored on the server that are sent back unchanged
        int signalType = 0, dolbyFlag = 0, tsFlag = 0, ciSlot = 0;

        if (ret == 0) {
            // These reads follow pmGetChannelNodeByReply's layout: network type, channel ID, name,
            // TSID, CA mode, LCN, four edit flags and tempFlag. Then come the three kept values,
            // with the channel status between tsFlag and ciSlot skipped.
            signalType = result.readInt();
            result.readInt();
            result.readString();
            result.readInt();
            result.readInt();
            result.readInt();
            result.readInt();
            result.readInt();
            result.readInt();
            result.readInt();
            result.readInt();

            dolbyFlag = result.readInt();
            tsFlag = result.readInt();
            result.readInt();
            ciSlot = result.readInt();
        }
        args.recycle();
        result.recycle();

        args = Parcel.obtain();
        result = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67083);

        args.writeString(mLang);

        args.writeInt(channel.channelID);
        args.writeInt(signalType);
        // The channel ID fills two slots of the update: once after the language and again after
        // signalType.
        args.writeInt(channel.channelID);
        args.writeString(channel.orignalServiceName);
        args.writeInt(channel.TSID);
        args.writeInt(channel.bCAMode);
        args.writeInt(channel.LCN);

        // Decodes editTag as pmGetChannelNodeByReply packed it. For example, editTag 5 (binary
        // 101) sends lock 1, freeze 0, skip 1. Bit 3 is not forwarded, because its slot is always
        // written as 0.
        int temp = channel.editTag;
        boolean freeze = false, skip = false, lock = false;
        if ((temp & (1 << 1)) > 0) {
            freeze = true;
        }
        if ((temp & (1 << 2)) > 0) {
            skip = true;
        }
        if ((temp & (1 << 0)) > 0) {
            lock = true;
        }

        args.writeInt(lock ? 1 : 0);
        args.writeInt(freeze ? 1 : 0);
        args.writeInt(skip ? 1 : 0);
        args.writeInt(0);
        args.writeInt(channel.tempFlag);
        args.writeInt(dolbyFlag);
        args.writeInt(tsFlag);
        args.writeInt(channel.puChannelStatus);
        args.writeInt(ciSlot);
        args.writeInt(channel.favorTag);
        args.writeInt(channel.sortTag);

        args.writeInt(channel.origNetworkID);
        args.writeInt(channel.serviceID);
        args.writeInt(channel.serviceType);
        args.writeInt(channel.hasScheduleEPG);
        args.writeInt(channel.hasPFEPG);
        args.writeInt(channel.AudPid);
        args.writeInt(channel.VidPid);
        args.writeInt(channel.PmtPid);
        args.writeInt(channel.PcrPID);
        args.writeInt(channel.VidType);
        args.writeInt(channel.AudType);
        args.writeInt(channel.runningStatus);

        String method3 = "editChannel ret = " + ret;
        invokeex(args, result);

        int nError = result.readInt();
        args.recycle();
        result.recycle();
        String method4 = "editChannel ret = " + nError;
        return nError;
    }

    /**
     * edit dtmb tp .
     *
     */
    public int editDTMBTP(DVBTTpInfo TpInfo) {
        // Same request layout as editTerrestrialTP; only the network type value differs.
        return editDVBTTP(TpInfo, NetworkType.DTMB);
    }

    /**
     * The name length is written as an int before the string itself, so both describe the same
     * Name, and Name must be non-null. IsDefault is sent as 1 or 0. The status is returned
     * unchanged.
     */
    public int editDeliverSystem(NetworkType networkType, int IDValue, boolean IsDefault, String Name) {

        int retResult = 0;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67126);
        args.writeInt(networkType.getValue());
        args.writeInt(IDValue);
        args.writeInt(IsDefault ? 1 : 0);
        args.writeInt(Name.length());
        args.writeString(Name);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        retResult = result.readInt();
        args.recycle();
        result.recycle();

        return retResult;
    }

    /**
     * edit isdb t tp .
     *
     */
    public int editISDBTTP(DVBTTpInfo TpInfo) {
        // Same request layout as editTerrestrialTP, with ISDB_TER as the network type.
        return editDVBTTP(TpInfo, NetworkType.ISDB_TER);
    }

    /**
     * Same leading value as editDeliverSystem, but the network type is fixed to satellite and
     * Position is inserted between the ID and the default flag. The name length again comes before
     * the name.
     */
    public int editSatellite(int IDValue, int Position, boolean IsDefault, String Name) {

        String method = "editSatellite " + IDValue + "isSelected= " + IsDefault;

        int retResult = 0;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67126);
        args.writeInt(NetworkType.SATELLITE.getValue());
        args.writeInt(IDValue);
        args.writeInt(Position);
        args.writeInt(IsDefault ? 1 : 0);
        args.writeInt(Name.length());
        args.writeString(Name);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        retResult = result.readInt();
        args.recycle();
        result.recycle();

        return retResult;
    }

    /**
     * edit satellite tp .
     *
     */
    public int editSatelliteTP(SatelliteTpInfo TpInfo) {
        // Same leading value and slot order as editCableTP, with polarity in the slot where cable
        // sends modulation. nVer is not sent, and the last slot is 0.
        int ret = 0;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1614);

        args.writeInt(TpInfo.nTPID);
        args.writeInt(NetworkType.SATELLITE.getValue());
        args.writeInt(TpInfo.nFreq);
        args.writeInt(TpInfo.nRate);
        args.writeInt(TpInfo.nPol);
        args.writeInt(0);
        Parcel reply = Parcel.obtain();
        invokeex(args, reply);
        ret = reply.readInt();

        args.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * edit dvb t tp .
     *
     */
    public int editTerrestrialTP(DVBTTpInfo TpInfo) {
        // Shares editDVBTTP with the DTMB and ISDB variants, sending the TERRESTRIAL network type
        // value.
        return editDVBTTP(TpInfo, NetworkType.TERRESTRIAL);
    }

    /**
     * Writes the file name's length before the name. importDBFromFile and importDBFromIniFile send
     * only the string.
     */
    public int exportDBToFile(String fileName) {
        String method = "exportDBToFile:" + fileName;

        Parcel args = Parcel.obtain();
        Parcel result = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67104);
        args.writeInt(fileName.length());
        args.writeString(fileName);
        invokeex(args, result);
        int ret = result.readInt();
        args.recycle();
        result.recycle();
        return ret;
    }

    /**
     * Wraps getAntennaData around a LocalAntenna built from nDeliverSystemID. Any nonzero status
     * becomes Optional.empty(), so the error code itself is not passed to the caller.
     */
    public Optional<SatelliteSettings> getAntenna(int nDeliverSystemID) {
        LocalAntenna antenna = new LocalAntenna(nDeliverSystemID);
        int ret = getAntennaData(antenna);
        if (ret == 0) {
            return Optional.of(antenna);
        } else {
            return Optional.empty();
        }
    }

    /**
     * get antenna .
     *
     */
    public int getAntennaData(LocalAntenna antenna) {
        // Fills antenna from the server's record for antenna.getSatelliteID(). On a nonzero status
        // the antenna is left untouched and the status is returned. Each enum comes back as an
        // ordinal and is mapped with fromOrdinal, so the constant order must match on both sides.
        int result = 0;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1607);
        args.writeInt(antenna.getSatelliteID());

        Parcel reply = Parcel.obtain();
        invokeex(args, reply);
        result = reply.readInt();
        if (result == 0) {
            LnbConfig lnbdata = new LnbConfig();

            lnbdata.setLnbType(LnbConfig.LnbType.fromOrdinal(reply.readInt()));
            lnbdata.setLowFrequency(reply.readInt());
            lnbdata.setHighFrequency(reply.readInt());
            lnbdata.setBand(LnbConfig.LnbBand.fromOrdinal(reply.readInt()));

            lnbdata.setUnicableScrNo(LnbConfig.UnicableScrNo.fromOrdinal(reply.readInt()));
            lnbdata.setUnicableScrFreq(reply.readInt());
            lnbdata.setUnicableSatId(LnbConfig.UnicableSatId.fromOrdinal(reply.readInt()));

            SatelliteSettings.LnbPower mLnbPower = SatelliteSettings.LnbPower.fromOrdinal(reply.readInt());
            SatelliteSettings.Switch22k m22kSwitch = SatelliteSettings.Switch22k.fromOrdinal(reply.readInt());
            SatelliteSettings.ToneBurstSwitch mToneBurstSwitch =
                            SatelliteSettings.ToneBurstSwitch.fromOrdinal(reply.readInt());
            // The reply has no unicable switch field, so this is always NONE.
            SatelliteSettings.Switch22k mUnicableSwitch = SatelliteSettings.Switch22k.NONE;
            SatelliteSettings.DiseqcType mDISEqCType = SatelliteSettings.DiseqcType.fromOrdinal(reply.readInt());
            SatelliteSettings.Diseqc10Port mDiSEqC10Port = SatelliteSettings.Diseqc10Port.fromOrdinal(reply.readInt());
            SatelliteSettings.Diseqc11Port mDiSEqC11Port = SatelliteSettings.Diseqc11Port.fromOrdinal(reply.readInt());
            MotorControl.MotorType mMotorType = MotorControl.MotorType.fromOrdinal(reply.readInt());
            int longitude = reply.readInt();
            int motorPosID = reply.readInt();

            // Polarity is not in the reply and is always set to H.
            antenna.setData(m22kSwitch, mToneBurstSwitch, mUnicableSwitch, mLnbPower, lnbdata, mDISEqCType,
                            mDiSEqC10Port, SatelliteSettings.Polarity.H, mDiSEqC11Port, mMotorType, motorPosID,
                            longitude);
            printAntennaInfo(antenna);
        }

        args.recycle();
        reply.recycle();

        return result;
    }

    /**
     * Returns the reply's first int unchanged; no separate status is read before it.
     */
    public int getBissType(int servieID) {
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1623);
        args.writeInt(servieID);

        Parcel reply = Parcel.obtain();
        invokeex(args, reply);
        int ret = reply.readInt();

        args.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * Looks up the channel holding nLCN and parses its whole base record only to return channelID.
     * Returns -1 when the server reports failure. getPosByLcn uses this as its first step.
     */
    public int getChanIdByLcn(int nLCN) {
        Parcel args = Parcel.obtain();
        Parcel result = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1542);
        args.writeInt(nLCN);

        invokeex(args, result);

        int ret = result.readInt();
        String method2 = "getChannelByID ret = " + ret;

        ChannelNode pChannelNode = null;
        if (ret == 0) {
            pChannelNode = new ChannelNode();
            pmGetChannelNodeByReply(pChannelNode, result);
        }
        args.recycle();
        result.recycle();

        if (pChannelNode == null) {
            return -1;
        } else {
            return pChannelNode.channelID;
        }
    }

    /**
     * Returns null when the base fetch fails. Otherwise mLang is reloaded from configuration and
     * sent with the extended request. If that second request fails, the node is returned with only
     * its base fields.
     */
    public ChannelNode getChannelByID(int nChannelID) {
        String method = "getChannelByID " + nChannelID;

        Parcel args = Parcel.obtain();
        Parcel result = Parcel.obtain();

        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1541);
        args.writeInt(nChannelID);

        invokeex(args, result);

        int ret = result.readInt();
        String method2 = "getChannelByID ret = " + ret;

        ChannelNode pChannelNode = null;
        if (ret == 0) {
            pChannelNode = new ChannelNode();
            pmGetChannelNodeByReply(pChannelNode, result);
        }
        args.recycle();
        result.recycle();

        if (ret == 0) {

            Parcel args1 = Parcel.obtain();
            Parcel result2 = Parcel.obtain();
            mLang = mCfgCommandExecutor.cfgGetLang();
            String method3 = "getChannelByID  mLang :" + mLang;
            args1.writeInterfaceToken("hisi.dtv.IDTVService");
            args1.writeInt(67077);
            args1.writeInt(nChannelID);
            args1.writeString(mLang);
            invokeex(args1, result2);
            int externRet = result2.readInt();
            String method4 = "HiDtvMediaPlayer.CMD_PM_GET_CHANNEL_EXTERN_BY_ID ret = " + externRet;
            if (externRet == 0) {
                pmGetChannelNodeExternByReply(pChannelNode, result2);
            }
            args1.recycle();
            result2.recycle();
        }
        return pChannelNode;
    }

    /**
     * Returns the group type the server finds for the filter, or -1 on failure. The four strings
     * sit between favFilter and signalType, and the request ends with bServiceNameFilter as 1 or
     * 0. rebuildGroup sends the same filter fields after its groupType but ends with ciType and
     * ciOpRowId instead.
     */
    public int getChannelGroup(LocalFilter mlocalFilter) {
        String method = "getChannelGroup GroupType:" + mlocalFilter.baseGroupType + " signalType:"
                        + mlocalFilter.signalType;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67094);
        args.writeInt(mlocalFilter.baseGroupType);
        // enTVRadioFilter is sent through getValue(), not ordinal(), and must be non-null.
        // getGroupFilter decodes it the same way.
        args.writeInt(mlocalFilter.enTVRadioFilter.getValue());
        args.writeInt(mlocalFilter.editTagFilter);
        args.writeInt(mlocalFilter.CAFilter);
        args.writeInt(mlocalFilter.favFilter);
        args.writeString(mlocalFilter.firstChar);
        args.writeString(mlocalFilter.firstNumber);
        args.writeString(mlocalFilter.otherFirstChar);
        args.writeString(mlocalFilter.serviceName);

        String method1 = "serviceName = " + mlocalFilter.serviceName;

        args.writeInt(mlocalFilter.signalType);
        args.writeInt(mlocalFilter.deliverySystemRowID);
        args.writeInt(mlocalFilter.TunerID);
        args.writeInt(mlocalFilter.mtpRowID);
        args.writeInt(mlocalFilter.networkID);
        if (mlocalFilter.bServiceNameFilter) {
            args.writeInt(1);
        } else {
            args.writeInt(0);
        }

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int nError = result.readInt();
        int groupType = -1;
        if (nError == 0) {
            groupType = result.readInt();
            String method2 = "getChannelGroup groupType = " + groupType;

        }
        args.recycle();
        result.recycle();

        return groupType;
    }

    /**
     * Obtain channel group name.
     *
     * @param groupType
     *            Group type of channel group whose name is to be obtained.
     * @return the name of obtained channel group
     */
    public String getChannelGroupName(int groupType) {
        String method = "getChannelGroupName groupType = " + groupType;

        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67088);
        args.writeInt(groupType);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int retResult = result.readInt();

        // An empty string is returned when the status is nonzero.
        String serverName = "";
        if (retResult == 0) {
            serverName = result.readString();
        }
        args.recycle();
        result.recycle();

        return serverName;
    }

    /**
     * Obtain channel information list in current group.
     *
     * @param groupType
     *            channel group type
     * @param startPos
     *            start position
     * @param num
     *            number of channel information items. Obtained channel
     *            information is from the code of groupType and start
     *            correspond position specify the start position
     * @return channel information lists with top and the number of obtained
     *         channel informations the same as parameter (num).
     */
    public List<ChannelNode> getChannelList(int groupType, int startPos, int num) {
        // Returns an empty list without contacting the server when startPos is negative or num is
        // outside 1..100; for example, num 150 or 0 returns an empty list. Otherwise two requests
        // run. The first gets base records for the converted group type and position. The second
        // gets extended records for the raw groupType with the current language, applied to the
        // list by index.
        String method = "getChannelList groupType: " + groupType + "pos: " + startPos + "num: " + num;
        List<ChannelNode> mlist = new ArrayList<ChannelNode>();
        if (startPos < 0 || num > 100 || num <= 0) {
            return mlist;
        }

        Parcel args = Parcel.obtain();
        Parcel result = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1573);
        // The base request uses the server's group numbering; for groupType 40 it sends type 2 and
        // position 4.
        args.writeInt(conv2ServerType(groupType));
        args.writeInt(conv2ServerPos(groupType));
        args.writeInt(startPos);
        args.writeInt(num);

        invokeex(args, result);
        int retResult = result.readInt();
        if (retResult == 0) {
            int nCount = result.readInt();
            String method1 = "Channel Num =" + nCount;
            for (int i = 0; i < nCount; i++) {
                ChannelNode node = new ChannelNode();
                pmGetChannelNodeByReply(node, result);
                mlist.add(node);
            }
        }
        args.recycle();
        result.recycle();

        mLang = mCfgCommandExecutor.cfgGetLang();
        String method2 = "getChannelList mLang " + mLang;

        Parcel args1 = Parcel.obtain();
        Parcel result2 = Parcel.obtain();
        args1.writeInterfaceToken("hisi.dtv.IDTVService");
        args1.writeInt(67096);
        // The extended request sends groupType unconverted, unlike the base request above.
        args1.writeInt(groupType);
        args1.writeInt(startPos);
        args1.writeInt(num);
        args1.writeString(mLang);
        invokeex(args1, result2);
        retResult = result2.readInt();
        if (retResult == 0) {
            int nCount = result2.readInt();
            // The i-th extended record is applied to the i-th base node, so both replies must list
            // channels in the same order. An extended count larger than mlist.size() makes get(i)
            // throw an IndexOutOfBoundsException.
            for (int i = 0; i < nCount; i++) {
                ChannelNode node = mlist.get(i);
                String method3 = "CMD_PM_GET_CHANNEL_EXTERN_BY_ID ret = " + retResult;
                if (retResult == 0) {
                    pmGetChannelNodeExternByReply(node, result2);
                }
            }
        }
        args1.recycle();
        result2.recycle();

        return mlist;
    }

    /**
     * get channel no by channel id.
     *
     */
    public int getChannelNO(int channelID) {
        return excuteCommandGetII(67076, channelID);
    }

    /**
     * Obtain total number of channels in specified channel group.
     *
     * @param groupType
     *            channel group type
     * @return number of channels in channel group
     */
    public int getChannelNumInGroup(int groupType) {
        // Returns -1 on failure, so a caller must check for it before treating the result as a
        // count. The group number is translated with conv2ServerType and conv2ServerPos first.
        String method = "getChannelNumInGroup groupType :" + groupType;

        int num = -1;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1572);
        args.writeInt(conv2ServerType(groupType));
        args.writeInt(conv2ServerPos(groupType));

        Parcel result = Parcel.obtain();
        invokeex(args, result);

        int retResult = result.readInt();
        if (retResult == 0) {
            num = result.readInt();
            String method1 = "getChannelNumInGroup groupType :" + groupType + "num : " + num;
        }
        args.recycle();
        result.recycle();
        return num;
    }

    /**
     * Obtain all conflict LCN channel IDs.
     *
     * @param lcn
     *            one of conflict LCN
     * @return IDs of all conflict channels. Empty list returned when failed
     *         and no channel IDs found.
     */
    public List<Integer> getConflictLcnChannelId(int lcn) {
        Parcel args = Parcel.obtain();
        Parcel result = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1578);
        args.writeInt(lcn);

        invokeex(args, result);

        List<Integer> list = new ArrayList<Integer>();
        int nError = result.readInt();
        if (nError == 0) {
            // The reply gives a count followed by that many channel IDs.
            int progNum = result.readInt();
            String method = " prog num = " + progNum;
            for (int i = 0; i < progNum; i++) {
                int id = result.readInt();
                list.add(id);
            }
        }
        args.recycle();
        result.recycle();

        return list;
    }

    /**
     * Returns 0 both on failure and when there are no conflict groups.
     */
    public int getConflictLcnGroupNum() {
        Parcel args = Parcel.obtain();
        Parcel result = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1577);

        invokeex(args, result);
        int progNum = 0;
        int nError = result.readInt();
        if (nError == 0) {
            progNum = result.readInt();
        }

        args.recycle();
        result.recycle();
        return progNum;
    }

    /**
     * Obtain ID of default channel.
     *
     * @return ID of default channel.
     */
    public int getDefaultOpenChannel() {
        return excuteCommandGetII(1537);
    }

    /**
     * Obtain group index of default channel group.
     *
     * @return group index of default channel group. If the real returned value
     *         is -1, then 1 is returned
     */
    public int getDefaultOpenGroupType() {
        // excuteCommandGetII's result is passed through except for -1, which becomes 1.
        int retResult = excuteCommandGetII(67093);
        String method = "getDefaultOpenGroupType ret = " + retResult;
        return (retResult != -1) ? retResult : 1;
    }

    /**
     * Returns null on failure, after logging the status. Satellite records carry an extra position
     * int after the name. Every network type other than the four named here, the ATSC types
     * included, is built as a Cable.
     */
    public Network getDeliverSystemByID(int deliverID) {

        String method = "getDeliverSystemByID: deliverID = " + deliverID;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67121);
        args.writeInt(deliverID);

        Parcel result = Parcel.obtain();

        invokeex(args, result);
        int ret = result.readInt();
        Network deliver = null;

        if (ret == 0) {
            int networkType = result.readInt();
            int id = result.readInt();
            // The default flag arrives as an int, and only the value 1 counts as true.
            int isDefault = result.readInt();
            String deliverName = result.readString();

            if (NetworkType.SATELLITE == NetworkType.fromValue(networkType)) {
                int positon = result.readInt();
                deliver = new Satellite(id, positon, deliverName, ((1 == isDefault) ? true : false));
            } else if (NetworkType.TERRESTRIAL == NetworkType.fromValue(networkType)) {
                deliver = new Terrestrial(id, deliverName, ((1 == isDefault) ? true : false));
            } else if (NetworkType.DTMB == NetworkType.fromValue(networkType)) {
                deliver = new DTMB(id, deliverName, ((1 == isDefault) ? true : false));
            } else if (NetworkType.ISDB_TER == NetworkType.fromValue(networkType)) {
                deliver = new ISDBT(id, deliverName, ((1 == isDefault) ? true : false));
            } else {
                deliver = new Cable(id, deliverName, ((1 == isDefault) ? true : false));
            }
        } else
            Log.e("HiDtvMediaPlayer", "getDeliverSystemByID fail ret = " + ret);

        args.recycle();
        result.recycle();

        return deliver;
    }

    /**
     * Obtain the number of delivery system.
     *
     * @param networkType
     *            specify the type of delivery system
     * @return the number of delivery system
     */
    public int getDeliverSystemCount(NetworkType networkType) {
        // RF counts come from HiAtvInterface.getAtvDeliveryCount() instead of the server. Every
        // other type is a single request carrying the network type value.
        String method = "getDeliverSystemCount networkType = " + networkType;

        int num = 0;
        if (networkType != NetworkType.RF) {
            return excuteCommandGetII(67122, networkType.getValue());
        } else {
            num = HiAtvInterface.getAtvDeliveryCount();
        }
        return num;
    }

    /**
     * Same as the four-argument form with a null name, so no name filter is applied.
     */
    public List<Network> getDeliverSystemList(NetworkType networkType, int start, int count) {
        return getDeliverSystemList(networkType, start, count, null);
    }

    /**
     * Returns null on failure. This reply layout differs from what getChannelGroup and
     * rebuildGroup write: ciType and ciOpRowId come before the four strings, and no service-name
     * flag is read.
     */
    public LocalFilter getGroupFilter(int groupType) {
        String method = "getGroupFilter: groupType = " + groupType;

        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67091);
        args.writeInt(groupType);

        Parcel reply = Parcel.obtain();

        invokeex(args, reply);
        LocalFilter mGroupFilter = null;
        if (reply.readInt() == 0) {
            mGroupFilter = new LocalFilter();
            mGroupFilter.baseGroupType = reply.readInt();
            // Decoded by value with ServiceTypeMode.fromValue, matching the getValue() used when
            // the filter is written.
            mGroupFilter.enTVRadioFilter = ServiceTypeMode.fromValue(reply.readInt());
            mGroupFilter.editTagFilter = reply.readInt();
            mGroupFilter.CAFilter = reply.readInt();
            mGroupFilter.favFilter = reply.readInt();

            mGroupFilter.signalType = reply.readInt();
            mGroupFilter.deliverySystemRowID = reply.readInt();
            mGroupFilter.TunerID = reply.readInt();
            mGroupFilter.mtpRowID = reply.readInt();
            mGroupFilter.networkID = reply.readInt();

            mGroupFilter.ciType = reply.readInt();
            mGroupFilter.ciOpRowId = reply.readInt();
            mGroupFilter.firstChar = reply.readString();
            mGroupFilter.firstNumber = reply.readString();
            mGroupFilter.otherFirstChar = reply.readString();
            mGroupFilter.serviceName = reply.readString();
        }

        args.recycle();
        reply.recycle();
        return mGroupFilter;
    }

    /**
     * Obtain LCN broadcasted by specified channel group.
     *
     * @param groupType
     *            Group type of the channel group.
     * @return LCN broadcasted by specified channel group.
     */
    public List<String> getLcnList(int groupType) {
        // groupType is sent unconverted. Returns an empty list on failure; otherwise the LCNs come
        // back as strings in reply order.
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1575);
        args.writeInt(groupType);

        Parcel result = Parcel.obtain();
        invokeex(args, result);

        int retResult = result.readInt();
        List<String> lcnList = new ArrayList<String>();

        if (retResult == 0) {
            int nCount = result.readInt();
            for (int i = 0; i < nCount; i++) {
                String node = result.readString();
                lcnList.add(node);
            }
        }
        args.recycle();
        result.recycle();

        return lcnList;
    }

    /**
     * get pos by channel id.
     *
     */
    public int getPosByID(int groupType, int channelID) {
        // Returns the channel's position inside the converted group, or -1 when the status is
        // nonzero.
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1574);
        args.writeInt(conv2ServerType(groupType));
        args.writeInt(conv2ServerPos(groupType));
        args.writeInt(channelID);

        Parcel result = Parcel.obtain();
        invokeex(args, result);

        int pos = -1;
        int retResult = result.readInt();
        if (retResult == 0) {
            pos = result.readInt();
        }

        args.recycle();
        result.recycle();

        return pos;
    }

    /**
     * Uses two requests: getChanIdByLcn resolves the LCN to a channel ID, then the same position
     * query as getPosByID runs. The parcels are filled before that lookup and recycled unused when
     * the LCN is unknown, in which case -1 is returned.
     */
    public int getPosByLcn(int groupType, int lcn) {
        Parcel args = Parcel.obtain();
        Parcel result = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1574);
        args.writeInt(conv2ServerType(groupType));
        args.writeInt(conv2ServerPos(groupType));

        int nChanID = getChanIdByLcn(lcn);

        if (nChanID == -1) {
            args.recycle();
            result.recycle();
            return -1;
        } else {
            args.writeInt(nChanID);
        }

        invokeex(args, result);

        int pos = -1;
        int retResult = result.readInt();
        if (retResult == 0) {
            pos = result.readInt();
        } else {
            // Unlike getPosByID, a failed position query returns the nonzero status itself rather
            // than -1.
            pos = retResult;
        }

        args.recycle();
        result.recycle();
        return pos;
    }

    public int getPresetTPCount(NetworkType networkType) {
        String method = "getPresetTPCount deliverID=" + networkType.getValue();
        return excuteCommandGetII(1586, networkType.getValue());
    }

    /**
     * Reads preset transponders for a network type. The branch is chosen by the networkType
     * argument, not per record, and every entry gets ID 0. Returns null on failure. deliver must
     * be the network class each branch casts to, or a ClassCastException is thrown.
     */
    public List<Multiplex> getPresetTPList(NetworkType networkType, Network deliver, int startPos, int count) {
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1587);
        args.writeInt(networkType.getValue());
        args.writeInt(startPos);
        args.writeInt(count);

        Parcel result = Parcel.obtain();
        invokeex(args, result);

        List<Multiplex> tpList = null;
        if (result.readInt() == 0) {
            tpList = new ArrayList<Multiplex>();
            int nCount = result.readInt();
            String method = "getPresetTPList nCount=" + nCount;

            Modulation enModulation = Modulation.QAM64;
            // Version starts as Version_1. Satellite and cable records carry no version, and since
            // one branch runs for every record, those entries all get Version_1.
            Multiplex.MultiplexVersion Version = Multiplex.MultiplexVersion.Version_1;
            for (int i = 0; i < nCount; i++) {
                // Each record begins with an int that is read and dropped.
                result.readInt();
                if (networkType == NetworkType.SATELLITE) {
                    int nFreq = result.readInt();
                    int nRate = result.readInt();
                    SatelliteMultiplex.Polarity enPolarity = SatelliteMultiplex.Polarity.fromOrdinal(result.readInt());
                    // Satellite records end with one more int that is discarded.
                    result.readInt();

                    tpList.add(new LocalDVBSTransponder((SatelliteNetwork) deliver, 0, nFreq, nRate, enPolarity,
                                    Version));
                } else if (networkType == NetworkType.TERRESTRIAL) {
                    int nFreq = result.readInt();
                    int nBandWidth = result.readInt();
                    enModulation = Modulation.fromValue(result.readInt());
                    Version = Multiplex.MultiplexVersion.fromOrdinal(result.readInt());

                    tpList.add(new LocalDVBTChannelDot((TerrestrialNetwork) deliver, 0, nFreq, nBandWidth, enModulation,
                                    Version));
                } else if (networkType == NetworkType.DTMB) {
                    int nFreq = result.readInt();
                    int nBandWidth = result.readInt();
                    enModulation = Modulation.fromValue(result.readInt());
                    Version = Multiplex.MultiplexVersion.fromOrdinal(result.readInt());

                    tpList.add(new LocalDTMBChannelDot((TerrestrialNetwork) deliver, 0, nFreq, nBandWidth, enModulation,
                                    Version));
                } else if (networkType == NetworkType.ISDB_TER) {
                    int nFreq = result.readInt();
                    int nBandWidth = result.readInt();
                    enModulation = Modulation.fromValue(result.readInt());
                    Version = Multiplex.MultiplexVersion.fromOrdinal(result.readInt());

                    tpList.add(new LocalISDBTChannelDot((TerrestrialNetwork) deliver, 0, nFreq, nBandWidth,
                                    enModulation, Version));
                } else {
                    // The fallback branch reads cable-style records of three fields: frequency,
                    // symbol rate and modulation.
                    int nFreq = result.readInt();
                    int nRate = result.readInt();
                    enModulation = Modulation.fromValue(result.readInt());

                    tpList.add(new LocalDVBCChannelDot((CountryNetwork) deliver, 0, nFreq, nRate, enModulation,
                                    Version));
                }
            }
        }
        args.recycle();
        result.recycle();

        return tpList;
    }

    /**
     * Returns the channel ID on success and the nonzero status itself on failure, so both kinds of
     * result come back through the same int.
     */
    public int getReplaceChannelID() {
        int currentChannel = -1;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1543);

        Parcel result = Parcel.obtain();
        invokeex(args, result);

        int retResult = result.readInt();
        if (retResult == 0) {
            currentChannel = result.readInt();
        } else {
            currentChannel = retResult;
        }
        args.recycle();
        result.recycle();

        return currentChannel;
    }

    public int getServiceMode() {
        return excuteCommandGetII(1571);
    }

    /**
     * Reads a fixed nine-field record whatever the network type, then builds the matching
     * transponder class. Each branch makes its own getDeliverSystemByID request while result is
     * still open, and the cable path makes two. Returns null when the status is nonzero, or when
     * the type matches none of the branches and the delivery system is not a Cable.
     */
    public Multiplex getTPByID(int ID) {

        String method = "getTPByID: tpID = " + ID;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67124);
        args.writeInt(ID);

        Parcel result = Parcel.obtain();

        invokeex(args, result);
        int nError = result.readInt();
        Multiplex mTransponder = null;

        if (nError == 0) {
            int networkType = result.readInt();
            int frequency = result.readInt();
            int deliverID = result.readInt();
            int rate = result.readInt();

            // polarity_bandwidth goes to the satellite and cable constructors after rate. The
            // terrestrial-style branches pass the separate bandwidth field read below instead.
            int polarity_bandwidth = result.readInt();
            SatelliteMultiplex.Polarity polarity = SatelliteMultiplex.Polarity.fromOrdinal(result.readInt());
            Multiplex.MultiplexVersion version = Multiplex.MultiplexVersion.fromOrdinal(result.readInt());
            int bandwidth = result.readInt();
            Modulation modulation = Modulation.fromValue(result.readInt());

            if (NetworkType.SATELLITE == NetworkType.fromValue(networkType)) {
                // The cast expects getDeliverSystemByID to return a Satellite for this ID. A null
                // result passes through the cast and reaches the constructor as null.
                Satellite deliver = (Satellite) this.getDeliverSystemByID(deliverID);
                mTransponder = new LocalDVBSTransponder(deliver, frequency, rate, polarity_bandwidth, polarity, version);
            } else if (NetworkType.TERRESTRIAL == NetworkType.fromValue(networkType)) {
                Terrestrial deliver = (Terrestrial) this.getDeliverSystemByID(deliverID);
                mTransponder = new LocalDVBTChannelDot(deliver, frequency, rate, bandwidth, modulation, version);
            } else if (NetworkType.DTMB == NetworkType.fromValue(networkType)) {
                DTMB deliver = (DTMB) this.getDeliverSystemByID(deliverID);
                mTransponder = new LocalDTMBChannelDot(deliver, frequency, rate, bandwidth, modulation, version);
            } else if (NetworkType.ISDB_TER == NetworkType.fromValue(networkType)) {
                ISDBT deliver = (ISDBT) this.getDeliverSystemByID(deliverID);
                mTransponder = new LocalISDBTChannelDot(deliver, frequency, rate, bandwidth, modulation, version);
            } else if (this.getDeliverSystemByID(deliverID) instanceof Cable) {
                Cable cabledeliver = (Cable) this.getDeliverSystemByID(deliverID);
                mTransponder = new LocalDVBCChannelDot(cabledeliver, frequency, rate, polarity_bandwidth,
                                modulation, version);
            }
        } else {
            Log.e("HiDtvMediaPlayer", "getTPByID fail nRet = " + nError);
        }

        args.recycle();
        result.recycle();

        return mTransponder;
    }

    public int getTPCountByDeliverID(int deliverID) {

        String method = "getTPCountByDeliverID deliverID=" + deliverID;
        return excuteCommandGetII(1611, deliverID);
    }

    /**
     * Returns the transponder ID on success and the nonzero status on failure. The failure is
     * logged with the getTPByID message text.
     */
    public int getTPIDByChannelID(int ChannelID) {
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67125);
        args.writeInt(ChannelID);

        Parcel result = Parcel.obtain();

        invokeex(args, result);

        int nError = result.readInt();

        if (nError == 0) {
            nError = result.readInt();

        } else {
            Log.e("HiDtvMediaPlayer", "getTPByID fail nRet = " + nError);
        }
        args.recycle();
        result.recycle();
        return nError;
    }

    /**
     * deliver must be non-null, because its ID is sent. Each record starts with a transponder ID,
     * a network type value and a frequency. The type read from the record, not the networkType
     * argument, chooses the rest of the layout. Returns null on failure.
     */
    public List<Multiplex> getTPList(NetworkType networkType, Network deliver, int startPos, int count) {

        String method = "getTPList networktype: " + networkType + "delivery ID = " + deliver.getID();

        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1612);
        args.writeInt(deliver.getID());
        args.writeInt(startPos);
        args.writeInt(count);

        Parcel result = Parcel.obtain();
        invokeex(args, result);

        List<Multiplex> tpList = null;
        if (result.readInt() == 0) {
            tpList = new ArrayList<Multiplex>();

            int nCount = result.readInt();
            String method1 = "getTPList nCount=" + nCount;

            for (int i = 0; i < nCount; i++) {
                int nTPID = result.readInt();
                int networkTypeId = result.readInt();
                int nFreq = result.readInt();

                if (networkTypeId == NetworkType.SATELLITE.getValue()) {

                    // Satellite records end with an int that is read and dropped, and the version
                    // is fixed to Version_1.
                    int nRate = result.readInt();
                    SatelliteMultiplex.Polarity enPolarity = SatelliteMultiplex.Polarity.fromOrdinal(result.readInt());
                    result.readInt();

                    Multiplex.MultiplexVersion Version = Multiplex.MultiplexVersion.Version_1;
                    tpList.add(new LocalDVBSTransponder((SatelliteNetwork) deliver, nTPID, nFreq, nRate, enPolarity,
                                    Version));
                } else if (networkTypeId == NetworkType.TERRESTRIAL.getValue()) {

                    int nBandWidth = result.readInt();
                    Modulation enModulation = Modulation.fromValue(result.readInt());

                    Multiplex.MultiplexVersion version = Multiplex.MultiplexVersion.fromOrdinal(result.readInt());

                    tpList.add(new LocalDVBTChannelDot((TerrestrialNetwork) deliver, nTPID, nFreq, nBandWidth,
                                    enModulation, version));
                } else if (networkTypeId == NetworkType.DTMB.getValue()) {

                    int nBandWidth = result.readInt();
                    Modulation enModulation = Modulation.fromValue(result.readInt());

                    Multiplex.MultiplexVersion version = Multiplex.MultiplexVersion.fromOrdinal(result.readInt());

                    tpList.add(new LocalDTMBChannelDot((TerrestrialNetwork) deliver, nTPID, nFreq, nBandWidth,
                                    enModulation, version));
                } else if (networkTypeId == NetworkType.ISDB_TER.getValue()) {

                    int nBandWidth = result.readInt();
                    Modulation enModulation = Modulation.fromValue(result.readInt());

                    Multiplex.MultiplexVersion version = Multiplex.MultiplexVersion.fromOrdinal(result.readInt());

                    tpList.add(new LocalISDBTChannelDot((TerrestrialNetwork) deliver, nTPID, nFreq, nBandWidth,
                                    enModulation, version));
                } else {
                    int nRate = result.readInt();
                    Modulation enModulation = Modulation.fromValue(result.readInt());

                    Multiplex.MultiplexVersion version = Multiplex.MultiplexVersion.Version_1;
                    // Cable-style records are always read in full but kept only when deliver is a
                    // CountryNetwork, so the list can be shorter than nCount.
                    if (deliver instanceof CountryNetwork) {
                        tpList.add(new LocalDVBCChannelDot((CountryNetwork) deliver, nTPID, nFreq, nRate, enModulation,
                                        version));
                    }
                }
            }
        }
        args.recycle();
        result.recycle();

        return tpList;
    }

    public String getTpName(NetworkType networkType, int nID) {
        String method = "getTpName:" + nID;

        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67128);
        args.writeInt(networkType.getValue());
        args.writeInt(nID);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int retResult = result.readInt();
        String method1 = "hytpname ret:" + retResult;

        // Returns an empty string when the status is nonzero.
        String tpName = "";
        if (retResult == 0) {
            tpName = result.readString();
            String method2 = "tpname:" + tpName;
        }

        args.recycle();
        result.recycle();

        return tpName;
    }

    public List<Integer> getUseGroups(LocalChannelManager.EnUseGroupType enUseGroupType) {
        String method = "getUseGroups = " + enUseGroupType;

        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67095);
        // The use-group type is sent as its ordinal. The reply lists group types after a count,
        // and an empty list is returned on failure.
        args.writeInt(enUseGroupType.ordinal());

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int retResult = result.readInt();
        String method1 = "getUseGroups ret= " + retResult;

        List<Integer> mlist = new ArrayList<Integer>();
        if (retResult == 0) {
            int nCount = result.readInt();
            String method2 = "getUseGroups Count= " + nCount;
            for (int i = 0; i < nCount; i++) {
                int groupType = result.readInt();
                mlist.add(groupType);
            }
        }

        args.recycle();
        result.recycle();

        return mlist;
    }

    public int importDBFromFile(String fileName) {
        String method = "importDBFromFile:" + fileName;

        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67105);
        args.writeString(fileName);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int nError = result.readInt();
        args.recycle();
        result.recycle();
        return nError;
    }

    public int importDBFromIniFile(NetworkType networkType, String fileName) {
        String method = "importDBFromIniFile:" + fileName;

        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67106);
        // The network type value is sent before the file name.
        args.writeInt(networkType.getValue());
        args.writeString(fileName);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int nError = result.readInt();
        args.recycle();
        result.recycle();
        return nError;
    }

    /**
     * Returns true only when the reply's first int is exactly 1. A value of 0, any error code or
     * any other value gives false.
     */
    public boolean isBissKeyEnable(int ServiceID) {
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1625);
        args.writeInt(ServiceID);

        Parcel result = Parcel.obtain();
        invokeex(args, result);

        int nResult = result.readInt();

        args.recycle();
        result.recycle();

        return nResult == 1 ? true : false;
    }

    /**
     * move channel to services of current group.
     *
     */
    public int moveChannel(int groupType, int ChannId, int DstId) {
        // ChannId and DstId are sent within the converted group numbering. The status is returned
        // unchanged.
        String method = "moveChannel groupType = " + groupType + "channelid = " + ChannId + "destIndex = " + DstId;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1561);
        args.writeInt(conv2ServerType(groupType));
        args.writeInt(conv2ServerPos(groupType));
        args.writeInt(ChannId);
        args.writeInt(DstId);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int nError = result.readInt();

        args.recycle();
        result.recycle();
        return nError;
    }

    /**
     * group is sent as given, without conv2ServerType or conv2ServerPos. Returns an empty string
     * on failure.
     */
    public String pmGetNetworkName(int group) {
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1618);
        args.writeInt(group);

        Parcel result = Parcel.obtain();
        invokeex(args, result);

        String name = "";
        int nError = result.readInt();
        if (nError == 0) {
            name = result.readString();
        }

        args.recycle();
        result.recycle();
        return name;
    }

    /**
     * Uses two requests. The first only fetches a count, kept at 0 on failure, which is then sent
     * with groupType in the second. The second reply's own count drives the loop, so the list
     * length follows that reply rather than the first count.
     */
    public ArrayList<String> pmGetNetworkNameList(int groupType) {
        Parcel args = Parcel.obtain();
        Parcel result = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1619);

        invokeex(args, result);

        int retResult = result.readInt();
        int nCount = 0;
        if (retResult == 0) {
            nCount = result.readInt();
        }
        args.recycle();
        result.recycle();

        Parcel args1 = Parcel.obtain();
        args1.writeInterfaceToken("hisi.dtv.IDTVService");
        args1.writeInt(1620);
        args1.writeInt(groupType);
        args1.writeInt(nCount);

        Parcel result2 = Parcel.obtain();
        invokeex(args1, result2);
        retResult = result2.readInt();

        ArrayList<String> mlist = new ArrayList<String>();
        if (retResult == 0) {
            nCount = result2.readInt();

            for (int i = 0; i < nCount; i++) {
                String name = result2.readString();
                mlist.add(name);
            }
        }
        args1.recycle();
        result2.recycle();
        return mlist;

    }

    /**
     * Each region entry is a name and a country code, then depth, prc, src and trc ints.
     * pmSetRegionInfo sends the same fields, minus the name, in the same order. Returns an empty
     * list on failure.
     */
    public ArrayList<Region> pmGetRegionList() {

        ArrayList<Region> mList = new ArrayList<Region>();
        Parcel args = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1626);
        invokeex(args, reply);
        int result = reply.readInt();
        if (result == 0) {
            int nCount = reply.readInt();

            for (int i = 0; i < nCount; i++) {
                LocalChannelRegion region = new LocalChannelRegion();
                String regionName = reply.readString();
                region.setName(regionName);
                String countryCode = reply.readString();
                region.SetCountryCode(countryCode);

                int regionDepth = reply.readInt();
                region.setRegionDepth(regionDepth);

                int prc = reply.readInt();
                region.setPrc(prc);

                int src = reply.readInt();
                region.setSrc(src);

                int trc = reply.readInt();
                region.setTrc(trc);
                mList.add(region);
                String method = "index:" + i + " regionName:" + regionName + " countryCode:" + countryCode
                                + " regionDepth:" + regionDepth + " prc:" + prc + " src:" + src + " trc:" + trc;

            }
        }
        args.recycle();
        reply.recycle();

        return mList;
    }

    public int pmRecover() {
        return excuteCommand(1585, 0);
    }

    public int pmRegenerate() {
        return excuteCommand(1588);
    }

    public int pmSetRegionInfo(String countryCode, int regionDepth, int prc, int src, int trc) {
        String method = "pmSetRegionInfo: countrycode=" + countryCode + " regionDepth=" + regionDepth + " prc=" + prc
                        + " src=" + src + " trc=" + trc;

        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1627);
        args.writeString(countryCode);
        args.writeInt(regionDepth);
        args.writeInt(prc);
        args.writeInt(src);
        args.writeInt(trc);
        Parcel reply = Parcel.obtain();
        invokeex(args, reply);
        int nError = reply.readInt();
        args.recycle();
        reply.recycle();

        return nError;
    }

    public int rebuildAllGroup() {
        return excuteCommand(67092);
    }

    /**
     * groupType comes first, then the filter fields. mGroupFilter and its enTVRadioFilter must be
     * non-null, because their members are read directly.
     */
    public int rebuildGroup(int groupType, LocalFilter mGroupFilter) {
        String method = "rebuildGroup: groupType = " + groupType;

        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67090);
        args.writeInt(groupType);

        args.writeInt(mGroupFilter.baseGroupType);
        args.writeInt(mGroupFilter.enTVRadioFilter.getValue());
        args.writeInt(mGroupFilter.editTagFilter);
        args.writeInt(mGroupFilter.CAFilter);
        args.writeInt(mGroupFilter.favFilter);
        args.writeString(mGroupFilter.firstChar);
        args.writeString(mGroupFilter.firstNumber);
        args.writeString(mGroupFilter.otherFirstChar);
        args.writeString(mGroupFilter.serviceName);
        String method1 = "serviceName = " + mGroupFilter.serviceName;

        args.writeInt(mGroupFilter.signalType);
        args.writeInt(mGroupFilter.deliverySystemRowID);
        args.writeInt(mGroupFilter.TunerID);
        args.writeInt(mGroupFilter.mtpRowID);
        args.writeInt(mGroupFilter.networkID);
        args.writeInt(mGroupFilter.ciType);
        args.writeInt(mGroupFilter.ciOpRowId);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int nError = result.readInt();
        args.recycle();
        result.recycle();
        return nError;
    }

    public int removeAllSatellite() {
        return excuteCommand(1602);
    }

    public int removeDeliverSystem(int deliverID) {
        return excuteCommand(1601, deliverID);
    }

    public int removeTPByID(int ID) {
        return excuteCommand(1615, ID);
    }

    /**
     * Restore channel corresponding to the specific areaID.
     *
     * @param areaID
     *            area ID
     * @return error code
     */
    public int restoreChannelByID(int areaID) {
        return excuteCommand(1565, areaID);
    }

   /**
     * Restore data int table specified.
     *
     * @param table
     *            type of data to be restored
     * @return error code
     */
    public int restoreTable(EnTableType table) {
        String method = "restoreTable :" + table.ordinal();
        // The table travels as its ordinal, as in clearTable and saveTable.
        return excuteCommand(67109, table.ordinal());
    }

    /**
     * Save database as database.
     *
     * @param table
     *            data type to be save
     * @return error code
     */
    public int saveTable(EnTableType table) {
        String method = "saveTable:" + table.ordinal();
        // Equivalent to saveTable(table, 0).
        return excuteCommand(67108, table.ordinal(), 0);
    }

    /**
     * Select channel based on LCN to be edit.
     *
     * @param channelID
     *            channel ID
     * @return error code
     */
    public int selectChannelLcn(int channelID, int lcn) {
        // Arguments are sent as channelID then lcn, the reverse of setChannelLcn's (lcn,
        // channelID) order.
        return excuteCommand(1566, channelID, lcn);
    }

    public int selectLcnList(int index, int groupType) {
        return excuteCommand(1576, index, groupType);
    }

    public int setBissKey(int ServiceID, String bKey) {
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1622);
        args.writeInt(ServiceID);
        // The key string is sent exactly as given, after the service ID. The status is returned
        // unchanged.
        args.writeString(bKey);
        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int nError = result.readInt();
        args.recycle();
        result.recycle();
        return nError;
    }

    public int setBissKeyEnable(int ServiceID, boolean enabled) {
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1624);
        args.writeInt(ServiceID);
        // enabled is sent as 1 or 0; 1 is the only value isBissKeyEnable reports as enabled.
        args.writeInt(enabled ? 1 : 0);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int nError = result.readInt();
        args.recycle();
        result.recycle();
        return nError;
    }

    /**
     * Set name of channel group.
     *
     * @param groupType
     *            of channel group whose name to be set
     * @param groupName
     *            new channel group name
     * @return error code
     */
    public int setChannelGroupName(int groupType, String groupName) {
        String method = "setChannelGroupName groupType = " + groupType + "name = " + groupName;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67089);
        args.writeInt(groupType);
        args.writeString(groupName);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int nError = result.readInt();
        args.recycle();
        result.recycle();
        return nError;
    }

    /**
     * set channel lcn.
     *
     */
    public int setChannelLcn(int lcn, int channelID) {
        return excuteCommand(1564, lcn, channelID);
    }

    /**
     * Sets mLang and always returns 0 without contacting the server. editChannel, getChannelByID
     * and getChannelList reload mLang from configuration before they send it, replacing this
     * value.
     */
    public int setChannelNameLang(String lang) {
        mLang = lang;
        return 0;
    }

    /**
     * Set default open channel.
     *
     * @param currentChannel
     *            a channel which will be set to default
     * @param groupType
     *            channel group that the channel belongs to
     * @return error code
     */
    public int setDefaultOpenChannel(BaseChannel currentChannel, int groupType) {
        String method = "setDefaultOpenChannel groupType = " + groupType;
        // currentChannel must be non-null. Only its channel ID and the group type are sent.
        return excuteCommand(67074, currentChannel.getChannelID(), groupType);
    }

    public int setFavNetworkName(String FavName) {
        String method = "setFavNetworkName = " + FavName;
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(1621);
        args.writeString(FavName);
        Parcel reply = Parcel.obtain();
        invokeex(args, reply);

        int ret = reply.readInt();
        // A nonzero status is logged and then returned unchanged.
        if (ret != 0) {
            Log.e("HiDtvMediaPlayer", "setFavNetworkName fail, ret = " + ret);
        }
        args.recycle();
        reply.recycle();

        return ret;
    }

    public int setMotorType(int nDeliverID, int nMotorType) {
        String method = "setMotorType:nDeliverID(" + nDeliverID + ")nMotorType(" + nMotorType + ")";
        return excuteCommand(1536, nDeliverID, nMotorType);
    }

    public int setServiceMode(int ServiceMode) {
        String method = "setServiceMode = " + ServiceMode;
        return excuteCommand(1570, ServiceMode);
    }

    /**
     * Sort channels using the specified rule.
     *
     * @param sortType
     *            sort type
     * @param isFavoriteGroup
     *            is favorite group or not
     * @return error code
     */
    public int sort(int sortType, boolean isFavoriteGroup) {
        String method = "sort channel :" + sortType;

        // Translates the sort type to a server tag: 0→5, 1→1, 2→6, 3→8, 5→3, 6→7, and 4 or any
        // other value →0.
        int serverSortTag = 0;
        switch(sortType) {
        case 0:
            serverSortTag = 5;
            break;
        case 1:
            serverSortTag = 1;
            break;
        case 2:
            serverSortTag = 6;
            break;
        case 3:
            serverSortTag = 8;
            break;
        case 5:
            serverSortTag = 3;
            break;
        case 6:
            serverSortTag = 7;
            break;
        default:
            serverSortTag = 0;
        }

        // Tags 0 to 4 use one leading value and higher tags use another. For example, sortType 5
        // becomes tag 3 and uses 1563, while sortType 2 becomes tag 6 and uses 67078.
        // isFavoriteGroup follows as 1 or 0.
        int cmd = 67078;
        if (serverSortTag >= 0 && serverSortTag <= 4) {
            cmd = 1563;
        }
        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(cmd);
        args.writeInt(serverSortTag);
        args.writeInt(isFavoriteGroup ? 1 : 0);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int nError = result.readInt();
        args.recycle();
        result.recycle();

        return nError;
    }

    /**
     * sort by channel group view.
     *
     */
    public int sortProgramView(int ViewId, int SortId, boolean isFavoriteGroup) {
        // Gives the same result as sort(SortId, isFavoriteGroup) for any ViewId.
        return sort(SortId, isFavoriteGroup);
    }

    /**
     * swap the poses in current group of two services.
     *
     */
    public int swapChannel(int groupType, int srcIndex, int dstIndex) {
        String method = "swapChannel groupType = " + groupType + "srcIndex = " + srcIndex + "destIndex = " + dstIndex;

        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        // srcIndex and dstIndex are sent within the converted group numbering, as in moveChannel.
        args.writeInt(1562);
        args.writeInt(conv2ServerType(groupType));
        args.writeInt(conv2ServerPos(groupType));
        args.writeInt(srcIndex);
        args.writeInt(dstIndex);

        Parcel result = Parcel.obtain();
        invokeex(args, result);
        int nError = result.readInt();
        args.recycle();
        result.recycle();
        return nError;
    }

    /**
     * RF is handled locally: start 0 gives a single RF entry with ID 0, and any other start gives
     * null, whatever count and name are. For other types the server list is read. When name is
     * non-null, only entries whose name matches it ignoring case are kept, so "Sat1" and "SAT1"
     * both pass. Returns null when the server reports failure, which callers must tell apart from
     * an empty list.
     */
    public List<Network> getDeliverSystemList(NetworkType networkType, int start, int count, String name) {

        String method = "getDeliverSystemList networkType= " + networkType.getValue() + " nPos=" + start + ",nNum="
                        + count;
        List<Network> returnList = null;

        if (networkType == NetworkType.RF) {
            if (start == 0) {
                returnList = new ArrayList<Network>();
                RF rf = new RF(0, "RF", false);
                returnList.add(rf);
            }
            return returnList;
        }

        Parcel args = Parcel.obtain();
        args.writeInterfaceToken("hisi.dtv.IDTVService");
        args.writeInt(67123);
        args.writeInt(networkType.getValue());
        args.writeInt(start);
        args.writeInt(count);

        Parcel result = Parcel.obtain();
        invokeex(args, result);

        if (result.readInt() == 0) {
            int nCount = result.readInt();
            returnList = new ArrayList<Network>();

            for (int i = 0; i < nCount; i++) {
                // Unlike getDeliverSystemByID, list entries carry a network ID after the row ID
                // and use the constructors that take it. ATSC terrestrial and ATSC cable get their
                // own classes here.
                int id = result.readInt();
                int NetworkID = result.readInt();
                int isDefault = result.readInt();
                String deliverName = result.readString();

                if (name == null || name.equalsIgnoreCase(deliverName)) {
                    if (networkType == NetworkType.SATELLITE) {
                        int orbitalPos = result.readInt();
                        Satellite satellite = new Satellite(id, NetworkID, orbitalPos, deliverName,
                                        ((1 == isDefault) ? true : false));
                        returnList.add(satellite);
                    } else if (networkType == NetworkType.TERRESTRIAL) {
                        returnList.add(new Terrestrial(id, NetworkID, deliverName, ((1 == isDefault) ? true : false)));
                    } else if (networkType == NetworkType.DTMB) {
                        returnList.add(new DTMB(id, NetworkID, deliverName, ((1 == isDefault) ? true : false)));
                    } else if (networkType == NetworkType.ISDB_TER) {
                        returnList.add(new ISDBT(id, NetworkID, deliverName, ((1 == isDefault) ? true : false)));
                    } else if (networkType == NetworkType.ATSC_T) {
                        returnList.add(new ATSCT(id, NetworkID, deliverName, ((1 == isDefault) ? true : false)));
                    } else if (networkType == NetworkType.ATSC_CAB) {
                        returnList.add(new ATSCC(id, NetworkID, deliverName, ((1 == isDefault) ? true : false)));
                    } else {
                        returnList.add(new Cable(id, NetworkID, deliverName, ((1 == isDefault) ? true : false)));
                    }
                } else if (networkType == NetworkType.SATELLITE) {
                    // skip the orbital position of a satellite whose name does not match
                    result.readInt();
                }
            }
        }
        args.recycle();
        result.recycle();
        return returnList;
    }

    /**
     * Save and sort data int table specified and previous table information.
     *
     * @param table
     *            type of the data to be saved
     * @param preTable
     *            previous table information
     * @return error code
     */
    public int saveTable(EnTableType table, int preTable) {
        String method = "saveTable:" + table.ordinal();
        return excuteCommand(67108, table.ordinal(), preTable);
    }

    /**
     * Value holder read by editCableTP, which sends nTPID, nFreq, nRate and nMod directly through
     * the enclosing class. All fields are set once in the constructor.
     */
    public static class DVBCTpInfo {
        private int nDeliverID;
        private int nTPID;
        private int nFreq;
        private int nBandWidth;
        private int nRate;
        private int nMod;

        public DVBCTpInfo(int dlID, int tpID, int freq, int bw, int rate, int mod) {
            nDeliverID = dlID;
            nTPID = tpID;
            nFreq = freq;
            nBandWidth = bw;
            nRate = rate;
            nMod = mod;
        }
    }

    /**
     * Read by editDVBTTP, which sends nTPID, nFreq, nBandWidth, nMod and nVer, with the network
     * type chosen by the calling edit method.
     */
    public static class DVBTTpInfo {
        private int nDeliverID;
        private int nTPID;
        private int nFreq;
        private int nBandWidth;
        private int nMod;
        private int nVer;

        public DVBTTpInfo(int dlID, int tpID, int freq, int bw, int mod, int ver) {
            nDeliverID = dlID;
            nTPID = tpID;
            nFreq = freq;
            nBandWidth = bw;
            nMod = mod;
            nVer = ver;
        }
    }

    /**
     * Read by editSatelliteTP, which sends nTPID, nFreq, nRate and nPol.
     */
    public static class SatelliteTpInfo {
        private int nDeliverID;
        private int nTPID;
        private int nFreq;
        private int nRate;
        private int nPol;
        private int nVer;

        public SatelliteTpInfo(int dlID, int tpID, int freq, int rate, int pol, int ver) {
            nDeliverID = dlID;
            nTPID = tpID;
            nFreq = freq;
            nRate = rate;
            nPol = pol;
            nVer = ver;
        }
    }

    /**
     * Convert a group type to the server's position inside its group range.
     */
    private int conv2ServerPos(int groupType) {
        // Returns the offset of groupType inside its numbered range: 19..35, 36..335, 336..367 and
        // 368..375 each count from their first value, so 40 gives 4 and 370 gives 2. Groups 0 to
        // 3, and anything outside the ranges such as 10 or 400, give 0.
        if (groupType == 0 || groupType == 1 || groupType == 2 || groupType == 3) {
            return 0;
        } else if (groupType >= 19 && groupType <= 35) {
            return groupType - 19;
        } else if (groupType >= 36 && groupType <= 335) {
            return groupType - 36;
        } else if (groupType >= 336 && groupType <= 367) {
            return groupType - 336;
        } else if (groupType >= 368 && groupType <= 375) {
            return groupType - 368;
        }
        return 0;
    }

    /**
     * Convert a group type to the server's group type.
     */
    private int conv2ServerType(int groupType) {
        // Maps the single groups 0, 1, 2 and 3 to server types 6, 0, 4 and 5, and the ranges
        // 19..35, 36..335, 336..367 and 368..375 to 1, 2, 3 and 7. Any other value returns 0, so
        // combined with conv2ServerPos it is sent exactly like group 1.
        if (groupType == 0) {
            return 6;
        } else if (groupType == 1) {
            return 0;
        } else if (groupType == 2) {
            return 4;
        } else if (groupType == 3) {
            return 5;
        } else if (groupType >= 19 && groupType <= 35) {
            return 1;
        } else if (groupType >= 36 && groupType <= 335) {
            return 2;
        } else if (groupType >= 336 && groupType <= 367) {
            return 3;
        } else if (groupType >= 368 && groupType <= 375) {
            return 7;
        }
        return 0;
    }

    /**
     * Language code sent with the channel update and extended-channel requests that include one.
     * It starts from the default locale and is reloaded from mCfgCommandExecutor before those
     * requests.
     */
    private String mLang;

    /**
     * Field initializers run before the constructor body, so this null is replaced by the
     * CfgCommandExecutor the constructor creates before any method can use it.
     */
    private CfgCommandExecutor mCfgCommandExecutor = null;
}
