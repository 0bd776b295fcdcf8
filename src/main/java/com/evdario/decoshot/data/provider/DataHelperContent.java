/*
 * Defines the schema of an in-memory SQLite database: the null name given to SQLiteOpenHelper
 * means no file is used, so the data lasts only while that database stays open. onCreate builds
 * the image table with an integer key, a not-null integer kind and a not-null text uri. onUpgrade
 * does nothing.
 */
package com.evdario.decoshot.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdario.decoshot.data.DataContent;
import com.evdario.decoshot.utility.UtilityLog;

public class DataHelperContent extends SQLiteOpenHelper
{
	public DataHelperContent( Context context ) {
		super( context, null, null, DataContent.VERSION );
	}



	@Override
	public void onCreate( SQLiteDatabase db ) {
		createImage( db );
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVer, int newVer ) {
	}



	/**
	 * Any SQL error here is logged and swallowed, so onCreate still returns normally and the
	 * database opens without the image table.
	 */
	private static final void createImage( SQLiteDatabase db ) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append( "create table " );
			sb.append( "image" );
			sb.append( " (" );
				sb.append( "_id" );
				sb.append( " integer primary key" );
				sb.append( ", " );
				sb.append( "kind" );
				sb.append( " integer not null" );
				sb.append( ", " );
				sb.append( "uri" );
				sb.append( " text not null" );
			sb.append( ");" );
			db.execSQL( sb.toString() );
			
		} catch ( Exception e ) {
			UtilityLog.error( e );
			
		}
	}

}
