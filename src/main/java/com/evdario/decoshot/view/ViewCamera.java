/*
 * Shows a live camera preview on this surface and takes one still picture at a time, reporting
 * focus changes and the decoded picture to one listener. When the surface is created, the camera
 * is opened and a preview size, picture size, focus mode and flash mode are chosen once and kept
 * in _params. Each surface change stops the preview, applies those choices with an angle taken
 * from the display rotation, and restarts it. onMeasure sizes the view to the preview, swapping
 * the sides in portrait, and surfaceDestroyed releases the camera.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.evdario.decoshot.App;
import com.evdario.decoshot.utility.UtilityCamera;
import com.evdario.decoshot.utility.UtilityCamera.Size;
import com.evdario.decoshot.utility.UtilityLog;

import java.util.List;

public class ViewCamera extends SurfaceView implements Camera.AutoFocusCallback, Camera.PictureCallback, SurfaceHolder.Callback {
	/**
	 * Choices made once from the camera's supported lists; setupParams leaves any setting whose
	 * field is null as the camera already has it.
	 */
	private static final class Params {
		public UtilityCamera.Size preview;
		public UtilityCamera.Size picture;
		public String focus;
		public String flash;
	}

	public interface OnEventListener {
		public void onCameraFocus(boolean active);

		public void onCameraPicture(Bitmap picture, int width, int height);
	}

	private final WindowManager _manager;
	private OnEventListener _listener;
	private Camera _camera;
	private Params _params;
	/**
	 * Set once takePicture has been called and cleared in onPictureTaken; while it is true,
	 * autoFocus and capture return without touching the camera.
	 */
	private boolean _capture;

	public ViewCamera(Context context, AttributeSet attrs) {
		super(context, attrs);
		_manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void setOnEventListener(OnEventListener value) {
		_listener = value;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			SurfaceHolder holder = getHolder();
			// Older Android versions require push buffers as the surface type for a camera
			// preview.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			holder.addCallback(this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The parent destroys a surface that still exists here, so the callback is removed only
		// after surfaceDestroyed has released the camera.
		super.onDetachedFromWindow();
		try {
			SurfaceHolder holder = getHolder();
			holder.removeCallback(this);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Display display = _manager.getDefaultDisplay();
		// Until _params holds a preview size this is null and normal measuring applies; for
		// example, a 640x480 preview measures the view as 640x480 in landscape and 480x640 in
		// portrait.
		Size size = getViewSize(display, _params);
		if (size != null) {
			setMeasuredDimension(size.width, size.height);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			_camera = Camera.open();
			_camera.setPreviewDisplay(holder);
			// _params is kept when the surface is recreated, so sizes are chosen only on the first
			// surface; requestLayout makes onMeasure run again with the new preview size.
			if (_params == null) {
				Display display = _manager.getDefaultDisplay();
				_params = createParams(_camera, display);
				requestLayout();
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			// The preview is stopped so the preview size and orientation can be changed, then
			// restarted even when _params is null.
			_camera.stopPreview();
			if (_params != null) {
				Display display = _manager.getDefaultDisplay();
				setupParams(_camera, display, _params);
			}
			_camera.startPreview();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			_camera.stopPreview();
			_camera.release();
			_camera = null;
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		try {
			if (_listener != null) {
				// Focus is reported as inactive whether or not focusing succeeded.
				_listener.onCameraFocus(false);
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		try {
			_capture = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// The view's own size is passed on so the listener knows how large the preview looked
			// on screen, which can differ from the picture size.
			int width = getWidth();
			int height = getHeight();
			if (_listener != null) {
				_listener.onCameraPicture(bitmap, width, height);
			}
			// The camera stops its preview after takePicture, so it is restarted here.
			_camera.startPreview();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public void autoFocus() {
		try {				
			try {
				// The skip exception is caught just below, ending the call quietly without
				// logging.
				if (_capture) {
					throw new App.SkipException();
				}
				_camera.autoFocus(this);
				if (_listener != null) {
					_listener.onCameraFocus(true);
				}
			}
			catch (App.SkipException e) {}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public void capture() {
		try {				
			try {
				if (_capture) {
					throw new App.SkipException();
				}
				// Any focus still running is cancelled and reported as inactive before the shot.
				_camera.cancelAutoFocus();
				if (_listener != null) {
					_listener.onCameraFocus(false);
				}
				_camera.takePicture(null, null, this);
				_capture = true;
			}
			catch (App.SkipException e) {}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	private static final Params createParams(Camera camera, Display display) {
		Params rtn = null;
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> previewList = parameters.getSupportedPreviewSizes();
			List<Camera.Size> pictureList = parameters.getSupportedPictureSizes();
			List<String> focusList = parameters.getSupportedFocusModes();
			List<String> flashList = parameters.getSupportedFlashModes();
			// In portrait the sides are swapped, so the size request has the same width-by-height
			// order as in landscape.
			int width = display.getWidth();
			int height = display.getHeight();
			if (isLandscape(display) == false) {
				width = display.getHeight();
				height = display.getWidth();
			}
			Size preview = UtilityCamera.getPreviewSize(width, height, previewList, pictureList);
			Size picture = null;
			if (preview != null) {
				picture = UtilityCamera.getPictureSize(preview.width, preview.height, pictureList);
			}
			// Each mode is kept only if the camera lists it as supported, otherwise it is null and
			// left unset.
			String focus = getValue(focusList, Camera.Parameters.FOCUS_MODE_AUTO);
			String flash = getValue(flashList, Camera.Parameters.FLASH_MODE_OFF);
			rtn = new Params();
			rtn.preview = preview;
			rtn.picture = picture;
			rtn.focus = focus;
			rtn.flash = flash;
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	private static final void setupParams(Camera camera, Display display, Params params) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			// The same angle rotates both the saved JPEG (setRotation) and the on-screen preview
			// (setDisplayOrientation).
			int angle = getCameraAngle(display);
			if (params.preview != null) {
				parameters.setPreviewSize(params.preview.width, params.preview.height);
			}
			if (params.picture != null) {
				parameters.setPictureSize(params.picture.width, params.picture.height);
			}
			if (params.focus != null) {
				parameters.setFocusMode(params.focus);
			}
			if (params.flash != null) {
				parameters.setFlashMode(params.flash);
			}
			parameters.setRotation(angle);
			camera.setParameters(parameters);
			camera.setDisplayOrientation(angle);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	private static final Size getViewSize(Display display, Params params) {
		Size rtn = null;
		try {				
			try {
				if (params == null) {
					throw new App.SkipException();
				}
				if (params.preview == null) {
					throw new App.SkipException();
				}
				Size size = new Size();
				if (isLandscape(display)) {
					size.width = params.preview.width;
					size.height = params.preview.height;
				}
				else {
					size.width = params.preview.height;
					size.height = params.preview.width;
				}
				rtn = size;
			}
			catch (App.SkipException e) {}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	/**
	 * Gives true for 90 and 270 degrees, and false for 0, 180 or any failure.
	 */
	private static final boolean isLandscape(Display display) {
		boolean rtn = false;
		try {
			int rotation = display.getRotation();
			switch (rotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				rtn = false;
				break;

			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				rtn = true;
				break;
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	private static final int getCameraAngle(Display display) {
		int rtn = 0;
		try {
			int baseAngle = 90;
			int rotation = display.getRotation();
			int displayDegrees = 0;
			switch (rotation) {
			case Surface.ROTATION_0:
				displayDegrees = 0;
				break;

			case Surface.ROTATION_90:
				displayDegrees = 90;
				break;

			case Surface.ROTATION_180:
				displayDegrees = 180;
				break;

			case Surface.ROTATION_270:
				displayDegrees = 270;
				break;
			}
			// The angle is 90 minus the display rotation, wrapped into 0 to 359: rotation 0 gives
			// 90, 90 gives 0, 180 gives 270, and 270 gives (90 - 270 + 360) % 360 = 180.
			rtn = (baseAngle - displayDegrees + 360) % 360;
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

	private static final String getValue(List<String> list, String value) {
		String rtn = null;
		try {				
			// A null list throws here, is logged, and gives null just like an unsupported value.
			if (list.contains(value)) {
				rtn = value;
			}
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}

}
