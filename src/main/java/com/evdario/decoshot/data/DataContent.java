/*
 * Describes the content database and its image table: names, version, a URI made by adding one
 * path segment at each level, column names, kind codes and a plain record for one row.
 */
package com.evdario.decoshot.data;

import android.net.Uri;

public class DataContent {

	public static final int VERSION = 1;
	public static final String DATABASE = "content";
	public static final Uri URI = Uri.withAppendedPath(Data.URI, DATABASE);
	
	public final static class Image {
		
		public static final String TABLE = "image";
		/**
		 * This URI is the base URI followed by the segments content and then image.
		 */
		public static final Uri URI = Uri.withAppendedPath(DataContent.URI, TABLE);

		public final static class COLUMN {
			public static final String ID = Data.COLUMN.ID;
			public static final String KIND = "kind";
			public static final String URI = "uri";
		}
		
		public static class KIND {
			public static final int RESOURCE = 1;
			public static final int COLLECT = 2;
		}
		
		/**
		 * Each field matches a column above: id for ID, kind for KIND and uri for URI.
		 */
		public static final class Record {
			public long id;
			public int kind;
			public String uri;
		}
		
	}

}
