package com.ds.net.resultbean;

import com.ds.net.bean.DeviceInfoBean;
import com.ds.net.bean.DeviceTimeOffBean;
import com.ds.net.bean.DeviceVolumeBean;

import java.util.Set;

/**
 * 服务器保存的设备信息、定时开关机计划与音量计划。
 */
public class GetDeviceInfoBean {

    private ResultBean resultBean;
    private DeviceInfoBean deviceInfoBean;
    private Set<DeviceTimeOffBean> deviceTimeOffList;
    private Set<DeviceVolumeBean> deviceVolumeBeen;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public DeviceInfoBean getDeviceInfoBean() {
        return deviceInfoBean;
    }

    public Set<DeviceTimeOffBean> getDeviceTimeOffList() {
        return deviceTimeOffList;
    }

    public Set<DeviceVolumeBean> getDeviceVolumeBeen() {
        return deviceVolumeBeen;
    }
}
