/*
 * Defines the schema of the file-backed SQLite database named "main". On first creation it builds
 * the page table: an integer key, a nullable parts blob, and a not-null integer orient that every
 * insert must supply. onUpgrade does nothing when the version changes.
 */
package com.evdario.decoshot.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdario.decoshot.data.DataMain;
import com.evdario.decoshot.utility.UtilityLog;

public class DataHelperMain extends SQLiteOpenHelper
{
	public DataHelperMain( Context context ) {
		super( context, "main", null, DataMain.VERSION );
	}



	@Override
	public void onCreate( SQLiteDatabase db ) {
		createPage( db );
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVer, int newVer ) {
	}



	/**
	 * A failing statement is logged rather than thrown, so onCreate finishes without the page
	 * table.
	 */
	private static final void createPage( SQLiteDatabase db ) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append( "create table " );
			sb.append( "page" );
			sb.append( " (" );
				sb.append( "_id" );
				sb.append( " integer primary key" );
				sb.append( ", " );
				sb.append( "parts" );
				sb.append( " blob" );
				sb.append( ", " );
				sb.append( "orient" );
				sb.append( " integer not null" );
			sb.append( ");" );
			db.execSQL( sb.toString() );
			
		} catch ( Exception e ) {
			UtilityLog.error( e );
			
		}
	}

}
