/*
 * Builds its layout in code: a URL field with an Add button above a list that fills the rest.
 * refreshList rebuilds customUrls and the adapter's strings together from AdHocDbHelper, so a list
 * position indexes both. Every add or delete writes to the database first and then reloads the
 * list.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welvador.aftm.recipes.beans.DefaultUrls;

import java.util.ArrayList;

/**
 * Custom ad-hoc web test: the user's own URLs, kept in the ad-hoc database. A URL is added with
 * the Add button and removed with a long press.
 */
public class CustomTestFragment extends Fragment {
    public String mClassName = CustomTestFragment.class.getSimpleName();
    public Context mContext;
    public EditText urlInput;
    public ListView urlList;
    /**
     * Database rows in list order; refreshList replaces it so it stays aligned with the adapter's
     * entries.
     */
    public ArrayList<DefaultUrls> customUrls = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout inputRow = new LinearLayout(mContext);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        urlInput = new EditText(mContext);
        urlInput.setHint("Enter URL");
        urlInput.setSingleLine(true);
        // Zero width with weight 1 lets the field take all the width left after the button.
        inputRow.addView(urlInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button addButton = new Button(mContext);
        addButton.setText("Add");
        inputRow.addView(addButton);
        rootView.addView(inputRow);

        urlList = new ListView(mContext);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        urlList.setAdapter(adapter);
        // Zero height with weight 1 makes the list fill the space under the input row.
        rootView.addView(urlList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a field holding only spaces counts as empty in
                // addUrl.
                addUrl(urlInput.getText().toString().trim());
            }
        });
        urlList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a position past the loaded rows; the database list and the adapter only
                // match after refreshList.
                if (position < customUrls.size()) {
                    AdHocDbHelper.getInstance(mContext).deleteCustomUrl(customUrls.get(position).getId());
                    refreshList();
                }
                // Returning true consumes the long press so it is not also handled as a click.
                return true;
            }
        });
        // Loads the stored URLs once the adapter exists; refreshList would throw on a null
        // adapter.
        refreshList();
        return rootView;
    }

    public final void addUrl(String url) {
        if (url.isEmpty()) {
            Toast.makeText(mContext, "Please enter a URL", Toast.LENGTH_SHORT).show();
            return;
        }
        // Duplicates are caught by asking the database, so the check matches what is stored rather
        // than what is shown.
        if (AdHocDbHelper.getInstance(mContext).customUrlExists(url)) {
            Toast.makeText(mContext, "URL already added", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the name is set before the insert.
        DefaultUrls defaultUrls = new DefaultUrls();
        defaultUrls.setUrlName(url);
        AdHocDbHelper.getInstance(mContext).insertCustomUrl(defaultUrls);
        Logger.logDebug(mClassName, "custom url added: " + url);
        urlInput.setText("");
        NetworkTestHelper.hideKeyboard(mContext);
        refreshList();
    }

    public final void refreshList() {
        customUrls = AdHocDbHelper.getInstance(mContext).getAllCustomUrls();
        // Clearing before refilling keeps the adapter in step with the fresh customUrls, position
        // for position.
        adapter.clear();
        for (DefaultUrls defaultUrls : customUrls) {
            adapter.add(defaultUrls.getUrlName());
        }
        adapter.notifyDataSetChanged();
    }
}
