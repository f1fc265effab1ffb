// Stand-in for Play services' SuccessContinuation (play-services-tasks): work run after a task
// succeeds, giving the next task.
package com.google.android.gms.tasks;

public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
