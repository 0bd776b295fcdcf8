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
 * Rebuilds the image table: the built-in images as RESOURCE rows, then the files of the images
 * folder as COLLECT rows.
 */
public class WorkImageScan extends WorkEvent {

	private static final int[] IMAGES = {
		R.drawable.image_balloon_1,
		R.drawable.image_balloon_2,
		R.drawable.image_balloon_3,
		R.drawable.image_balloon_4,
		R.drawable.image_icon_caution,
		R.drawable.image_icon_complete,
		R.drawable.image_icon_favorite,
		R.drawable.image_icon_heart,
		R.drawable.image_icon_idea,
		R.drawable.image_icon_important,
		R.drawable.image_icon_information,
		R.drawable.image_icon_unknown,
	};

	@Override
	protected void onExec(WorkThread thread) {
		try {
			if (!DataResolverContent.deleteImages(false)) {
				throw new RuntimeException();
			}
			if (thread.isBreak()) {
				throw new App.SkipException();
			}
			if (!DataResolverContent.insertImages(DataContent.Image.KIND.RESOURCE, thread.getResources(), IMAGES, false)) {
				throw new RuntimeException();
			}
			if (thread.isBreak()) {
				throw new App.SkipException();
			}
			// No folder to list (no external storage) leaves only the built-in images.
			UtilityImages.Files files = UtilityImages.getFiles(thread);
			if (files == null) {
				files = new UtilityImages.Files();
			}
			// The last step notifies the grid, even when no file was found.
			if (!DataResolverContent.insertImages(DataContent.Image.KIND.COLLECT, files, true)) {
				throw new RuntimeException();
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
