/*
 * Defines the schema of an in-memory SQLite database, since the name given to SQLiteOpenHelper is
 * null, so nothing is kept in a file. onCreate builds the part table, an integer key plus a
 * nullable blob column. onUpgrade does nothing.
 */
package com.evdario.decoshot.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdario.decoshot.data.DataHistory;
import com.evdario.decoshot.utility.UtilityLog;

public class DataHelperHistory extends SQLiteOpenHelper
{
	public DataHelperHistory( Context context ) {
		super( context, null, null, DataHistory.VERSION );
	}



	@Override
	public void onCreate( SQLiteDatabase db ) {
		createPart( db );
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVer, int newVer ) {
	}



	/**
	 * Errors are only logged, so a failed create leaves the database open without the part table.
	 */
	private static final void createPart( SQLiteDatabase db ) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append( "create table " );
			sb.append( "part" );
			sb.append( " (" );
				sb.append( "_id" );
				sb.append( " integer primary key" );
				sb.append( ", " );
				sb.append( "data" );
				sb.append( " blob" );
			sb.append( ");" );
			db.execSQL( sb.toString() );
			
		} catch ( Exception e ) {
			UtilityLog.error( e );
			
		}
	}

}
