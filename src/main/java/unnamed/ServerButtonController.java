/*
 * Builds one button per 5 GHz candidate channel range and controls which range the channel view
 * shows. init sorts the candidates into four groups bounded by the inclusive limits in the fields
 * and creates hidden buttons. refresh shows the buttons the country supports and highlights the
 * chosen range; while connected, it picks once the group holding the primary channel. A click sets
 * the presenter's pair, updates the scanner and stops automatic highlighting.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvador.aftm.R;

import java.util.ArrayList;
import java.util.List;

public class ServerButtonController {
    public final Context context;
    public final WifiScanData presenter;
    public final List<ServerButton> buttons = new ArrayList<>();

    /**
     * Latest scan data, replaced on each refresh and null before the first one.
     */
    public ItemQuery state;
    public Bounds<Frequency, Frequency> lowRange;
    public Bounds<Frequency, Frequency> midRange;
    public Bounds<Frequency, Frequency> highRange;
    public Bounds<Frequency, Frequency> topRange;
    /**
     * activeRange and selectedButton are overwritten for each 5 GHz button in the refresh loop, so
     * afterwards they refer to the last button processed.
     */
    public Bounds<Frequency, Frequency> activeRange;
    public Bounds<Frequency, Frequency> lastRange;
    public Button selectedButton;
    /**
     * Cleared by the first button click; after that updateVisibility does nothing and connected
     * refreshes highlight the presenter's current pair.
     */
    public boolean enabled = true;
    /**
     * Lets applyAutoSelection act only once per controller.
     */
    public boolean pending = true;
    /**
     * Inclusive channel-number limits of the four groups, used for every classification here;
     * createButton also matches the group maxima to relabel buttons.
     */
    public int lowMin = 36;
    public int lowMax = 67;
    public int midMin = 100;
    public int midMax = 122;
    public int highMin = 124;
    public int highMax = 147;
    public int topMin = 149;
    public int topMax = 168;

    public ServerButtonController(Context context, WifiScanData presenter) {
        this.context = context;
        this.presenter = presenter;
        init();
    }


    public final LinearLayout.LayoutParams buildParams() {
        // Side margins are 10 on large screens and 5 otherwise, in pixels; the 0.8 weight shares
        // the row among the buttons.
        int m = presenter.isLargeScreen() ? 10 : 5;
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0.8F
        );
        p.setMargins(m, 10, m, 10);
        return p;
    }

    public List<ServerButton> getButtons() {
        return buttons;
    }

    /**
     * Returns an empty list unless the selected band is 5 GHz; otherwise keeps each button whose
     * lower channel is supported for the configured country code.
     */
    public final List<ServerButton> filterButtons() {
        AppSettings settings = AppContainer.INSTANCE.getSettings();
        Band band = settings.getBand();
        String id = settings.getCountryCode();
        WifiChannels channels = band.getChannels();

        List<ServerButton> out = new ArrayList<>();
        for (ServerButton button : buttons) {
            Bounds<Frequency, Frequency> range = button.getRange();
            if (band.is5Ghz()) {
                int lower = range.first.getChannel();
                if (channels.isSupported(id, lower))
                    out.add(button);
            }
        }
        return out;
    }

    public final void updateVisibility() {
        boolean enabled = this.enabled;
        ItemQuery query = state;
        // Does nothing after a click, or before refresh has set state and activeRange.
        if (!enabled || query == null || activeRange == null) return;
        int centerFrequency = state.getConnection().getSignal().getPrimaryChannel().getChannel();

        // Example: primary channel 108 falls in 100–122, so selectedButton is shown and
        // highlighted only if activeRange is midRange; a channel in no group, such as 123, changes
        // nothing.
        if (centerFrequency >= lowMin && centerFrequency <= lowMax) {
            selectedButton.setVisibility(View.VISIBLE);
            styleButton(selectedButton, activeRange.equals(lowRange));
        } else if (centerFrequency >= midMin && centerFrequency <= midMax) {
            selectedButton.setVisibility(View.VISIBLE);
            styleButton(selectedButton, activeRange.equals(midRange));
        } else if (centerFrequency >= highMin && centerFrequency <= highMax) {
            selectedButton.setVisibility(View.VISIBLE);
            styleButton(selectedButton, activeRange.equals(highRange));
        } else if (centerFrequency >= topMin && centerFrequency <= topMax) {
            selectedButton.setVisibility(View.VISIBLE);
            styleButton(selectedButton, activeRange.equals(topRange));
        }
    }

    public final void applyAutoSelection() {
        if (!pending) return;
        // The flag is cleared before the null check, so a call without scan data still uses up the
        // one-time selection.
        pending = false;
        ItemQuery state = this.state;

        if (state == null) return;

        int frequency = state.getConnection().getSignal().getPrimaryChannel().getChannel();

        // The first group holding the primary channel becomes the presenter's pair, and the
        // scanner is then asked to update.
        if (frequency >= lowMin && frequency <= lowMax) {
            presenter.setChannelPair(lowRange);
            AppContainer.INSTANCE.getScanner().update();
            return;
        }

        if (frequency >= midMin && frequency <= midMax) {
            presenter.setChannelPair(midRange);
            AppContainer.INSTANCE.getScanner().update();
            return;
        }

        if (frequency >= highMin && frequency <= highMax) {
            presenter.setChannelPair(highRange);
            AppContainer.INSTANCE.getScanner().update();
            return;
        }

        if (frequency >= topMin && frequency <= topMax) {
            presenter.setChannelPair(topRange);
            AppContainer.INSTANCE.getScanner().update();
        }
    }

    public final ServerButton createButton(final Bounds<Frequency, Frequency> range) {
        Button button = new Button(context);
        // A range ending at a group maximum gets a fixed upper number in its label instead, e.g.
        // 36 to 67 reads "36 - 64".
        String label = range.first.getChannel() + " - " + range.second.getChannel();
        if (range.second.getChannel() == highMax) {
            label = range.first.getChannel() + " - " + 144;
        } else if (range.second.getChannel() == lowMax) {
            label = range.first.getChannel() + " - " + 64;
        } else if (range.second.getChannel() == topMax) {
            label = range.first.getChannel() + " - " + 165;
        } else if (range.second.getChannel() == midMax) {
            label = range.first.getChannel() + " - " + 120;
        }

        button.setLayoutParams(buildParams());
        button.setVisibility(View.GONE);
        button.setPadding(5, 0, 5, 0);
        button.setText(label);
        button.setOnClickListener(new ButtonClickListener(range));

        return new ServerButton(button, range);
    }

    /**
     * Runs from the constructor, after the field initializers have set the limits. Every candidate
     * gets a button, even one outside all groups; when several fit one group, the last becomes
     * that group's range.
     */
    public final void init() {
        final List<Bounds<Frequency, Frequency>> rngs = Band.GHZ5.getChannels().getCandidates();
        for (Bounds<Frequency, Frequency> range : rngs) {
            if (range.first.getChannel() >= lowMin && range.second.getChannel() <= lowMax) {
                lowRange = range;
            } else if (range.first.getChannel() >= midMin && range.second.getChannel() <= midMax) {
                midRange = range;
            } else if (range.first.getChannel() >= highMin && range.second.getChannel() <= highMax) {
                highRange = range;
            } else if (range.first.getChannel() >= topMin && range.second.getChannel() <= topMax) {
                topRange = range;
            }
            buttons.add(createButton(range));
        }
    }

    /**
     * Active buttons get the button_shape drawable and the selected state; the rest get a plain
     * connected_background color.
     */
    public final void styleButton(Button button, boolean active) {
        if (active) {
            button.setBackground(context.getResources().getDrawable(R.drawable.button_shape));
            button.setSelected(true);
        } else {
            button.setBackgroundColor(context.getResources().getColor(R.color.connected_background));
            button.setSelected(false);
        }
    }

    public void refresh() {
        List<ServerButton> visible = filterButtons();
        state = AppContainer.INSTANCE.getScanner().getWiFiData();
        Bounds<Frequency, Frequency> current = presenter.getChannelPair();
        lastRange = current;

        for (ServerButton holder : buttons) {

            if (AppContainer.INSTANCE.getSettings().getBand().is5Ghz() == true) {
                Button button = holder.getButton();
                selectedButton = button;
                Bounds<Frequency, Frequency> range = holder.getRange();
                activeRange = range;
                // Buttons are shown only when more than one range is supported. contains compares
                // ServerButton by identity, since it does not override equals.
                if (visible.size() > 1 && visible.contains(holder)) {
                    button.setVisibility(View.VISIBLE);
                    // Connected and not yet clicked: all buttons are drawn inactive here, and
                    // updateVisibility below highlights the automatic group; otherwise the
                    // presenter's current pair is highlighted.
                    if (state.getConnection().getDetails().getConnection().isConnected() == true) {
                        if (!enabled) {
                            styleButton(button, range.equals(current));
                        } else {
                            styleButton(button, false);
                        }
                    } else {
                        styleButton(button, range.equals(current));
                    }

                } else {
                    button.setVisibility(View.GONE);
                    styleButton(button, false);
                }
            }
            // applyAutoSelection acts only on its first call; updateVisibility then restyles the
            // button just processed.
            if (state.getConnection().getDetails().getConnection().isConnected() == true) {
                applyAutoSelection();
                if (visible.size() > 1 && visible.contains(holder)) {
                    updateVisibility();
                }
            }
        }
    }

    /**
     * Bound to one range, the handler acts on the group that range falls in, and styles
     * selectedButton as the last refresh left it.
     */
    public class ButtonClickListener implements View.OnClickListener {

        public final Bounds<Frequency, Frequency> range;

        public ButtonClickListener(Bounds<Frequency, Frequency> r) {
            this.range = r;
        }

        @Override
        public void onClick(View v) {
            // Clearing enabled first stops later automatic highlighting; the chart's static index
            // collections are emptied before the new pair is set.
            enabled = false;
            ChartController.indexValue.clear();
            ChartController.allIndex.clear();
            if (range.first.getChannel() >= lowMin && range.second.getChannel() <= lowMax) {
                styleButton(selectedButton, true);
                presenter.setChannelPair(lowRange);
                AppContainer.INSTANCE.getScanner().update();
            } else if (range.first.getChannel() >= midMin && range.second.getChannel() <= midMax) {
                styleButton(selectedButton, true);
                presenter.setChannelPair(midRange);
                AppContainer.INSTANCE.getScanner().update();
            } else if (range.first.getChannel() >= highMin && range.second.getChannel() <= highMax) {
                styleButton(selectedButton, true);
                presenter.setChannelPair(highRange);
                AppContainer.INSTANCE.getScanner().update();
            } else if (range.first.getChannel() >= topMin && range.second.getChannel() <= topMax) {
                styleButton(selectedButton, true);
                presenter.setChannelPair(topRange);
                AppContainer.INSTANCE.getScanner().update();
            }
            // Runs on every click, including one whose range fits no group.
            WifiChannelGraphFragment.getInstance().applyChannelFilter();
        }
    }

    public class ServerButton {

        public final Button button;
        public final Bounds<Frequency, Frequency> range;

        public ServerButton(Button button, Bounds<Frequency, Frequency> rng) {
            this.button = button;
            this.range = rng;
        }

        public Button getButton() {
            return button;
        }

        public Bounds<Frequency, Frequency> getRange() {
            return range;
        }

    }
}
