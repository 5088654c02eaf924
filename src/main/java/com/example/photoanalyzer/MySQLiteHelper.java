package com.example.photoanalyzer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class MySQLiteHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "photo";
	private static final String TABLE_RES = "res";

	public MySQLiteHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here is id, project_name, point_vals, ruler_screen_unit, calc_type; the
		// readers below fetch by index 0 to 4 and rely on it.
		String CREATE_RES_TABLE = "CREATE TABLE if not exists " + " "
				+ TABLE_RES + " (" + "id INTEGER PRIMARY KEY AUTOINCREMENT"
				+ ", " + " project_name text" + ", " + " point_vals text"
				+ ", " + " ruler_screen_unit text" + ", "+"calc_type text)";

		db.execSQL(CREATE_RES_TABLE);

	}

	/**
	 * The schema is at version 1 and nothing is migrated, so changing the columns needs a version
	 * bump and code here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public Analysis addAnalysis(Analysis analysis) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("project_name", analysis.project_name);

		values.put("point_vals", analysis.point_vals);
		values.put("ruler_screen_unit", analysis.ruler_screen_unit);
		values.put("calc_type", analysis.calc_type);

		// insert returns the new AUTOINCREMENT row id, or -1 on failure; the id is stored back on
		// the object as a string.
		long id = db.insert(TABLE_RES, null, values);

		// This id also names the photo file "<id>.jpeg", so it must be set before the image is
		// saved.
		analysis.id = String.valueOf(id);

		db.close();

		return analysis;
	}

	/**
	 * Expects exactly one matching row; with no match the cursor has no current row and reading
	 * columns fails.
	 */
	public Analysis getAnalysis(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = { "id", "project_name", "point_vals",
				"ruler_screen_unit","calc_type" };

		

		Cursor cursor = db.query(TABLE_RES, // a. table
				columns, // b. column names
				" id = ?", // c. selections
				new String[] { String.valueOf(id) }, // d. selections args
				null, // e. group by
				null, // f. having
				null, // g. order by
				null); // h. limit

		// 3. if we got results get the first one
		if (cursor != null)
			cursor.moveToFirst();

		// 4. build analysis object
		Analysis analysis = new Analysis();
		analysis.id = cursor.getString(0);
		analysis.project_name = cursor.getString(1);
		analysis.point_vals = cursor.getString(2);
		analysis.ruler_screen_unit = cursor.getString(3);
		analysis.calc_type=cursor.getString(4);
		cursor.close();

		// 5. return analysis
		return analysis;
	}

	/**
	 * Returns an empty list when the table has no rows; the database is left open here.
	 */
	public List<Analysis> getAllAnalysis() {
		List<Analysis> analysisList = new LinkedList<Analysis>();

		// 1. build the query
		String query = "SELECT  * FROM " + TABLE_RES;

		// 2. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		// 3. go over each row, build analysis and add it to list
		Analysis analysis;
		if (cursor.moveToFirst()) {
			do {
				analysis = new Analysis();
				analysis.id = cursor.getString(0);
				analysis.project_name = cursor.getString(1);
				analysis.point_vals = cursor.getString(2);

				analysis.ruler_screen_unit = cursor.getString(3);
				analysis.calc_type=cursor.getString(4);

				analysisList.add(analysis);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return analysisList;
	}

	/**
	 * Matches the row by id and writes every other column; returns the number of rows changed, 0
	 * if the id is absent.
	 */
	public int updateAnalysis(Analysis analysis) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		
		values.put("project_name", analysis.project_name);
		values.put("point_vals", analysis.point_vals);
		values.put("ruler_screen_unit", analysis.ruler_screen_unit);
		values.put("calc_type", analysis.calc_type);
		// 3. updating row
		int i = db.update(TABLE_RES, values, // column/value
				" id = ?",
				new String[] { String.valueOf(analysis.id) }); // selection args

		// 4. close
		db.close();

		return i;

	}

	// Deleting single analysis
	public void deleteAnalysis(Analysis analysis) {

		// 1. get reference to writable DB
		SQLiteDatabase db = this.getWritableDatabase();

		// 2. delete
		db.delete(TABLE_RES, " id = ?",
				new String[] { String.valueOf(analysis.id) });

		// 3. close
		db.close();

	}

}
