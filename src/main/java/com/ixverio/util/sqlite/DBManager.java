package com.ixverio.util.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理：在 DBHelper（myplan.db）之上打开、关闭连接并增删改查。
 */
public class DBManager {
	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * Opens the connection, or returns the one already open.
	 */
	public SQLiteDatabase getDataBaseConn() {
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		return db;
	}

	public void releaseConn() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/** True when a row was inserted. */
	public boolean insert(String table, String nullColumnHack, ContentValues values) {
		return getDataBaseConn().insert(table, nullColumnHack, values) != -1;
	}

	/** True when at least one row changed. */
	public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getDataBaseConn().update(table, values, whereClause, whereArgs) > 0;
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getDataBaseConn().delete(table, whereClause, whereArgs);
	}

	/**
	 * Runs the query and makes one cls object a row (public no-arg constructor), each column going
	 * to the String field of the same name, case ignored. Columns without such a field are skipped.
	 */
	public <T> List<T> queryMultiCursor(String sql, String[] selectionArgs, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = getDataBaseConn().rawQuery(sql, selectionArgs);
		try {
			String[] columns = cursor.getColumnNames();
			Field[] fields = new Field[columns.length];
			for (int i = 0; i < columns.length; i++) {
				for (Field f : cls.getDeclaredFields()) {
					if (f.getName().equalsIgnoreCase(columns[i]) && f.getType() == String.class) {
						f.setAccessible(true);
						fields[i] = f;
					}
				}
			}
			while (cursor.moveToNext()) {
				T item = cls.newInstance();
				for (int i = 0; i < columns.length; i++) {
					if (fields[i] != null) {
						fields[i].set(item, cursor.getString(i));
					}
				}
				list.add(item);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
