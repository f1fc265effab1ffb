/*
 * Loads the "today_due_task" work orders into the list once the view is built and the fragment is
 * visible. Both orders are handled: onCreateView inflates the layout and calls initViews, which
 * binds the views, sets viewReady and loads if isUserVisible is already true. setUserVisibleHint
 * records the visibility and loads if viewReady is already true, so every visible hint after the
 * view exists starts another load. Each load hands the host activity, the pending-count text and
 * the list to a WorkOrderLoadTask, then attaches the collapse toggle to the pending indicator.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvador.aftm.R;

/**
 * Shows today's due work orders; tapping the pending indicator collapses or expands the list.
 */
public class TodayDueWorkOrderFragment extends Fragment {

    public String TAG = TodayDueWorkOrderFragment.class.getSimpleName();

    /**
     * Null until onCreateView inflates the layout; initViews and the toggle's click handler both
     * look up their views in it.
     */
    public View rootView;

    public ListView taskList;
    public ImageButton openButton;

    public ImageView pendingArrow;
    /**
     * Loading requires both flags: isUserVisible comes from setUserVisibleHint and viewReady from
     * initViews.
     */
    public boolean isUserVisible, viewReady;
    public TextView pendingCount;
    public LinearLayout pendingIndicator;

    public Context context;


    public String filterMode = null;

    public TodayDueWorkOrderFragment() {
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.layout_all_workorder, container, false);
        // Must run after inflation, because initViews looks up every view in rootView.
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressLint("NewApi")
    public void setupToggleListener() {
        this.pendingIndicator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list is looked up again from rootView on every click.
                taskList = (ListView) getRootView(TodayDueWorkOrderFragment.this).findViewById(R.id.listtask);
                if (taskList.getVisibility() == View.VISIBLE) {
                    taskList.setVisibility(View.GONE);
                    // Collapsed shows the arrow at 270 degrees; expanded resets it to 0.
                    getPendingArrow(TodayDueWorkOrderFragment.this).setRotation(270);
                } else {
                    getPendingArrow(TodayDueWorkOrderFragment.this).setRotation(0);
                    taskList.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    /**
     * Static accessors let the anonymous click listener in setupToggleListener read this
     * fragment's fields through the outer instance.
     */
    public static ImageView getPendingArrow(TodayDueWorkOrderFragment workOrderFragment2) {
        return workOrderFragment2.pendingArrow;
    }

    public static View getRootView(TodayDueWorkOrderFragment workOrderFragment2) {
        return workOrderFragment2.rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // The flag is stored even when it is false, so a later initViews does not load while the
        // fragment is hidden.
        isUserVisible = isVisibleToUser;
        // A hint that arrives before the view exists is recorded, but it triggers no load here.
        if (isUserVisible && viewReady) {
            loadTodayDueTasks();
        }
        super.setUserVisibleHint(isVisibleToUser);

    }


    /**
     * The list and count views are handed straight to the task, so this must run only after
     * initViews has bound them. Both callers check viewReady or run inside initViews to ensure
     * that. Every call starts a new task.
     */
    public final void loadTodayDueTasks() {
        FileLogger.logWtf(TAG, "getTodayDueWorkOrder()");
        WorkOrderLoadTask workOrderLoadTask = new WorkOrderLoadTask(context,
                pendingCount, null, taskList, null, "today_due_task");
        workOrderLoadTask.execute();
        // The click listener is attached only after a load. Each call replaces the previous
        // listener, because a view holds a single click listener.
        setupToggleListener();
    }

    /**
     * getActivity() becomes the context for the load task, and the loading flag is cleared with it
     * before any load starts.
     */
    public final void initViews() {

        // The host activity serves as context for the loading task.
        this.context = getActivity();
        WptUtils.clearLoadingFlag(context);
        viewReady = true;
        taskList = (ListView) rootView.findViewById(R.id.listtask);
        openButton = (ImageButton) rootView.findViewById(R.id.btn_open_workder);

        pendingArrow = rootView.findViewById(R.id.imgViewpending);
        openButton = (ImageButton) rootView.findViewById(R.id.btn_open_workder);
        pendingIndicator = (LinearLayout) rootView.findViewById(R.id.pendingIndicator);
        pendingCount = (TextView) rootView.findViewById(R.id.tvCountPending);
        // This covers a visibility hint that arrived before the view existed: the load that
        // setUserVisibleHint skipped then happens here, after all views are bound.
        if (isUserVisible) {
            loadTodayDueTasks();
        }
    }


}
