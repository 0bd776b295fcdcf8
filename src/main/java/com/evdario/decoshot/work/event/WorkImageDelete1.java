/*
 * Removes one collected image by row id on a work thread. It loads the row, refuses a missing row
 * or one whose kind is not COLLECT, deletes the file at the row's uri path, then deletes the row.
 * Each failure sets work_image_err_3 and leaves through SkipException, which the catch swallows;
 * other exceptions are logged and set the same error.
 */
package com.evdario.decoshot.work.event;

import android.net.Uri;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.data.DataContent;
import com.evdario.decoshot.data.resolver.DataResolverContent;
import com.evdario.decoshot.utility.UtilityImages;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.work.WorkEvent;
import com.evdario.decoshot.work.WorkThread;

import java.io.File;

/**
 * Deletes one collected image: its file, then its row.
 */
public class WorkImageDelete1 extends WorkEvent {

	private final long _id;

	public WorkImageDelete1(long id) {
		_id = id;
	}

	@Override
	protected void onExec(WorkThread thread) {
		try {
			DataContent.Image.Record record = DataResolverContent.getImage(_id);
			// Built-in images are not files and stay.
			if (record == null || record.kind != DataContent.Image.KIND.COLLECT) {
				setError(thread, R.string.work_image_err_3);
				throw new App.SkipException();
			}
			// A break is honoured only here, before anything has been removed.
			if (thread.isBreak()) {
				throw new App.SkipException();
			}
			// The path part of the row's uri names the file. A failed file delete skips the row
			// delete, so the row stays.
			if (!UtilityImages.delete(new File(Uri.parse(record.uri).getPath()))) {
				setError(thread, R.string.work_image_err_3);
				throw new App.SkipException();
			}
			if (!DataResolverContent.deleteImage(_id, true)) {
				setError(thread, R.string.work_image_err_3);
			}
		}
		catch (App.SkipException e) {
		}
		catch (Exception e) {
			UtilityLog.error(e);
			setError(thread, R.string.work_image_err_3);
		}
	}
}

//end of file
