package unnamed;

import java.util.concurrent.Executor;

/** Direct {@link Executor} implementation that runs the command on the caller thread. */
public final class DirectExecutor implements Executor {
  public static final DirectExecutor instance = new DirectExecutor();

  /** Returns the global reusable DirectExecutor instance. */
  public static Executor getInstance() {
    return instance;
  }

  @Override
  public void execute(Runnable command) {
    // Runs synchronously, so exceptions from the command reach the caller.
    command.run();
  }
}
