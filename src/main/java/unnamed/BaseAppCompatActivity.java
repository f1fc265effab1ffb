/*
 * Rebuilds AppCompatActivity behaviour on top of FragmentActivity by sending content views, menus,
 * theme, title, resources and lifecycle callbacks through a lazily created AppCompatDelegate. The
 * constructor registers a saved-state provider and a context-available listener, so the delegate
 * saves its state under "androidx:appcompat" and gets onCreate with that restored bundle once a
 * context exists. Every setContentView and addContentView first installs this activity on the
 * decor view as lifecycle, ViewModel-store and saved-state owner. Up navigation uses NavUtils and
 * TaskStackBuilder, either rebuilding the task stack or navigating within the current task.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.VectorEnabledTintResources;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;
import androidx.savedstate.SavedStateRegistry;

public class BaseAppCompatActivity extends FragmentActivity implements AppCompatCallback, TaskStackBuilder.ParentActivity {

    /**
     * Created on the first getDelegate call and reused after that; the methods below reach it
     * through getDelegate so they never see it null.
     */
    public AppCompatDelegate appCompatDelegate;
    /**
     * Created by getResources only when VectorEnabledTintResources.shouldBeUsed() is true; while
     * null, onConfigurationChanged skips it and getResources falls back to the plain resources.
     */
    public Resources wrappedResources;
    public BaseAppCompatActivity() {
        super();
        // Registration has to happen here, before onCreate, so the context-available listener
        // fires and the state provider is in place when the framework restores and saves state.
        registerSavedState();
    }

    /**
     * Retrieve a reference to this activity's ActionBar.
     *
     * @return The Activity's ActionBar, or null if it does not have one.
     */
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The delegate may return a wrapped context, and that becomes this activity's base
        // context.
        super.attachBaseContext(getDelegate().attachBaseContext2(newBase));
    }
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Owners go on the decor view before the delegate adds the view, so code run during the
        // add already finds them.
        initViewTreeOwners();
        getDelegate().addContentView(view, params);
    }

    private void initViewTreeOwners() {
// Set the ViewTree owners before setting the content view so that the inflation process
// and attach listeners will see them already present
        ViewTreeLifecycleOwner.set(getWindow().getDecorView(), this);
        ViewTreeViewModelStoreOwner.set(getWindow().getDecorView(), this);
        ViewTreeSavedStateRegistryOwner.set(getWindow().getDecorView(), this);
    }

    /**
     * In addition to dispatching key events to child views of this Activity's window, this method
     * will pass the menu key event to {@link ActionBar} if there is one.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final ActionBar actionBar = getSupportActionBar();
        // Only the menu key is offered to the action bar, and only when one exists; if it consumes
        // the event, normal dispatch is skipped.
        if (keyCode == KeyEvent.KEYCODE_MENU && actionBar != null
                && actionBar.onMenuKeyEvent(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        return NavUtils.getParentActivityIntent(this);
    }

    public final void registerSavedState() {
        // The key must match the one read back in onContextAvailable, or the delegate would be
        // created without its saved state.
        getSavedStateRegistry().registerSavedStateProvider("androidx:appcompat",
                new SavedStateRegistry.SavedStateProvider() {
                    @Override
                    public Bundle saveState() {
                        Bundle bundle = new Bundle();
                        getDelegate().onSaveInstanceState(bundle);
                        return bundle;
                    }
                });
        addOnContextAvailableListener(new OnContextAvailableListener() {

            @Override
            public void onContextAvailable(Context context) {
                final AppCompatDelegate delegate = getDelegate();
                // The view factory is installed before the delegate's onCreate, and onCreate
                // receives the bundle saved by the provider above, or null when nothing was
                // restored.
                delegate.installViewFactory();
                delegate.onCreate(getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat"));
            }
        });
    }


    @Override
    public void closeOptionsMenu() {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Acts only when the window has an options panel: the action bar gets the first try, and
        // the framework panel is closed only if there is no action bar or it did not close a menu.
        if (getWindow().hasFeature(Window.FEATURE_OPTIONS_PANEL) && (actionBar == null
                || !actionBar.closeOptionsMenu())) {
            super.closeOptionsMenu();
        }
    }

    /**
     * Check if task should be recreated when navigating up to the given intent.
     * @param targetIntent Intent to navigate up to
     * @return true if task should be recreated, false otherwise
     */
    public boolean supportShouldUpRecreateTask(Intent targetIntent) {
        return NavUtils.shouldUpRecreateTask(this, targetIntent);
    }

    public void navigateUpToIntent(Intent upIntent) {
        NavUtils.navigateUpTo(this, upIntent);
    }

    /**
     * Hook called with the built stack just before it is started; empty here so subclasses can
     * edit the stack.
     */
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
    }

    public void onThemeResChanged(int themeId) {
    // By default, do nothing
    }

    /**
     * Adds this activity's declared parent chain, so starting the stack recreates the parent
     * activities.
     */
    public void populateTaskStack(TaskStackBuilder builder) {
        builder.addParentActivities(this);
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null leaves it to the delegate to start the action mode itself.
        return null;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    /**
     * Returns false when no parent intent is declared. Otherwise, if the parent belongs to another
     * task, it starts a fresh stack of parents and finishes this task's affinity; if not, it
     * navigates up within the current task and returns true.
     */
    public boolean navigateUp() {
        Intent upIntent = getSupportParentActivityIntent();
        if (upIntent != null) {
            if (supportShouldUpRecreateTask(upIntent)) {
                TaskStackBuilder b = TaskStackBuilder.create(this);
                populateTaskStack(b);
                onPrepareNavigateUpTaskStack(b);
                b.startActivities();
                try {
                    // If finishAffinity throws IllegalStateException, only this activity is
                    // finished, after the new stack has already been started.
                    ActivityCompat.finishAffinity(this);
                } catch (IllegalStateException e) {
                    finish();
                }
            } else {
// Navigate up within the current task.
                navigateUpToIntent(upIntent);
            }
            return true;
        }
        return false;
    }

    /**
     * Handles only API levels below 26, events with some modifier other than ctrl, the first press
     * (repeat count 0), and keys that are not themselves modifiers; for example, alt+S on API 25
     * goes to the decor view.
     */
    public final boolean dispatchFallbackKeyShortcut(KeyEvent event) {
        // Before API 26, hand key shortcuts with modifiers (other than ctrl) to the decor view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !event.isCtrlPressed() && !event.hasNoModifiers()
                && event.getRepeatCount() == 0 && !KeyEvent.isModifierKey(event.getKeyCode())) {
            final Window win = getWindow();
            if (win != null && win.getDecorView() != null && win.getDecorView().dispatchKeyShortcutEvent(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fallback shortcut dispatch runs first, and a consumed shortcut keeps the event from the
     * framework's key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // First try to handle the keyDown ourselves...
        if (dispatchFallbackKeyShortcut(event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Resized with the display metrics of the unwrapped resources, because getResources here
        // would return the wrapper itself.
        if (wrappedResources != null) {
// Keep the wrapped resources in sync with the new configuration.
            wrappedResources.updateConfiguration(config,
                            super.getResources().getDisplayMetrics());
        }

// Make sure we let AppCompatDelegate know that the Configuration has changed
        getDelegate().onConfigurationChanged(config);
    }


    @Override
    public void onContentChanged() {
        onSupportContentChanged();
    }

    @Deprecated
    public void onSupportContentChanged() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delegate is destroyed after the framework's own teardown; every lifecycle forward
        // below also calls super first.
        getDelegate().onDestroy();
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Fragments and the framework get the item first. The home item then triggers navigateUp
        // only when the action bar exists and its display options have the DISPLAY_HOME_AS_UP bit
        // set.
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }

        final ActionBar ab = getSupportActionBar();
        if (item.getItemId() == android.R.id.home
                && (ab != null && (ab.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0)) {
            return navigateUp();
        }
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }


    @Override
    public void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The delegate receives the title so it can show it in its own action bar.
        getDelegate().setTitle(title);
    }

    @Override
    public void openOptionsMenu() {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (getWindow().hasFeature(Window.FEATURE_OPTIONS_PANEL)
                && (actionBar == null || !actionBar.openOptionsMenu())) {
            super.openOptionsMenu();
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // The lookup goes through the delegate because it owns the content layout installed by
        // setContentView.
        return getDelegate().findViewById(id);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }


    @Override
    public Resources getResources() {
        // The wrapper is created once, on first demand, and reused on every later call.
        if (wrappedResources == null && VectorEnabledTintResources.shouldBeUsed()) {
            wrappedResources = new VectorEnabledTintResources(this, super.getResources());
        }
        return wrappedResources == null ? super.getResources() : wrappedResources;
    }
    @Override
    public void setContentView(int layoutResID) {
        initViewTreeOwners();
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        initViewTreeOwners();
        getDelegate().setContentView(view);
    }
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        initViewTreeOwners();
        getDelegate().setContentView(view, params);
    }
    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
        // The framework theme is set first, then the delegate is told so its decor follows the
        // same theme.
        getDelegate().setTheme(resid);
    }
    @Override
    public void invalidateOptionsMenu() {
        // Both invalidation entry points forward to the delegate, so the framework's own
        // options-menu invalidation is bypassed.
        getDelegate().invalidateOptionsMenu();
    }
    @Override
    public void supportInvalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    public AppCompatDelegate getDelegate() {

        if (appCompatDelegate == null) {
            // The activity is both the host and the callback, so the action-mode callbacks above
            // receive the delegate's events.
            appCompatDelegate = AppCompatDelegate.create(this, this);
        }
        return appCompatDelegate;
    }

}
