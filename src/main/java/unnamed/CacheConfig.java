/*
 * Defines cache limits as an abstract value type: total bytes, entry count, request count and
 * entry age. Instances are built through the builder that builder() returns, which is a
 * CacheConfigImpl.Builder.
 */
package unnamed;

public abstract class CacheConfig {
	/**
	 * The default allows 10 MiB, 200 entries and 10,000 requests, with a maximum age of
	 * 604,800,000 ms, which is seven days.
	 */
	public static final CacheConfig DEFAULT = CacheConfig.builder()
			.setMaxSizeBytes(10 * 1024 * 1024)
			.setMaxEntries(200)
			.setMaxRequests(10_000)
			.setMaxAgeMillis(7 * 24 * 60 * 60 * 1000L)
			.build();

	public static Builder builder() {
		return new CacheConfigImpl.Builder();
	}

	public abstract long getMaxSizeBytes();

	public abstract int getMaxEntries();

	public abstract long getMaxAgeMillis();

	public abstract int getMaxRequests();

	public static abstract class Builder {

		public abstract Builder setMaxSizeBytes(long value);

		public abstract Builder setMaxEntries(int count);

		public abstract Builder setMaxAgeMillis(long millis);

		public abstract Builder setMaxRequests(int limit);

		public abstract CacheConfig build();
	}
}
