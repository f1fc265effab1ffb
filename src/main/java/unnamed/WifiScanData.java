/*
 * Holds a screen-size flag that is fixed at construction and a channel range that can change. The
 * range is WifiChannels.defaultPair, with both ends EMPTY, until setChannelPair is called.
 */
package unnamed;

/**
 * How the analyser is laid out on this device: whether the screen is large, and which 5 GHz channel
 * range the channel graph shows.
 */
public class WifiScanData {
    public final boolean largeScreen;
    /**
     * This starts as the shared default object; setChannelPair replaces the reference rather than
     * changing that object.
     */
    public Bounds<Frequency, Frequency> channelPair = WifiChannels.defaultPair;

    public WifiScanData(boolean largeScreen) {
        this.largeScreen = largeScreen;
    }

    public boolean isLargeScreen() {
        return largeScreen;
    }

    /**
     * A small screen gets fewer channel labels on the 5 GHz graph.
     */
    public boolean isLowEnd() {
        return !largeScreen;
    }

    public Bounds<Frequency, Frequency> getChannelPair() {
        return channelPair;
    }

    public void setChannelPair(Bounds<Frequency, Frequency> channelPair) {
        this.channelPair = channelPair;
    }
}
