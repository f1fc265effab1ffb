/*
 * Creates ActionMode instances from callbacks and is told when each starts and finishes.
 */
package unnamed;

import androidx.appcompat.view.ActionMode;

public interface RequestHandler {
  ActionMode create(ActionMode.Callback builder);

  void onStarted(ActionMode request);

  void onFinished(ActionMode request);
}
