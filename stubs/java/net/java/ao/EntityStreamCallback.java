// Stand-in for the ORM's API (missing from the served activeobjects 0.8.2): only the members this plug-in calls.
package net.java.ao;

/**
 * Receives the rows of a table one at a time.
 */
public interface EntityStreamCallback<T extends RawEntity<K>, K> {

    void onRowRead(T t);
}
