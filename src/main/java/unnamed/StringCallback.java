/*
 * A callback that receives a single string message.
 */
package unnamed;

public interface StringCallback {
  void onMessage(String message);
}
