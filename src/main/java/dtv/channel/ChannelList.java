package dtv.channel;

import java.util.List;

/**
 * An ordered view of channels shaped by a ChannelFilter. swap takes channel IDs while move takes
 * positions, so an ID has to go through getPosByChannelID before it can be passed to move.
 */
public abstract class ChannelList {
    /**
     * Batch size for getChannels. At this size, reading 250 channels takes three calls of 100, 100
     * and 50.
     */
    public static final int GET_CHANNELS_MAX_COUNT_ONCE = 100;
    /**
     * Matches the 32-character limit stated for setListName and
     * BaseChannel.MAX_CHANNEL_NAME_LENGTH.
     */
    public static final int LIST_NAME_MAX_LENGTH = 32;

    /**
     * Get  the list name
     *
     * @return list name
     */
    public abstract String getListName();

    /**
     * Set list name, list name's max length is 32
     *
     * @param name
     * @return success or not
     */
    public abstract int setListName(String name);

    /**
     * exchange two channels's position
     *
     * @param channelid1
     * @param channelid2
     * @return success or not
     */
    public abstract int swap(int channelid1, int channelid2);

    /**
     * Move one channel to another position
     *
     * @param fromPos
     * @param toPos
     * @return success or not
     */
    public abstract int move(int fromPos, int toPos);

    /**
     * Get the count of channel in the channel list
     *
     * @return  channel count in the list
     */
    public abstract int getChannelCount();


    /**
     * The same group type value that ChannelManager.getChannelListByGroupType and save(int) take.
     */
    public abstract int getGroupType();

    /**
     * Get the channel filter
     *
     * @return current filter
     */
    public abstract ChannelFilter getFilter();


    /**
     * Get the position of the channel with channel ID
     *
     * @param channelID
     * @return position of the channel
     */
    public abstract int getPosByChannelID(int channelID);


    /**
     * Get the position of the channel with Logic Channel Number
     *
     * @param lcnID
     * @return position of the channel
     */
    public abstract int getPosByChannelLcn(int lcnID);

    /**
     * Set filter to channel list
     *
     * @param filter
     */
    public abstract void setFilter(ChannelFilter filter);

    /**
     * set the display language to channel list
     *
     * @param lang
     * @return
     */
    public abstract int setChannelNameLang(String lang);

    /**
     * Gets the channel based on the index
     *
     * @param channelIndex
     * @return
     */
    public abstract BaseChannel getChannelByIndex(int channelIndex);

    /**
     * Get the channels between indexStart and indexEnd
     *
     * @param indexStart
     * @param indexEnd
     * @return the list of channels
     */
    public abstract List<BaseChannel> getChannels(int indexStart, int indexEnd);

}
