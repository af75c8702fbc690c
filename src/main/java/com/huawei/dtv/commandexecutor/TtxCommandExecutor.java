/*
 * Drives teletext, HbbTV application and subtitle display on the DTV service through numbered
 * commands. Simple show, hide and query calls go through the inherited excuteCommand and
 * excuteCommandGetII, and the boolean queries treat only a returned 1 as true. Calls with richer
 * replies build Parcels by hand: interface token, command code, optional arguments, then invokeex,
 * a status int and, on status 0, the payload. Both Parcels are then recycled.
 * ttxGetCurrentTeletext combines a page query, a fallback query and ttxGetLang into one component.
 */
package com.huawei.dtv.commandexecutor;

import android.os.Parcel;
import android.util.Log;

import com.huawei.dtv.network.service.LocalTeletextComponent;

import app.tuner.model.caption.TeletextComponent;
import tv.player.api.TeletextCommand;
import tv.player.api.TeletextRegion;

import java.util.List;

public class TtxCommandExecutor extends CommandExecutor
{

    public boolean ttxIsVisible()
    {
        return excuteCommandGetII(3331) == 1;
    }

    public boolean ttxHbbtvAppIsVisible()
    {
        return excuteCommandGetII(3343) == 1;
    }

    /**
     * Sends 3341 to show and 3342 to hide, and returns the result of whichever call ran.
     */
    public int ttxHbbtvAppShow(boolean visible)
    {
        int error = -1;

        String logInfo = "ttxHbbtvAppShow(" + visible + ")";

        if (visible)
        {
            error = excuteCommand(3341);
        }
        else
        {
            error = excuteCommand(3342);
        }
        return error;
    }

    public int ttxShowSubtitle()
    {
        return excuteCommand(3345);
    }

    public boolean ttxHbbtvAppIsAvailable()
    {
        return excuteCommandGetII(3344) == 1;
    }

    /**
     * Asks for the current page with 3335, and if that status is non-zero issues 3340 with its own
     * Parcels, which are recycled inside that branch. Both replies carry a magazine, a page and a
     * command int, and the command is read but not stored in the component. Returns null when both
     * queries fail. Otherwise the language from a further ttxGetLang call is added, which is empty
     * when that call fails.
     */
    public TeletextComponent ttxGetCurrentTeletext()
    {
        int magazineNum = -1;
        int pageNum     = -1;
        int command     = -1;
        TeletextComponent teletextComponent = null;

        int resultCode  = -1;
        Parcel dataToResource       = Parcel.obtain();
        Parcel resourceReturned     = Parcel.obtain();

        dataToResource.writeInterfaceToken("hisi.dtv.IDTVService");
        dataToResource.writeInt(3335);
        invokeex(dataToResource, resourceReturned);
        resultCode = resourceReturned.readInt();

        if (resultCode != 0)
        {
            // current page query failed; try the fallback query
            Parcel fallbackData     = Parcel.obtain();
            Parcel fallbackReturned = Parcel.obtain();
            fallbackData.writeInterfaceToken("hisi.dtv.IDTVService");
            fallbackData.writeInt(3340);
            invokeex(fallbackData, fallbackReturned);
            resultCode = fallbackReturned.readInt();

            if (resultCode == 0)
            {
                magazineNum = fallbackReturned.readInt();
                pageNum = fallbackReturned.readInt();
                command = fallbackReturned.readInt();

                teletextComponent = new LocalTeletextComponent();
                ((LocalTeletextComponent)teletextComponent).setMagazineNum(magazineNum);
                ((LocalTeletextComponent)teletextComponent).setPageNum(pageNum);
                String logInfo = "getCurrentTeletext()  " + "," + "magazineNum = " + magazineNum + "," + "pageNum = " + pageNum;
            }

            fallbackData.recycle();
            fallbackReturned.recycle();
        }
        else
        {

            magazineNum = resourceReturned.readInt();
            pageNum     = resourceReturned.readInt();
            command     = resourceReturned.readInt();

            teletextComponent = new LocalTeletextComponent();
            ((LocalTeletextComponent)teletextComponent).setMagazineNum(magazineNum);
            ((LocalTeletextComponent)teletextComponent).setPageNum(pageNum);
            String logInfo = "getCurrentTTXPage" + ", " + "," + "magazineNum = " + magazineNum + "," + "pageNum = " + pageNum;
        }

        if (teletextComponent != null)
        {
            String language = ttxGetLang();
            ((LocalTeletextComponent)teletextComponent).setLanguageCode(language);
        }

        // The first pair is recycled here whichever path ran, after the fallback pair has already
        // been recycled.
        dataToResource.recycle();
        resourceReturned.recycle();

        return teletextComponent;
    }

    public List<TeletextComponent> ttxGetComponents()
    {
        return null;
    }
    /**
     * Sends the command's code with 3337 and returns the raw result.
     */
    public int ttxSetCommand(TeletextCommand command)
    {
        return excuteCommand(3337, command.getCode());
    }

    /**
     * Command 3334 replies with a status and, on 0, a string. A non-zero status gives an empty
     * string.
     */
    public String ttxGetLang()
    {
        String resultLanguage       = "";
        final String descriptor     = "hisi.dtv.IDTVService";
        Parcel dataToResource       = Parcel.obtain();
        Parcel resourceReturned     = Parcel.obtain();

        dataToResource.writeInterfaceToken(descriptor);
        dataToResource.writeInt(3334);
        invokeex(dataToResource, resourceReturned);

        int resultCode = resourceReturned.readInt();

        if (resultCode == 0)
        {
            resultLanguage = resourceReturned.readString();
        }
        else
        {
            resultLanguage = "";
        }

        dataToResource.recycle();
        resourceReturned.recycle();

        return resultLanguage;
    }

    /**
     * Sends the language with 3333, logs any non-zero status and returns it raw. Unlike the time
     * setters, the status is not changed to -1.
     */
    public int ttxSetLang(String language)
    {
        final String tag = "HiDtvMediaPlayer";

        String logInfo              = "setTtxLang(" + language + ")";

        Parcel dataToResource       = Parcel.obtain();
        Parcel resourceReturned     = Parcel.obtain();
        final String descriptor     = "hisi.dtv.IDTVService";
        final String returnCycle    = "setSubtitleLanguage";

        dataToResource.writeInterfaceToken(descriptor);
        dataToResource.writeInt(3333);
        dataToResource.writeString(language);

        invokeex(dataToResource, resourceReturned);

        int resultCode              = resourceReturned.readInt();

        if (resultCode != 0)
        {
            Log.e(tag, returnCycle + " fail, ret = " + resultCode);
        }

        dataToResource.recycle();
        resourceReturned.recycle();

        return resultCode;
    }

    /**
     * Query 3339 returns a status and, on 0, a region code mapped through TeletextRegion.fromCode.
     * A non-zero status returns TTX_REGION_BUTT.
     */
    public TeletextRegion getTTXRegion()
    {
        int resultRegionCode       = -1;
        TeletextRegion returnRegion       = TeletextRegion.TTX_REGION_BUTT;
        Parcel dataToResource      = Parcel.obtain();
        Parcel resourceReturned    = Parcel.obtain();
        String descriptor          = "hisi.dtv.IDTVService";

        dataToResource.writeInterfaceToken(descriptor);
        dataToResource.writeInt(3339);

        invokeex(dataToResource, resourceReturned);

        int resultCode     = resourceReturned.readInt();
        if (resultCode == 0)
        {
            resultRegionCode = resourceReturned.readInt();
            returnRegion = TeletextRegion.fromCode(resultRegionCode);
        }

        dataToResource.recycle();
        resourceReturned.recycle();

        String logInfo = "ttxGetRegion(" + returnRegion + ")";

        return returnRegion;
    }

    /**
     * Sends region.getCode() with 3338, and like ttxSetLang logs and returns the raw status.
     */
    public int setTTXRegion(TeletextRegion region)
    {
        String logInfo = "ttxSetRegion(" + region + ")";

        Parcel dataToResource          = Parcel.obtain();
        Parcel resourceReturned        = Parcel.obtain();
        final String descriptor        = "hisi.dtv.IDTVService";
        final String returnCycle       = "ttxSetRegion";
        final String tag               = "HiDtvMediaPlayer";

        dataToResource.writeInterfaceToken(descriptor);
        dataToResource.writeInt(3338);
        dataToResource.writeInt(region.getCode());

        invokeex(dataToResource, resourceReturned);

        int resultCode = resourceReturned.readInt();

        if (resultCode != 0)
        {
            Log.e(tag, returnCycle + " fail, ret = " + resultCode);
        }

        dataToResource.recycle();
        resourceReturned.recycle();

        return resultCode;
    }

    /**
     * Sends 3329 to show and 3330 to hide.
     */
    public int ttxShow(boolean visible)
    {
        int error = -1;

        String logInfo = "showTeletext(" + visible + ")";

        if (visible)
        {
            error = excuteCommand(3329);
        }
        else
        {
            error = excuteCommand(3330);
        }
        return error;
    }

    public boolean ttxIsAvailable()
    {
        return excuteCommandGetII(3332) == 1;
    }

    /**
     * Queries 3080, and only a returned 1 counts as true.
     */
    public boolean subtGetHohStatus(int serviceId)
    {
        return excuteCommandGetII(3080) == 1;
    }
}
