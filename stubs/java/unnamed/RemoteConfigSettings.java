// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (firebase-config), under the
// app's name: the minimum fetch interval.
package unnamed;

public class RemoteConfigSettings {
    private final long minimumFetchIntervalInSeconds;

    public RemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds = 43200L;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(this);
        }
    }
}
