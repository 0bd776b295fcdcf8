/*
 * Base for a serializable background job that WorkThread runs through onExec, with helpers that
 * open an input stream from an http, file or content address. The helpers do not throw to the
 * caller: on failure each returns null and records an error message. Only the first message is
 * kept until clearError.
 */
package com.evdario.decoshot.work;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.evdario.decoshot.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class WorkEvent implements Serializable {

	private static final class SCHEME {
		public static final String HTTP="http";
		public static final String FILE="file";
		public static final String CONTENT="content";
	}

	private boolean _error;
	private String _message;

	/**
	 * The first error wins and later calls are ignored, so a specific message is not overwritten
	 * by the general one set in an outer catch.
	 */
	protected void setError(String message) {
		if (!_error) {
			_error = true;
			_message = message;
		}
	}

	protected void setError(Context context, int message) {
		if (!_error) {
			_error = true;
			_message = context.getString(message);
		}
	}

	protected void clearError() {
		_error = false;
		_message = null;
	}

	public boolean isError() {
		return _error;
	}

	public String getMessage() {
		return _message;
	}

	protected InputStream openInputStream(Context context, String path) {
		InputStream rtn = null;
		try { 
			// Any other scheme, including a path with none where getScheme gives null, sets err_2
			// and returns null.
			String scheme = Uri.parse(path).getScheme();
			if (SCHEME.HTTP.equals(scheme)) {
				rtn = openInputHttp(context, path);
			}
			else if (SCHEME.FILE.equals(scheme)) {
				rtn = openInputFile(context, path);
			}
			else if (SCHEME.CONTENT.equals(scheme)) {
				rtn = openInputFile(context, path);
			}
			else {
				setError(context, R.string.work_event_err_2);
			}
		}
		catch (Exception e) {
			setError(context, R.string.work_event_err_1);
		}
		return rtn;
	}

	protected InputStream openInputFile(Context context, String path) {
		InputStream rtn = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			rtn = resolver.openInputStream(Uri.parse(path));
		}
		catch (FileNotFoundException e) {
			setError(context, R.string.work_event_err_3);
		}
		catch (Exception e) {
			setError(context, R.string.work_event_err_1);
		}
		return rtn;
	}

	protected InputStream openInputHttp(Context context, String path) {
		InputStream rtn = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(path);
			HttpResponse response = client.execute(request);

			int code = response.getStatusLine().getStatusCode();
			// Example: status 404 stores the err_4 text plus " 404". The throw then reaches the
			// catch, whose err_1 is ignored because an error is already set.
			switch (code) {
			case HttpStatus.SC_OK:
				rtn = response.getEntity().getContent();
				break;
			default:
				setError(context.getString(R.string.work_event_err_4) + " " + code);
				throw new RuntimeException();
			}
		}
		catch (Exception e) {
			setError(context, R.string.work_event_err_1);
		}
		return rtn;
	}

	/**
	 * WorkThread calls this on its worker thread and passes itself, so a job can poll isBreak and
	 * use sleep. Exceptions are logged there, and the event is still passed to
	 * WorkClient.response.
	 */
	protected abstract void onExec(WorkThread thread);
}

//end of file
