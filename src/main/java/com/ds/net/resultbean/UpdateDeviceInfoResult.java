/*
 * Holds the reply to a device-information sync: a result flag, an error code and a nested data
 * object whose only value is the useSystemMedia flag, in the JSON shape shown in the field
 * comment.
 */
package com.ds.net.resultbean;

/**
 * 同步设备信息
 *
 */
public class UpdateDeviceInfoResult {

    /**
     * data : {"useSystemMedia":false}
     * result : 1
     * errorcode : 0
     */

    private DataBean data;
    /**
     * Defaults to 0, the same value as RESULT_FAILED.
     */
    private int result;
    private int errorcode;

    public static final int RESULT_FAILED = 0;
    public static final int RESULT_SUCCESS = 1;

    /**
     * Stays null until setData is called, so callers may get null here.
     */
    public DataBean getData() {
        return data;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public int getResult() {
        return result;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static class DataBean {
        /**
         * useSystemMedia : false
         */

        private boolean useSystemMedia;

        /**
         * False unless set, since boolean fields default to false.
         */
        public boolean isUseSystemMedia() {
            return useSystemMedia;
        }

        public void setUseSystemMedia(boolean useSystemMedia) {
            this.useSystemMedia = useSystemMedia;
        }
    }
}
