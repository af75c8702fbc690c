/*
 * Creates and looks up LocalAnalogChannel objects and builds LocalChannelList views for analog TV.
 * Deletion, program lookup and the current-program query are passed to an ATVCommandExecutor.
 * Every list is built from a ChannelFilter plus the fixed ATV_GROUP value. Favourite views use a
 * filter holding only FAV_ALL and are offered only when they contain channels.
 */
package com.huawei.dtv.channel;

import com.huawei.dtv.commandexecutor.ATVCommandExecutor;

import dtv.channel.AnalogChannel;
import dtv.channel.AtvChannelManager;
import dtv.channel.ChannelFilter;
import dtv.channel.ChannelList;
import dtv.channel.FavGroup;
import app.tuner.model.Multiplex;

import java.util.ArrayList;
import java.util.List;

public class LocalAtvChannelManager extends AtvChannelManager {
    private static final String TAG = "LocalAtvChannelManager";
    /**
     * Group value passed to every LocalChannelList this manager creates.
     */
    private static final int ATV_GROUP = 0x174;
    private ATVCommandExecutor mATVCommandExecutor = null;

    public LocalAtvChannelManager() {
        mATVCommandExecutor = new ATVCommandExecutor();
    }

    @Override
    public AnalogChannel createChannel(Multiplex multiplex) {
        // The multiplex argument is not used; the channel wraps a new, empty node, and nothing is
        // sent to the executor here.
        AtvChannelNode node = new AtvChannelNode();
        return new LocalAnalogChannel(node);
    }

    @Override
    public int deleteAll() {
        return mATVCommandExecutor.atvDeleteAll();
    }

    @Override
    public int deleteChannelByID(int channelID) {
        return mATVCommandExecutor.atvDelete(channelID);
    }

    @Override
    public ChannelList getAllChannelList() {
        // With an empty filter, the list covers the whole group under the name "AV".
        ChannelFilter chFilter = new ChannelFilter();
        ChannelList channelList = new LocalChannelList(ATV_GROUP, chFilter);
        channelList.setListName("AV");

        return channelList;
    }

    @Override
    public AnalogChannel getChannelByID(int channelID) {
        com.huawei.dtv.channel.AtvChannelNode channelNode = mATVCommandExecutor
                .atvGetProgInfo(channelID);
        // A null node from the executor, for example for an unknown ID, yields null instead of a
        // channel.
        if (channelNode != null) {
            return new LocalAnalogChannel(channelNode);
        }
        return null;
    }

    @Override
    public ChannelList getChannelList(ChannelFilter chFilter) {
        return new LocalChannelList(ATV_GROUP, chFilter);
    }

    @Override
    public AnalogChannel getDefaultOpenChannel() {
        // Uses the executor's current program ID, so the result is null when getChannelByID finds
        // no node for it.
        int defaultChannelID = mATVCommandExecutor.atvGetCurrentProgId();

        return getChannelByID(defaultChannelID);
    }

    @Override
    public List<ChannelList> getUseFavGroups() {
        List<ChannelList> channelLists = new ArrayList<ChannelList>();
        ChannelFilter filter = new ChannelFilter();
        List<FavGroup> listFavGroup = new ArrayList<FavGroup>();
        listFavGroup.add(FavGroup.FAV_ALL);
        filter.setFavGroupTypes(listFavGroup);

        ChannelList channelList = getChannelList(filter);
        // The "Fav" list is added only when it has at least one channel, so the returned list can
        // be empty.
        if (channelList.getChannelCount() != 0) {
            channelList.setListName("Fav");
            channelLists.add(channelList);
        }

        return channelLists;
    }

    @Override
    public List<ChannelList> getUseGroups() {

        List<ChannelList> channelLists = new ArrayList<ChannelList>();
        // The "AV" list always comes first and the "Fav" list follows only when non-empty, giving
        // one or two entries.
        ChannelList channelList = getAllChannelList();
        channelLists.add(channelList);
        ChannelFilter filter = new ChannelFilter();
        List<FavGroup> listFavGroup = new ArrayList<FavGroup>();
        listFavGroup.add(FavGroup.FAV_ALL);
        filter.setFavGroupTypes(listFavGroup);

        channelList = getChannelList(filter);

        if (channelList.getChannelCount() != 0) {
            channelList.setListName("Fav");
            channelLists.add(channelList);
        }

        return channelLists;
    }
}
