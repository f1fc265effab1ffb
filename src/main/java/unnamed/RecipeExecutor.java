/*
 * Runs a work order's recipes and their scripts one at a time, either for a set number of
 * iterations or inside a daily time window, as a chain of callbacks rather than a loop.
 * startExecution or resumeExecution sets up the wake lock and screen receiver; executeWorkOrder
 * picks the mode; executeRecipes, executeScripts and executeScript then walk shared list iterators
 * until runScript starts a test. Tests report back through onScriptCompleted. Background steps are
 * launched as StepTask objects whose names match the cases of doBackgroundTask and
 * onTaskCompleted, and those cases drive the next step. The finishing paths go through
 * writeFooterToCsv, whose completion calls stopRecipeExecutor.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import com.google.gson.Gson;
import com.welvador.aftm.recipes.beans.Recipe;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderStatus;
import com.welvador.aftm.recipes.beans.Script;
import com.welvador.aftm.recipes.utils.RecipeCaptureUtil;
import com.welvador.aftm.recipes.utils.RecipeUtils;
import com.welvador.aftm.wpt.beans.UpdateTaskStatus;

import java.util.ListIterator;

import org.json.JSONObject;

public class RecipeExecutor implements ExecutionCallback, ExecutionListener, ExecutionObserver {

    /**
     * Single shared executor handed out by getInstance; resetAndRelease sets it back to null.
     */
    public static RecipeExecutor instance;
    public String TAG = "RecipeExecutor";
    public ScreenStateReceiver screenReceiver;
    /**
     * Cursors into the work order's recipes and the current recipe's scripts. Their nextIndex
     * values are saved to preferences before each next(), so resumeExecution can restart at the
     * item that was in progress.
     */
    public ListIterator<Recipe> recipeIterator;
    public ListIterator<Script> scriptIterator;
    public Long durationMillis;
    public PowerManager.WakeLock wakeLock;
    /**
     * Static flag set by executeWorkOrder and cleared by resetAndRelease; the screen receiver only
     * reacts to screen changes while it is true.
     */
    public static boolean running;
    public RecipeWorkOrderHolder workOrder;
    public Context context;
    /**
     * End of the duration window in epoch milliseconds, set by calculateEndDuration; while it is
     * null every window check fails.
     */
    public Long endTimeThreshold = null;
    public String recipeName;
    /**
     * 0 marks duration mode, where executeScripts checks the time window before each script; a
     * positive value is the 1-based number of the count-mode iteration in progress.
     */
    public int iteration = 0;
    /**
     * durationCalculated makes calculateEndDuration compute endTimeThreshold only once, until
     * checkTwentyFourHourDuration clears it; receiverRegistered guards unregisterScreenReceiver.
     */
    public boolean durationCalculated = false, receiverRegistered = false;
    public Intent serviceIntent;
    /**
     * Passed to each started test; resumeExecution restores it from the saved script count, and
     * onScriptCompleted puts it back to 1.
     */
    public int executionMode = 1;
    /**
     * Script held while waiting for a connection, so onTaskCompleted can run it again.
     */
    public Script currentScript;
    public boolean hasMoreScripts = false;
    /**
     * Pause taken from the finished script's time (0 when absent); handleWriteCsvDoInBackground
     * waits for it.
     */
    public long csvWaitSeconds;
    /**
     * Work order end date plus 86,400,000 ms; the duration-mode checks need the current time to be
     * before it, and every started test receives it.
     */
    public Long endOfDayMillis;
    /**
     * Extra milliseconds added to endTimeThreshold, given by startExecution.
     */
    public long delayMillis = 0;
    /**
     * Listener reported by the last completed script; when it is set, stopRecipeExecutor notifies
     * it instead of stopping the service.
     */
    public BrowsingListener scriptResult;
    public long totalWaitMillis = 0;

    public RecipeExecutor(Context context) {
        Logger.logDebug(TAG, "RecipeExecutor()");
        this.context = context;
    }

    /**
     * Keeps returning the same executor until resetAndRelease clears it; the context from the
     * creating call is kept.
     */
    public static RecipeExecutor getInstance(Context context) {
        if (instance == null)
            instance = new RecipeExecutor(context);
        return instance;
    }

    /**
     * Starts a fresh run. resetValues clears every saved resume position first, so a later
     * resumeExecution cannot pick up an older run's indexes. With a null work order the fields are
     * stored and nothing starts.
     */
    public void startExecution(RecipeWorkOrderHolder workOrder, Intent intent, long delayMillis) {
        Logger.logDebug(TAG, "startExecution()");
        this.serviceIntent = intent;
        this.workOrder = workOrder;
        this.delayMillis = delayMillis;
        this.iteration = 0;
        resetValues();
        if (this.workOrder != null) {
            registerScreenReceiver();
            RecipeCaptureUtil.getInstance(context);

            Long todayMidnightTime = RecipeUtils.getInstance(context).startOfDayMillis(System.currentTimeMillis());
            Long startTime = RecipeUtils.getInstance(context).toMillis(workOrder.getStartTime());


            totalWaitMillis = todayMidnightTime + startTime + 0;

            Logger.logDebug(TAG, "RecipeExecutor() RecipeWorkOrderHolder: " + workOrder.toString());
            executeWorkOrder();
        }
    }

    public void resumeExecution(RecipeWorkOrderHolder workOrder, Intent intent) {
        Logger.logDebug(TAG, "resumeExecution()");
        try {
            this.serviceIntent = intent;
            this.workOrder = workOrder;
            RecipeUtils.getInstance(context).refreshNearestServerIp();
            if (this.workOrder != null) {
                Logger.logDebug(TAG, "RecipeExecutor() RecipeWorkOrderHolder: " + workOrder.toString());

                durationMillis = workOrder.getDuration();

                registerScreenReceiver();
                RecipeCaptureUtil.getInstance(context);

                int lastIteration = RecipePreferences.getInstance(context).getLastIteration();
                // A saved iteration of 0 or less means none was recorded, so count mode restarts
                // at iteration 1.
                this.iteration = (lastIteration > 0) ? RecipePreferences.getInstance(context).getLastIteration() : 1;

                // The saved indexes were written before the item was taken, so the recipe and
                // script that were in progress are run again. For example, a saved recipe index of
                // 2 makes next() return the third recipe. An index past the end makes next()
                // throw, and the catch below turns that into stopping the service.
                this.recipeIterator = workOrder.getRecipes()
                        .listIterator(RecipePreferences.getInstance(context).getLastRecipeIndex());

                Recipe recipe = recipeIterator.next();
                this.scriptIterator = recipe.getScripts()
                        .listIterator(RecipePreferences.getInstance(context).getLastScriptIndex());
                this.recipeName = recipe.getId();

                // Duration mode is marked by iteration 0, which sends executeScripts through the
                // time-window check. As in executeWorkOrder, a positive iteration count wins.
                if (!(workOrder.getIteration() != null && workOrder.getIteration() > 0) && workOrder.getDuration() != null && workOrder.getDuration() != 0) {
                    endOfDayMillis = workOrder.getEndDate() + (24 * 60 * 60 * 1000);
                    calculateEndDuration();
                    iteration = 0;
                }

                // A saved script count of 0 or less falls back to mode 1.
                executionMode = (RecipePreferences.getInstance(context).getLastScriptCount() > 0) ?
                        RecipePreferences.getInstance(context).getLastScriptCount() : 1;
                executeScripts();
            }
        } catch (Exception e) {
            // Any exception or error while restoring stops the service given by the caller, if
            // there is one.
            e.printStackTrace();
            Logger.logError(TAG, "resumeExecution() Exception: " + e.getMessage());
            if (intent != null)
                context.stopService(intent);
        } catch (Error e) {
            e.printStackTrace();
            Logger.logError(TAG, "resumeExecution() Error: " + e.getMessage());
            if (intent != null)
                context.stopService(intent);
        }
    }

    /**
     * Chooses the mode: a positive iteration count wins over a duration. With neither, the method
     * only sets running and clears the upload status. It is entered again after each iteration and
     * from checkTwentyFourHourDuration.
     */
    public void executeWorkOrder() {
        Logger.logDebug(TAG, "executeWorkOrder()");
        running = true;


        RecipeUtils.getInstance(context).clearUploadStatus();

        if (workOrder.getIteration() != null && workOrder.getIteration() > 0) {
            endOfDayMillis = workOrder.getEndDate() + (24 * 60 * 60 * 1000);

            // Advances the 1-based counter. With a count of 3, calls bring it to 1, 2 and 3; the
            // fourth call gets 4, which ends the run with footer mode 0.
            iteration++;
            if (workOrder.getIteration() != null && iteration <= workOrder.getIteration()) {
                RecipePreferences.getInstance(context).setLastIteration(iteration);
                Logger.logDebug(TAG, "executeWorkOrder() currentIteration: " + iteration +
                        " Total iteration: " + workOrder.getIteration());

                this.recipeIterator = workOrder.getRecipes().listIterator();
                executeRecipes();
            } else {
                Logger.logDebug(TAG, "executeWorkOrder() all iteration are completed!");
                writeFooterToCsv(0);
            }
        } else if (workOrder.getDuration() != null && workOrder.getDuration() != 0) {

            // Duration mode: iteration stays 0 from startExecution, so executeScripts rechecks the
            // window before every script.
            endOfDayMillis = workOrder.getEndDate() + (24 * 60 * 60 * 1000);
            calculateEndDuration();
            // Both the duration threshold and the end of the day after the end date must lie in
            // the future; otherwise checkTwentyFourHourDuration decides between another day and
            // finishing.
            if (endTimeThreshold != null && endTimeThreshold > System.currentTimeMillis() &&
                    endOfDayMillis != null && System.currentTimeMillis() < endOfDayMillis) {
                Logger.logDebug(TAG, "stop duration time " + endTimeThreshold);
                recipeIterator = workOrder.getRecipes().listIterator();
                executeRecipes();
            } else {
                checkTwentyFourHourDuration();
            }
        }
    }

    public void executeRecipes() {
        Logger.logDebug(TAG, "executeRecipes()");
        if (recipeIterator.hasNext()) {
            // The index is saved before next(), so it names the recipe about to run; when recipes
            // run out, the iteration is over.
            RecipePreferences.getInstance(context).setLastRecipeIndex(this.recipeIterator.nextIndex());

            Recipe recipe = recipeIterator.next();
            this.scriptIterator = recipe.getScripts().listIterator();
            this.recipeName = recipe.getId();

            executeScripts();
        } else {
            Logger.logDebug(TAG, "executeRecipes() " + iteration + " iteration completed!");
            waitAfterIterationCompletion();
        }
    }

    /**
     * Gate before each script. Count mode goes straight on. Duration mode runs the next script
     * only inside the window, and a null or 0 duration here ends the run with footer mode 3, which
     * stores a TIMEOUT status.
     */
    public void executeScripts() {
        Logger.logDebug(TAG, "executeScripts()");
        if (iteration != 0) {
            executeScript();
        } else {
            if (durationMillis != null && durationMillis > 0) {
                Logger.logDebug(TAG, "executeScripts() for duration " + durationMillis + " TimeStamp : " + System.currentTimeMillis());
                if (endTimeThreshold != null && endTimeThreshold > System.currentTimeMillis() &&
                        endOfDayMillis != null && System.currentTimeMillis() < endOfDayMillis) {
                    executeScript();
                } else {
                    checkTwentyFourHourDuration();
                }
            } else {
                writeFooterToCsv(3);
            }
        }
    }

    ////calculating duration end milliseconds
    public void calculateEndDuration() {
        // durationMillis is refreshed on every call, but endTimeThreshold only while
        // durationCalculated is false.
        durationMillis = RecipeUtils.getInstance(context).toMillis(workOrder.getDuration());
        Logger.logDebug(TAG, "calculateEndDuration() duration: " + durationMillis + " endDate with midnight : " + endOfDayMillis);
        if (!durationCalculated) {
            durationCalculated = true;

            Long todayMidnightTime = RecipeUtils.getInstance(context).startOfDayMillis(System.currentTimeMillis());
            Long startTime = RecipeUtils.getInstance(context).toMillis(workOrder.getStartTime());
            Long durationInMills = RecipeUtils.getInstance(context).toMillis(workOrder.getDuration());

            Logger.logDebug(TAG, "calculateEndDuration() todayMidNightTime: " + todayMidnightTime +
                    " startTime: " + startTime + " durationInMills: " + durationInMills + " durationDelay :" + delayMillis);

            // Window end is today's midnight plus the start time offset, the duration and the
            // delay. For example, if toMillis gives 32,400,000 for the start time and 7,200,000
            // for the duration and delayMillis is 0, the threshold is midnight + 39,600,000 ms.
            // Midnight comes from the current clock, so recomputing on a later day moves the
            // window to that day.
            endTimeThreshold = todayMidnightTime + startTime + durationInMills
                    + delayMillis;

            Logger.logDebug(TAG, "calculateEndDuration() endTimeThreshold: " + endTimeThreshold);
        }
    }

    public void checkTwentyFourHourDuration() {
        Logger.logDebug(TAG, "checkTwentyFourHourDuration() duration: " + durationMillis);
        // 86,400,000 - 120,000 = 86,280,000 ms, two minutes short of a day. A 2-hour duration
        // (7,200,000) is shorter, so the run finishes with footer mode -1. A full 24-hour duration
        // is not, so while the day after the end date has not passed, the threshold is recomputed
        // and the work order runs again. A null duration also takes the second branch.
        if (durationMillis != null && durationMillis < (24 * 60 * 60 * 1000) - 120000) {
            Logger.logDebug(TAG, "checkTwentyFourHourDuration() duration exceeded.");
            writeFooterToCsv(-1);
        } else {
            if (endOfDayMillis != null && System.currentTimeMillis() < endOfDayMillis) {
                // Clearing the flag lets calculateEndDuration rebuild the threshold from the
                // current day's midnight.
                durationCalculated = false;
                executeWorkOrder();
            } else {
                Logger.logDebug(TAG, "checkTwentyFourHourDuration()");
                writeFooterToCsv(-1);
            }
        }
    }


    public void executeScript() {
        Logger.logDebug(TAG, "executeScript()");
        if (this.scriptIterator.hasNext()) {
            Logger.logDebug(TAG, "executeScript() scriptListIterator.hasNext() true");
            // Saves the index of the script about to run before taking it; when the recipe has no
            // scripts left, control moves on to the next recipe.
            RecipePreferences.getInstance(context).setLastScriptIndex(this.scriptIterator.nextIndex());

            Script script = scriptIterator.next();
            runScript(script);
        } else {
            executeRecipes();
        }
    }

    public void runScript(Script script) {
        Logger.logDebug(TAG, "runScript() script: " + script.toString());
        // Gives the script its unique id and clears its upload status before any test uses it.
        script = updateScriptUniqueId(script);
        if (NetworkUtils.getInstance(context).isNetworkConnected()) {
            // Each test gets this executor as callback, together with the window bounds and the
            // mode; call tests receive neither the work order nor the recipe name. An unknown
            // script name starts nothing and goes straight to the next script.
            switch (script.getName()) {
                case "Search":
                case "Social":
                case "HSI":
                case "Media":
                case "Banking":
                case "Web Performance Test":
                case "Gaming":
                    //start script test
                    RecipeUtils.getInstance(context).startWebTest(this, script, endTimeThreshold,
                            endOfDayMillis, executionMode, workOrder, recipeName);
                    break;
                case "You Tube Test":
                    //start YouTube test
                    Logger.logDebug(TAG, "RecipeConstants.YOU_TUBE_TEST called");
                    YouTubeTestRunner.getInstance(context).startTest(this, script, endTimeThreshold,
                            endOfDayMillis, executionMode, workOrder, recipeName);
                    break;
                case "Quick Test":
                case "Full Test":
                    //start active probe test
                    RecipeUtils.getInstance(context).startActiveProbeTest(this, script, endTimeThreshold,
                            endOfDayMillis, executionMode, workOrder, recipeName);
                    break;
                case "DL":
                case "UL":
                    //start DL or UL test
                    RecipeUtils.getInstance(context).startDlUlTest(this, script, endTimeThreshold,
                            endOfDayMillis, executionMode, workOrder, recipeName);
                    break;
                case "Short Call":
                case "Long Call":
                    //start script call
                    RecipeUtils.getInstance(context).startCallTest(this, script, endTimeThreshold,
                            endOfDayMillis, executionMode);
                    break;
                default:
                    executeScript();
                    break;
            }
        } else {
            // Without a connection the script is kept and runs again after waitForInternet.
            waitForInternet(script);
        }
    }

    public void waitForInternet(Script script) {
        this.currentScript = script;
        // The mode argument is only read for the write_csv_footer task.
        new StepTask(this, "wait_for_internet", null, null, -1).execute();
    }

    public String handleWaitForInternetDoInBackground() {
        Logger.logDebug(TAG, "handleWaitForInternetDoInBackground() script: " + currentScript.toString());
        long startMillis = System.currentTimeMillis();
        // Capture is turned off for the wait and only turned back on when the connection returns;
        // on timeout it stays off.
        RecipeCaptureUtil.getInstance(context).setCanCapture(false);

        // Polls the connection repeatedly, without pausing, for up to 600,000 ms (10 minutes).
        while ((System.currentTimeMillis() - startMillis) < (10 * 60 * 1000)) {
            if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                Logger.logDebug(TAG, "handleWaitForInternetDoInBackground() internet connected going to resume test.");
                RecipeCaptureUtil.getInstance(context).setCanCapture(true);
                return "result_ok";
            }
        }
        Logger.logDebug(TAG, "handleWaitForInternetDoInBackground() internet connection timeout.");
        return "result_cancel";
    }

    /**
     * Mode values used here: 0 all iterations done, 1 connection wait timed out, 2 a script
     * reported a listener, 3 duration mode without a duration, -1 duration run ended. Every mode
     * closes the database in the background, and onTaskCompleted then stops the executor.
     */
    public void writeFooterToCsv(int mode) {
        Logger.logDebug(TAG, "writeFooterToCSV");
        new StepTask(this, "write_csv_footer", null, null, mode).execute();
    }

    public void stopRecipeExecutor() {
        // Records the shutdown time before releasing. resetAndRelease runs before the listener is
        // told, so the listener sees an executor that is already cleared. The service is stopped
        // only when no listener is set.
        Logger.logDebug(TAG, "stopRecipeExecutor()");
        try {
            RecipePreferences.getInstance(context).setShutdownTime(System.currentTimeMillis());
            if (this.scriptResult != null) {
                resetAndRelease();
                this.scriptResult.onTestCompleted(this.scriptResult);
            } else {
                resetAndRelease();
                if (serviceIntent != null)
                    context.stopService(serviceIntent);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "stopRecipeExecutor() Exception: " + e.getMessage());
        }
    }

    public void resetAndRelease() {
        resetValues();
        unregisterScreenReceiver();
        // Loops because the lock can be held more than once, by registerScreenReceiver and again
        // after each screen-off; release repeats until isHeld turns false.
        while (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        RecipeCaptureUtil.getInstance(context).removeInstance();
        running = false;
        // Dropping the singleton makes the next getInstance create a new executor with default
        // field values.
        instance = null;
    }

    //calling after completion of one test script
    @Override
    public void onScriptCompleted(Script script, BrowsingListener scriptHistory, boolean hasMoreScripts) {
        Logger.logDebug(TAG, "scriptCompleted() script: " + script.toString() + " hasMoreCount: " + hasMoreScripts);

        // A mode restored by a resume applies only to the first script; later scripts run with
        // mode 1.
        executionMode = 1;
        this.scriptResult = scriptHistory;
        this.hasMoreScripts = hasMoreScripts;

        // With no listener, the next step is the write_csv task, which also waits out the script's
        // time; a listener ends the run with footer mode 2.
        if (scriptHistory == null) {
            this.csvWaitSeconds = (script.getTime() != null) ? script.getTime() : 0;

            new StepTask(this, "write_csv", null, script, -1).execute();

        } else {
            writeFooterToCsv(2);
        }
    }

    public void waitAfterIterationCompletion() {
        Logger.logDebug(TAG, "waitAfterIterationCompletion()");
        // Waits the work order's waiting period between iterations but not after the last one.
        // With a count of 3, the wait runs after iterations 1 and 2; after iteration 3,
        // executeWorkOrder is called at once and ends the run. In duration mode iteration is 0, so
        // a null or 0 count goes straight back to executeWorkOrder to recheck the window.
        if (workOrder.getIteration() != null && iteration != workOrder.getIteration()) {
            new StepTask(this, "wait_for_iteration_interval", null, null, -1).execute();
        } else {
            executeWorkOrder();
        }
    }

    public void turnScreenOn() {
        Logger.logDebug(TAG, "turnScreenOn()");
        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on. The lock is released right
        // away, so keeping the device awake is left to the shared wakeLock.
        PowerManager.WakeLock screenWakeLock = ((PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE)).
                newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "TAG");
        screenWakeLock.acquire();
        screenWakeLock.release();
    }

    /**
     * Works on the shared wakeLock from registerScreenReceiver; any exception, such as a null lock
     * after a failed registration, is caught and printed.
     */
    public void acquireWakeLock() {
        Logger.logDebug(TAG, "acquireWakeLock()");
        try {
            wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releasing a lock that is not held, or a null lock, throws; the catch logs it and goes on.
     */
    public void releaseWakeLock() {
        Logger.logDebug(TAG, "releaseWakeLock()");
        try {
            wakeLock.release();
        } catch (Exception e) {
            Logger.logDebug(TAG, "exception : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The wake lock is acquired before the receiver is registered. receiverRegistered is only set
     * once registration succeeds, so unregisterScreenReceiver skips a receiver that never
     * registered. Each call creates a new wake lock and replaces the field.
     */
    public void registerScreenReceiver() {
        try {
            Logger.logDebug(TAG, "registerWakeUpReceiver");
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "TAG");
            wakeLock.acquire();

            IntentFilter onFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            onFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenReceiver = new ScreenStateReceiver();
            context.registerReceiver(screenReceiver, onFilter);
            receiverRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "registerWakeUpReceiver() Exception: " + e.getMessage());
        }
    }

    public void unregisterScreenReceiver() {
        Logger.logDebug(TAG, "unRegisterReceiver()" + receiverRegistered);
        try {
            if (receiverRegistered) {
                context.unregisterReceiver(screenReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the server choices and sets every saved resume checkpoint to 0; used at a fresh start
     * and when the executor is released.
     */
    public void resetValues() {
        Logger.logDebug(TAG, "resetValues()");
        RecipePreferences.getInstance(context).setIsDefaultServer(false);
        RecipePreferences.getInstance(context).setIsNearestServerCalled(false);
        RecipePreferences.getInstance(context).setRecipeFileName(null);
        RecipePreferences.getInstance(context).setLastNearestServer(null);
        RecipePreferences.getInstance(context).setLastIteration(0);
        RecipePreferences.getInstance(context).setLastRecipeIndex(0);
        RecipePreferences.getInstance(context).setLastScriptIndex(0);
        RecipePreferences.getInstance(context).setLastScriptCount(0);
    }

    @Override
    public void onSyncResult(String result, String script) {
        // The response is lower-cased and searched for the literal success object, so letter case
        // does not matter but spacing does; a null response counts as a failed upload.
        if (script != null && script.toLowerCase().contains("{\"result\":\"success\"}")) {
            RecipeUtils.getInstance(context).addUploadStatus(true);
        } else {
            RecipeUtils.getInstance(context).addUploadStatus(false);
        }
    }

    @Override
    public void onTaskError(String taskName, String result) {

    }

    @Override
    public void onTaskCompleted(String taskName, String result) {
        // Runs after each background step and picks the next one.
        switch (taskName) {
            case "wait_for_internet":
                if ("result_ok".equalsIgnoreCase(result)) {
                    // runScript checks the connection again, so a connection that drops again
                    // leads to another wait.
                    runScript(currentScript);
                } else {
                    writeFooterToCsv(1);
                }
                break;
            case "write_csv_footer":
                stopRecipeExecutor();
                break;
            case "wait_for_iteration_interval":
                executeWorkOrder();
                break;
            case "write_csv":
                // Continues through executeScripts, not executeScript, so duration mode rechecks
                // the window before the next script; when hasMoreScripts is true, nothing is
                // started here.
                if (!this.hasMoreScripts)
                    executeScripts();
                break;
        }
    }

    @Override
    public String doBackgroundTask(String taskName, String result, Script script, int mode) {
        // Only the wait_for_internet step returns a result; every other case returns null, and
        // onTaskCompleted does not read the result for them.
        switch (taskName) {
            case "wait_for_internet":
                return handleWaitForInternetDoInBackground();
            case "wait_for_iteration_interval":
                Logger.logDebug(TAG, "executeRecipes() going to wait for " + workOrder.getWaitingPeriod() + " seconds");
                RecipeCaptureUtil.getInstance(context).setCanCapture(false);
                RecipeUtils.getInstance(context).waitForInterval(workOrder.getWaitingPeriod());
                RecipeCaptureUtil.getInstance(context).setCanCapture(true);
                Logger.logDebug(TAG, "executeRecipes() wait completed!");
                break;
            case "write_csv":
                handleWriteCsvDoInBackground(script);
                break;
            case "write_csv_footer":
                // The database is closed for every footer mode. Modes 2 and -1 do nothing
                // else.
                DbController.getInstance(context).close();

                switch (mode) {
                    // waiting for internet timed out
                    case 1:
                        // The reason depends on the network type: NONE counts as out of coverage,
                        // anything else as data turned off.
                        String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
                        if (networkType != null && networkType.equalsIgnoreCase("NONE")) {
                            writeStatus("Out of Coverage");
                        } else {
                            writeStatus("Data Off");
                        }
                        break;
                    case 3:
                        writeStatus("TIMEOUT");
                        break;
                    // all iterations completed
                    case 0:
                        // Final upload: recipe files are synced, the history is uploaded and then
                        // deleted, and the task status is reported.
                        WptSyncManager.getInstance(context).syncRecipeFiles();
                        NetworkTestHelper.getInstance(context).uploadHistoryRecipe(context);
                        DbController.getInstance(context).deleteUploadedHistory();
                        updateTaskStatus();
                        break;
                    default:
                        break;
                }
                break;
        }
        return null;
    }

    public void handleWriteCsvDoInBackground(Script script) {
        Logger.logDebug(TAG, "handleWriteCsvDoInBackground()");
        // When the test said more scripts follow, neither the sync nor the pause happens.
        if (!this.hasMoreScripts) {
            syncScriptData(script);
            // Capture is off for the pause between scripts.
            RecipeCaptureUtil.getInstance(context).setCanCapture(false);
            Logger.logDebug(TAG, "handleWriteCsvDoInBackground() going to wait for " + csvWaitSeconds + " seconds!");
            RecipeUtils.getInstance(context).waitForInterval(csvWaitSeconds);
            Logger.logDebug(TAG, "handleWriteCsvDoInBackground() wait completed!");
            RecipeCaptureUtil.getInstance(context).setCanCapture(true);
        }
    }

    public void syncScriptData(Script script) {
        Logger.logDebug(TAG, "inside syncScriptData Script-->" + script.toString());
        int uploadFlag = 0;
        // Marks the script's upload status 0 before the upload that matches its test type; YouTube
        // scripts only log here.
        RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(uploadFlag, script.getUniqueWoId());

        if (RecipeUtils.getInstance(context).isWebBasedTest(script.getName())) {
            Logger.logDebug(TAG, "inside isWebPerformanceTest Script-->" + script.getName());
            WptSyncManager.getInstance(context).syncRecipeFiles();
        } else if (RecipeUtils.getInstance(context).isYouTubeTest(script.getName())) {
            Logger.logDebug(TAG, "inside isVideoTest Script-->" + script.getName());

        } else if (RecipeUtils.getInstance(context).isQuickOrFullTest(script.getName())) {
            Logger.logDebug(TAG, "inside isActiveProbeTest Script-->" + script.getName());
            NetworkTestHelper.getInstance(context).uploadHistoryRecipe(context);
            DbController.getInstance(context).deleteUploadedHistory();

        } else if (RecipeUtils.getInstance(context).isDlOrUl(script.getName())) {
            Logger.logDebug(TAG, "inside isDLULTest Script-->" + script.getName());
            NetworkTestHelper.getInstance(context).uploadHistory(context);
            DbController.getInstance(context).deleteUploadedHistory();

        }
    }

    @Override
    public void onTaskStart() {

    }

    @Override
    public void onTaskCancel() {

    }

    public class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive():");

            // Screen-off during a run wakes the screen and takes one more hold on the shared lock;
            // the matching screen-on drops one hold, so each off and on pair leaves the hold count
            // as it was.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Logger.logDebug(TAG, "ACTION_SCREEN_OFF");
                if (running) {
                    turnScreenOn();
                    acquireWakeLock();
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Logger.logDebug(TAG, "ACTION_SCREEN_ON");
                if (running) {
                    releaseWakeLock();
                }
            }
        }
    }


    public void writeStatus(String status) {
        // Stores a status row in the database with the reason, the work order's task id as text
        // and sync status 0.
        RecipeWorkOrderStatus workOrderStatus = new RecipeWorkOrderStatus();

        workOrderStatus.setReason(status);
        workOrderStatus.setTaskId(workOrder.getTaskId() + "");
        workOrderStatus.setSyncStatus(0);
        Logger.logDebug(TAG, "recipeWoStatus->" + workOrderStatus.toString());
        RecipeDatabaseHelper.getInstance(context).insertWorkOrderStatus(workOrderStatus);
    }

    public void updateTaskStatus() {
        try {

            String statusUrl = null;
            String status = null;

            // Status is COMPLETE when today's date string equals the end date's, else INPROGRESS
            // if the work order has not started; otherwise status and statusUrl both stay null.
            if (WorkOrderUtil.getInstance(context).getDateValue(System.currentTimeMillis()).
                    equalsIgnoreCase(WorkOrderUtil.getInstance(context).getDateValue(workOrder.getEndDate()))) {

                //incase of last day
                status = "COMPLETE";
                statusUrl = ApiEndpoints.sharedKey + ApiPaths.taskStatusPath + workOrder.getId() + "/COMPLETE/" + workOrder.getTaskId();

            } else if (workOrder.getStatus().equalsIgnoreCase("NOT_STARTED")) {

                status = "INPROGRESS";

                statusUrl = ApiEndpoints.sharedKey + ApiPaths.taskStatusPath + workOrder.getId() + "/INPROGRESS/"
                        + workOrder.getTaskId();

            }


            // Blocking request; it runs inside the footer's background step.
            String response = new BlockingApiClient(context).getJsonByOid(statusUrl, null);

            if (response != null) {

                try {
                    Logger.logDebug(TAG, "update response->" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    Gson gson = new Gson();

                    UpdateTaskStatus taskStatusUpdate = gson.fromJson(jsonObject.toString(), UpdateTaskStatus.class);

                    // Only a Success result, in any letter case, stores the returned modified time
                    // and the new status locally; parse errors are logged and dropped.
                    if ((taskStatusUpdate.getResult() != null) && (taskStatusUpdate.getResult()
                            .toLowerCase().equalsIgnoreCase("Success"))) {
                        RecipeDatabaseHelper.getInstance(context).updateTaskStatus(workOrder.getTaskId(),
                                taskStatusUpdate.getTaskModifiedTime(), status);
                    }

                } catch (Exception e) {
                    Logger.logDebug(TAG, "Exeception update task status " + e.getMessage());
                    e.printStackTrace();
                }

            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    public Script updateScriptUniqueId(Script script) {

        try {
            Logger.logDebug(TAG, "updateScriptUniqueId  -->" + script.toString());

            // Builds the id by joining the two decimal numbers: work order key 12 and script id
            // 345 give "12345", which is saved both in the database and on the script.
            if (script.getUniqueWoId() == null) {
                long workOrderId = workOrder.getWorkOrderIdPK();
                long scriptId = script.getId();
                String uniqueWoId = workOrderId + "" + scriptId + "";
                RecipeDatabaseHelper.getInstance(context).updateScriptWorkOrderId(scriptId, uniqueWoId);
                script.setUniqueWoId(uniqueWoId);
            }
            // Each run of a script resets its upload status to null, and syncScriptData later sets
            // it to 0.
            RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(null, script.getUniqueWoId());
            return script;
        } catch (Exception e) {
            // On any exception the script is returned unchanged, so runScript still goes on to
            // start it.
            e.printStackTrace();
            Logger.logDebug(TAG, "updateScriptUniqueId Exce-->" + e.getMessage());
        }
        return script;
    }


}
