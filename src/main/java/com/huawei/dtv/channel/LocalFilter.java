package com.huawei.dtv.channel;

import dtv.channel.ServiceTypeMode;

/**
 * A channel group filter in the form the DTV server keeps it. Row IDs of 0 mean "not filtered".
 */
public class LocalFilter {
    public int baseGroupType;
    public ServiceTypeMode enTVRadioFilter = ServiceTypeMode.ALL;
    public int editTagFilter;
    public int CAFilter;
    public int favFilter;
    public String firstChar = "";
    public String firstNumber = "";
    public String otherFirstChar = "";
    public String serviceName = "";
    public boolean bServiceNameFilter;
    public int signalType;
    public int deliverySystemRowID;
    public int TunerID;
    public int mtpRowID;
    public int networkID;
    public int ciType;
    public int ciOpRowId;
}
