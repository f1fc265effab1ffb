/*
 * Runnable that passes a ResultHolder's value to a ResultConsumer's onResult, reading the value
 * only when run.
 */
package unnamed;

public final class ResultDispatcher implements Runnable {
    public final ResultConsumer target;
    public final ResultHolder result;

    @Override
    public final void run() {
        target.onResult(result.value);
    }

    public ResultDispatcher(ResultConsumer target, ResultHolder result) {
        this.target = target;
        this.result = result;
    }
}
