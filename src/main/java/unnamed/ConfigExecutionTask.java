/*
 * Packages a ConfigStore and a CacheKey as a TaskRunner callback. When the runner calls execute,
 * the work goes to the static ConfigStore.run with both values, and its result is returned
 * unchanged.
 */
package unnamed;

public final class ConfigExecutionTask implements TaskRunner.TaskRunnerCallback {
    public final ConfigStore configStore;
    public final CacheKey key;

    public ConfigExecutionTask(ConfigStore configStore, CacheKey key) {
        this.configStore = configStore;
        this.key = key;
    }

    public static TaskRunner.TaskRunnerCallback create(ConfigStore configStore, CacheKey key) {
        return new ConfigExecutionTask(configStore, key);
    }

    @Override
    public Object execute() {
        return ConfigStore.run(configStore, key);
    }
}
