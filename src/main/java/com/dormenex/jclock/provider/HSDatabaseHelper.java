/*
 * Creates and migrates the alarms.db SQLite database holding the alarm, quick and cycle tables,
 * each seeded with default rows on first creation. A fresh database is built at the version 1
 * schema and then passed through upgradeDB from version 2, the same path onUpgrade uses, so new
 * and upgraded installs end with identical columns.
 */
package com.dormenex.jclock.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HSDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alarms.db";
    /**
     * SQLiteOpenHelper compares this with the stored version to choose onCreate or onUpgrade;
     * raising it needs a matching case in upgradeDB, because an unmatched value reaches default
     * and changes nothing.
     */
    private static final int DATABASE_VERSION = 3;
    
    // Used in upgradeDB
    private static final int VERSION_1 = 1;
    private static final int VERSION_2 = 2;
    private static final int VERSION_3 = 3;

    public HSDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The alert_type and type_background columns are not in this statement; upgradeDB adds
        // them right after the seed rows.
        db.execSQL("CREATE TABLE alarm" +
                " (_id INTEGER PRIMARY KEY," +
                "hour INTEGER, " +
                "minutes INTEGER, " +
                "daysofweek INTEGER, " +
                "alarmtime INTEGER, " +
                "enabled INTEGER, " +
                "vibrate INTEGER, " +
                "message TEXT, " +
                "type INTEGER, " +
                "volume INTEGER, " +
                "alert TEXT, " +
                "alert_name TEXT, " +
                "crescendo INTEGER" +
                ");");
        
        String insert_header = "INSERT INTO alarm " + 
        		"(hour, minutes, daysofweek, alarmtime, enabled, vibrate, message, type, volume, alert, alert_name, crescendo) " +
        		"VALUES ";
        // All three seed alarms are inserted with enabled set to 0, vibrate set only on the first,
        // and the third with volume 0.
        db.execSQL(insert_header + "(7, 0, 127, 0, 0, 1, 'jClock', 0, 5, '', 'Default Alert', 1);");
        db.execSQL(insert_header + "(8, 30, 30, 0, 0, 0, 'jClock', 0, 5, '', 'Default Alert', 1);");
        db.execSQL(insert_header + "(9, 0, 0, 0, 0, 0, 'jClock', 0, 0, '', 'Default Alert', 1);");
        
        db.execSQL("CREATE TABLE quick" +
                " (_id INTEGER PRIMARY KEY," +
                "hour INTEGER, " +
                "minutes INTEGER, " +
                "seconds INTEGER, " +
                "alarmtime INTEGER, " +
                "vibrate INTEGER, " +
                "message TEXT, " +
                "type INTEGER, " +
                "volume INTEGER, " +
                "alert TEXT, " +
                "alert_name TEXT, " +
                "crescendo INTEGER" +
                ");");

        insert_header = "INSERT INTO quick " + 
        		"(hour, minutes, seconds, alarmtime, vibrate, message, type, volume, alert, alert_name, crescendo) " +
        		"VALUES ";
        db.execSQL(insert_header + "(-1, -1, -1, 0, 0, 'jClock', 0, 5, '', 'Default Alert', 1);");
        db.execSQL(insert_header + "(1, 0, 0, 0, 0, 'jClock', 0, 5, '', 'Default Alert', 1);");
        db.execSQL(insert_header + "(0, 5, 30, 0, 0, 'jClock', 0, 5, '', 'Default Alert', 1);");
        
        db.execSQL("CREATE TABLE cycle" +
        		" (_id INTEGER PRIMARY KEY," +
        		"time_table STRING, " +
        		"alarmtime INTEGER, " +
        		"vibrate INTEGER, " +
        		"message TEXT, " +
        		"type INTEGER, " +
        		"volume INTEGER, " +
        		"alert TEXT, " +
        		"alert_name TEXT, " +
        		"crescendo INTEGER" +
        		");");
        
        insert_header = "INSERT INTO cycle " + 
        		"(time_table, alarmtime, vibrate, message, type, volume, alert, alert_name, crescendo) " +
        		"VALUES ";
        // Each time_table value is a list of numbers each ended by a slash, so '60/180/' holds two
        // entries and '300/' one.
        db.execSQL(insert_header + "('300/', 0, 0, 'jClock', 0, 5, '', 'Default Alert', 1);");
        db.execSQL(insert_header + "('60/180/', 0, 0, 'jClock', 0, 5, '', 'Default Alert', 1);");
        
        // Apply the schema changes of all later versions
		upgradeDB(db, VERSION_2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Starts at the first step the stored database lacks: from version 1 it enters case
    	// VERSION_2 and adds both columns, from version 2 it enters VERSION_3 and adds only
    	// type_background.
    	upgradeDB(db, oldVersion + 1); 
    }
    
    // Cases fall through so every step from newVersion onward is applied.
    private void upgradeDB(SQLiteDatabase db, int newVersion) {
		switch (newVersion) {
		case VERSION_2:
			insertAlertType(db);
		case VERSION_3:
			insertAlarmTypeBackground(db);
			break;
		default:
			break;
		}
	}

    private void insertAlertType(SQLiteDatabase db) {
    	// SQLite fills the new column with NULL in every existing row, since no default is given.
    	db.execSQL("ALTER TABLE alarm ADD alert_type INTEGER");
    }

    private void insertAlarmTypeBackground(SQLiteDatabase db) {
    	db.execSQL("ALTER TABLE alarm ADD type_background TEXT");
    }
}
