/*
 * Builds a new ScriptDetailFragment for each page on demand and hands it its Script through the
 * "script" argument; FragmentStatePagerAdapter saves and destroys the pages that are off screen.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welvador.aftm.recipes.beans.Script;

import java.util.List;

/**
 * One ScriptDetailFragment tab per script of a recipe, titled with the script name.
 */
public class ScriptPagerAdapter extends FragmentStatePagerAdapter {
    public final List<Script> scripts;

    public ScriptPagerAdapter(FragmentManager fragmentManager, List<Script> scripts) {
        super(fragmentManager);
        this.scripts = scripts;
    }

    @Override
    public Fragment getItem(int position) {
        ScriptDetailFragment fragment = new ScriptDetailFragment();
        Bundle bundle = new Bundle();
        // Script is stored as a Parcelable in the arguments, so the fragment gets it back when it
        // is re-created.
        bundle.putParcelable("script", scripts.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem and getPageTitle are never reached for it.
        return scripts != null ? scripts.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return scripts.get(position).getName();
    }
}
