/*
 * A FragmentPagerAdapter whose page count and titles come from TITLES. getItem creates a
 * WorkOrderListFragment that carries only its position in its arguments. That fragment picks its
 * loader from the position: 0 runs FetchRecipeAsyncTask and any other position runs
 * GetWptWorkOrderFromDB. Each task receives the activity, the RecyclerView and the no-data label
 * to fill.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.aftm.R;
import com.welvador.aftm.recipes.utils.FetchRecipeAsyncTask;
import com.welvador.aftm.recipes.utils.GetWptWorkOrderFromDB;

/**
 * The two tabs of the work-order screen: recipe work orders (FetchRecipeAsyncTask) and web
 * performance work orders (GetWptWorkOrderFromDB), each loaded when its tab is created.
 */
public class WorkOrderPagerAdapter extends FragmentPagerAdapter {
    public static final String[] TITLES = {"Recipe", "WPT"};

    public WorkOrderPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position. The
        // position is kept in the arguments, which survive when the fragment is recreated.
        WorkOrderListFragment fragment = new WorkOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(WorkOrderListFragment.ARG_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }

    /**
     * A work-order list with its "no data" label.
     */
    public static class WorkOrderListFragment extends Fragment {
        public static final String ARG_POSITION = "position";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_work_order_list, container, false);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_work_orders);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            TextView noData = (TextView) view.findViewById(R.id.tv_no_data);
            // Loading starts in onCreateView, so every time the view is recreated a new task runs.
            if (getArguments().getInt(ARG_POSITION) == 0) {
                new FetchRecipeAsyncTask(getActivity(), recyclerView, noData).execute();
            } else {
                new GetWptWorkOrderFromDB(getActivity(), recyclerView, noData).execute();
            }
            return view;
        }
    }
}
