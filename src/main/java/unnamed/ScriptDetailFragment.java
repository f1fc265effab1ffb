/*
 * Reads a Script from the fragment arguments in onCreate, then in onCreateView inflates the
 * layout, binds each row view into fields and fills them. The script's name picks which rows are
 * visible, and each numeric field falls back to a zero text when absent. A WPT URL, if present, is
 * parsed into scripts whose count and computed busy-hour time are shown. Nothing is written when
 * the script is null, so the layout keeps its own texts.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvador.aftm.R;
import com.welvador.aftm.recipes.beans.Script;
import com.welvador.aftm.recipes.utils.RecipeUtils;
import com.welvador.aftm.wpt.beans.WptScript;

import java.util.List;

/**
 * Fragment to show details of a test script,such as script name,script time,file size,resolution size etc.
 */
public class ScriptDetailFragment extends Fragment {

    /**
     * Each layout wraps one detail row and is shown or hidden by setLayoutVisibility; the matching
     * TextView on the next line holds its value.
     */
    public LinearLayout timeLayout, countLayout, durationLayout, fileSizeLayout, resolutionLayout, urlCountLayout, busyTimeLayout;
    public TextView timeText, countText, durationText, fileSizeText,
            resolutionText, urlCountText, busyTimeText;
    public Script script;
    /**
     * Result of parsing the script's WPT URL, kept after showScriptDetails; it stays null when
     * there is no URL.
     */
    public List<WptScript> scripts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle  bundle = getArguments();
        if (bundle !=null){
            // A missing "script" key yields null, and then showScriptDetails writes nothing.
            script  = bundle.getParcelable("script");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_script_view,container,false);
        bindViews(view);
        // Runs after bindViews because it writes into the fields that call sets; in the reverse
        // order the setText calls would throw NullPointerException.
        showScriptDetails();
        return view;
    }

    /**
     * Method to bind view with java file
     *
     * @param view : this is parent view from where we have to bind child view with java file
     */
    public final void bindViews(View view){
        timeText = (TextView) view.findViewById(R.id.tv_time);
        countText = (TextView) view.findViewById(R.id.tv_count);
        durationText = (TextView) view.findViewById(R.id.tv_test_duration);
        fileSizeText = (TextView) view.findViewById(R.id.tv_file_size);
        resolutionText = (TextView) view.findViewById(R.id.tv_resolution);
        busyTimeText = (TextView) view.findViewById(R.id.tv_busy_time);
        urlCountText = (TextView) view.findViewById(R.id.tv_url_count);

        busyTimeLayout = (LinearLayout) view.findViewById(R.id.ll_busy_time);
        countLayout = (LinearLayout) view.findViewById(R.id.ll_count);
        durationLayout = (LinearLayout) view.findViewById(R.id.ll_duration);
        fileSizeLayout = (LinearLayout) view.findViewById(R.id.ll_file_size);
        resolutionLayout = (LinearLayout) view.findViewById(R.id.ll_resolution);
        timeLayout = (LinearLayout) view.findViewById(R.id.ll_time);
        urlCountLayout = (LinearLayout) view.findViewById(R.id.ll_url_count);
    }

    /**
     * this will be call when need to show details of a selected script
     */
    public final void showScriptDetails(){

        if (script !=null){

            // Needed because a switch on a null String throws NullPointerException; with no name,
            // visibility stays as the layout defines it.
            if (script.getName()!=null){
                setLayoutVisibility(script.getName());
            }

            // Each value falls back to a zero text when absent, so a null time shows "0 s"; the
            // duration fallback has a leading space, and resolution falls back to an empty string.
            if (script.getTime()!=null)
                timeText.setText(script.getTime()+" s");
            else
                timeText.setText("0 s");
            if (script.getCount()!=null)
                countText.setText(script.getCount() + "");
            else
                countText.setText("0");
            if (script.getDuration()!=null)
                durationText.setText(script.getDuration() + " s");
            else
                durationText.setText(" 0 s");
            if (script.getFileSize()!=null)
                fileSizeText.setText(script.getFileSize() + " KB");
            else
                fileSizeText.setText("0 KB");
            if (script.getResolutions()!=null){
                resolutionText.setText(script.getResolutions() + "");
            }else {
                resolutionText.setText("");
            }

            if (script.getWptUrl()!=null){

                // Without a WPT URL, or if parsing returns null, the URL count and busy time rows
                // keep their layout texts.
                scripts = WptSyncManager.getInstance(getContext()).parseScripts(script.getWptUrl());

                if (scripts!=null){
                    urlCountText.setText(scripts.size()+"");

                    // The result is then divided by 1000 with integer division, so 5,400,999
                    // becomes 5400; that same value is passed to both toHours and
                    // toRemainingMinutes.
                    long time = WebTestRunner.getInstance(getContext()).computeBusyHourTime(scripts,script);
                    // Calculate total test runtime duration in seconds
                    time = time/1000;

                    busyTimeText.setText(RecipeUtils.getInstance(getContext()).toHours(time) + " Hrs " +
                            RecipeUtils.getInstance(getContext()).toRemainingMinutes(time) + " min");

                }
            }
        }
    }

    /**
     * show layout as per script type
     *
     * @param name name of script type {@link Script#getName()}
     */
    public final void setLayoutVisibility(String name) {

        // Names match exactly, case included; an unlisted name changes no visibility. Quick Test,
        // Full Test, DL and UL show file size and time, and DL and UL also show duration; the web
        // group shows only busy time and URL count; You Tube Test hides five rows but leaves
        // resolution as it was.
        switch (name) {
            case "Quick Test":
            case "Full Test":
                fileSizeLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                busyTimeLayout.setVisibility(View.GONE);
                urlCountLayout.setVisibility(View.GONE);
                resolutionLayout.setVisibility(View.GONE);
                durationLayout.setVisibility(View.GONE);
                break;

            case "You Tube Test":

                fileSizeLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                busyTimeLayout.setVisibility(View.GONE);
                urlCountLayout.setVisibility(View.GONE);
                durationLayout.setVisibility(View.GONE);
                break;

            case "Web Performance Test":
            case "Social":
            case "Search":
            case "HSI":
            case "Gaming":
            case "Banking":
            case "Media":

                fileSizeLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                busyTimeLayout.setVisibility(View.VISIBLE);
                urlCountLayout.setVisibility(View.VISIBLE);
                resolutionLayout.setVisibility(View.GONE);
                durationLayout.setVisibility(View.GONE);
                break;

            case "DL":
            case "UL":
                fileSizeLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                busyTimeLayout.setVisibility(View.GONE);
                urlCountLayout.setVisibility(View.GONE);
                resolutionLayout.setVisibility(View.GONE);
                durationLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
