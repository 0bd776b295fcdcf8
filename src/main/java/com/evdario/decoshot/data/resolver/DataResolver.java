/*
 * Holds the Application context set by init so that each resolver class reaches the same
 * ContentResolver. init must run before resolver() is called, or _context is still null.
 */
package com.evdario.decoshot.data.resolver;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;

public class DataResolver
{
	private static Context _context;

	public static final void init( Application context ) {
		_context = context;
	}

	protected static final ContentResolver resolver() {
		return _context.getContentResolver();
	}
	
}
