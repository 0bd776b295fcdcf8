package com.evdario.decoshot.work.event;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.data.Data;
import com.evdario.decoshot.data.DataContent;
import com.evdario.decoshot.data.resolver.DataResolverContent;
import com.evdario.decoshot.utility.UtilityImages;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.work.WorkEvent;
import com.evdario.decoshot.work.WorkThread;

import java.io.File;
import java.io.InputStream;

/**
 * Copies an image from an http, file or content uri into the images folder (scaled down past
 * the size limit) and adds it as a COLLECT row.
 */
public class WorkImageImport extends WorkEvent {

	private final String _source;
	private String _uri;
	private long _id = Data.NOID;

	public WorkImageImport(String uri) {
		_source = uri;
	}

	/**
	 * The stored file's uri, or null until the import has succeeded.
	 */
	public String getUri() {
		return _uri;
	}

	/**
	 * The new row id, or Data.NOID until the import has succeeded.
	 */
	public long getId() {
		return _id;
	}

	@Override
	protected void onExec(WorkThread thread) {
		File temp = null;
		File file = null;
		boolean done = false;
		try {
			if (!UtilityImages.mkdir(thread)) {
				setError(thread, R.string.work_image_err_1);
				throw new App.SkipException();
			}
			temp = UtilityImages.getTempPath(thread);

			// A null stream already carries its error.
			InputStream src = openInputStream(thread, _source);
			if (src == null) {
				throw new App.SkipException();
			}
			boolean copied;
			try {
				copied = UtilityImages.create(temp, src);
			}
			finally {
				src.close();
			}
			if (!copied) {
				setError(thread, R.string.work_image_err_3);
				throw new App.SkipException();
			}
			if (thread.isBreak()) {
				throw new App.SkipException();
			}

			BitmapFactory.Options options = UtilityImages.getOptions(temp);
			if (options == null) {
				setError(thread, R.string.work_image_err_2);
				throw new App.SkipException();
			}
			file = UtilityImages.getFilePath(thread);
			if (!UtilityImages.create(file, temp, options.outMimeType, options.outWidth, options.outHeight)) {
				setError(thread, R.string.work_image_err_3);
				throw new App.SkipException();
			}
			if (thread.isBreak()) {
				throw new App.SkipException();
			}

			String uri = Uri.fromFile(file).toString();
			long id = DataResolverContent.insertImage(DataContent.Image.KIND.COLLECT, uri, true);
			if (id < 0) {
				setError(thread, R.string.work_image_err_3);
				throw new App.SkipException();
			}
			_uri = uri;
			_id = id;
			done = true;
		}
		catch (App.SkipException e) {
		}
		catch (Exception e) {
			UtilityLog.error(e);
			setError(thread, R.string.work_image_err_3);
		}
		finally {
			// A failed or broken import leaves neither the temp file nor a stored copy behind.
			if (temp != null) {
				UtilityImages.delete(temp);
			}
			if (!done && file != null) {
				UtilityImages.delete(file);
			}
		}
	}
}

//end of file
