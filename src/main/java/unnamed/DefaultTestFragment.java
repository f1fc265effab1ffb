/*
 * Shows a multiple-choice list built from the shared AdHocTestActivity.urlCategories and writes
 * each tap's checked state back into that list, which the test reads. The view is built once from
 * the list as it stood then. Later taps update whatever list is current when they happen.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvador.aftm.iptool.activity.AdHocTestActivity;
import com.welvador.aftm.recipes.beans.DefaultUrlCategories;

import java.util.ArrayList;

/**
 * Default ad-hoc web test: lists the default URL categories; the checked ones are tested.
 */
public class DefaultTestFragment extends Fragment {
    public String mClassName = DefaultTestFragment.class.getSimpleName();
    public Context mContext;
    public ListView categoryList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        categoryList = new ListView(mContext);
        // Multiple-choice mode lets the ListView track the checked state that taps copy back.
        categoryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        final ArrayList<DefaultUrlCategories> categories = AdHocTestActivity.urlCategories;
        ArrayList<String> names = new ArrayList<>();
        // A null category list gives an empty list view instead of failing.
        if (categories != null) {
            for (DefaultUrlCategories category : categories) {
                names.add(category.getName());
            }
        }
        categoryList.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_multiple_choice, names));
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                // Restores earlier choices; positions line up because the names were added in
                // category order.
                categoryList.setItemChecked(i, categories.get(i).isChecked());
            }
        }
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list the test reads may have been replaced since the view was built.
                ArrayList<DefaultUrlCategories> current = AdHocTestActivity.urlCategories;
                // Positions past the end of the current list, possible if it shrank, are ignored.
                if (current != null && position < current.size()) {
                    // The ListView toggles the check before it calls this listener, so
                    // isItemChecked already holds the new state.
                    current.get(position).setChecked(categoryList.isItemChecked(position));
                    Logger.logDebug(mClassName, "category " + current.get(position).getName() + " checked: "
                            + categoryList.isItemChecked(position));
                }
            }
        });
        return categoryList;
    }
}
