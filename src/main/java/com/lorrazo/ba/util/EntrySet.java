/*
 * Live set view over an ArrayMap's list: iteration, size and clear act on that list directly, so
 * removing through the iterator removes map entries.
 */
package com.lorrazo.ba.util;

import java.util.AbstractSet;
import java.util.Iterator;

final class EntrySet extends AbstractSet<ArrayMap.Entry> {
    private ArrayMap map;

    EntrySet(ArrayMap map) {
        super();
        this.map = map;
    }

    @Override
    public final void clear() {
        map.list.clear();
    }

    @Override
    public final Iterator<ArrayMap.Entry> iterator() {
        return map.list.iterator();
    }

    @Override
    public final int size() {
        return map.list.size();
    }
}
