/*
 * Holds the base content URI, shared sentinel values and the id column name that the database
 * description classes build on.
 */
package com.evdario.decoshot.data;

import android.net.Uri;

public class Data {

	public static final Uri URI = Uri.parse("content://com.evdario.decoshot"); 
	public static final long NOVALUE = 0;
	/**
	 * This is -1 rather than 0, so it differs from NOVALUE.
	 */
	public static final long NOID = -1;
	public static final String NOTEXT = "";
	
	public final static class COLUMN {
		public static final String ID = "_id";
	}

}
