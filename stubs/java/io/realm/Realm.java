// Stand-in for the Realm database (io.realm), in memory, only the members the app calls (not the real library).
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One process-wide store: a table (list of objects) per model class. Every write raises the version,
 * so results re-run their query when next read; a commit also calls the change listeners of all
 * results, on the main thread.
 */
public class Realm {
    private static final Realm defaultInstance = new Realm();

    private Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    /** Table contents at the start of the open transaction, put back by cancelTransaction. */
    private Map<Class<?>, List<RealmObject>> saved;
    final Set<RealmResults<?>> observed = Collections.newSetFromMap(new IdentityHashMap<>());
    long version;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static Realm getDefaultInstance() {
        return defaultInstance;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    List<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private void beginTransaction() {
        saved = new HashMap<>();
        tables.forEach((c, rows) -> saved.put(c, new ArrayList<>(rows)));
    }

    private void commitTransaction() {
        saved = null;
        version++;
        if (Looper.myLooper() == Looper.getMainLooper()) notifyListeners();
        else new Handler(Looper.getMainLooper()).post(this::notifyListeners);
    }

    /** Puts back the rows of each table; field changes made to stored objects stay. */
    private void cancelTransaction() {
        tables = saved;
        saved = null;
        version++;
    }

    private void notifyListeners() {
        for (RealmResults<?> results : new ArrayList<>(observed)) results.notifyListeners();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /** Runs the transaction later on the main looper, then onSuccess or onError (either may be null). */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                executeTransaction(transaction);
            } catch (RuntimeException e) {
                if (onError == null) throw e;
                onError.onError(e);
                return;
            }
            if (onSuccess != null) onSuccess.onSuccess();
        });
    }

    public void insert(RealmObject object) {
        table(object.getClass()).add(object);
        version++;
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) insert(object);
    }

    /** The object itself becomes the stored one, so later setter calls on it change the store. */
    public <E extends RealmObject> E copyToRealm(E object) {
        insert(object);
        return object;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        table(clazz).clear();
        version++;
    }
}
