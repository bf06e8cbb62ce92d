/*
 * Creates the TB_RESULT table, whose rows hold a name, serial number, volume, count, result code
 * and result.
 */
package com.cyvevio.android.util.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {	
    
    public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
       super(context, name, factory, version);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE TB_RESULT (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, SERIALNO TEXT, VOLUME TEXT, CNT INTEGER, RESULTCODE TEXT, RESULT TEXT);");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On a version increase the table is dropped and rebuilt empty, so all stored rows are
		// lost.
		db.execSQL("DROP TABLE TB_RESULT");
		onCreate(db);
	} 
}
