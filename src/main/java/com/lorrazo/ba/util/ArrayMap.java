/*
 * Map that keeps its entries in one ArrayList in insertion order and finds keys by linear scan.
 * Only put and entrySet are written here; get, remove, containsKey and the rest come from
 * AbstractMap, which walks the EntrySet view, and that view reads and clears the same list. The
 * entry set is built lazily and kept out of serialization.
 */
package com.lorrazo.ba.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends AbstractMap<K, V>
        implements Serializable, Cloneable {
    private static final long serialVersionUID = 4638018125560214478L;

    /**
     * Raw-typed entry; equals and hashCode follow the Map.Entry contract, so an entry equals any
     * Map.Entry with equal key and value, nulls included.
     */
    static class Entry implements Serializable, java.util.Map.Entry<Object, Object> {

        private static final long serialVersionUID = -5102537653979829284L;

        protected Object key;

        protected Object value;

        public Entry(Object key, Object value) {
            super();
            this.key = key;
            this.value = value;
        }

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        public Object setValue(Object value) {
            Object oldValue = this.value;
            this.value = value;
            return oldValue;
        }

        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof java.util.Map.Entry) {
                java.util.Map.Entry other = (java.util.Map.Entry) o;
                result = (key == null ? other.getKey() == null : key.equals(other.getKey()))
                        && (value == null ? other.getValue() == null : value
                        .equals(other.getValue()));
            }
            return result;
        }

        @Override
        public int hashCode() {
            return (key == null ? 0 : key.hashCode())
                    ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

    }

    private Set<Entry> entries = null;

    ArrayList<Entry> list;

    public ArrayMap() {
        super();
        list = new ArrayList<Entry>();
    }

    public ArrayMap(int initialCapacity) {
        super();
        list = new ArrayList<Entry>(initialCapacity);
    }

    public ArrayMap(Map<K, V> map) {
        super();
        list = new ArrayList<Entry>();
        putAll(map);
    }

    public Set entrySet() {
        if (entries == null) {
            entries = new EntrySet(this);
        }
        return entries;
    }

    /**
     * Scans the list for an equal key, matching null by ==; if the loop breaks early, index < size
     * marks a hit and the value is replaced in place, otherwise a new entry is appended. Example:
     * with [a=1, b=2], put(b, 5) stops at index 1 and returns 2, while put(c, 3) runs to index 2
     * == size, appends, and returns null.
     */
    public V put(K key, V value) {
        Entry entry = null;
        int size = list.size();
        int index = 0;
        if (key == null) {
            for (; index < size; index++) {
                entry = (Entry) list.get(index);
                if (entry.getKey() == null) {
                    break;
                }
            }
        } else {
            for (; index < size; index++) {
                entry = (Entry) list.get(index);
                if (key.equals(entry.getKey())) {
                    break;
                }
            }
        }
        Object oldValue = null;
        if (index < size) {
            oldValue = entry.getValue();
            entry.setValue(value);
        } else {
            list.add(new Entry(key, value));
        }
        return (V) oldValue;
    }

    @Override
    public Object clone() {
        // Copies through the Map constructor, so the clone gets its own list and new Entry objects
        // while sharing the key and value objects.
        return new ArrayMap<K, V>(this);
    }

    /**
     * EntrySet is not Serializable, so the cached view is cleared while the default fields are
     * written and restored in finally even if writing fails.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Set<Entry> mentries = entries;
        try {
            this.entries = null;
            out.defaultWriteObject();
        } finally {
            this.entries = mentries;
        }
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        entries = null;
        in.defaultReadObject();
    }
}
