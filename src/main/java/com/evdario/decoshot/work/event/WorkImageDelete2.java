/*
 * Removes every collected image on a work thread. After a break check it clears the stored files
 * through UtilityImages.clear, then deletes all COLLECT rows. A failed clear sets work_image_err_3
 * and skips the row delete. A failed row delete sets the same error, as does any unexpected
 * exception, which is also logged.
 */
package com.evdario.decoshot.work.event;

import com.evdario.decoshot.App;
import com.evdario.decoshot.R;
import com.evdario.decoshot.data.DataContent;
import com.evdario.decoshot.data.resolver.DataResolverContent;
import com.evdario.decoshot.utility.UtilityImages;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.work.WorkEvent;
import com.evdario.decoshot.work.WorkThread;

/**
 * Deletes every collected image, files and rows; the built-in rows stay.
 */
public class WorkImageDelete2 extends WorkEvent {

	@Override
	protected void onExec(WorkThread thread) {
		try {
			// A break is honoured only here, before anything has been removed.
			if (thread.isBreak()) {
				throw new App.SkipException();
			}
			if (!UtilityImages.clear(thread)) {
				setError(thread, R.string.work_image_err_3);
				throw new App.SkipException();
			}
			if (!DataResolverContent.deleteImages(DataContent.Image.KIND.COLLECT, true)) {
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
