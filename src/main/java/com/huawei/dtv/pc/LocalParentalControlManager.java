/*
 * Implements ParentalControl by forwarding rating queries and lock changes to one
 * PCCommandExecutor owned by the instance. Each typed rating overload pairs a fixed RatingScheme
 * constant with the enum argument's ordinal, so the get and set calls for one scheme address the
 * same scheme and index pair. Region-based overloads pass the region, dimension and value through
 * unchanged. getRRT is the only method that keeps state, caching one LocalRRTInfo together with
 * the region it was built for.
 */
package com.huawei.dtv.pc;

import com.huawei.dtv.commandexecutor.PCCommandExecutor;

import dtv.channel.BaseChannel;
import parental.ParentalControl;
import parental.ParentalRatings;
import parental.RegionRatingTable;

public class LocalParentalControlManager extends ParentalControl {

    private static final String TAG = "LocalPCManager";

    /**
     * Written only by getRRT, always together with mRRTRegion, so the pair describes the table
     * most recently handed out.
     */
    private LocalRRTInfo mLocalRRTInfo = null;

    private RrtRegion mRRTRegion = null;

    private PCCommandExecutor mPCCommandExecutor = null;

    public LocalParentalControlManager() {
        mPCCommandExecutor = new PCCommandExecutor();
    }


    @Override
    public ParentalRatings getChannelParental(BaseChannel channel) {

        return mPCCommandExecutor.pcGetChannelParental(channel);
    }

    @Override
    public int getParentLockAge() {

        return mPCCommandExecutor.pcGetParentLockAge();
    }

    /**
     * This calls the int overload of pcGetChannelParental, while getChannelParental(BaseChannel)
     * calls the channel overload that returns a ParentalRatings object; the two share an executor
     * method name but are separate queries.
     */
    @Override
    public int getParental(int index) {

        return mPCCommandExecutor.pcGetChannelParental(index);
    }

    @Override
    public ContentDescriptor getParentalContent(int index) {

        return mPCCommandExecutor.pcGetChannelParentalContent(index);
    }

    /**
     * The ordinal follows declaration order in UstvAllRating, so reordering or inserting constants
     * changes the number sent to the executor. A null argument throws NullPointerException before
     * any call is made.
     */
    @Override
    public boolean getParentalRate(UstvAllRating ustvAll) {

        return mPCCommandExecutor.pcGetParentalRate(RatingScheme.SCHEME_USTV_ALL, ustvAll.ordinal());
    }

    @Override
    public boolean getParentalStatus(int index) {

        return mPCCommandExecutor.pcGetChannelParentalLockStatus(index);
    }

    @Override
    public RegionRatingTable getRRT(RrtRegion enregion) {
        // The table is created for the region given, and created again when a later call passes
        // a different region.
        if (mLocalRRTInfo == null || mRRTRegion != enregion) {
            mLocalRRTInfo = new LocalRRTInfo(enregion);
            mRRTRegion = enregion;
        }

        // Repeated calls with the same region return the very same object, so all callers share
        // it. Each new table creates its own PCCommandExecutor rather than using
        // mPCCommandExecutor.
        return mLocalRRTInfo;
    }

    @Override
    public int resetRRT() {

        return mPCCommandExecutor.pcResetRRT();
    }

    @Override
    public int setParentLockAge(int age) {

        return mPCCommandExecutor.pcSetParentLockAge(age);
    }

    @Override
    public int setParentalRate(UstvAllRating ustvAll, boolean lock) {

        // Sends the same scheme and ordinal pair that getParentalRate(UstvAllRating) queries, plus
        // the lock flag; the int result comes straight from the executor.
        return mPCCommandExecutor.pcSetParentalRate(RatingScheme.SCHEME_USTV_ALL, ustvAll.ordinal(), lock);
    }

    @Override
    public int getChannelParental(BaseChannel channel, RrtRegion enregion, int regionCode) {

        // Unlike getChannelParental(BaseChannel), this overload returns an int and hands the
        // region and region code to the executor along with the channel.
        return mPCCommandExecutor.pcGetChannelParental(channel, enregion, regionCode);
    }

    @Override
    public boolean getParentalRate(UstvFvRating ustvFv) {

        // Follows the same scheme-plus-ordinal pattern as the USTV_ALL pair. Every typed overload
        // below differs only in its RatingScheme constant and enum type.
        return mPCCommandExecutor.pcGetParentalRate(RatingScheme.SCHEME_USTV_FV, ustvFv.ordinal());
    }

    @Override
    public int setParentalRate(UstvFvRating ustvFv, boolean lock) {

        return mPCCommandExecutor.pcSetParentalRate(RatingScheme.SCHEME_USTV_FV, ustvFv.ordinal(), lock);
    }

    @Override
    public boolean getParentalRate(UstvVRating ustvV) {

        return mPCCommandExecutor.pcGetParentalRate(RatingScheme.SCHEME_USTV_V, ustvV.ordinal());
    }

    @Override
    public int setParentalRate(UstvVRating ustvV, boolean lock) {

        return mPCCommandExecutor.pcSetParentalRate(RatingScheme.SCHEME_USTV_V, ustvV.ordinal(), lock);
    }

    @Override
    public boolean getParentalRate(UstvSRating ustvS) {

        return mPCCommandExecutor.pcGetParentalRate(RatingScheme.SCHEME_USTV_S, ustvS.ordinal());
    }

    @Override
    public int setParentalRate(UstvSRating ustvS, boolean lock) {

        return mPCCommandExecutor.pcSetParentalRate(RatingScheme.SCHEME_USTV_S, ustvS.ordinal(), lock);
    }

    @Override
    public boolean getParentalRate(UstvLRating ustvL) {

        return mPCCommandExecutor.pcGetParentalRate(RatingScheme.SCHEME_USTV_L, ustvL.ordinal());
    }

    @Override
    public int setParentalRate(UstvLRating ustvL, boolean lock) {

        return mPCCommandExecutor.pcSetParentalRate(RatingScheme.SCHEME_USTV_L, ustvL.ordinal(), lock);
    }

    @Override
    public boolean getParentalRate(UstvDRating ustvD) {

        return mPCCommandExecutor.pcGetParentalRate(RatingScheme.SCHEME_USTV_D, ustvD.ordinal());
    }

    @Override
    public int setParentalRate(UstvDRating ustvD, boolean lock) {

        return mPCCommandExecutor.pcSetParentalRate(RatingScheme.SCHEME_USTV_D, ustvD.ordinal(), lock);
    }

    @Override
    public boolean getParentalRate(MpaaRating mpaa) {

        return mPCCommandExecutor.pcGetParentalRate(RatingScheme.SCHEME_MPAA, mpaa.ordinal());
    }

    @Override
    public int setParentalRate(MpaaRating mpaa, boolean lock) {

        return mPCCommandExecutor.pcSetParentalRate(RatingScheme.SCHEME_MPAA, mpaa.ordinal(), lock);
    }

    @Override
    public boolean getParentalRate(CaenRating caen) {

        return mPCCommandExecutor.pcGetParentalRate(RatingScheme.SCHEME_CAEN, caen.ordinal());
    }

    @Override
    public int setParentalRate(CaenRating caen, boolean lock) {

        return mPCCommandExecutor.pcSetParentalRate(RatingScheme.SCHEME_CAEN, caen.ordinal(), lock);
    }

    @Override
    public boolean getParentalRate(CafrRating cafr) {

        return mPCCommandExecutor.pcGetParentalRate(RatingScheme.SCHEME_CAFR, cafr.ordinal());
    }

    @Override
    public int setParentalRate(CafrRating cafr, boolean lock) {

        return mPCCommandExecutor.pcSetParentalRate(RatingScheme.SCHEME_CAFR, cafr.ordinal(), lock);
    }

    @Override
    public boolean getParentalRate(RrtRegion enregion, int dimension, int value) {

        // Dimension and value are passed as raw ints with no range check here, unlike the typed
        // overloads, whose values come from enum ordinals.
        return mPCCommandExecutor.pcGetParentalRate(enregion, dimension, value);
    }

    @Override
    public int setParentalRate(RrtRegion enregion, int dimension, int value, boolean lock) {

        return mPCCommandExecutor.pcSetParentalRate(enregion, dimension, value, lock);
    }

}
