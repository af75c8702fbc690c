package dtv.channel;

import app.tuner.model.Multiplex;

import java.util.List;

/**
 * Analog counterpart of ChannelManager, where lookups, deletes and createChannel work on
 * AnalogChannel. getChannelList applies a ChannelFilter, and a new filter selects all service
 * types, scramble states and channel kinds.
 */
public abstract class AtvChannelManager {
    /**
     * Get analog channel lists
     *
     * @return the analog channel list
     */
    public abstract List<ChannelList> getUseGroups();

    /**
     * Get the favourite analog TV channel group
     *
     * @return favourite channel lists
     */
    public abstract List<ChannelList> getUseFavGroups();

    /**
     * Get the analog channel list with filter parameter
     *
     * @param filter
     * @return ChannelList
     */
    public abstract ChannelList getChannelList(ChannelFilter filter);


    /**
     * Get all of the channels lists.
     *
     * @return ChannelList
     */
    public abstract ChannelList getAllChannelList();

    /**
     * Get the analog channel by its ID
     *
     * @param channelID
     * @return  analogChannel
     */
    public abstract AnalogChannel getChannelByID(int channelID);

    /**
     * Get the default open analog channel
     *
     * @return default open analog channel
     */
    public abstract AnalogChannel getDefaultOpenChannel();

    /**
     * Delete the channel by its ID
     *
     * @param channelID
     * @return success of delete
     */
    public abstract int deleteChannelByID(int channelID);

    /**
     * Create a TV Channel
     *
     * @param multiplex
     * @return AnalogChannel
     */
    public abstract AnalogChannel createChannel(Multiplex multiplex);


    /**
     * Delete all of the channels
     *
     * @return
     */
    public abstract int deleteAll();
}
