/*
 * Supplies two static values: the database schema version under the SCHEMA_VERSION name, and the
 * default cache configuration.
 */
package unnamed;

import javax.inject.Named;

public abstract class ConfigModule {
  @Named("SCHEMA_VERSION")
  public static int getSchemaVersion() {
    return DatabaseSchema.VERSION;
  }
  public static CacheConfig getDefaultProvider() {
    return CacheConfig.DEFAULT;
  }

}
