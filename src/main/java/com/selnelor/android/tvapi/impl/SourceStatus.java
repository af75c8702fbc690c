/*
 * Reads one value, id 32805, from HitvManager; TvLog uses it as its starting log level.
 */
package com.selnelor.android.tvapi.impl;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.Reserved;

public class SourceStatus extends Reserved {
    public static int getStatus(){
        HitvManager hitv = HitvManager.getInstance();
        return hitv.readValue(32805);
    }
}
