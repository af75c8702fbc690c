/*
 * Reads and writes DTV configuration values (integers, strings, country, area code, language and a
 * blue-screen flag) by sending numbered commands to the DTV service through the inherited invokeex
 * and excuteCommand helpers. Most methods follow the same steps: obtain a send Parcel, write the
 * interface token, the command code and the arguments, obtain a reply Parcel, invoke, read a
 * leading status int, read the payload only when needed, then recycle both Parcels. The reads must
 * follow the order in which the service writes its reply, so a change to a request or reply layout
 * on one side needs the same change here.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;
import android.util.Log;

public class CfgCommandExecutor extends CommandExecutor{
    /**
     * getInt
     */
    public int cfgGetInt(String key, int defaultvalue) {
        // The key and the default both go to the service. The first reply int is a status, and a
        // second int is read as the value only when the status is 0. For a reply of 0 then 42 the
        // method returns 42. For a reply starting with -1 it returns -1 and reads nothing more.
        Parcel send = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(2055);
        send.writeString(key);
        send.writeInt(defaultvalue);
        Parcel reply = Parcel.obtain();
        invokeex(send, reply);
        int result = reply.readInt();
        String msg = "get int value = " + result;
        if (result == 0) {
            result = reply.readInt();
        }
        // Both Parcels return to the pool only after every read, because reading from a recycled
        // Parcel is not valid.
        send.recycle();
        reply.recycle();
        return result;
    }
    /**
     * setInt
     */
    public int cfgSetInt(String key, int value) {
        String msg = "set int value key:" + key + "value:" + value;
        Parcel send = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(2056);
        send.writeString(key);
        send.writeInt(value);
        Parcel reply = Parcel.obtain();
        invokeex(send, reply);
        // The service status is returned unchanged, with 0 meaning success.
        int ret = reply.readInt();
        send.recycle();
        reply.recycle();
        return ret;
    }

/**recoveryDefaultValue*/
    public int cfgRestoreDefaultConfig() {
        // Sends one command with no arguments and returns whatever status excuteCommand reports.
        return excuteCommand(67585);
    }
    /**
     * getCountry
     */

    public String cfgGetCountry() {
        Parcel send = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(2049);
        Parcel reply = Parcel.obtain();
        invokeex(send, reply);
        int rev = reply.readInt();
        String country = "";
        // On any non-zero status the country string is not read, and the empty default is
        // returned.
        if (rev == CMD_RETURN_VALUE_SUCCESS) {
            country = reply.readString();
        }
        send.recycle();
        reply.recycle();
        String msg = "getCountry = " + country;
        return country;
    }

    /**
     * setCountry
     */
    public int cfgSetCountry(String country) {
        String msg = "setCountry : " + country;
        Parcel send = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(2050);
        send.writeString(country);
        Parcel reply = Parcel.obtain();
        invokeex(send, reply);
        int ret = reply.readInt();
        // A failure is logged under the shared tag, but the status is still returned so the caller
        // decides what to do.
        if (ret != CMD_RETURN_VALUE_SUCCESS) {
            Log.e(TAG, "setCountry fail, ret = " + ret);
        }
        send.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * getAreaCode
     */
    public int cfgGetAreaCode() {
        Parcel send = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(2051);
        Parcel reply = Parcel.obtain();
        invokeex(send, reply);
        // The reply holds a leading int and then the area code. Only the second value is returned,
        // and the first is not checked.
        int arg = reply.readInt();
        int areaCode = reply.readInt();
        send.recycle();
        reply.recycle();
        String msg = "getAreaCode = " + areaCode;
        return areaCode;
    }

    /**
     * SetAreaCode
     */
    public int cfgSetAreaCode(int areaCode) {
        String msg = "setAreaCode : " + areaCode;

        Parcel send = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(2052);
        send.writeInt(areaCode);
        Parcel reply = Parcel.obtain();
        invokeex(send, reply);
        int ret = reply.readInt();
        if (ret != CMD_RETURN_VALUE_SUCCESS) {
            Log.e(TAG, "setAreaCode fail, ret = " + ret);
        }
        send.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * getString
     */

    public String cfgGetString(String key, String defaultvalue) {
        String msg = "get string value key = " + key;
        // Seeded with the caller's default, so a non-success status returns that default without
        // reading a string.
        String value = defaultvalue;
        Parcel send = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(2053);
        send.writeString(key);
        send.writeString(defaultvalue);
        Parcel reply = Parcel.obtain();
        invokeex(send, reply);
        int rev = reply.readInt();

        if (rev == CMD_RETURN_VALUE_SUCCESS) {
            value = reply.readString();
        }
        send.recycle();
        reply.recycle();
        return value;
    }

    /**
     * setString
     */
    public int cfgSetString(String key, String value) {
        Parcel send = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(2054);
        send.writeString(key);
        send.writeString(value);
        Parcel reply = Parcel.obtain();
        invokeex(send, reply);
        int ret = reply.readInt();
        send.recycle();
        reply.recycle();
        return ret;
    }


    /**getLang*/
    public String cfgGetLang() {
        Parcel send = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(2058);
        Parcel reply = Parcel.obtain();
        invokeex(send, reply);
        int rev = reply.readInt();
        String language = "";
        if (rev == CMD_RETURN_VALUE_SUCCESS) {
            language = reply.readString();
        }
        send.recycle();
        reply.recycle();
        String msg = "cfgGetLang = " + language;
        return language;
    }

    /**setLang*/
    public int cfgSetLang(String language) {
        String msg = "Language : " + language;
        Parcel send = Parcel.obtain();
        send.writeInterfaceToken(DTV_INTERFACE_NAME);
        send.writeInt(2057);
        send.writeString(language);
        Parcel reply = Parcel.obtain();
        invokeex(send, reply);
        int ret = reply.readInt();
        if (ret != CMD_RETURN_VALUE_SUCCESS) {
            Log.e(TAG, "SetLang fail, ret = " + ret);
        }
        send.recycle();
        reply.recycle();
        return ret;
    }

    /**enableBlueScreen*/
    public int cfgSetScreenBlueEnable(boolean enable) {
        String msg = "screenBlueEnable : " + enable;
        // The flag travels as an int: 1 for true and 0 for false.
        return excuteCommand(2059, enable ? 1 : 0);
    }


    /**getBlueScreenEnable*/
    public boolean cfgGetScreenBlueEnable() {
        // Only an exact 1 counts as enabled. A reply of 0, -1 or any other value yields false.
        return 1 == excuteCommandGetII(2060);
    }

    public int cfgGetConfigFileInt(String strSection, String strKey, int defvalue) {
        return 1;
    }
}
