/*
 * Presents one channel group as an indexable list, choosing a back end by group type. For
 * ATV_GROUP, every read pulls the program list from the ATV executor, filtered by mChannelFilter.
 * Every other group is addressed through the PM executor by mGroupType. The ATV_GROUP list keeps
 * its name and filter only in this object, so changes apply on the next query. For other groups,
 * setFilter rebuilds the group and adopts the filter only when the rebuild returns 0. Nodes are
 * wrapped in LocalAnalogChannel or LocalChannel on each call, and nothing is cached.
 */
package com.huawei.dtv.channel;

import com.huawei.dtv.commandexecutor.ATVCommandExecutor;
import com.huawei.dtv.commandexecutor.CommonCommandExecutor;
import com.huawei.dtv.commandexecutor.PMCommandExecutor;

import dtv.channel.BaseChannel;
import dtv.channel.ChannelFilter;
import dtv.channel.ChannelList;
import app.tuner.model.NetworkType;
import clock.NetworkTypeProvider;

import java.util.ArrayList;
import java.util.List;

public class LocalChannelList extends ChannelList {
    private static final String TAG = "LocalChannelList";
    // ATV频道组的组类型
    private static final int ATV_GROUP = 0x174;

    /**
     * Filter read by every ATV_GROUP query; for other groups it only mirrors the filter last
     * accepted by a successful rebuild.
     */
    private ChannelFilter mChannelFilter = null;
    /**
     * Equal to ATV_GROUP routes calls to the ATV executor; any other value is handed to the PM
     * executor as the group to act on.
     */
    private int mGroupType = 0;

    private ArrayList<AtvChannelNode> mAtvChannelNodeList = null;
    /**
     * Kept only here for the ATV_GROUP list; it stays null until setListName stores a name, so
     * getListName returns null before that.
     */
    private String mListName = null;

    private CommonCommandExecutor mCommonCommandExecutor = null;
    private PMCommandExecutor mPMCommandExecutor = null;
    private ATVCommandExecutor mATVCommandExecutor = null;

    /**
     * 创建相关变量
     */
    public LocalChannelList() {
        mChannelFilter = new ChannelFilter();
        mGroupType = 0;
        mCommonCommandExecutor = new CommonCommandExecutor();
        mPMCommandExecutor = new PMCommandExecutor();
        mATVCommandExecutor = new ATVCommandExecutor();
    }

    /**
     * 根据index 获取ATV频道节点
     *
     * @param index 频道列表索引
     * @param nCount 获取数量
     * @return ATV频道节点列表
     */
    private List<AtvChannelNode> getAtvChannelNodeList(int index, int nCount) {
        // Paged fetch of nCount nodes starting at index under the current filter; it may return
        // null, which callers treat as no data.
        return  mATVCommandExecutor.atvGetProgList(mChannelFilter, index, nCount);
    }

    @Override
    public BaseChannel getChannelByIndex(int index) {
        String logMsg = "getChannelByIndex() index = " + index;
        // -1 is the not-found position from getPosByChannelID, so passing that result straight in
        // yields null without a query.
        if (index == -1) {
            return null;
        }
        BaseChannel channel = null;
        if (mGroupType == ATV_GROUP) {
            List<AtvChannelNode> atvChannelNodes = getAtvChannelNodeList(index,1);
            // Exactly one node is required: a null list, or an index past the end that gives zero
            // nodes, yields null.
            if(atvChannelNodes == null || atvChannelNodes.size() != 1){
                return null;
            }

            channel = new LocalAnalogChannel(atvChannelNodes.get(0));
        } else {
            List<ChannelNode> channelNodes = mPMCommandExecutor.getChannelList(mGroupType, index, 1);
            if(channelNodes == null || channelNodes.size() != 1){
                return null;
            }

            channel = new LocalChannel(channelNodes.get(0));
        }
        return channel;
    }

    @Override
    public int getChannelCount() {
        int count = 0;
        if (mGroupType == ATV_GROUP) {
            // The count comes from fetching the whole filtered list and taking its size, so it
            // costs a full query; a null list counts as 0.
            List<AtvChannelNode> mAtvChannelNodes = getAtvChannelNodeList();
            if (mAtvChannelNodes == null) {
                return count;
            }

            count = mAtvChannelNodes.size();
        } else {
            count = mPMCommandExecutor.getChannelNumInGroup(mGroupType);
        }
        return count;
    }

    @Override
    public List<BaseChannel> getChannels(int startIndex, int number) {
        String logMsg = "getChannels() startIndex =" + startIndex + " number = " + number;
        // The result is never null: a null from either executor leaves it empty, and fewer nodes
        // than requested just give a shorter list.
        List<BaseChannel> channels = new ArrayList<BaseChannel>();

        if (mGroupType == ATV_GROUP) {
            List<AtvChannelNode> mAtvChannelNodes = getAtvChannelNodeList(startIndex, number);


            for (int i = 0; mAtvChannelNodes != null && i < mAtvChannelNodes.size(); i++) {
                channels.add(new LocalAnalogChannel(mAtvChannelNodes.get(i)));
            }
        } else {
            List<ChannelNode> datas = mPMCommandExecutor.getChannelList(mGroupType, startIndex, number);

            for (int index = 0; datas != null && index < datas.size(); index++) {
                channels.add(new LocalChannel(datas.get(index)));
            }
        }
        return channels;
    }

    @Override
    public ChannelFilter getFilter() {
        return mChannelFilter;
    }

    @Override
    public int getGroupType() {
        return mGroupType;
    }

    @Override
    public String getListName() {
        if (mGroupType == ATV_GROUP) {
            return mListName;
        } else {
            return mPMCommandExecutor.getChannelGroupName(mGroupType);
        }
    }

    @Override
    public int getPosByChannelID(int id) {
        String logMsg = "getPosByChannelID() id = " + id;
        if (mGroupType == ATV_GROUP) {
            List<AtvChannelNode> atvChannelNodes = getAtvChannelNodeList();
            if (atvChannelNodes == null) {
                return -1;
            }

            // Linear scan; the position is the index within the filtered list, the same index
            // getChannelByIndex accepts.
            for (int i = 0; i < atvChannelNodes.size(); i++) {
                if (atvChannelNodes.get(i).iId == id) {
                    return i;
                }
            }
            return -1;
        }

        return mPMCommandExecutor.getPosByID(mGroupType, id);
    }

    @Override
    public int getPosByChannelLcn(int lcn) {
        String logMsg = "getPosByChannelLcn() lcn = " + lcn;
        if (mGroupType == ATV_GROUP) {
            // The number is looked up as a channel ID for this group.
            int id = lcn;
            return getPosByChannelID(id);
        }
        return mPMCommandExecutor.getPosByLcn(mGroupType, lcn);
    }

    @Override
    public int move(int fromIndex, int toIndex) {
        int ret = -1;
        if (mGroupType == ATV_GROUP) {
            // This group rejects moves with -2, distinct from the -1 used for invalid indexes.
            return -2;
        }
        if (fromIndex < 0 || toIndex < 0) {
            return ret;
        } else if (fromIndex == toIndex) {
            return 0;
        }
        // The PM call takes a channel ID plus the target index, so the source index is resolved to
        // a channel first; if none is found, ret stays -1.
        BaseChannel fromChannel = getChannelByIndex(fromIndex);
        if (fromChannel != null) {
            ret = mPMCommandExecutor.moveChannel(mGroupType, fromChannel.getChannelID(), toIndex);
        }
        return ret;
    }

    @Override
    public int setChannelNameLang(String languageCode) {
        if (mGroupType == ATV_GROUP) {
            return -2;
        }
        return mPMCommandExecutor.setChannelNameLang(languageCode);
    }

    @Override
    public void setFilter(ChannelFilter filter) {
        if (filter == null) {
            return;
        }
        // ATV_GROUP queries read mChannelFilter on every call, so storing it is enough and no
        // rebuild happens.
        if (mGroupType == ATV_GROUP) {
            mChannelFilter = filter;
            return;
        }

        // A filter without a network type gets a provider that asks for the last DTV network type
        // each time it is read; the caller's filter is changed in place even if the rebuild then
        // fails.
        if (filter.getNetworkTypeProvider().getNetworkType() == NetworkType.NONE) {
            NetworkTypeProvider networkTypeProvider = new NetworkTypeProvider() {
                @Override
                public NetworkType getNetworkType() {
                    return mCommonCommandExecutor.commGetLastDTVNetworkType();
                }
            };
            filter.setNetworkType(networkTypeProvider);
        }

        LocalFilter localFilter = LocalChannelManager.getLocalFilter(filter);
        int ret = mPMCommandExecutor.rebuildGroup(mGroupType, localFilter);
        // Only a result of 0 replaces the stored filter; on failure getFilter still returns the
        // previous one.
        if (ret == 0) {
            mChannelFilter = filter;
        }
    }

    @Override
    public int setListName(String listName) {
        if (listName == null) {
            return -1;
        }
        // Applies to both branches: a 33-character name returns -1 before anything is stored.
        if (listName.length() > 32) {
            return -1;
        }
        if (mGroupType == ATV_GROUP) {
            mListName = listName;
            return 0;
        }
        return mPMCommandExecutor.setChannelGroupName(mGroupType, listName);
    }

    @Override
    public int swap(int fromIndex, int toIndex) {
        int ret = -1;
        if (fromIndex < 0 || toIndex < 0) {
            return ret;
        } else if (fromIndex == toIndex) {
            return 0;
        }
        if (mGroupType == ATV_GROUP) {
            List<AtvChannelNode> atvChannelNodes = getAtvChannelNodeList();
            // Both indexes must lie inside the current filtered list; the swap itself is done by
            // node ID, not by position.
            if (atvChannelNodes == null || fromIndex >= atvChannelNodes.size() || toIndex >= atvChannelNodes.size()) {
                return -1;
            }
            AtvChannelNode fromChannelNode = atvChannelNodes.get(fromIndex);
            AtvChannelNode toChannelNode = atvChannelNodes.get(toIndex);
            return mATVCommandExecutor.atvSwap(fromChannelNode.iId, toChannelNode.iId);
        }
        return mPMCommandExecutor.swapChannel(mGroupType, fromIndex, toIndex);
    }


    private List<AtvChannelNode> getAtvChannelNodeList() {
        // Unpaged fetch of every node matching the current filter, used for counting, ID lookup
        // and swap.
        return  mATVCommandExecutor.atvGetProgList(mChannelFilter);
    }
    /**
     * ChannelList构造函数
     *
     * @param type   频道组类型
     * @param filter 频道过滤器
     */
    public LocalChannelList(int type, ChannelFilter filter) {
        // Stored as given with no rebuild; getChannelFilter can hand in null here, and getFilter
        // then returns null.
        mChannelFilter = filter;
        mGroupType = type;
        mCommonCommandExecutor = new CommonCommandExecutor();
        mPMCommandExecutor = new PMCommandExecutor();
        mATVCommandExecutor = new ATVCommandExecutor();
    }


}
