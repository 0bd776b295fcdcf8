/*
 * Wraps the provider's image table in static calls. Each call builds ContentValues, URIs and
 * selections, sends them through the shared ContentResolver, and turns the result into an id,
 * flag, cursor or record. Every write checks the provider's return value, logs any failure and
 * reports it as -1 or false rather than throwing. When notifi is true, the finally block posts a
 * change on the image table URI whether or not the write succeeded. Passing false lets a caller
 * hold back the notification until a later call.
 */
package com.evdario.decoshot.data.resolver;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.evdario.decoshot.App;
import com.evdario.decoshot.data.DataContent;
import com.evdario.decoshot.utility.UtilityImages;
import com.evdario.decoshot.utility.UtilityLog;

import java.io.File;
import java.util.ArrayList;

public class DataResolverContent
{
//_
// Image
//_

	public static final long insertImage( int kind, String uri, boolean notifi ) {
		long rtn = -1;
		try {
			ContentValues values = new ContentValues();
			values.put( "kind", kind );
			values.put( "uri", uri );
			
			Uri inserted = DataResolver.resolver().insert( DataContent.Image.URI, values );
			
			// parseId throws when insert returned null, so a provider failure ends here and -1 is
			// returned.
			rtn = ContentUris.parseId( inserted );
		} catch ( Exception e ) {
			UtilityLog.error( e );
		} finally {
			if ( notifi ) {
				DataResolver.resolver().notifyChange( DataContent.Image.URI, null );
			}
		}
		return rtn;
	}

	public static final boolean insertImages( int kind, Resources res, int[] ids, boolean notifi ) {
		boolean rtn = false;
		try {
			ArrayList< ContentValues > array = new ArrayList< ContentValues >();
			for ( int id : ids ) {
				String pack = res.getResourcePackageName( id );
				String type = res.getResourceTypeName( id );
				String name = res.getResourceEntryName( id );
				
				ContentValues values = new ContentValues();
				values.put( "kind", kind );
				values.put( "uri", ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + pack + "/" + type + "/" + name );
				
				array.add( values );
			}
			
			// An empty id array inserts nothing and still counts as success.
			if ( array.size() <= 0 ) throw new App.SkipException();
			
			ContentValues[] objects = array.toArray( new ContentValues[ array.size() ] );
			int count = DataResolver.resolver().bulkInsert( DataContent.Image.URI, objects );
			// The provider commits all rows or none and returns -1 on failure, so any other count
			// means false.
			if ( count != ids.length ) throw new RuntimeException();
			
			rtn = true;
			
		} catch ( App.SkipException e ) {
			rtn = true;
		} catch ( Exception e ) {
			UtilityLog.error( e );
		} finally {
			if ( notifi ) {
				DataResolver.resolver().notifyChange( DataContent.Image.URI, null );
			}
		}
		return rtn;
	}

	public static final boolean insertImages( int kind, UtilityImages.Files files, boolean notifi ) {
		boolean rtn = false;
		try {
			ArrayList< ContentValues > array = new ArrayList< ContentValues >();
			for ( String file : files.values() ) {
				Uri uri = Uri.fromFile( new File( file ) );
				
				ContentValues values = new ContentValues();
				values.put( "kind", kind );
				values.put( "uri", uri.toString() );
				
				array.add( values );
			}
			
			if ( array.size() <= 0 ) throw new App.SkipException();
			
			ContentValues[] objects = array.toArray( new ContentValues[ array.size() ] );
			int count = DataResolver.resolver().bulkInsert( DataContent.Image.URI, objects );
			// The result must match one row per file; a rolled-back insert returns -1 and fails
			// this check.
			if ( count != files.size() ) throw new RuntimeException();
			
			rtn = true;
			
		} catch ( App.SkipException e ) {
			rtn = true;
		} catch ( Exception e ) {
			UtilityLog.error( e );
		} finally {
			if ( notifi ) {
				DataResolver.resolver().notifyChange( DataContent.Image.URI, null );
			}
		}
		return rtn;
	}

	public static final boolean deleteImage( long id, boolean notifi ) {
		boolean rtn = false;
		try {
			Uri uri = ContentUris.withAppendedId( DataContent.Image.URI, id );
			// Anything other than exactly one deleted row, including an id that no longer exists,
			// returns false.
			if ( DataResolver.resolver().delete( uri, null, null ) != 1 ) throw new RuntimeException();
			
			rtn = true;
		} catch ( Exception e ) {
			UtilityLog.error( e );
		} finally {
			if ( notifi ) {
				DataResolver.resolver().notifyChange( DataContent.Image.URI, null );
			}
		}
		return rtn;
	}

	public static final boolean deleteImages( int kind, boolean notifi ) {
		boolean rtn = false;
		try {
			String where = "kind=" + kind;
			// Zero matching rows is still success; only the provider's -1 failure value is
			// rejected.
			if ( DataResolver.resolver().delete( DataContent.Image.URI, where, null ) < 0 ) throw new RuntimeException();
			
			rtn = true;
		} catch ( Exception e ) {
			UtilityLog.error( e );
		} finally {
			if ( notifi ) {
				DataResolver.resolver().notifyChange( DataContent.Image.URI, null );
			}
		}
		return rtn;
	}

	public static final boolean deleteImages( boolean notifi ) {
		boolean rtn = false;
		try {
			if ( DataResolver.resolver().delete( DataContent.Image.URI, null, null ) < 0 ) throw new RuntimeException();
			
			rtn = true;
		} catch ( Exception e ) {
			UtilityLog.error( e );
		} finally {
			if ( notifi ) {
				DataResolver.resolver().notifyChange( DataContent.Image.URI, null );
			}
		}
		return rtn;
	}

	public static final Cursor queryImages( String[] cols, int kind, String order ) {
		Cursor rtn = null;
		try {
			// The selection is built straight from the int kind, so no selection args are passed.
			String where = "kind=" + kind;
			
			// Returns null when the provider failed; otherwise the caller must close the cursor.
			rtn = DataResolver.resolver().query( DataContent.Image.URI, cols, where, null, order );
		} catch ( Exception e ) {
			UtilityLog.error( e );
		}
		return rtn;
	}
	
	public static final DataContent.Image.Record getImage( long id ) {
		DataContent.Image.Record rtn = null;
		
		Cursor cursor = null;
		try {
			Uri uri = ContentUris.withAppendedId( DataContent.Image.URI, id );
			
			// A null cursor throws at moveToFirst and ends in the catch. A row count other than
			// one also leaves the result null.
			cursor = DataResolver.resolver().query( uri, null, null, null, null );
			cursor.moveToFirst();
			if ( cursor.getCount() != 1 ) throw new RuntimeException();
			
			int i_kind = cursor.getColumnIndex( "kind" );
			int i_uri = cursor.getColumnIndex( "uri" );
			
			int kind = cursor.getInt( i_kind );
			String uri2 = cursor.getString( i_uri );
			
			rtn = new DataContent.Image.Record();
			rtn.id = id;
			rtn.kind = kind;
			rtn.uri = uri2;
			
		} catch ( Exception e ) {
			UtilityLog.error( e );
		} finally {
			if ( cursor != null ) cursor.close();
		}
		return rtn;
	}

}
