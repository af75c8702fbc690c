/*
 * Kinds of audio description, each paired with an int code from 0 to 3. fromValue turns a code
 * back into its constant, and toString shows the code.
 */
package app.tuner.model.caption;

public enum AudioDescriptionType {

    HI_DESC_AUDIO_UNDEFINED(0),
    HI_DESC_AUDIO_VISUAL_IMPAIRED_COMMENTARY(1),
    HI_DESC_AUDIO_HEARING_IMPAIRED(2),
    HI_DESC_AUDIO_CLEAN_EFFACTS(3);

    private int value = 0 ;

    AudioDescriptionType( int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Compares the code with each constant in turn. Any code without a match, such as 7 or -1,
     * falls back to HI_DESC_AUDIO_UNDEFINED, so the result is never null.
     */
    public static AudioDescriptionType fromValue( int value) {
        if (value == AudioDescriptionType.HI_DESC_AUDIO_UNDEFINED.getValue()) {
            return AudioDescriptionType.HI_DESC_AUDIO_UNDEFINED;
        }
        else  if (value == AudioDescriptionType.HI_DESC_AUDIO_CLEAN_EFFACTS.getValue()) {
            return AudioDescriptionType.HI_DESC_AUDIO_CLEAN_EFFACTS;
        }
        else  if (value == AudioDescriptionType.HI_DESC_AUDIO_HEARING_IMPAIRED.getValue()) {
            return AudioDescriptionType.HI_DESC_AUDIO_HEARING_IMPAIRED;
        }
        else  if (value == AudioDescriptionType.HI_DESC_AUDIO_VISUAL_IMPAIRED_COMMENTARY.getValue()) {
            return AudioDescriptionType.HI_DESC_AUDIO_VISUAL_IMPAIRED_COMMENTARY;
        }
        return AudioDescriptionType.HI_DESC_AUDIO_UNDEFINED;
    }

    /**
     * Prints the code after a leading space, so HI_DESC_AUDIO_HEARING_IMPAIRED gives " 2" and not
     * the constant name.
     */
    @Override
    public String toString() {
        return " "+value;
    }
}
