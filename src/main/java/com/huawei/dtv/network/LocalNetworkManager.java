/*
 * Implements the network manager by sending each request to a common executor or a PM executor.
 * The common executor handles the current network type, and the PM executor handles the network
 * tables and satellites. Network lists are read in pages of MAX_GET_COUNT until a page comes back
 * null or empty. Only satellites can be created or removed one at a time, and the time manager is
 * created on first use and reused after.
 */
package com.huawei.dtv.network;

import android.util.Log;

import com.huawei.dtv.channel.EnTableType;
import com.huawei.dtv.commandexecutor.CommonCommandExecutor;
import com.huawei.dtv.commandexecutor.PMCommandExecutor;
import com.huawei.dtv.network.si.LocalTimeManager;

import app.tuner.model.SatelliteNetwork;
import app.tuner.model.NetworkType;
import app.tuner.model.Network;
import app.tuner.model.NetworkManager;
import clock.TimeManager;

import java.util.ArrayList;
import java.util.List;

public class LocalNetworkManager extends NetworkManager {
    private static final String TAG = "LocalNetworkManager";
    private static final int CMD_RETURN_VALUE_SUCCESS = 0;
    /**
     * This is the page size for each delivery-system list request.
     */
    private static final int MAX_GET_COUNT = 100;

    /**
     * Stays null until the first getTimeManager call; later calls return the same instance.
     */
    private LocalTimeManager mTimeManager = null;
    private CommonCommandExecutor mCommonCommandExecutor = null;
    private PMCommandExecutor mPMCommandExecutor = null;

    /**
     * 构造函数，初始化数据成员
     */
    public LocalNetworkManager() {
        mCommonCommandExecutor = new CommonCommandExecutor();
        mPMCommandExecutor = new PMCommandExecutor();
    }

    /**
     * 清除所有网络
     *
     * @return 0 for success<br>
     * 其他 for failed
     * @hide
     */
    @Override
    public int clearNetworks() {
        return mPMCommandExecutor.clearTable(EnTableType.ALL);
    }

    /**
     * 新增网络
     *
     * @param networkType - 网络的类型
     * @return 创建的网络
     * @hide
     */
    @Override
    public Network createNetwork(NetworkType networkType) {
        // Only satellites can be created; null or any other type returns null, and so does a
        // satellite that addSatellite does not accept.
        if (networkType != null && networkType == NetworkType.SATELLITE) {
            Satellite satellite = new Satellite();
            if (mPMCommandExecutor.addSatellite(satellite) == CMD_RETURN_VALUE_SUCCESS) {
                return satellite;
            }
        }
        return null;
    }

    /**
     * 辅助函数， 增加某一类型的网络到列表中
     *
     * @param networkType 网络类型
     * @param netList     网络列表
     * @hide
     */
    private void addNetworksToList(NetworkType networkType, List<Network> netList) {
        List<Network> tmpList = null;

        // A count of zero or less skips paging and leaves the list unchanged.
        if (mPMCommandExecutor.getDeliverSystemCount(networkType) <= 0) {
            return;
        } else {
            int offset = 0;

            // Paging starts at offset 0 and moves on by the size actually returned; 230 networks
            // come as 100, 100 and 30, then an empty page ends the loop.
            tmpList = mPMCommandExecutor.getDeliverSystemList(networkType, offset, MAX_GET_COUNT);
            while (null != tmpList && tmpList.size() > 0) {
                netList.addAll(tmpList);
                offset += tmpList.size();
                tmpList = mPMCommandExecutor.getDeliverSystemList(networkType, offset, MAX_GET_COUNT);
            }
        }

        return;
    }

    /**
     * 获取所有支持的网络
     *
     * @return 网络列表
     * @hide
     */
    @Override
    public List<Network> getAllSupportNetworks() {
        // Types are appended in this fixed order, so satellites always come first and RF networks
        // last.
        List<Network> networkList = new ArrayList<Network>();
        addNetworksToList(NetworkType.SATELLITE, networkList);
        addNetworksToList(NetworkType.TERRESTRIAL, networkList);
        addNetworksToList(NetworkType.DTMB, networkList);
        addNetworksToList(NetworkType.ISDB_TER, networkList);
        addNetworksToList(NetworkType.ATSC_T, networkList);
        addNetworksToList(NetworkType.CABLE, networkList);
        addNetworksToList(NetworkType.ATSC_CAB, networkList);
        addNetworksToList(NetworkType.RF, networkList);

        return networkList;
    }

    /**
     * 获取当前的网络类型
     *
     * @return 当前的网络类型
     * @hide
     */
    @Override
    public NetworkType getCurrentNetworkType() {
        return this.mCommonCommandExecutor.commGetCurrentNetworkType();
    }

    /**
     * 根据网络ID获取网络
     *
     * @return 网络
     * @hide
     */
    @Override
    public Network getNetworkById(int id) {
        // A negative ID returns null without asking the executor.
        if (id < 0) {
            return null;
        }
        return mPMCommandExecutor.getDeliverSystemByID(id);
    }

    /**
     * 根据网络类型获取该类型的所有网络列表
     *
     * @return 网络列表
     * @hide
     */
    @Override
    public List<Network> getNetworks(NetworkType type) {
        List<Network> tmpList, result = new ArrayList<Network>();
        // A null type returns an empty list, not null.
        if (type == null) {
            return result;
        }
        if (mPMCommandExecutor.getDeliverSystemCount(type) > 0) {
            int offset = 0;
            tmpList = mPMCommandExecutor.getDeliverSystemList(type, offset, MAX_GET_COUNT);
            while (null != tmpList && tmpList.size() > 0) {
                result.addAll(tmpList);
                offset += tmpList.size();
                tmpList = mPMCommandExecutor.getDeliverSystemList(type, offset, MAX_GET_COUNT);
            }
        }

        return result;
    }

    /**
     * 获取时间管理器
     *
     * @return 时间管理器
     * @hide
     */
    @Override
    public TimeManager getTimeManager() {
        if (null == mTimeManager) {
            mTimeManager = new LocalTimeManager();
        }
        return mTimeManager;
    }

    /**
     * 恢复网络参数
     *
     * @return 0 for success<br>
     * 其他 for failed
     * @hide
     */
    @Override
    public int recoverNetworks() {
        return mPMCommandExecutor.restoreTable(EnTableType.ALL);
    }

    /**
     * 移出所有卫星
     *
     * @return 0 for success<br>
     * 其他 for failed
     * @hide
     */
    @Override
    public int removeAllSatellite() {
        return mPMCommandExecutor.removeAllSatellite();
    }

    /**
     * 移出网络（仅支持卫星）
     *
     * @return 0 for success<br>
     * 其他 for failed
     * @hide
     */
    @Override
    public int removeNetwork(Network network) {
        int result = -1;

        // Removal covers satellites only: the type must be SATELLITE and the object a
        // SatelliteNetwork, otherwise -1.
        if ((null != network)
                && network.getNetworkType() == NetworkType.SATELLITE
                && (network instanceof SatelliteNetwork)) {
            SatelliteNetwork tmp = (SatelliteNetwork) network;
            result = mPMCommandExecutor.removeDeliverSystem(tmp.getID());
        }

        return result;
    }

    /**
     * 保存网络的参数
     *
     * @return 0 for success<br>
     * 其他 for failed
     * @hide
     */
    @Override
    public int saveNetworks() {
        return mPMCommandExecutor.saveTable(EnTableType.ALL);
    }

    /**
     * 设置当前的网络类型
     *
     * @return 0 for success<br>
     * 其他 for failed
     * @hide
     */
    @Override
    public int setCurrentNetworkType(NetworkType type) {
        if (null == type) {
            return -1;
        }

        // The type is passed as the enum itself here, while setNetworkType sends its numeric
        // value.
        return this.mCommonCommandExecutor.commSetCurrentNetworkType(type);
    }

    /**
     * 对指定的网络设置类型
     *
     * @param network 网络对象
     * @param type    网络类型
     * @return 0 for success<br>
     * 其他 for failed
     */
    @Override
    public int setNetworkType(Network network, NetworkType type) {
        int result;

        if (null != network) {
            // The network's ID and the type's numeric value are sent; a null network logs an error
            // and gives -1.
            result = this.mCommonCommandExecutor.commSetNetwork(network.getID(), type.getValue());
        } else {
            result = -1;
            Log.e(TAG, "setNetworkType  network is null");
        }
        return result;
    }

    /**
     * 根据网络类型和查询参数获取网络列表
     *
     * @param type 网络类型
     * @param orderField 查询参数
     * @return 网络列表
     * @hide
     */
    @Override
    public List<Network> getNetworks(NetworkType type, String orderField) {
        List<Network> tmpList, result = new ArrayList<Network>();

        if (mPMCommandExecutor.getDeliverSystemCount( type) > 0) {

            int offset = 0;

            // The order field is passed with every page request so that each page uses the same
            // sort.
            tmpList = this.mPMCommandExecutor.getDeliverSystemList(type, offset, MAX_GET_COUNT, orderField);

            while (null != tmpList && tmpList.size() > 0) {
                result.addAll(tmpList);

                // Here the offset moves by the full page size, not by the rows returned; a page of
                // 30 still moves it by 100.
                offset += MAX_GET_COUNT;
                tmpList = this.mPMCommandExecutor.getDeliverSystemList(type, offset, MAX_GET_COUNT, orderField);
            }
        }

        return result;
    }
}
