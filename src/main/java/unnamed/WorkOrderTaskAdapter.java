/*
 * Adapts a list of work order tasks to list rows. Each row shows the task name, a slashed date
 * range and a status icon, plus an open button that launches a detail screen with the task's
 * schedule as string extras. getView reuses or inflates a row, then bindViews stores that row's
 * child views in fields that bindTaskRow fills, so the two must run in that order for the same
 * row. The row views are adapter fields rather than per-row holders, so they refer to the most
 * recently bound row.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.aftm.R;
import com.welvador.aftm.wpt.activity.WorkOrderTaskDetailActivity;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderTaskAdapter extends ArrayAdapter<WptWorkOrderTask> {
	
	public Context context;
	public LayoutInflater inflater;
	public int layoutResId;
	public TextView taskNameView;
	public TextView endDateView;
	public TextView startDateView;
	public ImageButton openButton;
	public View rowView;
	public List<WptWorkOrderTask> tasks;
	public List<WptWorkOrderTask> taskList;
	public ImageView downloadImage;
	public String logTag = WorkOrderTaskAdapter.class.getSimpleName();
	
	public WorkOrderTaskAdapter(Context context, int layoutResId, List<WptWorkOrderTask> tasks) {
		
		super(context, layoutResId,tasks);
		this.tasks = tasks;
		taskList = new ArrayList<>();
		this.context = context;
		this.layoutResId = layoutResId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WptUtils.clearLoadingFlag(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		rowView = convertView;
		if (convertView == null) {
			// Inflated with a null parent, so the row root's layout attributes get no parent from
			// which to build layout params.
			rowView = inflater.inflate(layoutResId, null);
		}
		bindViews();
		bindTaskRow(position);
		return rowView;
	}

	public final void bindViews() {
		
		taskNameView = (TextView) rowView.findViewById(R.id.tv_taskname);
		startDateView = (TextView) rowView.findViewById(R.id.startDate);
		endDateView = (TextView) rowView.findViewById(R.id.endDate);
		openButton = (ImageButton) rowView.findViewById(R.id.btn_open_workder);
		downloadImage = (ImageView) rowView.findViewById(R.id.img_web_download);

	}
	
	public final void bindTaskRow(final int position) {

		final WptWorkOrderTask task = tasks.get(position);
		String workOrderName = tasks.get(position).getWorkOrderName();

		if (task != null) {
			// The task type picks the icon. Tasks due today show amber, and past-due tasks show
			// red when upload status is 0 and green otherwise. Any other type clears the icon so
			// that a recycled row does not keep an earlier one.
			if("today_due_task".equalsIgnoreCase( task.getType() )) {
				downloadImage.setImageResource(R.mipmap.web_download_amber);
			} else if("past_due_task".equalsIgnoreCase( task.getType() )) {
				if (task.getUploadStatus() == 0) {
					downloadImage.setImageResource(R.mipmap.web_download_red);
				} else {
					downloadImage.setImageResource(R.mipmap.web_download_green);
				}
			} else {
				downloadImage.setImageDrawable(null);
			}

			taskNameView.setText(workOrderName);

			startDateView.setText(WorkOrderUtil.getInstance(context).getDateValueSlashed(task.getStartDate()));
			// Prefixing the end date with "to " makes the two date views read as a range.
			endDateView.setText("to " + WorkOrderUtil.getInstance(context).getDateValueSlashed(task.getEndDate()));
			
			// A new listener replaces any earlier one on a recycled row and captures this row's
			// task, so the extras reflect the task bound here.
			openButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,  WorkOrderTaskDetailActivity.class);
					// Numbers are concatenated with an empty string so every extra is sent as a
					// String; the hour extra is the start time converted by WorkOrderUtil.toHours.
					intent.putExtra("iterations", ""+task.getIteration());
					intent.putExtra("waitingTime", ""+task.getWaitingPeriod());
					intent.putExtra("hour", ""+WorkOrderUtil.getInstance(context).toHours(task.getStartTime()));
					intent.putExtra("endDate", ""+task.getEndDate());
					intent.putExtra("startDate", ""+task.getStartDate());
					intent.putExtra("workOrderName", task.getWorkOrderName());
					context.startActivity(intent);
				}
			});
		}
	}
}
