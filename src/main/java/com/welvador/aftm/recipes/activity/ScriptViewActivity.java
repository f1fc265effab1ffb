/*
 * Shows the scripts of one recipe, passed in the launch intent under "recipe", as tabs over a
 * ViewPager whose pages come from ScriptPagerAdapter. After linking the tabs to the pager, it
 * colours each tab title by the matching script's upload status. initWidgets must run before
 * loadRecipe because setupPager uses the tab layout and pager that it binds.
 */
package com.welvador.aftm.recipes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvador.aftm.R;
import com.welvador.aftm.recipes.beans.Recipe;
import com.welvador.aftm.recipes.beans.Script;

import java.util.List;

import unnamed.BaseAppCompatActivity;
import unnamed.NetworkTestHelper;
import unnamed.ScriptPagerAdapter;

public class ScriptViewActivity extends BaseAppCompatActivity {

    private Context context;
    private LinearLayout actionBarLayout;
    private Intent intent;
    private Recipe recipe;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void initWidgets() {
        actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar);
        NetworkTestHelper.addActionBar(context, actionBarLayout, "Recipe Details");
        tabLayout = (TabLayout) findViewById(R.id.script_Tab);
        viewPager = (ViewPager) findViewById(R.id.script_pager);
    }

    private void loadRecipe() {
        intent = getIntent();
        if (intent != null) {
            recipe = (Recipe) intent.getParcelableExtra("recipe");
            if (recipe == null)
                return;

            // A missing recipe returns early, leaving the pager without an adapter.
            setupPager(recipe.getScripts());
        }
    }

    private void setupPager(List<Script> scripts) {
        ScriptPagerAdapter pagerAdapter = new ScriptPagerAdapter(getSupportFragmentManager(), scripts);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs, so colorTabs must come after it to find them.
        tabLayout.setupWithViewPager(viewPager);
        colorTabs(scripts);
    }

    private void colorTabs(List<Script> scripts) {
        int resColor;
        // Reaches into the TabLayout's own views. Its first child is cast to the strip holding one
        // view per tab, and child 1 of each tab view is cast to the title TextView. Tab i is
        // coloured from scripts.get(i).
        LinearLayout tabHost = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            Script script = scripts.get(i);

            LinearLayout tabview = (LinearLayout) tabHost.getChildAt(i);
            TextView tv = (TextView) tabview.getChildAt(1);
            resColor = getResources().getColor(R.color.white);
            // A null or unmatched status keeps white; status 0 turns the title red and status 1
            // amber.
            if (script.getUploadStatus() != null && script.getUploadStatus() == 0)
                resColor = getResources().getColor(R.color.red);
            else if (script.getUploadStatus() != null && script.getUploadStatus() == 1)
                resColor = getResources().getColor(R.color.amber);

            tv.setTextColor(resColor);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_script_view);
        context = this;

        initWidgets();
        loadRecipe();
    }
}
