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
 * Shows the past-due work orders (the third tab beside WorkOrderFragment2's due-today list);
 * tapping the pending indicator collapses or expands the list.
 */
public class WorkOrderFragment extends Fragment {

    public String TAG = WorkOrderFragment.class.getSimpleName();
    public View rootView;
    public ListView taskList;
    public ImageView pendingArrow;
    public TextView pendingCount;
    public LinearLayout pendingIndicator;
    public boolean isUserVisible, viewReady;
    public Context context;

    public WorkOrderFragment() {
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
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isUserVisible = isVisibleToUser;
        if (isUserVisible && viewReady) {
            loadPastDueTasks();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public final void loadPastDueTasks() {
        FileLogger.logWtf(TAG, "getPastDueWorkOrder()");
        new WorkOrderLoadTask(context, pendingCount, null, taskList, null, "past_due_task").execute();
        pendingIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
