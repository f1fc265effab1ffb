/*
 * Builds on the thoughtbot ExpandableRecyclerViewAdapter. The library flattens the groups and
 * their expanded children into list positions, and calls the group and child create/bind pairs
 * here. A group's items may be RecipeWorkOrderHolder or WptWorkOrderTask objects, so each bind
 * checks the item's type. It fills the row and builds the Intent that the row's click starts. Both
 * kinds show their dates in WorkOrderUtil's slashed format.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
import com.welvador.aftm.R;
import com.welvador.aftm.recipes.activity.RecipeViewActivity;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.wpt.activity.WorkOrderTaskDetailActivity;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;

import java.util.List;

/**
 * The work-order groups of FetchRecipeAsyncTask (RecipeWoData) and GetWptWorkOrderFromDB
 * (WptWoData): a header "All (n)", "Due Today (n)", "Past (n)" that opens and closes on a tap, and
 * one row per work order. A recipe work order opens RecipeViewActivity (extra "workorder"), a WPT
 * work order WorkOrderTaskDetailActivity with the extras WorkOrderTaskAdapter gives it.
 */
public class WorkOrderGroupAdapter extends ExpandableRecyclerViewAdapter<WorkOrderGroupAdapter.GroupHolder, WorkOrderGroupAdapter.ChildHolder> {
    public final Context context;

    public WorkOrderGroupAdapter(Context context, List<? extends ExpandableGroup> groups) {
        super(groups);
        this.context = context;
    }

    @Override
    public GroupHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.layout_wo_group, parent, false));
    }

    @Override
    public ChildHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildHolder(LayoutInflater.from(context).inflate(R.layout.layout_workorder_item, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupHolder holder, int flatPosition, ExpandableGroup group) {
        // Only a closing parenthesis is appended after the count, so a title of "All (" with 3
        // items reads "All (3)".
        holder.titleView.setText(group.getTitle() + group.getItemCount() + ")");
    }

    @Override
    public void onBindChildViewHolder(ChildHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // Rows are rebound as the list scrolls, so the Intent and click listener are rebuilt on
        // every bind. The listener captures this final Intent.
        final Object item = group.getItems().get(childIndex);
        WorkOrderUtil util = WorkOrderUtil.getInstance(context);
        final Intent intent;
        if (item instanceof RecipeWorkOrderHolder) {
            RecipeWorkOrderHolder workOrder = (RecipeWorkOrderHolder) item;
            holder.nameView.setText(workOrder.getId());
            holder.startDateView.setText(util.getDateValueSlashed(workOrder.getStartDate()));
            holder.endDateView.setText("to " + util.getDateValueSlashed(workOrder.getEndDate()));
            intent = new Intent(context, RecipeViewActivity.class);
            // The holder object itself travels as the extra, so its type must match one of
            // Intent's putExtra overloads, such as Parcelable or Serializable.
            intent.putExtra("workorder", workOrder);
        } else {
            WptWorkOrderTask task = (WptWorkOrderTask) item;
            holder.nameView.setText(task.getWorkOrderName());
            holder.startDateView.setText(util.getDateValueSlashed(task.getStartDate()));
            holder.endDateView.setText("to " + util.getDateValueSlashed(task.getEndDate()));
            intent = new Intent(context, WorkOrderTaskDetailActivity.class);
            // Numbers and dates are turned into Strings by concatenating with "", so they arrive
            // as String extras. A null date becomes the text "null".
            intent.putExtra("iterations", "" + task.getIteration());
            intent.putExtra("waitingTime", "" + task.getWaitingPeriod());
            // The start time goes through WorkOrderUtil.toHours before it is sent.
            intent.putExtra("hour", "" + WorkOrderUtil.toHours(task.getStartTime()));
            intent.putExtra("endDate", "" + task.getEndDate());
            intent.putExtra("startDate", "" + task.getStartDate());
            intent.putExtra("workOrderName", task.getWorkOrderName());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * Each holder looks up its views once, when created, so binding only sets text.
     */
    public static class GroupHolder extends GroupViewHolder {
        public final TextView titleView;

        public GroupHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_group_title);
        }
    }

    public static class ChildHolder extends ChildViewHolder {
        public final TextView nameView;
        public final TextView startDateView;
        public final TextView endDateView;

        public ChildHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_taskname);
            startDateView = (TextView) itemView.findViewById(R.id.startDate);
            endDateView = (TextView) itemView.findViewById(R.id.endDate);
        }
    }
}
