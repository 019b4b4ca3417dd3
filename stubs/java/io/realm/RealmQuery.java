// Stand-in for the Realm database (io.realm), in memory, only the members the app calls (not the real library).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

/** Conditions and sort order on the model's fields, read by reflection; run by findAll/findFirst. */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * An unknown field name is only reported when a condition or sort is tested against a row, as
     * the IllegalArgumentException from value; on an empty table nothing is thrown. Realm itself
     * rejects an unknown field as soon as the condition is added.
     */
    private RealmQuery<E> where(String field, Predicate<Object> test) {
        conditions.add(o -> test.test(value(o, field)));
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return where(field, v -> Objects.equals(value, v));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return where(field, v -> Objects.equals(value, v));
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return where(field, v -> v != null && (casing == Case.SENSITIVE ? ((String) v).contains(value)
                : ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))));
    }

    /** Nulls come first in ascending order; strings compare without regard to case. */
    @SuppressWarnings("unchecked")
    public RealmQuery<E> sort(String field, Sort sortOrder) {
        Comparator<Object> c = (a, b) -> {
            Object x = value(a, field), y = value(b, field);
            if (x == null || y == null) return x == y ? 0 : x == null ? -1 : 1;
            return x instanceof String ? ((String) x).compareToIgnoreCase((String) y) : ((Comparable<Object>) x).compareTo(y);
        };
        order = sortOrder == Sort.DESCENDING ? c.reversed() : c;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    List<E> run() {
        List<E> rows = new ArrayList<>();
        next:
        for (RealmObject o : realm.table(clazz)) {
            for (Predicate<Object> condition : conditions) if (!condition.test(o)) continue next;
            rows.add(clazz.cast(o));
        }
        if (order != null) rows.sort(order);
        return rows;
    }

    private static Object value(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + o.getClass().getSimpleName());
    }
}
