package app.player.model;

/**
 * abstract File Manager
 *
 */
public abstract class FileManager {

    /**
     * delete a file
     *
     * @param fullPath file path
     * @return result code
     */
    public abstract int delete(String fullPath);

    /**
     * rename file
     *
     * @param srcPath file full path
     * @param dstName file name
     * @return result code
     */
    public abstract int rename(String srcPath, String dstName);

    /**
     * setUserData
     *
     * @param userStr value of writing the file
     * @return result code
     */
    public abstract int setUserData(String userStr, String filePath);

    /**
     * getUserData
     *
     * @return value of reading file
     */
    public abstract String getUserData(String filePath);

}
