/*
 * Holds a sort number, an optional source prefix and an integer status. The two strings are joined
 * with a comma for display and for equality. Status 99 marks the entry as removed.
 */
package com.ds.net.bean.shuaishou;

import android.text.TextUtils;

public class MakeCallResult {
    private String sortnum;
    private String sources;
    private int status;
    /**
     * isRemove and setStatusRemove both use this value; any other status, including the default 0,
     * counts as not removed.
     */
    private final static int STATUS_REMOVE = 99;

    public MakeCallResult(){}

    public MakeCallResult(String sortnum, String sources){
        this.sortnum = sortnum;
        this.sources = sources;
    }

    @Override
    public String toString(){
        // Empty parts are dropped, so sources "A" with sortnum "12" gives "A,12", "A" with no
        // sortnum gives "A,", and no sources gives just "12".
        String fullNumber = TextUtils.isEmpty(sources) ? "" : sources + ",";
        fullNumber += TextUtils.isEmpty(sortnum) ? "" : sortnum;
        return fullNumber;
    }

    @Override
    public boolean equals(Object obj) {
        // Two results are equal when their toString texts match, so the status plays no part.
        return obj instanceof MakeCallResult ? TextUtils.equals(obj.toString(),this.toString()) : false;
    }

    public String getFullNumber(){
        // Unlike toString, empty sources with a null sortnum returns null rather than an empty
        // string.
        return TextUtils.isEmpty(sources) ? sortnum : sources + "," + sortnum;
    }

    public String getSortnum() {
        return sortnum;
    }

    public String getSources() {
        return sources;
    }

    public int getStatus() {return status;}

    public boolean isRemove(){return STATUS_REMOVE == status;}

    public void setSortnum(String sortnum) {
        this.sortnum = sortnum;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public void setStatus(int status) {this.status = status;}

    public void setStatusRemove(){this.status = STATUS_REMOVE;}
}
