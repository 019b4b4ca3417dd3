// Stand-in for the Realm database (io.realm), in memory, only the members the app calls (not the real library).
package io.realm;

/** Base class of the stored models; a plain object here. */
public abstract class RealmObject {
}
