/*
 * Answers region rating table queries for one region fixed at construction. Each query passes that
 * region, with any dimension or value index, to the table's own PCCommandExecutor and returns the
 * result unchanged.
 */
package com.huawei.dtv.pc;

import com.huawei.dtv.commandexecutor.PCCommandExecutor;

import parental.ParentalControl;
import parental.RegionRatingTable;

public class LocalRRTInfo extends RegionRatingTable {

    private static final String TAG = "LocalRRTInfo";

    private PCCommandExecutor mPCCommandExecutor = null;

    /**
     * Assigned only in the constructor, so every query on one table uses the same region no matter
     * how many times it is called.
     */
    private ParentalControl.RrtRegion mRegion;

    public LocalRRTInfo(ParentalControl.RrtRegion enregion) {
        super();
        mRegion = enregion;
        mPCCommandExecutor = new PCCommandExecutor();
    }


    @Override
    public int GetRRTDimensionsNum() {

        return mPCCommandExecutor.pcGetRRTDimensionsNum(mRegion);
    }

    @Override
    public String getRRTDimensionName(int dimension) {

        return mPCCommandExecutor.pcGetRRTDimensionsName(mRegion, dimension);
    }

    @Override
    public int getRRTDimensionTypeNum(int dimension) {

        return mPCCommandExecutor.pcGetRRTDimensionsTypeNum(mRegion, dimension);
    }

    @Override
    public String getRRTDimensionValueName(int dimension, int value) {

        return mPCCommandExecutor.pcGetRRTDimensionsValueName(mRegion, dimension, value);
    }


}
