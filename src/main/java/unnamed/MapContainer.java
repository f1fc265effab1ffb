/*
 * Adapts a row-indexed store of key/value pairs to the collection views a map exposes: a key set,
 * a value collection and an entry set. A subclass supplies the storage operations (getColumn, put,
 * removeAt, indexOfKey, indexOfValue, setValueAt, clear2, size2, getMap). Column 0 of a row is the
 * key and column 1 is the value, and the views and iterators here read and write only through
 * these operations or the backing map. The views are built on first request and cached in public
 * fields, so later calls return the same live object. Iterators walk rows by index, and their
 * remove methods call removeAt and then step back one row, which expects later rows to shift down
 * to fill the gap.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

public abstract class MapContainer<K, V> {

    /**
     * Iterates one column (0 for keys, 1 for values) by row index. The row count is taken once at
     * construction, so rows added or removed other than through this iterator's remove are not
     * reflected in size.
     */
    public final class ColumnIterator<T>
    implements Iterator<T>
    {
        /**
         * Index of element to be returned by subsequent call to next.
         */
        public int cursor = 0;

        /**
         * Number of elements in the collection.
         */
        public int size;

        /**
         * The column from which each element is read.
         */
        public final int column;

        /**
         * Indicates if the last returned element may be removed. This is set
         * when {@link #next()} is invoked and cleared by {@link #remove()}.
         */
        public boolean canRemove = false;

        /**
         * Creates an iterator for a given column.
         *
         * @param column column index to use when returning element objects
         */
        public ColumnIterator(final int column) {
            super();
            this.column = column;
            size = size2();
        }

        @Override
        public boolean hasNext() {
            return (cursor < size);
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            // Generic casts are erased at run time, so an element of the wrong type only fails
            // where the caller uses it.
            final T next = (T)getColumn(cursor, column);
            ++cursor;
            canRemove = true;
            return next;
        }

        @Override
        public void remove() {
            // One remove is allowed per next; a second remove, or a remove before any next,
            // throws.
            if (!canRemove) {
                throw new IllegalStateException();
            }
            // Steps back so the row that removeAt moves into this slot is returned next. With
            // three rows, next() returns row 0 and sets cursor to 1; remove() sets cursor to 0 and
            // size to 2 and removes row 0; the following next() reads row 0, which was row 1.
            --cursor;
            --size;
            canRemove = false;
            removeAt(cursor);
        }

    }

    /**
     * Implements the {@link Map.Entry Map.Entry} interface on the iterator
     * itself. Instances of this iterator cannot retain elements from the
     * collection.
     */
    public final class EntryIterator
    implements Iterator<Map.Entry<K, V>>, Map.Entry<K, V>
    {

        /**
         * Index of the current item. Calls to {@link #next()} return a
         * reference to the same instance of this iterator.
         */
        public int index = -1;

        /**
         * Index of the last item; decremented when an item is removed.
         */
        public int last = size2() - 1;

        /**
         * Indicates if the iterator is in a valid state.
         */
        public boolean valid = false;

        /**
         * last is read from size2() once, when the iterator is created. With two rows last is 1,
         * so next() can run twice, moving index from -1 to 0 and then to 1.
         */
        @Override
        public boolean hasNext() {
            return (index < last);
        }

        @Override
        public Map.Entry<K, V> next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            // The iterator itself is the returned entry, so an entry kept from an earlier call
            // reads whatever row index points to now.
            ++index;
            valid = true;
            return this;
        }

        @Override
        public void remove() {
            if (!valid) {
                throw new IllegalStateException();
            }
            // index and last both step back, so the following next() returns the row that moved
            // into the removed slot. With rows 0 and 1, removing at index 0 leaves index at -1 and
            // last at 0, and next() reads row 0 again. valid is cleared, so the entry methods
            // throw until next() is called.
            removeAt(index);
            --index;
            --last;
            valid = false;
        }

        @Override
        public K getKey() {
            if (!valid) {
                throw new IllegalStateException(
                        "This container does not support retaining "
                        + "Map.Entry objects");
            }
            return (K)getColumn(index, 0);
        }

        @Override
        public V getValue() {
            if (!valid) {
                throw new IllegalStateException(
                        "This container does not support retaining "
                        + "Map.Entry objects");
            }
            return (V)getColumn(index, 1);
        }

        @Override
        public V setValue(final V newValue) {
            if (!valid) {
                throw new IllegalStateException(
                        "This container does not support retaining "
                        + "Map.Entry objects");
            }
            return setValueAt(index, newValue);
        }

        @Override
        public boolean equals(final Object other) {
            // Throws instead of returning false when there is no current row, for example right
            // after remove.
            if (!valid) {
                throw new IllegalStateException(
                        "This container does not support retaining "
                        + "Map.Entry objects");
            }
            if (!(other instanceof Map.Entry)) {
                return false;
            }
            final Map.Entry<?, ?> o;
            o = (Map.Entry<?, ?>)other;
            // Objects.equals lets a null key or value match only null.
            return (Objects.equals(
                    o.getKey(), getColumn(index, 0))
                    && Objects.equals(o.getValue(), getColumn(index, 1)));
        }

        @Override
        public int hashCode() {
            if (!valid) {
                throw new IllegalStateException(
                        "This container does not support retaining "
                        + "Map.Entry objects");
            }
            final Object key = getColumn(index, 0);
            final Object value = getColumn(index, 1);
            // Key hash XOR value hash, with null counted as 0. This is the formula Map.Entry
            // specifies, so equal entries from other maps hash alike.
            return ((key == null) ? 0 : key.hashCode()) ^
                   ((value == null) ? 0 : value.hashCode());
        }

        @Override
        public String toString() {
            // Goes through getKey and getValue, so it also throws when there is no current row.
            return (getKey() + "=" + getValue());
        }

    }

    /**
     * {@link Set} view of the entries.
     */
    public final class EntrySet
    implements Set<Map.Entry<K, V>>
    {

        @Override
        public int size() {
            return size2();
        }

        @Override
        public boolean isEmpty() {
            return (size2() == 0);
        }

        /**
         * Returns an iterator whose {@link Map.Entry}s are not valid beyond
         * each successive call to {@link Iterator#next() next} on the
         * returned {@link Iterator}.
         */
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new EntryIterator();
        }

        @Override
        public boolean addAll(final Collection<? extends Map.Entry<K, V>> c) {
            // Change is judged only by comparing counts before and after, so a put that leaves
            // size2() unchanged does not make the result true.
            final int size = size2();
            for (final Map.Entry<K, V> e: c) {
                put(e.getKey(), e.getValue());
            }
            return (size != size2());
        }

        @Override
        public boolean add(final Map.Entry<K, V> e) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(final Object o) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean containsAll(final Collection<?> c) {
            for (final Object o: c) {
                if (!contains(o)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean equals(final Object o) {
            return setEquals(this, o);
        }

        @Override
        public int hashCode() {
            // Sums key-hash XOR value-hash over all rows, as the Set and Map.Entry contracts
            // require. For rows (a,1) and (b,2) the result is (h(a)^h(1)) + (h(b)^h(2)), and int
            // overflow simply wraps.
            int h = 0;
            for (int i = size2() - 1; i >= 0; --i) {
                final Object key = getColumn(i, 0);
                final Object value = getColumn(i, 1);
                h += ((key == null) ? 0 : key.hashCode())
                    ^ ((value == null) ? 0 : value.hashCode());
            }
            return h;
        }

        @Override
        public boolean contains(final Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            final Map.Entry<?, ?> e = (Map.Entry<?, ?>)o;
            // Finds the row by key and then compares only that row's value. An entry whose key is
            // present with a different value is therefore not contained.
            final int i = indexOfKey(e.getKey());
            if (i < 0) {
                return false;
            }
            return Objects.equals(getColumn(i, 1), e.getValue());
        }

        @Override
        public boolean removeAll(final Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean retainAll(final Collection<?> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            clear2();
        }

        @Override
        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T> T[] toArray(final T[] a) {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Live key view. Additions are rejected; single lookups and removals use indexOfKey and
     * removeAt, and bulk operations go through the map returned by getMap().
     */
    public final class KeySet
    implements Set<K>
    {

        @Override
        public int size() {
            return size2();
        }

        @Override
        public boolean isEmpty() {
            return (size2() == 0);
        }

        @Override
        public Iterator<K> iterator() {
            return new ColumnIterator<K>(0);
        }

        @Override
        public boolean addAll(final Collection<? extends K> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean add(final K e) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean remove(final Object o) {
            final int i = indexOfKey(o);
            if (i >= 0) {
                removeAt(i);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean containsAll(final Collection<?> c) {
            // Bulk operations rely on getMap(), so their results follow that map's containsKey and
            // remove rather than indexOfKey.
            return containsAllKeys(getMap(), c);
        }

        @Override
        public boolean equals(final Object o) {
            return setEquals(this, o);
        }

        @Override
        public int hashCode() {
            // Sum of key hashes with null counted as 0, as the Set contract requires.
            int h = 0;
            for (int i = size2() - 1; i >= 0; --i) {
                final Object key = getColumn(i, 0);
                h += ((key == null) ? 0 : key.hashCode());
            }
            return h;
        }

        @Override
        public boolean contains(final Object o) {
            return (indexOfKey(o) >= 0);
        }

        @Override
        public boolean removeAll(final Collection<?> c) {
            return removeAllKeys(getMap(), c);
        }

        @Override
        public boolean retainAll(final Collection<?> c) {
            return retainAllKeys(getMap(), c);
        }

        @Override
        public void clear() {
            clear2();
        }

        @Override
        public Object[] toArray() {
            return toObjectArray(0);
        }

        @Override
        public <T> T[] toArray(T[] a) {
            return toTypedArray(a, 0);
        }

    }

    /**
     * {@link Collection} view of the values.
     */
    public final class ValueCollection
    implements Collection<V>
    {

        @Override
        public int size() {
            return size2();
        }

        @Override
        public boolean isEmpty() {
            return (size2() == 0);
        }

        @Override
        public Iterator<V> iterator() {
            return new ColumnIterator<V>(1);
        }

        @Override
        public boolean addAll(final Collection<? extends V> c) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean add(final V e) {
            throw new UnsupportedOperationException();
        }

        /**
         * Removes only the row that indexOfValue reports, so any other rows holding an equal value
         * stay.
         */
        @Override
        public boolean remove(final Object o) {
            final int i = indexOfValue(o);
            if (i >= 0) {
                removeAt(i);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean containsAll(final Collection<?> c) {
            for (final Object o: c) {
                if (!contains(o)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean removeAll(final Collection<?> c) {
            // After a removal, i and m both step back so the same index is tested again against
            // the row that took its place. With values [a, a, b] and c = {a}, row 0 is removed
            // twice, b is kept, the loop ends with i = 1 and m = 1, and the result is true.
            int i = 0;
            int m = size2();
            boolean remove = false;
            while (i < m) {
                if (c.contains(getColumn(i, 1))) {
                    // Remove the item
                    removeAt(i);
                    --i;
                    --m;
                    remove = true;
                }
                ++i;
            }
            return remove;
        }

        @Override
        public boolean retainAll(final Collection<?> c) {
            // Same rewinding loop as removeAll with the test inverted. The result is true if any
            // row was removed.
            int i = 0;
            int m = size2();
            boolean remove = false;
            while (i < m) {
                if (!c.contains(getColumn(i, 1))) {
                    // Remove the item
                    removeAt(i);
                    --i;
                    --m;
                    remove = true;
                }
                ++i;
            }
            return remove;
        }

        @Override
        public boolean contains(final Object o) {
            return (indexOfValue(o) >= 0);
        }

        @Override
        public void clear() {
            clear2();
        }

        @Override
        public Object[] toArray() {
            return toObjectArray(1);
        }

        @Override
        public <T> T[] toArray(T[] a) {
            return toTypedArray(a, 1);
        }

    }

    public MapContainer<K, V>.KeySet keySet;

    public MapContainer<K, V>.ValueCollection values;

    public MapContainer<K, V>.EntrySet entrySet;

    /**
     * Copies one column, in row order, into a new Object array. An empty container gives a
     * zero-length array.
     */
    public Object[] toObjectArray(
            final int column)
    {
        final int n = size2();
        final Object[] array = new Object[n];
        for (int i = 0; i < n; ++i) {
            array[i] = getColumn(i, column);
        }
        return array;
    }

    /**
     * Follows the Collection.toArray(T[]) rules. An array that is too small is replaced by a new
     * one of the same component type and length n, and a larger one gets null just past the last
     * element. With a length-5 array and three rows, slots 0 to 2 hold the column, slot 3 becomes
     * null and slot 4 is left as it was.
     */
    public <T> T[] toTypedArray(
            T[] array,
            final int column)
    {
        final int n = size2();
        if (array.length < n) {
            @SuppressWarnings("unchecked")
            T[] r = (T[])Array.newInstance(array.getClass().getComponentType(), n);
            array = r;
        }
        for (int i = 0; i < n; ++i) {
            // A value not assignable to the array's component type throws ArrayStoreException at
            // this store.
            array[i] = (T)(getColumn(i, column));
        }
        if (array.length > n) {
            array[n] = null;
        }
        return array;
    }

    /**
     * Equal when o is the same object, or when o is a Set of the same size that t fully contains.
     * A NullPointerException or ClassCastException from containsAll is treated as inequality
     * instead of being thrown.
     */
    public static <V> boolean setEquals(
            final Set<V> t,
            final Object o)
    {
        if (t == o) {
            return true;
        }
        if (o instanceof Set<?>) {
            try {
                final Set<?> set = ((Set<?>)o);
                return ((t.size() == set.size()) && t.containsAll(set));
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    public static <K, V> boolean containsAllKeys(
            final Map<K, V> m,
            final Collection<?> c)
    {
        // Returns true for an empty c; otherwise stops at the first element that m does not hold
        // as a key.
        for (final Object o: c) {
            if (!m.containsKey(o)) {
                return false;
            }
        }
        return true;
    }

    public static <K, V> boolean removeAllKeys(
            final Map<K, V> m,
            final Collection<?> c)
    {
        // Reports change by comparing m.size() before and after, so elements of c that are not
        // keys in m just leave the count alone.
        final int size = m.size();
        for (final Object o: c) {
            m.remove(o);
        }
        return (size != m.size());
    }

    public static <K, V> boolean retainAllKeys(
            final Map<K, V> m,
            final Collection<?> c)
    {
        final int size = m.size();
        // Removes through the key-set iterator so deletions happen during the walk. This requires
        // that iterator to support remove.
        final Iterator<K> i = m.keySet().iterator();
        while (i.hasNext()) {
            if (!c.contains(i.next())) {
                i.remove();
            }
        }
        return (size != m.size());
    }

    /**
     * Returns the backing map.
     */
    public abstract Map<K, V> getMap();

    /**
     * Returns the object in row <i>index</i> and column <i>column</i>, where
     * column 0 holds the key and column 1 the value.
     *
     * @param index row where the object is collected
     * @param column column from which the object should be collected
     */
    public abstract Object getColumn(int index, int column);

    /**
     * Adds a key/value record to the collection.
     */
    public abstract void put(K key, V value);

    /**
     * Removes the record at the given index.
     */
    public abstract void removeAt(int index);

    /**
     * Clears the collection.
     */
    public abstract void clear2();

    /**
     * Returns the index of the key <i>o</i>, or a negative value if absent.
     */
    public abstract int indexOfKey(Object o);

    /**
     * Returns the index of the value <i>o</i>, or a negative value if absent.
     */
    public abstract int indexOfValue(Object o);

    /**
     * Replaces the value at the given index.
     */
    public abstract V setValueAt(int index, V newValue);

    /**
     * Returns the number of records.
     */
    public abstract int size2();

    /**
     * Built on the first call and stored in the entrySet field; later calls return that same view.
     */
    public Set<Map.Entry<K, V>> entrySet() {
        if (entrySet == null) {
            entrySet = new EntrySet();
        }
        return entrySet;
    }

    /**
     * Returns a {@link Set} view of the keys contained in this map. The
     * returned view contains no duplications.
     */
    public Set<K> keySet() {
        if (keySet == null) {
            keySet = new KeySet();
        }
        return keySet;
    }

    /**
     * Returns a {@link Collection} view of the values contained in this map.
     * This collection may contain duplicate objects.
     */
    public Collection<V> values() {
        if (values == null) {
            values = new ValueCollection();
        }
        return values;
    }

}
