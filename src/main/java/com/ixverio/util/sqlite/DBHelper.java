/*
 * Opens the local SQLite database myplan.db at schema version 1 and creates its single plan table
 * on first use, with ID as the primary key. onUpgrade does nothing, so any schema change needs
 * handling there.
 */
package com.ixverio.util.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String NAME = "myplan.db";
	private static final int VERSION = 1;

	public DBHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sqlPlan = "create table plan(ID varchar(50) primary key ,"
				+ "name varchar(20)," + "type varchar(2),"
				+ "imagId varchar(10)," + "urlimage varchar(64),"
				+ "remindtime varchar(20)," + "comparetime varchar(20),"
				+ "goodsId varcgar(20)" + ")";
		db.execSQL(sqlPlan);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
