package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import androidx.core.content.ContextCompat;
import androidx.core.app.NavUtils;

/**
 * Used to construct synthetic back stacks for cross-task navigation.
 */
public final class TaskStackBuilder implements Iterable<Intent> {
    public final ArrayList<Intent> intents = new ArrayList<>();
    public final Context context;

    /**
     * Implemented by activities that supply the Intent leading to their parent activity.
     */
    public interface ParentActivity {
        /**
         * @return The Intent that should be used to navigate to this activity's parent, or null.
         */
        Intent getSupportParentActivityIntent();
    }

    public TaskStackBuilder(Context context) {
        this.context = context;
    }

    /**
     * Return a new TaskStackBuilder for launching a fresh task stack consisting of a series of
     * activities.
     *
     * @param context the context for launching the new task stack
     * @return A new TaskStackBuilder
     */
    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    /**
     * Add a new Intent to the end of the task stack.
     *
     * @param nextIntent the Intent to add to the task stack
     * @return This TaskStackBuilder for method chaining
     */
    public TaskStackBuilder addIntent(Intent nextIntent) {
        intents.add(nextIntent);
        return this;
    }

    /**
     * Add the parent chain of the given activity to this task stack builder, followed by the
     * activity's parent Intent itself. The parent Intent is taken from {@link ParentActivity} when
     * implemented, otherwise from {@link NavUtils#getParentActivityIntent(Activity)}.
     *
     * @param sourceActivity The source Activity to chain from.
     * @return This TaskStackBuilder for method chaining
     */
    public TaskStackBuilder addParentActivities(Activity sourceActivity) {

        Intent parent = null;
        // ParentActivity takes priority. NavUtils is the fallback when the activity does not
        // implement it or returns null.
        if (sourceActivity instanceof ParentActivity) {
            parent = ((ParentActivity) sourceActivity).getSupportParentActivityIntent();
        }
        if (parent == null) {
            parent = NavUtils.getParentActivityIntent(sourceActivity);
        }

        if (parent != null) {

            // An implicit parent Intent has no component, so it is resolved through the
            // PackageManager to find the activity whose ancestors are walked.
            ComponentName target = parent.getComponent();
            if (target == null) {
                target = parent.resolveActivity(context.getPackageManager());
            }
            // Ancestors are added before the parent Intent, so the stack reads root first and the
            // parent last.
            addParentStack(target);

            addIntent(parent);
        }
        return this;
    }

    /**
     * Add the parent chain of the given component name to this task stack builder, the most
     * distant ancestor first.
     *
     * @param sourceActivityName The source Activity to chain from.
     * @return This TaskStackBuilder for method chaining
     * @throws IllegalArgumentException if a component in the chain cannot be found
     */
    public TaskStackBuilder addParentStack(ComponentName sourceActivityName) {

        // Each ancestor is inserted at the same index, which pushes earlier ones right, so the
        // most distant ends up first. With [X], parent B, and grandparent A, this gives [X,B] and
        // then [X,A,B].
        final int insertAt = intents.size();
        try {
            Intent parent = NavUtils.getParentActivityIntent(context, sourceActivityName);

            while (parent != null) {
                intents.add(insertAt, parent);
                parent = NavUtils.getParentActivityIntent(context, parent.getComponent());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            // Intents already inserted by this call stay in the list when this throws.
            throw new IllegalArgumentException(e);
        }

        return this;
    }

    public void startActivities() {
        startActivitiesWithOptions(null);
    }

    public void startActivitiesWithOptions(Bundle options) {
        // An empty stack has nothing to launch and throws rather than silently doing nothing.
        if (intents.isEmpty()) {
            throw new IllegalStateException(
                    "No intents added to TaskStackBuilder; cannot startActivities");
        }

        // The array is copied and intents[0] is cloned, so the added flags do not alter the Intent
        // stored in the builder.
        Intent[] intents = this.intents.toArray(new Intent[this.intents.size()]);
        // Only the root carries NEW_TASK, CLEAR_TASK and TASK_ON_HOME. The whole stack replaces
        // any existing task, and Back from the root returns to home.
        intents[0] = new Intent(intents[0]).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_TASK_ON_HOME |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the stack launch is not performed, only the top Intent is started in a new task and
        // the synthetic back stack is lost.
        if (!ContextCompat.startActivities(context, intents, options)) {
            Intent lastIntent = new Intent(intents[intents.length - 1]);
            lastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lastIntent);
        }
    }

    @Override
    @Deprecated
    public Iterator<Intent> iterator() {
        return intents.iterator();
    }
}
