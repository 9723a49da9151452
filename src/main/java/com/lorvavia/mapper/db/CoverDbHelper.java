/*
 * Creates the three tables of a project database at the given path: scan readings per dot, and the
 * analyzer's APs and their stations, stored under the same dot coordinates. The version is fixed
 * at 1 and onUpgrade does nothing.
 */
package com.lorvavia.mapper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** One project's database: Wi-Fi readings and the analyzer's APs and stations at each dot. */
public class CoverDbHelper extends SQLiteOpenHelper {

	public CoverDbHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// x and y are full-image pixels, rssi is in dBm and time is in milliseconds.
		db.execSQL("CREATE TABLE cover_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, x INTEGER, y INTEGER,"
				+ " ssid TEXT, mac TEXT, channel INTEGER, rssi INTEGER, security TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE AP_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, AP_X INTEGER, AP_Y INTEGER,"
				+ " AP_SSID TEXT NOT NULL, AP_BSSID TEXT, AP_CHANNEL INTEGER, AP_RSSI INTEGER)");
		db.execSQL("CREATE TABLE STA_TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, STA_X INTEGER, STA_Y INTEGER,"
				+ " STA_MAC TEXT, STA_BSSID TEXT, STA_RSSI INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
