/*
 * Turns channel-scan messages into four typed callbacks that a subclass implements. notifyMessage
 * switches on the message id, and for messages that carry data it unpacks the Parcel into
 * ChannelScanInfo or EventInfo before calling the matching abstract method. Fields are taken by
 * position, so the Parcel must have been written in exactly the order read here. arg1 and arg2 are
 * ignored.
 */
package com.selnelor.android.tvapi.listener;

import android.os.Parcel;

import com.selnelor.android.tvapi.info.ChannelAttributes;
import com.selnelor.android.tvapi.info.ChannelScanInfo;
import com.selnelor.android.tvapi.info.EventInfo;
import com.selnelor.android.tvapi.log.TvLog;

import java.io.UnsupportedEncodingException;

public abstract class ChannelScanListener implements MessageCallback {
    private static final String TAG = "HiMW_OnChannelScanListener";

    @Override
    public void notifyMessage(int msgId, int arg1, int arg2, Parcel parcel) {
        switch (msgId) {
            // The start and finish ids read nothing from the parcel; these are the only cases
            // where a null parcel is not dereferenced.
            case 131074:
                onChannelScanStart();
                break;
            case 131075:

                // Four ints are read in fixed order: frequency, band, program count, then percent.
                ChannelScanInfo channelScanInfo = new ChannelScanInfo();
                channelScanInfo.setCurrFreq(parcel.readInt());
                channelScanInfo.setEnBand(parcel.readInt());
                channelScanInfo.setProgramCount(parcel.readInt());
                channelScanInfo.setPercent(parcel.readInt());
                onChannelScanProgress(channelScanInfo);
                break;
            case 131076:
                EventInfo eventInfo = new EventInfo();
                eventInfo.setId(parcel.readInt());
                eventInfo.setStartTime(parcel.readInt());
                eventInfo.setEndTime(parcel.readInt());
                ChannelAttributes attr = new ChannelAttributes();
                // Parcel.readByte consumes a whole 32-bit slot, so after each read the position is
                // reset to one past the previous start. As a result the five attribute fields come
                // from five consecutive bytes.
                int pos = parcel.dataPosition();
                byte temp = 0;
                temp = parcel.readByte();
                attr.setServiceType(temp);
                parcel.setDataPosition(pos + 1);
                pos = pos + 1;
                temp = parcel.readByte();
                attr.setServiceId(temp);
                parcel.setDataPosition(pos + 1);
                pos = pos + 1;
                temp = parcel.readByte();
                attr.setNetworkId(temp);
                parcel.setDataPosition(pos + 1);
                pos = pos + 1;
                temp = parcel.readByte();
                attr.setTransportId(temp);
                parcel.setDataPosition(pos + 1);
                pos = pos + 1;
                // The fifth byte is a bit set: bit 0 is scrambled, 1 hidden, 2 locked, 3 skipped
                // and 4 favorite. For example, 0x05 sets scrambled and locked and leaves the rest
                // false. Bits 5 to 7 are ignored.
                temp = parcel.readByte();
                attr.setScrambled((temp & 0x1) != 0 ? true : false);
                attr.setHidden(((temp >>> 1) & 0x1) != 0 ? true : false);
                attr.setLocked(((temp >>> 2) & 0x1) != 0 ? true : false);
                attr.setSkipped(((temp >>> 3) & 0x1) != 0 ? true : false);
                attr.setFavorite(((temp >>> 4) & 0x1) != 0 ? true : false);
                parcel.setDataPosition(pos + 1);
                eventInfo.setEvent(attr);
                // The name is a fixed 10-byte field, stepped one byte at a time the same way. It
                // is decoded as GB2312, and trim strips trailing NUL padding and spaces.
                byte[] b = new byte[10];
                int index = parcel.dataPosition();
                for (int i = 0; i < 10; i++) {
					b[i] = parcel.readByte();
					index++;
                    parcel.setDataPosition(index);
				}
                try {
					eventInfo.setName(new String(b, "GB2312").trim());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
                onChannelScanLock(eventInfo);
                break;
            case 131077:
                onChannelScanFinish();
                break;
            // An unknown id only logs an error; no callback fires.
            default:
                TvLog.logError(TAG, "register post event callback error");
                break;
        }

    }

    public abstract void onChannelScanStart();

    public abstract void onChannelScanProgress(ChannelScanInfo channelScanInfo);

    public abstract void onChannelScanLock(EventInfo eventInfo);

    public abstract void onChannelScanFinish();
}
