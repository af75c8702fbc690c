/*
 * Holds an extended event description: one detail text plus a map of item names to contents. The
 * getter and setter hand over the map reference itself, so changes made through either side show
 * up in the other.
 */
package com.huawei.dtv.epg;

import epg.ExtendedEventDescription;

import java.util.HashMap;
import java.util.Map;

public class LocalExtendedDescription implements ExtendedEventDescription {
    private HashMap<String, String> mMap = new HashMap<String, String>();

    private String mDetailDescription = "";

    public String getDetailDescription() {
        return mDetailDescription;
    }

    public Map<String, String> getItemsContent() {
        return mMap;
    }

    public void setDetailDescription(String detailDescription) {
        mDetailDescription = detailDescription;
    }

    public void setItemsContent(HashMap<String, String> itemsContent) {
        mMap = itemsContent;
    }

}
