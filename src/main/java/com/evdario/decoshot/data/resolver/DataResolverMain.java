/*
 * Stores and reads pages in the main database, each page holding its list of parts as one
 * serialized blob. addPage and setPage run the list through DataSerializer.serialize, and getPage
 * reverses it with unserialize. An empty list is stored as a null blob, which reads back as an
 * empty list. Every write notifies the page table URI in its finally block, even when the write
 * failed.
 */
package com.evdario.decoshot.data.resolver;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evdario.decoshot.data.DataMain;
import com.evdario.decoshot.data.serialize.DataSerializer;
import com.evdario.decoshot.data.serialize.DataValues;
import com.evdario.decoshot.utility.UtilityLog;

import java.util.ArrayList;

public class DataResolverMain
{
//_
// Page
//_

	public static final long addPage( ArrayList< DataValues > parts ) {
		long rtn = -1;
		try {
			byte[] data = null;
			// A null or empty parts list is saved as a null blob; orient starts at 0 because the
			// column is not null.
			if ( parts != null && parts.size() > 0 ) {
				data = DataSerializer.serialize( parts );
			}

			ContentValues values = new ContentValues();
			values.put( "parts", data );
			values.put( "orient", 0 );

			Uri inserted = DataResolver.resolver().insert( DataMain.Page.URI, values );

			rtn = ContentUris.parseId( inserted );
		} catch ( Exception e ) {
			UtilityLog.error( e );
		} finally {
			DataResolver.resolver().notifyChange( DataMain.Page.URI, null );
		}
		return rtn;
	}

	public static final boolean deletePage( long id ) {
		boolean rtn = false;
		try {
			Uri uri = ContentUris.withAppendedId( DataMain.Page.URI, id );

			int count = DataResolver.resolver().delete( uri, null, null );
			// Only an exact one-row delete counts as success.
			if ( count != 1 ) throw new RuntimeException();

			rtn = true;
		} catch ( Exception e ) {
			UtilityLog.error( e );
		} finally {
			DataResolver.resolver().notifyChange( DataMain.Page.URI, null );
		}
		return rtn;
	}

	public static final boolean setPage( long id, ArrayList< DataValues > parts ) {
		boolean rtn = false;
		try {
			byte[] data = null;
			// Unlike addPage, this needs a non-null parts list: a null list throws, is logged, and
			// false is returned. Only the parts column is written, so orient keeps its value.
			if ( parts.size() > 0 ) {
				data = DataSerializer.serialize( parts );
			}

			Uri uri = ContentUris.withAppendedId( DataMain.Page.URI, id );

			ContentValues values = new ContentValues();
			values.put( "parts", data );

			int count = DataResolver.resolver().update( uri, values, null, null );
			if ( count != 1 ) throw new RuntimeException();

			rtn = true;
		} catch ( Exception e ) {
			UtilityLog.error( e );
		} finally {
			DataResolver.resolver().notifyChange( DataMain.Page.URI, null );
		}
		return rtn;
	}

	public static final ArrayList< DataValues > getPage( long id ) {
		ArrayList< DataValues > rtn = null;
		Cursor cursor = null;
		try {
			Uri uri = ContentUris.withAppendedId( DataMain.Page.URI, id );

			String[] cols = { "parts" };
			cursor = DataResolver.resolver().query( uri, cols, null, null, null );

			cursor.moveToFirst();
			if ( cursor.getCount() != 1 ) throw new RuntimeException();

			int i_parts = cursor.getColumnIndex( "parts" );
			byte[] parts = cursor.getBlob( i_parts );
			// A null blob means the page was saved with no parts, so an empty list is returned.
			// Null is returned only on failure.
			if ( parts != null ) {
				rtn = DataSerializer.unserialize( parts );
			} else {
				rtn = new ArrayList< DataValues >();
			}
		} catch ( Exception e ) {
			UtilityLog.error( e );
		} finally {
			if ( cursor != null ) cursor.close();
		}
		return rtn;
	}

	public static final Cursor queryPages( String[] cols, String where, String[] args, String order ) {
		Cursor rtn = null;
		try {
			// The page URI has no id segment, so the caller's where, args and order reach the
			// provider unchanged.
			rtn = DataResolver.resolver().query( DataMain.Page.URI, cols, where, args, order );
		} catch ( Exception e ) {
			UtilityLog.error( e );
		}
		return rtn;
	}
}
