/*
 * Opens ba_cache.db in the app's private storage when constructed and keeps it open until close.
 * Blob values are Java-serialized by put and turned back into objects by deserialize; isCacheValid
 * compares a row's stored expiry with the clock. call reads the table and operation from the URL
 * path and merges the query and params into text arguments under an ordered key list. It builds
 * SQL with every table and column name quoted by q. setLimit, prepare, refresh and flush do
 * nothing.
 */
package com.lorrazo.ba.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's cache store, one SQLite database shared by two kinds of table:
 * blob tables (id, cache_type, expire_time, blob_val) written by put and read by get, and
 * string tables driven by sqldb://&lt;table&gt;/&lt;op&gt;?k=v URLs through call.
 * Both kinds share one table namespace, so sqldb remove/clear work on blob tables too.
 */
public class BlobSerializer {
    private final SQLiteDatabase db;

    public BlobSerializer(UserApp app) {
        db = app.openOrCreateDatabase("ba_cache.db", Context.MODE_PRIVATE, null);
    }

    public void close() {
        db.close();
    }

    /**
     * Quotes an identifier for SQLite by wrapping it in double quotes and doubling any quote
     * inside it, so a"b becomes "a""b".
     */
    private static String q(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public boolean exists(String table) {
        // The table name must match the name stored in sqlite_master exactly.
        Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * expire_time is now+ttlMs; a ttlMs of 0 or less stores 0, which readers take as never expiring.
     */
    public void put(String table, String group, String key, Object value, long ttlMs) {
        // The table is created with the fixed blob schema on first put. id is the primary key, so
        // INSERT OR REPLACE keeps one row per key, whatever its group.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + q(table) + " (id TEXT PRIMARY KEY, cache_type TEXT, expire_time INTEGER, blob_val BLOB)");
        // For example, ttlMs 60000 at clock 1,000,000 stores 1,060,000.
        long expire = ttlMs > 0 ? System.currentTimeMillis() + ttlMs : 0;
        db.execSQL("INSERT OR REPLACE INTO " + q(table) + " (id, cache_type, expire_time, blob_val) VALUES (?,?,?,?)",
                new Object[]{key, group, expire, serialize(value)});
    }

    /**
     * Returns the row as expire_time (Long) and blob_val (byte[]), or null when there is none.
     */
    public Map<String, Object> get(String table, String key) {
        // Checking first means a table that was never written gives null instead of a query error.
        if (!exists(table))
            return null;
        Cursor c = db.rawQuery("SELECT expire_time, blob_val FROM " + q(table) + " WHERE id=?", new String[]{key});
        try {
            if (!c.moveToFirst())
                return null;
            Map<String, Object> m = new HashMap<String, Object>();
            // The expiry comes back as a long and the blob as raw bytes; the caller turns the
            // bytes back with deserialize.
            m.put("expire_time", c.getLong(0));
            m.put("blob_val", c.getBlob(1));
            return m;
        } finally {
            c.close();
        }
    }

    public Map<String, Object> getCacheItem(String table, String key) {
        return get(table, key);
    }

    public boolean isCacheValid(String table, String key) {
        Map<String, Object> m = get(table, key);
        if (m == null)
            return false;
        long expire = (Long) m.get("expire_time");
        // An expiry of zero or less means the row never expires. Otherwise the row stays valid up
        // to and including the stored millisecond: expiry 1,060,000 is valid at 1,060,000 but not
        // at 1,060,001.
        return expire <= 0 || expire >= System.currentTimeMillis();
    }

    /**
     * Drops every row of the blob table stored under the given group (cache_type).
     */
    public void putString(String table, String group) {
        // Only deletes rows and writes nothing; if the table is missing, nothing happens.
        if (exists(table))
            db.execSQL("DELETE FROM " + q(table) + " WHERE cache_type=?", new Object[]{group});
    }

    /**
     * Wipes the rows of every table in the store.
     */
    public void clear() {
        List<String> tables = new ArrayList<String>();
        // Skips SQLite's internal sqlite_ tables and Android's android_metadata. The names are
        // collected first and the cursor is closed before any delete runs.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
        try {
            while (c.moveToNext())
                tables.add(c.getString(0));
        } finally {
            c.close();
        }
        // Only rows are deleted. Tables and any columns added through sqldb put remain.
        for (String t : tables)
            db.execSQL("DELETE FROM " + q(t));
    }

    /**
     * Does nothing, so the store keeps no size limit.
     */
    public void setLimit(long limit) {
    }

    public void prepare() {
    }

    public void refresh() {
    }

    public void flush() {
    }

    private static byte[] serialize(Object value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            // A value that cannot be serialized surfaces as an unchecked exception. In put this
            // happens after the table is created but before any row is written.
            throw new RuntimeException(e);
        }
    }

    /**
     * The inverse of put's serialization; a blob that cannot be read gives null, as a cache miss.
     */
    public static Object deserialize(byte[] data) {
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * sqldb://&lt;table&gt;/&lt;op&gt;?k=v… with ops init, getobj, get, put, remove and clear. Query values are
     * URL-encoded; entries of params are added to them (params win). All values are kept as text.
     */
    public Object call(String url, Map<String, Object> params) {
        String path = url.substring("sqldb://".length());
        int qp = path.indexOf('?');
        if (qp >= 0)
            path = path.substring(0, qp);
        int sp = path.indexOf('/');
        // A path with no slash gives an index of -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String table = path.substring(0, sp);
        String op = path.substring(sp + 1);
        Map<String, String> args = new HashMap<String, String>();
        Map<String, String> query = NetUtil.parseUrlParams(url);
        // keys starts with the query's names and gains each param name not already present, so
        // every name appears once. Column lists and WHERE clauses follow this order.
        List<String> keys = new ArrayList<String>(query.keySet());
        args.putAll(query);
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (!args.containsKey(e.getKey()))
                    keys.add(e.getKey());
                // A param overrides a query value with the same key but keeps that key's place in
                // the order. Every value is stored as text.
                args.put(e.getKey(), DataUtils.toText(e.getValue()));
            }
        }
        if ("init".equals(op)) {
            createTable(table, keys);
            return null;
        }
        if ("put".equals(op)) {
            // Creating the table and then adding columns lets a put bring new keys. An existing
            // table gains a TEXT column for each name it lacks, matched without regard to case, as
            // SQLite matches column names.
            createTable(table, keys);
            addMissingColumns(table, keys);
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            Object[] vals = new Object[keys.size()];
            for (int i = 0; i < keys.size(); i++) {
                cols.append(i > 0 ? "," : "").append(q(keys.get(i)));
                marks.append(i > 0 ? ",?" : "?");
                vals[i] = args.get(keys.get(i));
            }
            // Replacement happens only when id, the primary key, matches an existing row. A put
            // without an id stores a NULL id, and SQLite treats each NULL as distinct, so every
            // such put adds a new row.
            db.execSQL("INSERT OR REPLACE INTO " + q(table) + " (" + cols + ") VALUES (" + marks + ")", vals);
            return null;
        }
        if ("clear".equals(op)) {
            // droptable=YES drops the table itself; any other value only empties it.
            if ("YES".equals(args.get("droptable")))
                db.execSQL("DROP TABLE IF EXISTS " + q(table));
            else if (exists(table))
                db.execSQL("DELETE FROM " + q(table));
            return null;
        }
        if ("remove".equals(op)) {
            if (exists(table))
                db.execSQL("DELETE FROM " + q(table) + " WHERE id=?", new Object[]{args.get("id")});
            return null;
        }
        if ("getobj".equals(op)) {
            if (!exists(table))
                return null;
            // Looks up by id alone; every other argument is ignored.
            List<Map<String, Object>> rows = select(table, "id=?", new String[]{args.get("id")}, null, null);
            return rows.isEmpty() ? null : rows.get(0);
        }
        if ("get".equals(op)) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            if (!exists(table))
                return rows;
            String order = null;
            // OrderBy and MaxRowCount are removed from args so they are not used as filters. For
            // OrderBy, "date desc" gives "date" DESC, and any other second word sorts ascending.
            String orderBy = args.remove("OrderBy");
            if (orderBy != null && orderBy.length() > 0) {
                String[] ob = orderBy.trim().split("\\s+");
                order = q(ob[0]) + (ob.length > 1 && "desc".equalsIgnoreCase(ob[1]) ? " DESC" : "");
            }
            String limit = args.remove("MaxRowCount");
            StringBuilder where = new StringBuilder();
            List<String> vals = new ArrayList<String>();
            // Each remaining argument becomes an equality test, and the tests are joined with AND;
            // values compare as text. With no arguments, every row is returned.
            for (String k : keys) {
                if (!args.containsKey(k))
                    continue;
                where.append(where.length() > 0 ? " AND " : "").append(q(k));
                String v = args.get(k);
                // A null value is tested with IS NULL, because = NULL never matches in SQL.
                if (v == null)
                    where.append(" IS NULL");
                else {
                    where.append("=?");
                    vals.add(v);
                }
            }
            // MaxRowCount is parsed as an int and written back, so 020 becomes 20 and a value that
            // is not a number throws NumberFormatException.
            return select(table, where.length() > 0 ? where.toString() : null, vals.toArray(new String[0]), order,
                    limit != null && limit.length() > 0 ? Integer.toString(Integer.parseInt(limit)) : null);
        }
        // An unknown op does nothing and returns null.
        return null;
    }

    private void createTable(String table, List<String> cols) {
        // Every column except id is TEXT. An existing table is left unchanged here, which is why
        // put also calls addMissingColumns.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + q(table) + " (id TEXT PRIMARY KEY");
        for (String c : cols)
            if (!"id".equals(c))
                sql.append(", ").append(q(c)).append(" TEXT");
        db.execSQL(sql.append(")").toString());
    }

    private void addMissingColumns(String table, List<String> cols) {
        List<String> have = new ArrayList<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + q(table) + ")", null);
        try {
            while (c.moveToNext())
                have.add(c.getString(1));
        } finally {
            c.close();
        }
        for (String k : cols) {
            boolean found = false;
            for (String h : have)
                if (h.equalsIgnoreCase(k))
                    found = true;
            if (!found) {
                db.execSQL("ALTER TABLE " + q(table) + " ADD COLUMN " + q(k) + " TEXT");
                // Each added name is recorded, so a later key that differs from it only in case is
                // not added a second time.
                have.add(k);
            }
        }
    }

    /**
     * Rows as maps of column name to String (a blob column gives byte[], NULL gives null).
     */
    private List<Map<String, Object>> select(String table, String where, String[] args, String order, String limit) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // Passing null for the columns selects every column of the table.
        Cursor c = db.query(q(table), null, where, args, null, null, order, limit);
        try {
            while (c.moveToNext()) {
                Map<String, Object> m = new HashMap<String, Object>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    int t = c.getType(i);
                    // The cursor's type decides the value. Integer and real columns come back as
                    // strings, including expire_time when a blob table is read this way.
                    m.put(c.getColumnName(i), t == Cursor.FIELD_TYPE_NULL ? null
                            : t == Cursor.FIELD_TYPE_BLOB ? c.getBlob(i) : c.getString(i));
                }
                rows.add(m);
            }
        } finally {
            c.close();
        }
        return rows;
    }
}
