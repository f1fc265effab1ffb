/*
 * Contract for driving a repeated voice-call test. startTest receives the controller, the script,
 * the redial time bounds and the run count, and the later steps report back through a
 * BrowsingListener receiver.
 */
package unnamed;

import com.welvador.aftm.recipes.beans.Script;

/**
 * Steps of the repeated voice-call test: start, dial, end or disconnect the call, redial, finish
 * one cycle and stop.
 */
public interface CallTestObserver {
    void startTest(ExecutionCallback controller, Script script, Long minRedialTime, Long maxRedialTime, int currentScriptExecutionCount);

    boolean initiateCall(BrowsingListener receiver);

    boolean endCall(boolean isCallEnd);

    void disconnectCall();

    void onRedial(BrowsingListener receiver);

    void finishTestCycle(BrowsingListener receiver);

    void stopTest(String reason, BrowsingListener receiver);
}
