/*
 * Turns a MAC address into a text value, cached under the prefix returned by
 * MacPrefixFormatter.toOuiPrefix. Lookup goes first to the in-memory map, then to the database's
 * vendor name, which is cleaned and cached, and finally to a background fetch queued through
 * getOrCreateExecutor.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class StringLookupCache {
    public final Set<String> pendingKeys;
    public final Map<String, String> resolvedCache;
    public TaskExecutor fetchExecutor;

    public StringLookupCache() {
        this.pendingKeys = new TreeSet<>();
        this.resolvedCache = new HashMap<>();
    }

    public String resolve(String macAddress) {
        final String prefix = MacPrefixFormatter.toOuiPrefix(macAddress);

        if (resolvedCache.containsKey(prefix)) {
            return resolvedCache.get(prefix);
        }

        final DbController database = AppContainer.INSTANCE.getDatabase();
        final String storedValue = database.getVendorName(macAddress);

        // Misses are not cached, so the database is queried again on every call until it has a
        // value.
        if (storedValue != null) {
            final String cleaned = TextCleaner.clean(storedValue);
            resolvedCache.put(prefix, cleaned);
            return cleaned;
        }

        // Each prefix is fetched at most once; until then an empty string is returned.
        if (!pendingKeys.contains(prefix)) {
            pendingKeys.add(prefix);
            getOrCreateExecutor().execute(macAddress);
        }

        return "";
    }

    public final TaskExecutor getOrCreateExecutor() {
        // Gives back the stored executor when one is set, otherwise a new TaskExecutor for this
        // call.
        return fetchExecutor == null ? new TaskExecutor() : fetchExecutor;
    }
}
