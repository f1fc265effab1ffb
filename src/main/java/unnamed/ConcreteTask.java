/*
 * Packages a scheduler, a cache key and a cache request into a task-runner callback. When the
 * runner calls execute, all three are handed to the static CacheScheduler.runTask, and its result
 * is returned unchanged.
 */
package unnamed;

public final class ConcreteTask implements TaskRunner.TaskRunnerCallback  {
  public final CacheScheduler owner;
  public final CacheKey request;
  public final CacheRequest config;

  public ConcreteTask(CacheScheduler owner, CacheKey request, CacheRequest config) {
    this.owner = owner;
    this.request = request;
    this.config = config;
  }

  /**
   * Returns the callback through its interface type, so callers depend only on
   * TaskRunner.TaskRunnerCallback.
   */
  public static TaskRunner.TaskRunnerCallback create(CacheScheduler owner, CacheKey request,
      CacheRequest config) {
    return new ConcreteTask(owner, request, config);
  }

  @Override
  public Object execute() {
    return CacheScheduler.runTask(owner, request, config);
  }
}
