/*
 * Shows a congestion rating for each channel of the selected Wi-Fi band and names the three best
 * channels. The fragment registers with the app scanner once its view exists and unregisters on
 * destroy. Each scan calls update, which reads the band's networks, rates them with rate and
 * channels, and refreshes both the list rows and the best-channel text. rate and channels are
 * static and keep no state, so they work without a view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvador.aftm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Channel rating tab: every channel the country allows in the selected band, with the number of
 * networks whose signal covers it, the strongest of their levels and a rating of 1 to 5 stars
 * (5 for a free channel, one star less per network, at least 1). The best channels are the ones
 * with the fewest networks, then the weakest strongest level.
 */
public class ChannelRatingFragment extends Fragment implements ScanListener {
    /**
     * Also the star count of a channel that no network covers.
     */
    public static final int MAX_STARS = 5;
    public static final int BEST_CHANNEL_COUNT = 3;

    public static ChannelRatingFragment instance;

    public TextView bestChannelsText;
    public ListView ratingListView;
    public ArrayAdapter<String> ratingAdapter;

    public static ChannelRatingFragment getInstance() {
        if (instance == null) instance = new ChannelRatingFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.channel_rating_content, container, false);
        bestChannelsText = (TextView) rootView.findViewById(R.id.tvBestChannels);
        ratingListView = (ListView) rootView.findViewById(R.id.lvChannelRating);
        // Starts empty; update refills it on every scan.
        ratingAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ratingListView.setAdapter(ratingAdapter);
        // Registered only after the views exist, so scan updates never find the adapter or text
        // view null.
        AppContainer.INSTANCE.getScanner().register(this);
        setRetainInstance(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppContainer.INSTANCE.getScanner().update();
    }

    @Override
    public void onDestroy() {
        AppContainer.INSTANCE.getScanner().unregister(this);
        super.onDestroy();
    }

    public boolean is5GhzSelected() {
        return AppContainer.INSTANCE.getSettings().getBand().is5Ghz();
    }

    @Override
    public void update(ItemQuery itemQuery) {
        AppSettings settings = AppContainer.INSTANCE.getSettings();
        Band band = settings.getBand();
        List<ChannelRating> ratings = rate(band, settings.getCountryCode(), itemQuery.getItems(band, TestPeriod.STRENGTH));
        List<String> rows = new ArrayList<>();
        for (ChannelRating rating : ratings) {
            rows.add(rating.toString());
        }
        ratingAdapter.clear();
        ratingAdapter.addAll(rows);
        ratingAdapter.notifyDataSetChanged();

        // Copied, so sorting for the best channels leaves the list rows in channel order.
        List<ChannelRating> best = new ArrayList<>(ratings);
        Collections.sort(best, new Comparator<ChannelRating>() {
            @Override
            public int compare(ChannelRating a, ChannelRating b) {
                // Fewest networks first, then the weakest strongest level. For example, CH 1 with
                // no networks beats CH 6 with one network at -80, which beats CH 11 with one
                // network at -60. Collections.sort is stable, so ties keep channel order.
                int c = Integer.compare(a.count, b.count);
                return c != 0 ? c : Integer.compare(a.maxLevel, b.maxLevel);
            }
        });
        StringBuilder text = new StringBuilder("Best channels:");
        // Shows up to three channels. With fewer allowed channels it shows them all, and with none
        // the text is only the heading.
        for (int i = 0; i < Math.min(BEST_CHANNEL_COUNT, best.size()); i++) {
            text.append(i == 0 ? " " : ", ").append(best.get(i).channel.getChannel());
        }
        bestChannelsText.setText(text.toString());
    }

    /**
     * One rating per allowed channel of the band, in channel order.
     */
    public static List<ChannelRating> rate(Band band, String countryCode, List<SsidInfo> networks) {
        List<ChannelRating> result = new ArrayList<>();
        for (Frequency channel : channels(band)) {
            // Channels the country does not allow are left out entirely, so they get no row and
            // can never be listed as best.
            if (!band.getChannels().isSupported(countryCode, channel.getChannel())) {
                continue;
            }
            int count = 0;
            // Starts at the chart floor GraphBuilder.MIN_Y, so a channel no network covers reports
            // that floor as its level.
            int maxLevel = GraphBuilder.MIN_Y;
            for (SsidInfo network : networks) {
                ResultRange signal = network.getSignal();
                // A network counts for every channel whose centre lies inside its signal span,
                // ends included. For example, a span of 2402-2442 covers channels 1 to 7 (2412 to
                // 2442 MHz).
                if (channel.getFrequency() >= signal.getStartFrequency() && channel.getFrequency() <= signal.getEndFrequency()) {
                    count++;
                    maxLevel = Math.max(maxLevel, signal.getLevel());
                }
            }
            result.add(new ChannelRating(channel, count, maxLevel));
        }
        return result;
    }

    /**
     * The channel numbers and centre frequencies of a band: 1-14 for 2.4 GHz, the 20 MHz channels
     * for 5 GHz.
     */
    public static List<Frequency> channels(Band band) {
        List<Frequency> channels = new ArrayList<>();
        if (band.is5Ghz()) {
            for (int channel : Band.FiveGhzChannels.CHANNELS) {
                // The centre is 5000 + 5 * channel, so channel 36 gives 5180 MHz.
                channels.add(new Frequency(channel, 5000 + channel * 5));
            }
        } else {
            for (int channel = 1; channel <= 13; channel++) {
                // Channel 1 gives 2412 MHz and channel 13 gives 2472 MHz.
                channels.add(new Frequency(channel, 2407 + channel * 5));
            }
            // Channel 14 sits 12 MHz above channel 13 rather than 5, so it is added outside the
            // formula.
            channels.add(new Frequency(14, 2484));
        }
        return channels;
    }

    public static class ChannelRating {
        public final Frequency channel;
        public final int count;
        public final int maxLevel;

        public ChannelRating(Frequency channel, int count, int maxLevel) {
            this.channel = channel;
            this.count = count;
            this.maxLevel = maxLevel;
        }

        public int getStars() {
            // Example: 0 networks give 5 stars, 3 give 2, and 4 or more give 1.
            return Math.max(1, MAX_STARS - count);
        }

        @Override
        public String toString() {
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < MAX_STARS; i++) {
                // Filled stars for the rating and hollow ones for the rest, so 3 stars reads
                // ★★★☆☆.
                stars.append(i < getStars() ? '\u2605' : '\u2606');
            }
            // Example row: "CH 6 (2437 MHz)  ★★★☆☆  2 networks, strongest -55 dBm"; with no
            // networks the strongest-level part is left out.
            return String.format(Locale.US, "CH %d (%d MHz)  %s  %d network%s%s", channel.getChannel(),
                    channel.getFrequency(), stars, count, count == 1 ? "" : "s",
                    count > 0 ? String.format(Locale.US, ", strongest %d dBm", maxLevel) : "");
        }
    }
}
