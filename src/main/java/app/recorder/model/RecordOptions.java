package app.recorder.model;

/**
 * Options of an encrypted recording or playback: a priority and a tag, the cipher key. Priority 8
 * means no encryption; the PVR commands send at most the first 128 chars of the tag.
 */
public class RecordOptions {
    private final int priority;

    private final String tag;

    /**
     * A null tag is kept as an empty one, since the PVR commands send its length.
     */
    public RecordOptions(int priority, String tag) {
        this.priority = priority;
        this.tag = (tag == null) ? "" : tag;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * get record tag
     *
     * @return record tag
     */
    public String getTag() {
        return tag;
    }

}
