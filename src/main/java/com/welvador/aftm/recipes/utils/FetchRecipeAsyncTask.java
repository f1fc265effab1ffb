/*
 * Loads recipe work orders after a refresh call and shows them as grouped lists in a RecyclerView.
 * onPreExecute puts up a blocking progress dialog. doInBackground refreshes through RecipeUtils,
 * reads past, today and upcoming tasks from RecipeDatabaseHelper and assigns ids and upload status
 * to scripts of pending past work orders. onPostExecute then dismisses the dialog and installs a
 * WorkOrderGroupAdapter. The context, list view and no-data label given to the constructor are
 * used across all three steps.
 */
package com.welvador.aftm.recipes.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.aftm.recipes.beans.Recipe;
import com.welvador.aftm.recipes.beans.RecipeWoData;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.recipes.beans.Script;

import java.util.ArrayList;
import java.util.List;

import unnamed.RecipeDatabaseHelper;
import unnamed.WorkOrderGroupAdapter;

public class FetchRecipeAsyncTask extends AsyncTask<Void,Void,List<RecipeWoData>> {

    private Context mContext;
    private RecyclerView mRv;
    private ProgressDialog progressDialog;
    private TextView tvNoData;

    public FetchRecipeAsyncTask(Context context, RecyclerView rv, TextView tvNoData){
        this.mContext = context;
        this.mRv = rv;
        this.tvNoData = tvNoData;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so back cannot close it; only onPostExecute dismisses it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

    }

    @Override
    public List<RecipeWoData> doInBackground(Void... voids) {
        // The refresh runs first so that the queries below read whatever it has stored.
        RecipeUtils.getInstance(mContext).fetchRecipeWorkOrder();

        List<RecipeWoData> recipeWoDataList = new ArrayList<>();
        List<RecipeWorkOrderHolder> pastWorkOrderList = RecipeDatabaseHelper.getInstance(mContext).getPastDueTasks();
        List<RecipeWorkOrderHolder> todayWorkOrderList = RecipeDatabaseHelper.getInstance(mContext).getTodayDueTasks();
        List<RecipeWorkOrderHolder> upcomingWorkOrderList = RecipeDatabaseHelper.getInstance(mContext).getUpcomingTasks();
        List<RecipeWorkOrderHolder> allWorkOrders = new ArrayList<>();
        // The "All" group lists today's tasks first, then past, then upcoming.
        allWorkOrders.addAll(todayWorkOrderList);
        allWorkOrders.addAll(pastWorkOrderList);
        allWorkOrders.addAll(upcomingWorkOrderList);

        for (RecipeWorkOrderHolder wo: pastWorkOrderList){
                // Only past work orders whose script upload status is 0 are processed, and null
                // recipes inside them are skipped.
                if (wo.getScriptUploadStatus() == 0){
                    for (Recipe recipe: wo.getRecipes()) {

                        if (recipe != null){
                            for(Script script: recipe.getScripts()){
                                // This is plain string concatenation of the two ids, so work order
                                // 12 with script 34 gives "1234".
                                String uniqueWoId =""+wo.getWorkOrderIdPK().longValue()+script.getId().longValue();
                                if (script.getUniqueWoId() == null){
                                    RecipeDatabaseHelper.getInstance(mContext).updateScriptWorkOrderId(script.getId(), uniqueWoId);
                                }
                                // Status 0 is written for every script of such a work order,
                                // whether or not an id was just assigned above.
                                RecipeDatabaseHelper.getInstance(mContext).updateScriptUploadStatus(0, uniqueWoId);
                            }
                        }
                }
            }
        }
        recipeWoDataList.add(new RecipeWoData("All (", allWorkOrders));
        // The today and past lists are read again after the script updates instead of reusing the
        // lists above.
        recipeWoDataList.add(new RecipeWoData("Due Today (", RecipeDatabaseHelper.getInstance(mContext).getTodayDueTasks()));
        recipeWoDataList.add(new RecipeWoData("Past (", RecipeDatabaseHelper.getInstance(mContext).getPastDueTasks()));

        return recipeWoDataList;
    }

    @Override
    public void onPostExecute(List<RecipeWoData> recipeWoDatas) {
        super.onPostExecute(recipeWoDatas);

        // Dismissal is skipped once the hosting Activity is destroyed; a context that is not an
        // Activity passes this check.
        if(progressDialog != null && progressDialog.isShowing()
                && !(mContext instanceof Activity && ((Activity) mContext).isDestroyed())){
            progressDialog.dismiss();
        }
        // doInBackground always returns three groups, so the adapter is installed even when every
        // group is empty.
        if (recipeWoDatas != null && recipeWoDatas.size() > 0){
            mRv.setAdapter(new WorkOrderGroupAdapter(mContext, recipeWoDatas));
            tvNoData.setVisibility(View.GONE);
        }else {
            tvNoData.setVisibility(View.VISIBLE);
        }

    }
}
