/*
 * Builds a gallery page's child views from the stored part records of one page, and can render the
 * page into a bitmap. setPageId creates each record's class reflectively and keeps only
 * Part.Serializable views, each given its record after it is added. The layout methods do nothing,
 * so the page neither positions its parts nor passes layout requests upward.
 */
package com.evdario.decoshot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evdario.decoshot.R;
import com.evdario.decoshot.data.resolver.DataResolverMain;
import com.evdario.decoshot.data.serialize.DataValues;
import com.evdario.decoshot.utility.UtilityLog;
import com.evdario.decoshot.view.part.Part;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class GalleryPage extends GalleryEx.Item {

	public GalleryPage(Context context) {
		super(context);
		setBackgroundColor(context.getResources().getColor(R.color.background_transparent));
		// Pages carry MARGIN_WIDTH of horizontal padding on screen; getPicture drops it only while
		// drawing.
		setPadding(true);
	}

	public void setPageId(long id){
		try {
			// Clears the parts of any earlier page, since adapters rebind recycled views.
			removeAllViews();
			ArrayList<DataValues> data = DataResolverMain.getPage(id);
			for (DataValues values : data){
				View part;
				try {
					// KEY.CLASS names a View class that must declare a (Context) constructor. Any
					// failure to build a part skips only that entry.
					String clazz = values.getValue(KEY.CLASS, null);
					@SuppressWarnings("unchecked")
					Class<View> type = (Class<View>)Class.forName(clazz);
					Constructor<View> constructor = type.getDeclaredConstructor(Context.class);
					part = constructor.newInstance(getContext());
				} catch (Exception e) {
					continue;
				}
				// Views that were built but are not Part.Serializable are dropped.
				if (part instanceof Part.Serializable){
					this.addView(part);
					((Part.Serializable)part).setPartValues(values);
				}
			}
		} catch (Exception e){
			UtilityLog.error(e);
		}
	}
	
	public Bitmap getPicture(){
		Bitmap rtn = null;
		try {
			// Padding is zero during drawing; the finally block restores it even if drawing fails.
			setPadding(false);
			int width = getWidth();
			int height = getHeight();
		    // A zero width or height, before the page is laid out, makes createBitmap throw; that
		    // is logged and null is returned.
		    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(bitmap);
		    draw(canvas);
		    rtn = bitmap;
		} catch (Exception e){
			UtilityLog.error(e);
		} finally {
			setPadding(true);
		}
		return rtn;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	@Override
	public void requestLayout() {
	}
	
	private void setPadding(boolean margin) {
		if (margin == true){
			setPadding(MARGIN_WIDTH, 0, MARGIN_WIDTH, 0);
		} else {
			setPadding(0, 0, 0, 0);
		}
	}
	
	private static final int MARGIN_WIDTH = GalleryEx.getMarginWidth();

	/**
	 * Reuses the key names of PanelParts.KEY, such as CLASS.
	 */
	private static class KEY extends PanelParts.KEY {
	}
}
