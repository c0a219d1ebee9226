/*
 * Saves StorableRecord objects as rows of the SQLite table objectstore, keyed by a namespace
 * prefix plus the record key, with the class name and serialized bytes kept alongside. forPrefix
 * creates a store bound to one prefix; save writes through saveObject, and load rebuilds the
 * object by reflection in loadObject, each opening and closing its own DatabaseHelper. Both public
 * methods catch exceptions, so callers learn of a failure only through a missing result.
 */
package com.gardero.mtr.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ObjectStore {
    protected String keyPrefix;
    /**
     * loadObject reads the columns by position (0, 1, 2), so this order must match those reads.
     */
    private static String[] COLUMNS = { "_id", "class_name", "object_data" };
    /**
     * Deletes and then inserts, so each key holds at most one row; with prefix "opts" and key "15"
     * the row id is "opts:15".
     */
    private void saveObject(StorableRecord o) {
        String keyVal = buildKey(o.getKey());
        Context ctx = ContextHolder.getInstance().getContext();
        DatabaseHelper db = new DatabaseHelper(ctx);
        SQLiteDatabase database = db.getWritableDatabase();
        // save to the Store
        ContentValues cv = new ContentValues();
        cv.put("_id", keyVal);
        cv.put("class_name", o.getTypeName());
        cv.put("object_data", o.toBytes());
        database.execSQL("DELETE FROM objectstore WHERE _id = ?", new Object[] { keyVal });
        database.insertOrThrow("objectstore", null, cv);
        db.close();
    }
    private StorableRecord loadObject(String key)
            throws InstantiationException, ClassNotFoundException, IllegalAccessException {
        String classId = null;
        byte[] objectData = null;
        StorableRecord newObj = null;
        String keyVal = buildKey(key);
        Cursor c = null;
        DatabaseHelper db = null;
        SQLiteDatabase database = null;
        try {
            Context ctx = ContextHolder.getInstance().getContext();
            db = new DatabaseHelper(ctx);
            database = db.getReadableDatabase();
            // Every row is read and its _id compared in Java, so the cost grows with the table
            // size, and the first matching row is used.
            c = database.query("objectstore", COLUMNS, null, null, null, null, null);
            while (c.moveToNext()) {
                String id = c.getString(0);
                if (id.equals(keyVal)) {
                    classId = c.getString(1);
                    objectData = c.getBlob(2);
                    break;
                }
            }

            c.close();
            db.close();

            if (classId != null) {
                Class theClass = Class.forName(classId);
                // The stored class name must name a class that newInstance can build with a
                // no-argument constructor; a failure here is caught below.
                newObj = (StorableRecord)theClass.newInstance();
                newObj.fromBytes(objectData);
                // The key is set without the prefix, the same form it had when it was saved.
                newObj.setKey(key);
            }
        } catch(Exception ex) {
            // Any failure, such as an unknown class name, returns null, the same result as a key
            // that is not found.
            return null;
        }

        return newObj;
    }
    private String buildKey(String key) {
        return this.keyPrefix + ":" + key;
    }
    public static ObjectStore forPrefix(String prefix){
        ObjectStore r = new ObjectStore();
        r.setKeyPrefix(prefix);
        return r;
    }

    protected void setKeyPrefix(String value) {
        this.keyPrefix = value;
    }
    public void save(StorableRecord data){
        try {
            this.saveObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public StorableRecord load(String id) {
        StorableRecord result = null;
        try {
            result = this.loadObject(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
