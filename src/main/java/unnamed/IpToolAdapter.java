/*
 * Backs a list of URL test results in which each DefaultUrls entry becomes one row. The row shows
 * the URL without its scheme, the first-byte, total-load and DNS times, and a color chosen by the
 * row's status. getView inflates a new row or reuses a recycled one, keeps its child views in a
 * ViewHolder stored as the view's tag, and then refills every field from the list entry at that
 * position. Tapping the row's three-dot icon calls showPopup, whose two entries call openIpTool to
 * start an external tool activity with the row's URL and a test name. The list passed to the
 * constructor is kept as the same reference.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvador.aftm.R;
import com.welvador.aftm.recipes.beans.DefaultUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IpToolAdapter extends BaseAdapter {

    public final Context context;
    /**
     * Shared by all getView calls and reassigned on each one, so it only ever points at the holder
     * of the row bound most recently.
     */
    public ViewHolder holder = null;
    public String TAG = IpToolAdapter.class.getSimpleName();
    /**
     * The constructor replaces this empty list with its argument, so that argument must not be
     * null or getCount and getView will throw.
     */
    public List<DefaultUrls> urls = new ArrayList<>();

    public IpToolAdapter(Context context, List<DefaultUrls> df) {
        this.context = context;
        this.urls = df;
    }


    @Override
    public int getCount() {
        return urls.size();
    }

    /**
     * All rows share one view type because every row uses the same layout and getView rebinds
     * every field, so a recycled convertView may come from any position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position is used as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The parent is passed with attachToRoot false, so layout params are resolved while
            // the ListView still attaches the row itself.
            convertView = inflater.inflate(R.layout.layout_ad_hoc_test_result_item, parent, false);
            holder = new ViewHolder();

            holder.setUrlText((TextView) convertView.findViewById(R.id.tvUrl));
            holder.setFirstByteText((TextView) convertView.findViewById(R.id.tvFirstByteTime));
            holder.setTotalByteText((TextView) convertView.findViewById(R.id.tvTotalByteTime));
            holder.setTtlText((TextView) convertView.findViewById(R.id.tvSecondsTtl));
            holder.setSecondsText((TextView) convertView.findViewById(R.id.tvSeconds));
            holder.setThreeDotImage((ImageView) convertView.findViewById(R.id.imgThreeDot));
            holder.setSecondsDnsText((TextView) convertView.findViewById(R.id.tvSecondsDns));
            holder.setDnsTimeText((TextView) convertView.findViewById(R.id.tvDnsTime));


            // Storing the holder as the tag lets a recycled row skip every findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position indexes the shared list directly, so the list must not shrink without the
        // adapter being notified.
        DefaultUrls urlModel = urls.get(position);
        String urlName = urlModel.getUrlName();
        Double firstByteTime = urlModel.getFirstByteTime();
        Double totalPageLoadTime = urlModel.getTotalPageLoadTime();
        Long dnsResolveTime = urlModel.getDnsResolveTime();
        String status = urlModel.getStatus();
        urlModel.getSNo();

        Logger.logDebug(TAG, "WorkOrderTask: " + urlModel);

        // strip the scheme (and "www." when present) for display
        if (urlName != null && urlName.contains("www")) {
            if (urlName.contains("https://")) {
                urlName = urlName.replace("https://www.", "");
            } else if (urlName.contains("http://")) {
                urlName = urlName.replace("http://www.", "");
            }
        } else if (urlName != null) {
            if (urlName.contains("https://")) {
                urlName = urlName.replace("https://", "");
            } else if (urlName.contains("http://")) {
                urlName = urlName.replace("http://", "");
            }
        }

        // The font is loaded from assets again on every bind.
        Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                "fonts/roboto_regular.ttf");

        // Stays 0, which is fully transparent in ARGB, for a null status or any status other than
        // Running, Fail or Pass.
        int colorToFill = 0;

        holder.getUrlText().setText(urlName);

        // Status names are matched without regard to case, so "running" and "RUNNING" both select
        // blue.
        if (status != null && status.equalsIgnoreCase("Running")) {
            colorToFill = context.getResources().getColor(R.color.blue);
        } else if (status != null && status.equalsIgnoreCase("Fail")) {
            colorToFill = context.getResources().getColor(R.color.failed_url);
        } else if (status != null && status.equalsIgnoreCase("Pass")) {
            colorToFill = context.getResources().getColor(R.color.white);
        }

        // A null time shows "..." and hides the unit label with INVISIBLE rather than GONE, so the
        // row keeps the label's space.
        if (firstByteTime == null) {
            holder.getFirstByteText().setText("...");
            holder.getSecondsText().setVisibility(View.INVISIBLE);
        } else {
            // Locale.US keeps the decimal point a dot whatever the device locale is, and %.2f
            // rounds the value, for example 1.236 becomes "1.24".
            holder.getFirstByteText().setText(String.format(Locale.US, "%.2f" , firstByteTime));
            holder.getSecondsText().setVisibility(View.VISIBLE);
        }

        if (totalPageLoadTime == null) {
            holder.getTotalByteText().setText("...");
            holder.getTtlText().setVisibility(View.INVISIBLE);
        } else {
            holder.getTotalByteText().setText(String.format(Locale.US, "%.2f" , totalPageLoadTime));
            holder.getTtlText().setVisibility(View.VISIBLE);
        }

        if (dnsResolveTime == null) {
            holder.getDnsTimeText().setText("...");
            holder.getSecondsDnsText().setVisibility(View.INVISIBLE);
        } else {
            // The DNS time is printed as a plain long with no decimals, for example 42 becomes
            // "42".
            holder.getDnsTimeText().setText("" + dnsResolveTime);
            holder.getSecondsDnsText().setVisibility(View.VISIBLE);
        }


        // The listener is set again on every bind, so a recycled icon captures the current
        // position and not the position of the row it showed before.
        holder.getThreeDotImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v, position);
            }
        });

        // Colors and fonts are set on every bind because a recycled row still carries the values
        // of its previous row.
        holder.getUrlText().setTextColor(colorToFill);
        holder.getFirstByteText().setTextColor(colorToFill);
        holder.getTotalByteText().setTextColor(colorToFill);
        holder.getTtlText().setTextColor(colorToFill);
        holder.getSecondsText().setTextColor(colorToFill);
        holder.getDnsTimeText().setTextColor(colorToFill);
        holder.getSecondsDnsText().setTextColor(colorToFill);

        holder.getUrlText().setTypeface(typeFaceRegular);
        holder.getFirstByteText().setTypeface(typeFaceRegular);
        holder.getTotalByteText().setTypeface(typeFaceRegular);
        holder.getTtlText().setTypeface(typeFaceRegular);
        holder.getSecondsText().setTypeface(typeFaceRegular);
        holder.getDnsTimeText().setTypeface(typeFaceRegular);
        holder.getSecondsDnsText().setTypeface(typeFaceRegular);

        return convertView;
    }


    /**
     * Builds a new PopupWindow on each tap and anchors it to the tapped view. The position is
     * captured for the two menu entries.
     */
    public final void showPopup(View v, final int position) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        PopupWindow popupWindow = new PopupWindow(context);

        // There is no parent to inflate into, so the root is null.
        View layout = inflater.inflate(R.layout.layout_iptool_popup, null);
        popupWindow.setContentView(layout);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);

        LinearLayout layoutDns = (LinearLayout) layout.findViewById(R.id.layoutDns);
        LinearLayout layoutTraceroute = (LinearLayout) layout.findViewById(R.id.layoutTraceroute);


        // Each entry dismisses the popup before starting the external activity; Traceroute passes
        // false and the DNS entry passes true.
        layoutTraceroute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openIpTool(position, false);
            }
        });

        layoutDns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openIpTool(position, true);
            }
        });

        // A background drawable is set together with setOutsideTouchable so that a tap outside the
        // popup can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is placed just below the three-dot icon that was tapped.
        popupWindow.showAsDropDown(v);
    }

    //open IP Tool app
    public final void openIpTool(int position, boolean showDns) {
        // The explicit ComponentName targets one activity in another package.
        // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName("com.jio.iptools", "com.jio.iptools.IPToolActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra "selectedTest" carries exactly one of two fixed strings, chosen by showDns.
        if (showDns){
            intent.putExtra("selectedTest", "DNS Lookup");
        }
        else {
            intent.putExtra("selectedTest", "Traceroute");
        }
        Logger.logDebug(TAG, "url for ip tool ;- " + urls.get(position).getUrlName());
        // The stored URL name is sent as it is, scheme included, not the shortened text shown in
        // the row.
        intent.putExtra("default_url", urls.get(position).getUrlName());
        // If no activity matches the component, the exception is only logged, and the user gets no
        // feedback.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logDebug(TAG, "Exception " + e.getMessage());
        }
    }

    /**
     * Holds the eight child views of one row so getView can refill them without searching the
     * layout again. It is an inner class, so each instance also holds a reference to the adapter.
     */
    public class ViewHolder {

        public TextView urlText;
        public TextView firstByteText;
        public TextView totalByteText;
        public TextView ttlText;
        public TextView secondsText;
        public ImageView threeDotImage;

        public TextView dnsTimeText;
        public TextView secondsDnsText;


        public TextView getUrlText() {
            return urlText;
        }

        public void setUrlText(TextView urlText) {
            this.urlText = urlText;
        }

        public TextView getFirstByteText() {
            return firstByteText;
        }

        public void setFirstByteText(TextView firstByteText) {
            this.firstByteText = firstByteText;
        }

        public TextView getTotalByteText() {
            return totalByteText;
        }

        public void setTotalByteText(TextView totalByteText) {
            this.totalByteText = totalByteText;
        }

        public TextView getTtlText() {
            return ttlText;
        }

        public void setTtlText(TextView ttlText) {
            this.ttlText = ttlText;
        }

        public TextView getSecondsText() {
            return secondsText;
        }

        public void setSecondsText(TextView secondsText) {
            this.secondsText = secondsText;
        }

        public ImageView getThreeDotImage() {
            return threeDotImage;
        }

        public void setThreeDotImage(ImageView threeDotImage) {
            this.threeDotImage = threeDotImage;
        }

        public TextView getSecondsDnsText() {
            return secondsDnsText;
        }

        public void setSecondsDnsText(TextView secondsDnsText) {
            this.secondsDnsText = secondsDnsText;
        }

        public TextView getDnsTimeText() {
            return dnsTimeText;
        }

        public void setDnsTimeText(TextView dnsTimeText) {
            this.dnsTimeText = dnsTimeText;
        }
    }
}
