package settings;

/**
 * 配置存储管理类
 *
 */
public abstract class SettingsStore{
    /**
     * 获取String类型值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public abstract String getString(String key, String defaultValue);

    /**
     * 获取int类型值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public abstract int getInt(String key, int defaultValue);

    /**
     * 设置String类型值
     *
     * @param key
     * @param value
     * @return
     */
    public abstract int setString(String key, String value);

    /**
     * 设置int类型值
     *
     * @param key
     * @param value
     * @return
     */
    public abstract int setInt(String key, int value);


    /**
     * 获取配置文件的int类型值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public abstract int getConfigFileInt(String key, String filePath, int defaultValue);

    /**
     * 恢复默认配置值
     *
     * @return
     */
    public abstract int restoreDefaultConfig();


    /**
     * 切换频点
     *
     * @param freq
     */
    public abstract int switchTunerSignal(int netType, int freq);

}
