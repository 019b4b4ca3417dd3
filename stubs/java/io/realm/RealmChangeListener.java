// Stand-in for the Realm database (io.realm), in memory, only the members the app calls (not the real library).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
