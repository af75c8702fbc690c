package dtv.channel;

/**
 * Analog-only controls on top of BaseChannel: audio system, colour system, automatic fine tune and
 * MTS mode. The setters report their outcome as an int status, like the rest of the API.
 */
public abstract class AnalogChannel extends BaseChannel {
    /**
     * Force switch audio system
     *
     * @param audioSystem of channel
     * @return  audioSystem
     */
    public abstract int setAudioSystem(int audioSystem);

    /**
     * get current program audioSystem
     *
     * @return audioSystem
     */
    public abstract int getAudioSystem();

    /**
     * Set video color system
     *
     * @param colorSystem:
     * @return  success of set color type or not
     */
    public abstract int setColorSystem(int colorSystem);


    /**
     * enable/disable analog auto Fine Tune
     * @param enable
     * @return success or set or not
     */
    public abstract int enableAFT(boolean enable);


    /**
     * Get if analog auto Fine Tune is enable
     *
     * @return if analog auto Fine Tune is enable
     */
    public abstract boolean isAFTEnable();

    /**
     * Get color type of channel
     *
     * @return color type
     */
    public abstract int getColorSystem();

    /**
     * Get original color type of channel
     *
     * @return original color type
     */
    public abstract int getOriginalColorSystem();


    /**
     * Set MTS mode
     *
     * @param mtsMode type
     * @return set if success
     */
    public abstract int setMtsMode(int mtsMode);

    /**
     * Get MTS mode
     *
     * @return mts mode type
     */
    public abstract int getMtsMode();
}
