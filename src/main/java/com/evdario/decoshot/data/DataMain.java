/*
 * Describes the main database and its page table, with the column names and the two orientation
 * codes for a page.
 */
package com.evdario.decoshot.data;

import android.net.Uri;

public class DataMain {

	public final static int VERSION = 1;
	public final static String DATABASE = "main";
	public final static Uri URI = Uri.withAppendedPath(Data.URI, DATABASE);

	public final static class Page {

		public final static String TABLE = "page";
		/**
		 * Appending the segments main and page to the base URI gives the page table's URI.
		 */
		public final static Uri URI = Uri.withAppendedPath(DataMain.URI, TABLE);

		public final static class COLUMN {
			public final static String ID = Data.COLUMN.ID;
			public final static String PARTS = "parts";
			public final static String ORIENT = "orient";
		}
		
		/**
		 * Portrait is 1 and landscape is 2. Neither uses 0.
		 */
		public static class ORIENT {
			public static final int PORTRAIT = 1;
			public static final int LANDSCAPE = 2;
		}
	}

}
