/*
 * A Runnable that hands its DispatchTask's payload to the UrlDispatcher on whatever thread runs
 * it.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
  public final UrlDispatcher dispatcher;
  public final DispatchTask task;

  public DispatchRunnable(UrlDispatcher dispatcher, DispatchTask task) {
    this.dispatcher = dispatcher;
    this.task = task;
  }

  @Override
  public final void run() {
    this.dispatcher.dispatch(this.task.payload);
  }
}
