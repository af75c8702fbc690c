package app.recorder.model;

import java.util.List;

/**
 * Provide the creation and management methods of outgoing recorders.
 */
public abstract class RecorderManager {

    /**
     * Create a new recorder.
     *
     * @return the recorder instance
     */
    public abstract Recorder createRecorder();

    /**
     * destroy a recorder instance which has created before.
     *
     * @param recorder will be destroyed.
     * @return result code
     */
    public abstract int destroyRecorder(Recorder recorder);

    /**
     * get all recorders
     *
     * @return a list contains recorder instance
     */
    public abstract List<Recorder> getAllRecorders();
}
