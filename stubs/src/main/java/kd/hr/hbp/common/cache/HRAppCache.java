/* Stand-in for the host platform (not its code): the caches of the applications, held in memory. */
package kd.hr.hbp.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public final class HRAppCache {

    private static final Map<String, Map<String, Object>> CACHES = new TreeMap<>();

    private HRAppCache() {
    }

    public static synchronized IHRAppCache get(String appId) {
        Map<String, Object> entries = CACHES.computeIfAbsent(appId, id -> new LinkedHashMap<>());
        return new IHRAppCache() {
            @Override
            public void put(String key, Object value) {
                synchronized (HRAppCache.class) {
                    entries.put(key, value);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> T get(String key) {
                synchronized (HRAppCache.class) {
                    return (T) entries.get(key);
                }
            }
        };
    }

    /** Every application's entries, for the runner to print. */
    public static synchronized Map<String, Map<String, Object>> entriesByApp() {
        return new TreeMap<>(CACHES);
    }

    /** Empties every cache, as at the start of a run. */
    public static synchronized void clearAll() {
        CACHES.clear();
    }
}
