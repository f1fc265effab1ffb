/*
 * A Play Services continuation that gathers the results of a fixed collection of tasks into a
 * list.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class TaskResultsCollector implements Continuation {

  public final Collection tasks;

  public TaskResultsCollector(@NonNull Collection tasks) {
    this.tasks = tasks;
  }

  /**
   * Ignores the task it is given and returns each stored task's getResult in iteration order, or
   * an empty list when there are no tasks; getResult throws unless every task completed
   * successfully.
   */
  @Override
  public final Object then(@NonNull Task task) throws Exception {

    if (tasks.size() == 0) {
      return Collections.emptyList();
    }

    List resultantValues = new ArrayList();
    for (Object t : tasks) {
      resultantValues.add(((Task) t).getResult());
    }

    return resultantValues;
  }
}
