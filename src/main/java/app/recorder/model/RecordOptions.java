package app.recorder.model;

/**
 * Calling either getter always throws NullPointerException, because throw null raises one.
 */
public class RecordOptions {
    public int getPriority() {
        throw null;
    }

    /**
     * get record tag
     *
     * @return record tag
     */
    public String getTag() {
        throw null;
    }

}
