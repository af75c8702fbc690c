/*
 * Abstract caption entry with a language code and a settable data type and position.
 */
package app.tuner.model.caption;

public abstract class CaptionEntry {
    public abstract String getLanguageCode();
    public abstract CaptionType getDataType();
    public abstract int getCurrentPosition();
    public abstract void setCurrentPosition(int position);
    public abstract void setDataType(CaptionType type);
}
