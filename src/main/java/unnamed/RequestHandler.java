package unnamed;

/**
 * Lets a caller build the request and hear when it starts and finishes.
 */
public interface RequestHandler {
  Request2 create(Request2.Builder builder);

  void onStarted(Request2 request);

  void onFinished(Request2 request);
}
