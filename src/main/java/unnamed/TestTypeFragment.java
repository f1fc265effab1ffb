/*
 * Lets the user choose between the default and custom network test, showing the matching child
 * fragment in layout_testtype_fragment and storing the choice through ConnectivityHelper.
 * onCreateView inflates the layout and calls bindViews, which must run first because it sets
 * mContext and mGroup. It then restores the saved choice by checking a radio button and showing
 * its fragment. Later selections go through onCheckedChanged, which swaps the fragment and saves
 * the new choice.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.welvador.aftm.R;
import com.welvador.aftm.iptool.activity.AdHocTestActivity;

public class TestTypeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    public View rootView;
    public RadioGroup mGroup;
    public Context mContext;
    /**
     * Log tag used in onCheckedChanged.
     */
    public String mClassName = TestTypeFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_starttest, container, false);
        bindViews();
        // The shared URL categories are reloaded from the defaults only when the static list
        // already exists.
        if (AdHocTestActivity.urlCategories != null) {
            AdHocTestActivity.urlCategories.clear();
            AdHocTestActivity.urlCategories=AdHocTestCsvManager.getInstance(mContext).loadDefaultUrlCategories();
        }


        // The saved custom flag decides which button starts checked and which child fragment is
        // shown first.
        if (ConnectivityHelper.getInstance(mContext).isCustomUrlSelected()) {
            mGroup.check(R.id.radioCustom);
            showFragment(new CustomTestFragment());
        } else {
            mGroup.check(R.id.radioDefault);
            showFragment(new DefaultTestFragment());
        }

        return rootView;
    }

    /**
     * Binds the test type radio group and its listener.
     */
    public final void bindViews() {
        // The activity serves as the context for the helper calls here and in onCheckedChanged.
        mContext = getActivity();
        NetworkTestHelper.getInstance(mContext).checkKbUser();
        mGroup = rootView.findViewById(R.id.radioGroupTestType);
        mGroup.setOnCheckedChangeListener(this);
    }

    public final void showFragment(Fragment fragment) {
        // Each call replaces whatever child fragment occupies the container.
        NetworkTestHelper.replaceFragment(getFragmentManager(), fragment, R.id.layout_testtype_fragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Choosing default reloads the default URL categories and stores false; choosing custom
        // leaves the categories untouched and stores true.
        if (checkId == R.id.radioDefault) {
            NetworkTestHelper.hideKeyboard(mContext);
            if (AdHocTestActivity.urlCategories != null) {
                AdHocTestActivity.urlCategories.clear();
                AdHocTestActivity.urlCategories=AdHocTestCsvManager.getInstance(mContext).loadDefaultUrlCategories();
            }
            showFragment(new DefaultTestFragment());
            ConnectivityHelper.getInstance(mContext).setCustomUrlSelected(false);
            Log.d(mClassName, "default");
        } else if (checkId == R.id.radioCustom) {
            NetworkTestHelper.hideKeyboard(mContext);
            showFragment(new CustomTestFragment());
            ConnectivityHelper.getInstance(mContext).setCustomUrlSelected(true);
            Log.d(mClassName, "custom");
        }
    }


}
