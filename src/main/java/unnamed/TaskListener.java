package unnamed;

import com.google.android.gms.tasks.Task;

/**
 * 任务回调的监听器
 *
 * @param <TResult> 任务执行返回值
 */
public interface TaskListener<TResult> {

  /**
   * 取消任务回调
   */
  public void cancel();

  /**
   * 任务执行完成后回调
   *
   * @param task {@link Task}
   */
  public void onComplete(Task<TResult> task);
}
