/*
 * RecyclerView adapter over a list of Recipe objects that the caller supplies and that is not
 * copied. Each bind fills the two text views and attaches a click listener that starts
 * ScriptViewActivity with the recipe as an extra. The context passed in is used both to inflate
 * the rows and to start the activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.aftm.R;
import com.welvador.aftm.recipes.activity.ScriptViewActivity;
import com.welvador.aftm.recipes.beans.Recipe;

import java.util.List;

/**
 * Recipes of a work order: name and number of scripts; a tap opens the recipe's scripts
 * (ScriptViewActivity, extra "recipe").
 */
public class RecipeListAdapter extends RecyclerView.Adapter<RecipeListAdapter.RecipeViewHolder> {
    public final Context context;
    public final List<Recipe> recipes;

    public RecipeListAdapter(Context context, List<Recipe> recipes) {
        this.context = context;
        this.recipes = recipes;
    }

    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The rows are inflated with the adapter's context rather than the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recipe_item, parent, false);
        return new RecipeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecipeViewHolder holder, int position) {
        final Recipe recipe = recipes.get(position);
        // The name view shows the recipe's id.
        holder.nameView.setText(recipe.getId());
        // A null script list is shown as 0.
        holder.scriptCountView.setText(String.valueOf(recipe.getScripts() != null ? recipe.getScripts().size() : 0));
        // A new listener is attached on every bind and captures this row's recipe, so a recycled
        // view opens the recipe it is showing now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScriptViewActivity.class);
                // This putExtra compiles only because Recipe is Serializable or Parcelable; the
                // target activity gets the object back under the key "recipe".
                intent.putExtra("recipe", recipe);
                // context must be an Activity, because starting an activity from any other context
                // needs FLAG_ACTIVITY_NEW_TASK, which is not set here.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }

    public static class RecipeViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView scriptCountView;

        public RecipeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_recipe_name);
            scriptCountView = (TextView) itemView.findViewById(R.id.tv_script_count);
        }
    }
}
