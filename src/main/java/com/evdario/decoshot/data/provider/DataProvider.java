/*
 * Serves three SQLite databases through one content provider, picking database, table and row from
 * the URI path. onCreate registers one helper per database name. Each operation splits the path
 * with getParam, takes the helper from the map and runs the SQL call. Every exception is caught
 * and logged, so failures come back as null or -1 instead of being thrown. When the path carries
 * an id, that id replaces the caller's selection. The resolver classes send change notifications;
 * query only ties the returned cursor to them.
 */
package com.evdario.decoshot.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evdario.decoshot.data.Data;
import com.evdario.decoshot.utility.UtilityLog;

import java.util.HashMap;
import java.util.List;

// コンテントプロバイダ。
public class DataProvider extends ContentProvider
{
	/**
	 * Keyed by the first path segment. A name not in the map gives null, and the exception that
	 * follows makes the operation return its failure value.
	 */
	private final HashMap< String, SQLiteOpenHelper > _helper = new HashMap< String, SQLiteOpenHelper >();


//_
// ContentProvider
//_

	@Override
	public boolean onCreate() {
		Context context = getContext();
		_helper.put( "main", new DataHelperMain( context ) );
		_helper.put( "history", new DataHelperHistory( context ) );
		_helper.put( "content", new DataHelperContent( context ) );
		return true;
	}

	@Override
	public String getType( Uri uri ) {
		return null;
	}

	@Override
	public Uri insert( Uri uri, ContentValues values ) {
		Uri rtn = null;
		try {
			UriParam param = getParam( uri );
			
			SQLiteOpenHelper helper = _helper.get( param.database );
			
			SQLiteDatabase db = helper.getWritableDatabase();
			// A negative id from SQLite is turned into an exception, so the transaction is not
			// marked successful, nothing is committed and null is returned.
			db.beginTransaction();
			try {
				long id = db.insert( param.table, null, values );
				if ( id < 0 ) throw new RuntimeException();
				
				db.setTransactionSuccessful();
				
				rtn = ContentUris.withAppendedId( uri, id );
			}
			finally {
				db.endTransaction();
			}
		} catch ( Exception e ) {
			UtilityLog.error( e );
		}
		return rtn;
	}
	
	@Override
	public int bulkInsert( Uri uri, ContentValues[] values ) {
		int rtn = -1;
		try {
			UriParam param = getParam( uri );
			
			SQLiteOpenHelper helper = _helper.get( param.database );
			SQLiteDatabase db = helper.getWritableDatabase();
			
			// All rows share one transaction: if any insert fails, none is committed and -1 is
			// returned. Callers can therefore compare the result with the input length. An empty
			// array commits nothing and returns 0.
			db.beginTransaction();
			try {
				int count = 0;
				for ( ContentValues value : values ) {
					if ( db.insert( param.table, null, value ) < 0 ) throw new RuntimeException();
					
					++count;
				}
				db.setTransactionSuccessful();
				
				rtn = count;
			}
			finally {
				db.endTransaction();
			}
		} catch ( Exception e ) {
			UtilityLog.error( e );
		}
		return rtn;
	}

	@Override
	public int update( Uri uri, ContentValues values, String where, String[] args ) {
		int rtn = -1;
		try {
			UriParam param = getParam( uri );
			
			// With an id segment, as in /main/page/7, the caller's where and args are replaced by
			// _id=7, so only that row can change.
			if ( param.id != Data.NOID ) {
				where = "_id=" + param.id;
				args = null;
			}
			
			SQLiteOpenHelper helper = _helper.get( param.database );
			SQLiteDatabase db = helper.getWritableDatabase();
			
			db.beginTransaction();
			try {
				int count = db.update( param.table, values, where, args );
				if ( count < 0 ) throw new RuntimeException();
				
				db.setTransactionSuccessful();
				
				rtn = count;
			}
			finally {
				db.endTransaction();
			}
		} catch ( Exception e ) {
			UtilityLog.error( e );
		}
		return rtn;
	}

	@Override
	public int delete( Uri uri, String where, String[] args ) {
		int rtn = -1;
		try {
			UriParam param = getParam( uri );
			
			if ( param.id != Data.NOID ) {
				where = "_id=" + param.id;
				args = null;
			}
			
			SQLiteOpenHelper helper = _helper.get( param.database );
			SQLiteDatabase db = helper.getWritableDatabase();
			
			// Unlike the other writes, delete runs without an explicit transaction.
			int count = db.delete( param.table, where, args );
			if ( count < 0 ) throw new RuntimeException();
			
			rtn = count;
		} catch ( Exception e ) {
			UtilityLog.error( e );
		}
		return rtn;
	}

	@Override
	public Cursor query( Uri uri, String[] cols, String where, String[] args, String order ) {
		Cursor rtn = null;
		try {
			UriParam param = getParam( uri );
			
			if ( param.id != Data.NOID ) {
				where = "_id=" + param.id;
				args = null;
			}
			
			SQLiteOpenHelper helper = _helper.get( param.database );
			SQLiteDatabase db = helper.getReadableDatabase();
			
			Cursor cursor = db.query( param.table, cols, where, args, null, null, order );
			if ( cursor == null ) throw new RuntimeException();
			
			// Registers the request URI on the cursor, so its observers hear of notifyChange calls
			// made for that URI.
			cursor.setNotificationUri( getContext().getContentResolver(), uri );
			
			rtn = cursor;
		} catch ( Exception e ) {
			UtilityLog.error( e );
		}
		return rtn;
	}



	private static final class UriParam
	{
		public String database;
		public String table;
		public long id;
	}
	
	// パスを database / table / id に分解する。
	private static final UriParam getParam( Uri uri ) {
		// Example: /main/page/5 gives database main, table page and id 5, while /main/page leaves
		// id at Data.NOID. Missing segments stay null. A non-numeric third segment makes parseLong
		// throw after database and table are set; the exception is dropped and id stays NOID.
		UriParam rtn = new UriParam();
		try {
			rtn.database = null;
			rtn.table = null;
			rtn.id = Data.NOID;
			
			List< String > parts = uri.getPathSegments();
			
			int len = parts.size();
			
			if ( len >= 1 ) {
				rtn.database = parts.get( 0 );
			}
			if ( len >= 2 ) {
				rtn.table = parts.get( 1 );
			}
			if ( len >= 3 ) {
				rtn.id = Long.parseLong( parts.get( 2 ) );
			}
		} catch ( Exception e ) {
		}
		return rtn;
	}
	
}
