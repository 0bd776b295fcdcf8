/*
 * Names the history database and its part table, and builds each URI by adding one path segment to
 * the URI above it.
 */
package com.evdario.decoshot.data;

import android.net.Uri;

public class DataHistory {

	public final static int VERSION = 1;
	public final static String DATABASE = "history";
	public final static Uri URI = Uri.withAppendedPath(Data.URI, DATABASE);

	public final static class Part {
		
		public final static String TABLE = "part";
		/**
		 * This is the base URI followed by history and then part.
		 */
		public final static Uri URI = Uri.withAppendedPath(DataHistory.URI, TABLE);

		public final static class COLUMN {
			public final static String ID = Data.COLUMN.ID;
			public final static String DATA = "data";
		}
	}
}
