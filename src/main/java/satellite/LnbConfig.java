/*
 * Holds one LNB's parameters: type, band, low and high oscillator frequencies and, for unicable
 * use, a channel number, its frequency and a satellite id. The four nested enums drop their
 * constructor numbers and convert ints by declaration position in fromOrdinal. fromOrdinal throws
 * IndexOutOfBoundsException outside 0..values().length-1. Fields start at single-LO, C band, 5150
 * for both frequencies, NONE for both unicable ids and 0 for the unicable frequency. Setters
 * ignore null or non-positive input, and toString builds a short label from the current values.
 */
package satellite;

/** LNB参数配置类  */
public class LnbConfig {

    /** 单电缆卫星Id */
    public enum UnicableSatId
    {
        /** 卫星ID号0 */
        SATID_0(0),
        /** 卫星ID号1 */
        SATID_1(1),
        /** 无卫星ID */
        NONE(2);

        /** 数值未被保存，转换按序号进行 */
        UnicableSatId(int value) {}

        /**
         * The result depends only on declaration position, since the constructor argument is
         * discarded: 0 gives SATID_0, 2 gives NONE and 3 throws.
         */
        public static UnicableSatId fromOrdinal(int value) {
            if ((value < 0) || (value >= UnicableSatId.values().length)) {
                throw new IndexOutOfBoundsException("EnUNISatID Invalid ordinal ordinal="
                        + value);
            }
            return UnicableSatId.values()[value];
        }
    }
    /** 单电缆通道ID */
    public enum UnicableScrNo
    {
        /** 通道号1 */
        CHANNEL_1(0),
        /** 通道号2 */
        CHANNEL_2(1),
        /** 通道号3 */
        CHANNEL_3(2),
        /** 通道号4  */
        CHANNEL_4(3),
        /** 通道号5  */
        CHANNEL_5(4),
        /** 通道号6  */
        CHANNEL_6(5),
        /** 通道号7  */
        CHANNEL_7(6),
        /** 通道号8  */
        CHANNEL_8(7),
        /** 无通道ID */
        NONE(8);

        /** 数值未被保存，转换按序号进行 */
        UnicableScrNo(int value) {}

        /**
         * The valid range is 0..8: 7 gives CHANNEL_8 and 8 gives NONE, while 9 or -1 throws.
         */
        public static UnicableScrNo fromOrdinal(int value) {
            if ((value < 0) || (value >= UnicableScrNo.values().length)) {
                throw new IndexOutOfBoundsException("EnUNISCRNO Invalid ordinal ordinal="
                        + value);
            }
            return UnicableScrNo.values()[value];
        }
    }

    /** 频段类型*/
    public enum LnbBand {
        /** C频段  */
        LNB_BAND_C(0),
        /** KU频段 */
        LNB_BAND_KU(1);

        /** 数值未被保存，转换按序号进行 */
        LnbBand(int value) {}

        /**
         * Only 0 (LNB_BAND_C) and 1 (LNB_BAND_KU) are accepted; any other int throws rather than
         * defaulting.
         */
        public static LnbBand fromOrdinal(int value) {
            if ((value < 0) || (value >= LnbBand.values().length)) {
                throw new IndexOutOfBoundsException("EnLNBBand Invalid ordinal="
                        + value);
            }
            return LnbBand.values()[value];
        }
    }

    /** LNB类型 */
    public enum LnbType {
        /** 单本振 */
        LNB_SINGLE_LO(0),
        /** 双本振  */
        LNB_DUAL_LO(1),
        /** 单电缆  */
        LNB_UNICABLE(2);

        /** 数值未被保存，转换按序号进行 */
        LnbType(int value) {}

        /**
         * Accepts 0 to 2, so 2 maps to LNB_UNICABLE; a stored int outside that range raises an
         * exception instead of falling back to a default type.
         */
        public static LnbType fromOrdinal(int value) {
            if ((value < 0) || (value >= LnbType.values().length)) {
                throw new IndexOutOfBoundsException("LNBTYPE Invalid ordinal ordinal="
                        + value);
            }
            return LnbType.values()[value];
        }
    };


    /**
     * LNB类型
     */
    private LnbType lnbType = LnbType.LNB_SINGLE_LO;

    /** 低本振频率 */
    private int lowFrequency = 5150;

    /** 高本振频率 */
    private int highFrequency = 5150;

    /** LNB频段 */
    private LnbBand band = LnbBand.LNB_BAND_C;

    /** 单电缆应用下，通道号 */
    private UnicableScrNo unicableScrNo = UnicableScrNo.NONE;

    /** 单电缆应用下，通道频率 */
    private int unicableScrFreq = 0;

    /** 单电缆应用下，卫星号 */
    private UnicableSatId unicableSatId = UnicableSatId.NONE;

    /**
     *获取高本振频率
     */
    public int getHighFrequency() {
        // Stays 5150 until a positive value is set, so by default it equals the low frequency.
        return highFrequency;
    }

    /**
     *获取LNB频段
     */
    public LnbBand getBand() {
        return band;
    }

    /**
     *获取LNB类型
     */
    public LnbType getLnbType() {
        return lnbType;
    }

    /**
     *获取低本振频率
     */
    public int getLowFrequency() {
        return lowFrequency;
    }

    /**
     *获取单电缆应用下，卫星号
     */
    public UnicableSatId getUnicableSatId() {
        return unicableSatId;
    }

    /**
     *获取单电缆应用下，通道频率
     */
    public int getUnicableScrFreq() {
        return unicableScrFreq;
    }

    /**
     *获取单电缆应用下，通道号
     */
    public UnicableScrNo getUnicableScrNo() {
        return unicableScrNo;
    }

    /**
     * 设置高本振频率
     */
    public void setHighFrequency(int highFrequency) {
       // Zero and negative values are dropped without error and the previous value is kept, so the
       // caller cannot tell from this call whether the value took effect.
       if(highFrequency > 0){
           this.highFrequency = highFrequency;
       }
    }

    /**
     * 设置LNB频段
     */
    public void setBand(LnbBand band) {
        // A null argument leaves the current band in place, so band is never null and toString
        // always has a band to label.
        if(band != null){
            this.band = band;
        }
    }

    /**
     * 设置LNB类型
     */
    public void setLnbType(LnbType lnbType) {
        // Null is ignored here too, so lnbType always holds one of the three constants that
        // toString branches on.
        if(lnbType != null){
            this.lnbType = lnbType;
        }
    }

    /**
     * 设置低本振频率
     */
    public void setLowFrequency(int lowFrequency) {
        // Same rule as the high frequency: only values above zero replace the stored one.
        if(lowFrequency > 0){
            this.lowFrequency = lowFrequency;
        }
    }

    /**
     * 设置单电缆应用下，卫星号
     */
    public void setUnicableSatId(UnicableSatId unicableSatId) {
        if(unicableSatId != null){
            this.unicableSatId = unicableSatId;
        }
    }

    /**
     * 设置单电缆应用下，通道频率
     */
    public void setUnicableScrFreq(int unicableScrFreq) {
        // Because only positive values are stored, once the frequency is set it can never return
        // to its initial 0 through this setter.
        if(unicableScrFreq > 0){
            this.unicableScrFreq = unicableScrFreq;
        }
    }

    /**
     * 设置单电缆应用下，通道号
     */
    public void setUnicableScrNo(UnicableScrNo unicableScrNo) {
        // Null is ignored, so the channel number stays NONE until a real constant is given.
        if(unicableScrNo != null){
            this.unicableScrNo = unicableScrNo;
        }
    }

    @Override
    public String toString()
    {
        // Any band other than C, which here can only be LNB_BAND_KU, is labelled "Ku".
        String bandString;
        if (this.band == LnbBand.LNB_BAND_C)
        {
            bandString = "C";
        }
        else
        {
            bandString = "Ku";
        }

        // Dual-LO shows both frequencies: band C with 5150 and 5750 gives "C-5150/5750".
        if (this.lnbType == LnbType.LNB_DUAL_LO)
        {
            StringBuilder strLnbType = new StringBuilder();
            strLnbType.append(bandString).append("-");
            strLnbType.append(this.lowFrequency);
            strLnbType.append("/").append(this.highFrequency);
            return strLnbType.toString();
        }
        else if (this.lnbType == LnbType.LNB_UNICABLE)
        {
            // Unicable always prints the prefix "KU" whatever the band, and shows both
            // frequencies: low 9750 and high 10600 give "KU-9750/10600".
            StringBuilder strLnbType = new StringBuilder();
            strLnbType.append("KU").append("-");
            strLnbType.append(this.lowFrequency);
            strLnbType.append("/").append(this.highFrequency);
            return strLnbType.toString();
        }
        else
        {
            // Single-LO is the remaining type and shows only the low frequency, so a fresh object
            // prints "C-5150".
            StringBuilder strLnbType = new StringBuilder();
            strLnbType.append(bandString).append("-");
            strLnbType.append(this.lowFrequency);
            return strLnbType.toString();
        }
    }




}
