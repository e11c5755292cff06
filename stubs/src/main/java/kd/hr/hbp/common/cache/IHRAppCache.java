/* Stand-in for the host platform (not its code): an application's cache. */
package kd.hr.hbp.common.cache;

public interface IHRAppCache {

    void put(String key, Object value);

    <T> T get(String key);
}
