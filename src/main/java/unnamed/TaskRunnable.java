/*
 * Wraps a TaskLoader together with its settings, store and callback so the work can be scheduled
 * as a plain Runnable. run() passes the four captured references to TaskLoader.runTask unchanged.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
  public final TaskLoader   loader;
  public final TaskSettings settings;
  public final TaskStore    store;
  public final TaskCallback callback;

  public TaskRunnable(TaskLoader loader, TaskSettings settings, TaskStore store, TaskCallback callback) {
    this.loader   = loader;
    this.settings = settings;
    this.store    = store;
    this.callback = callback;
  }

  public static Runnable create(TaskLoader loader, TaskSettings settings, TaskStore store, TaskCallback callback) {
    return new TaskRunnable(loader, settings, store, callback);
  }

  @Override public void run() {
    TaskLoader.runTask(loader, settings, store, callback);
  }
}
