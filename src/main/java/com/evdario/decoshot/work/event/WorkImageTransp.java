package com.evdario.decoshot.work.event;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Makes the pixels near the colour of the top-left pixel fully transparent. Each channel may
 * differ by at most transp (0..255); 0 clears that exact colour only. The result is a new PNG
 * and a new COLLECT row; the original stays.
 */
public class WorkImageTransp extends WorkEvent {

	private final long _source;
	private final int _transp;
	private long _id = Data.NOID;

	public WorkImageTransp(long id, int transp) {
		_source = id;
		_transp = transp;
	}

	/**
	 * The new row id, or Data.NOID until the work has succeeded.
	 */
	public long getId() {
		return _id;
	}

	@Override
	protected void onExec(WorkThread thread) {
		File file = null;
		boolean done = false;
		try {
			DataContent.Image.Record record = DataResolverContent.getImage(_source);
			if (record == null) {
				setError(thread, R.string.work_image_err_2);
				throw new App.SkipException();
			}
			InputStream src = openInputStream(thread, record.uri);
			if (src == null) {
				throw new App.SkipException();
			}
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(src);
			}
			finally {
				src.close();
			}
			if (bitmap == null) {
				setError(thread, R.string.work_image_err_2);
				throw new App.SkipException();
			}
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			// An opaque source (JPEG, RGB PNG) decodes without alpha; cleared pixels would turn
			// black.
			bitmap.setHasAlpha(true);

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int key = bitmap.getPixel(0, 0);
			int[] line = new int[width];
			for (int y = 0; y < height; ++y) {
				if (thread.isBreak()) {
					throw new App.SkipException();
				}
				bitmap.getPixels(line, 0, width, 0, y, width, 1);
				for (int x = 0; x < width; ++x) {
					if (isNear(line[x], key)) {
						line[x] = Color.TRANSPARENT;
					}
				}
				bitmap.setPixels(line, 0, width, 0, y, width, 1);
			}

			if (!UtilityImages.mkdir(thread)) {
				setError(thread, R.string.work_image_err_1);
				throw new App.SkipException();
			}
			file = UtilityImages.getFilePath(thread);
			FileOutputStream dst = new FileOutputStream(file);
			boolean written;
			try {
				// PNG keeps the alpha that JPEG would drop.
				written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, dst);
			}
			finally {
				dst.close();
			}
			if (!written) {
				setError(thread, R.string.work_image_err_3);
				throw new App.SkipException();
			}
			if (thread.isBreak()) {
				throw new App.SkipException();
			}

			long id = DataResolverContent.insertImage(DataContent.Image.KIND.COLLECT, Uri.fromFile(file).toString(), true);
			if (id < 0) {
				setError(thread, R.string.work_image_err_3);
				throw new App.SkipException();
			}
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
			if (!done && file != null) {
				UtilityImages.delete(file);
			}
		}
	}

	private boolean isNear(int argb, int key) {
		return Math.abs(Color.alpha(argb) - Color.alpha(key)) <= _transp
			&& Math.abs(Color.red(argb) - Color.red(key)) <= _transp
			&& Math.abs(Color.green(argb) - Color.green(key)) <= _transp
			&& Math.abs(Color.blue(argb) - Color.blue(key)) <= _transp;
	}
}

//end of file
