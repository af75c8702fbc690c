/*
 * Carries one analogue programme's settings as a plain mutable holder with no checks. Every field
 * takes whatever is set and defaults to 0 or false. The full constructor covers all fields except
 * the four byte ids, which only their own setters fill.
 */
package com.selnelor.android.tvapi.info;

/**
 * Attributes of one ATV programme as the programme table reports them. Filled through the
 * constructor or the setters; the four byte ids come only with a scan lock event.
 */
public class ChannelAttributes {
    /**
     * Number, frequency, band, color and audio system are raw int codes; neither the constructor
     * nor the setters check their range.
     */
    private int number;
    private int frequency;
    private int band;
    private int colorSystem;
    private int audioSystem;
    private boolean locked;
    private boolean skipped;
    private boolean favorite;
    private boolean hidden;
    private boolean scrambled;
    private boolean encrypted;
    private boolean autoScan;
    private boolean mtsEnabled;
    private int sortIndex;
    /**
     * These four ids are single bytes, so values above 127 read back as negative when widened to
     * int.
     */
    private byte serviceType;
    private byte serviceId;
    private byte networkId;
    private byte transportId;

    /**
     * Leaves every field at 0 or false; fill it through the setters.
     */
    public ChannelAttributes() {
    }

    /**
     * Takes the fields in declaration order. The eight booleans from locked to mtsEnabled share
     * one type, so a swapped argument still compiles; check the position of each flag.
     */
    public ChannelAttributes(int number, int frequency, int band, int colorSystem, int audioSystem,
            boolean locked, boolean skipped, boolean favorite, boolean hidden, boolean scrambled,
            boolean encrypted, boolean autoScan, boolean mtsEnabled, int sortIndex) {
        this.number = number;
        this.frequency = frequency;
        this.band = band;
        this.colorSystem = colorSystem;
        this.audioSystem = audioSystem;
        this.locked = locked;
        this.skipped = skipped;
        this.favorite = favorite;
        this.hidden = hidden;
        this.scrambled = scrambled;
        this.encrypted = encrypted;
        this.autoScan = autoScan;
        this.mtsEnabled = mtsEnabled;
        this.sortIndex = sortIndex;
    }

    /**
     * Returns the stored code as set, with no mapping to a named system.
     */
    public int getAudioSystem() {
        return this.audioSystem;
    }

    public int getColorSystem() {
        return this.colorSystem;
    }

    /**
     * The auto scan flag is the programme's AFT flag.
     */
    public boolean isAutoScan() {
        return this.autoScan;
    }

    /**
     * Like the other flags, this is only what was last set or passed to the constructor.
     */
    public boolean isMtsEnabled() {
        return this.mtsEnabled;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isSkipped() {
        return this.skipped;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setBand(int band) {
        this.band = band;
    }

    public void setColorSystem(int colorSystem) {
        this.colorSystem = colorSystem;
    }

    public void setAudioSystem(int audioSystem) {
        this.audioSystem = audioSystem;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setScrambled(boolean scrambled) {
        this.scrambled = scrambled;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setAutoScan(boolean autoScan) {
        this.autoScan = autoScan;
    }

    public void setMtsEnabled(boolean mtsEnabled) {
        this.mtsEnabled = mtsEnabled;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * Stored as given; toString does not print these ids.
     */
    public void setServiceType(byte serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceId(byte serviceId) {
        this.serviceId = serviceId;
    }

    public void setNetworkId(byte networkId) {
        this.networkId = networkId;
    }

    public void setTransportId(byte transportId) {
        this.transportId = transportId;
    }

    @Override
    public String toString() {
        // Prints every constructor field in declaration order. The four byte ids are left out, so
        // two objects that differ only in those ids print the same.
        return "ChannelAttributes [number=" + this.number + ", frequency=" + this.frequency + ", band=" + this.band
                + ", colorSystem=" + this.colorSystem + ", audioSystem=" + this.audioSystem + ", locked=" + this.locked
                + ", skipped=" + this.skipped + ", favorite=" + this.favorite + ", hidden=" + this.hidden
                + ", scrambled=" + this.scrambled + ", encrypted=" + this.encrypted + ", autoScan=" + this.autoScan
                + ", mtsEnabled=" + this.mtsEnabled + ", sortIndex=" + this.sortIndex + "]";
    }
}
