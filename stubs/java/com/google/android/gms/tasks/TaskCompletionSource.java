// Stand-in for Play services' TaskCompletionSource (play-services-tasks): the producer side of a
// Task, which completes it with a result or an exception.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final zzw<TResult> task = new zzw<>();

    /** The task this source completes (the library's accessor, used by its cancel listener). */
    public static <T> zzw<T> a(TaskCompletionSource<T> source) {
        return source.task;
    }

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.trySetResult(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(Exception e) {
        return task.trySetException(e);
    }
}
