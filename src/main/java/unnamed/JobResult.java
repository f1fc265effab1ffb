/*
 * Represents a job outcome as a status plus a backoff in milliseconds, built through static
 * factories.
 */
package unnamed;

public abstract class JobResult {

  public enum Status2 {
    OK,
    TRANSIENT_ERROR,
    FATAL_ERROR
  }

  public abstract Status2 getStatus();

  public abstract long getBackoffMillis();

  public static JobResult ok(long backoffMillis) {
    return new AutoJobResult(Status2.OK, backoffMillis);
  }

  public static JobResult transientError() {
    // Both error factories set the backoff to -1; only ok takes a caller value.
    return new AutoJobResult(Status2.TRANSIENT_ERROR, -1);
  }

  public static JobResult fatalError() {
    return new AutoJobResult(Status2.FATAL_ERROR, -1);
  }
}
