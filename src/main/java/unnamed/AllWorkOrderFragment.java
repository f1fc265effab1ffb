/*
 * Shows the "all_task" list of work order tasks in a collapsible section, loading them through
 * WorkOrderLoadTask. A load needs both the user-visible hint and an inflated view, so whichever of
 * setUserVisibleHint and onCreateView happens second starts it. Each later time the fragment
 * becomes visible, the tasks are loaded again.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvador.aftm.R;

/**
 * Shows every work order task (the first tab, before the due-today and past-due lists); tapping
 * the pending indicator collapses or expands the list. As the first tab it is visible before its
 * view exists, so it also loads once its view is ready. WorkOrderFragment shows the past-due tasks
 * the same way.
 */
public class AllWorkOrderFragment extends Fragment {

    public String TAG = getClass().getSimpleName();
    public String taskType = "all_task";
    public View rootView;
    public ListView taskList;
    public ImageView pendingArrow;
    public TextView pendingCount;
    public LinearLayout pendingIndicator;
    /**
     * isUserVisible is set by setUserVisibleHint and viewReady by onCreateView. Both must be true
     * before loadTasks runs, because it uses the views and the context.
     */
    public boolean isUserVisible, viewReady;
    public Context context;

    public AllWorkOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_all_workorder, container, false);
        context = getActivity();
        taskList = (ListView) rootView.findViewById(R.id.listtask);
        pendingArrow = rootView.findViewById(R.id.imgViewpending);
        pendingIndicator = (LinearLayout) rootView.findViewById(R.id.pendingIndicator);
        pendingCount = (TextView) rootView.findViewById(R.id.tvCountPending);
        viewReady = true;
        if (isUserVisible) {
            loadTasks();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isUserVisible = isVisibleToUser;
        // The visibility hint can arrive before the view exists; without the viewReady check,
        // loadTasks would touch null views.
        if (isUserVisible && viewReady) {
            loadTasks();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Starts a new asynchronous load on every call, passing null for the two views this screen
     * does not have. It also sets the click listener again, replacing the previous one.
     */
    public final void loadTasks() {
        FileLogger.logWtf(TAG, "loadTasks() " + taskType);
        new WorkOrderLoadTask(context, pendingCount, null, taskList, null, taskType).execute();
        pendingIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the list turns the arrow to 270 degrees; showing the list turns it back
                // to 0.
                if (taskList.getVisibility() == View.VISIBLE) {
                    taskList.setVisibility(View.GONE);
                    pendingArrow.setRotation(270);
                } else {
                    pendingArrow.setRotation(0);
                    taskList.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
