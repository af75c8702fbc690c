package app.tuner.model.caption;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/**
 * DVB service_type of one service. Values are the SI codes; fromValue gives null for a code
 * not listed here.
 */
public enum ServiceType {

    TV(0x01),
    RADIO(0x02),
    TELETEXT(0x03),
    NVOD_REFERENCE(0x04),
    NVOD_TIME_SHIFTED(0x05),
    MOSAIC(0x06),
    FM_RADIO(0x07),
    ADVANCED_CODEC_RADIO(0x0A),
    DATA_BROADCAST(0x0C),
    MPEG2_HD_TV(0x11),
    ADVANCED_CODEC_SD_TV(0x16),
    ADVANCED_CODEC_HD_TV(0x19),
    HEVC_TV(0x1F);

    private static final Collection<ServiceType> TV_TYPES = Collections.unmodifiableSet(
            EnumSet.of(TV, MPEG2_HD_TV, ADVANCED_CODEC_SD_TV, ADVANCED_CODEC_HD_TV, HEVC_TV));

    private static final Collection<ServiceType> RADIO_TYPES = Collections.unmodifiableSet(
            EnumSet.of(RADIO, FM_RADIO, ADVANCED_CODEC_RADIO));

    private final int value;

    ServiceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static ServiceType fromValue(int value) {
        for (ServiceType type : ServiceType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    public static Collection<ServiceType> getTvTypes() {
        return TV_TYPES;
    }

    public static Collection<ServiceType> getRadioTypes() {
        return RADIO_TYPES;
    }
}
