package dtv.channel;

/**
 * One entry from ChannelManager.getRegionList. Its country code, PRC, SRC, TRC and depth
 * correspond to the arguments of ChannelManager.setRegionInfo.
 */
public abstract class Region {



    /**
     * Get Region's name
     * @return name of the Region
     */
    public abstract String getName();


    /**
     * Get country code of the Region
     *
     * @return country code of the Region
     */
    public abstract String getCountryCode();


    /**
     * Get PRC of the Region
     *
     * @return PRC of the Region
     */
    public abstract int getPrc();


    /**
     * Get SRC of the Region
     *
     * @return SRC of the Region
     */
    public abstract int getSrc();


    /**
     * Get TRC of the Region
     *
     * @return TRC of the Region
     */
    public abstract int getTrc();


    /**
     * Get RegionDepth of the Region
     *
     * @return RegionDepth of the Region
     */
    public abstract int getRegionDepth();
}
