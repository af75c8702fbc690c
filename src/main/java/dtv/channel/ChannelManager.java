package dtv.channel;

import app.tuner.model.Multiplex;
import app.tuner.model.NetworkType;
import clock.NetworkTypeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the digital channel database. Edits made through channel lists and the delete and
 * restore calls are kept by save, either all at once or for one group type, while recover returns
 * to the source data. LCN conflicts are resolved in steps: getConflictLcnGroupNum gives how many
 * groups exist, getConflictLcnChannelId and getLcnList show a group's candidates, and
 * selectLcnList picks one entry by its index within the group. The region arguments of
 * setRegionInfo line up with the fields a Region from getRegionList reports. Like the rest of the
 * API, mutating calls report their outcome as an int status.
 */
public abstract class ChannelManager {

    /**
     * Get the default service type mode
     *
     * @return default service type mode
     */
    public abstract ServiceTypeMode getChannelServiceTypeMode();


    /**
     * Set the default service type mode
     *
     * @param typeMode
     * @return success of set mode
     */
    public abstract int setChannelServiceTypeMode(ServiceTypeMode typeMode);
    /**
     * get all regions
     */
    public abstract ArrayList<Region> getRegionList();

    /**
     * Set the name of the favorite network
     *
     * @param network :The name of the favorite networks
     * @return int success or not
     */
    public abstract int setFavNetworkName(String network);

    /**
     * Set region information
     *
     * @param country Region code
     * @param PRC     primary region code
     * @param SRC     secondary region code
     * @param TRC     tertiary region code
     * @param RDP     depth of regions
     * @return
     */
    public abstract int setRegionInfo(String country, int PRC, int SRC, int TRC, int RDP);

    /**
     * All of the satellite channel lists
     *
     * @return ChannelList
     */
    public abstract List<ChannelList> getUseStatalliteGroups();

    /**
     * Get all the channel list in common state and favorite state which has channel
     *
     * @return ChannelList
     */
    public abstract List<ChannelList> getUseGroups();

    /**
     * Get all the channel list in favorite state
     *
     * @return ChannelList
     */
    public abstract List<ChannelList> getUseFavGroups();

    /**
     * select one of the lcn channel list from the group of lcn conflict channel list
     *
     * @param lcn
     * @param lcnGroupIndex
     * @return success of the operation or not
     */
    public abstract int selectLcnList(int lcn, int lcnGroupIndex);

    /**
     * Get the number of lcn conflict groups
     *
     * @return number of lcn conflict groups
     */
    public abstract int getConflictLcnGroupNum();

    /**
     * Get LCN confict channels
     *
     * @param lcnIndex the index of confict channels
     * @return list of channelS
     */
    public abstract List<Integer> getConflictLcnChannelId(int lcnIndex);

    /**
     * Regenerated all the channels
     *
     * @return success of the operation or not
     */
    public abstract int regenerateChannels();

    /**
     * Get the lcn list
     *
     * @param lcn
     * @return list of names
     */
    public abstract List<String> getLcnList(int lcn);

    /**
     * Get the channelList by groupType.
     *
     * @param groupType
     * @return channelList
     */
    public abstract ChannelList getChannelListByGroupType(int groupType);

    /**
     * Get the channel list with filter
     *
     * @param filter
     * @return ChannelList
     */
    public abstract ChannelList getChannelList(ChannelFilter filter);

    /**
     * Create a channel with multiplex
     *
     * @param multiplex
     * @return BaseChannel
     */
    public abstract BaseChannel createChannel(Multiplex multiplex);

    /**
     * Save all the changes of channels
     *
     * @return success of the operation or not
     */
    public abstract int save();

    /**
     * save the changes of channels in the group
     *
     * @param groupType
     * @return success of save or not
     */
    public abstract int save(int groupType);

    /**
     * recovery source data
     *
     * @return success of recover or not
     */
    public abstract int recover();

    /**
     * Del the channels with editTag
     *
     * @param tag
     * @return success of delete
     */
    public abstract int delChannelByTag(EditTag tag);

    /**
     * Restore the channel with channelID
     *
     * @param channelID
     * @return
     */
    public abstract int restoreChannelByID(int channelID);

    /**
     * Delete the channel with channelID
     *
     * @param channelID
     * @return
     */
    public abstract int deleteChannelByID(int channelID);

    /**
     * Delete all of the channels
     *
     * @return
     */
    public abstract int deleteAll();


    /**
     * Get the channel with channelID
     *
     * @param channelID
     * @return BaseChannel
     */
    public abstract BaseChannel getChannelByID(int channelID);


    /**
     * Get the channel with channel No.
     *
     * @return BaseChannel
     */
    public abstract BaseChannel getChannelByNo(int channelNo);

    /**
     * Delete all the channels with singal type
     *
     * @param networkType
     * @return success of delete
     */
    public abstract int deleteChannelsByNetworkType(NetworkType networkType);


    /**
     * Delete all the channels with the NetworkType
     *
     * @param
     * @return
     */
    public abstract int deleteChannelsBySIElement(NetworkTypeProvider networkTypeProvider);

    /**
     * Rebuild all the groups
     *
     * @param
     * @return
     */
    public abstract int rebuildAllGroup();

    /**
     * Get the default open channel
     *
     * @return default open channel
     */
    public abstract BaseChannel getDefaultOpenChannel();

    /**
     * Set the default open channel
     *
     * @param channel
     * @param grouptypeValue
     * @return
     */
    public abstract int setDefaultOpenChannel(BaseChannel channel, int grouptypeValue);

    /**
     * Get the group type value of default open channel
     *
     * @return default open channel's group type value
     */
    public abstract int getDefaultOpenGroupType();


    /**
     * import DB file
     *
     * @param fileName  DB file to import
     * @return
     */
    public abstract int importDBFromFile(String fileName);

    /**
     * import DB from ini file
     *
     * @param file  file need to import
     * @return
     */
    public abstract int importDBFromIniFile(NetworkType type, String file);

    /**
     * export Channel DB to file
     *
     * @param fileName  File want to export
     * @return
     */
    public abstract int exportDBToFile(String fileName);

    /**
     * ChannelSortType prints its numeric value with a leading space rather than its name, for
     * example " 4" for LCN.
     */
    public abstract int sortProgramView(int types, ChannelSortType type, boolean sort);

    /**
     * Same sort criteria as sortProgramView, but without the types argument.
     */
    public abstract int sort(ChannelSortType type, boolean sort);
}
