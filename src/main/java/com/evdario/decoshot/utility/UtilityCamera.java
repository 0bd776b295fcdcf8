/*
 * Chooses camera preview and picture sizes from the sizes a camera reports. Sizes are compared by
 * exact float aspect ratio and by pixel count, with TreeMaps keyed by pixel count doing the
 * ranking: descending for preview, ascending for picture. Each method returns a plain Size copy,
 * or null when nothing matches; a match failure is signalled internally by App.SkipException,
 * which is caught without logging, while other errors such as a null list are logged.
 */
package com.evdario.decoshot.utility;

import android.hardware.Camera;

import com.evdario.decoshot.App;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UtilityCamera {

    /**
     * Picks the largest size in previewList that fits within width x height and whose aspect ratio
     * exactly matches some size in pictureList. Returns null when none qualifies; other errors are
     * logged.
     */
    public static final Size getPreviewSize(int width, int height, List<Camera.Size> previewList, List<Camera.Size> pictureList) {

        Size rtn = null;

        try {

            try {

                // Aspect ratios of all picture sizes; a preview size is only usable if its ratio
                // equals one of these exactly, as floats.
                HashSet<Float> set = new HashSet<Float>();
                {
                    for(Camera.Size size : pictureList) {
                        float aspect = getAspect(size.width, size.height);
                        set.add(aspect);
                    }
                }

                // Descending key order makes firstKey the largest pixel count. Sizes with equal
                // pixel counts overwrite each other, so the last one in previewList is kept.
                TreeMap<Long, Camera.Size> map = new TreeMap<Long, Camera.Size>(onCompDesc);
                {
                    for(Camera.Size size : previewList) {

                        if((size.width > width) || (size.height > height)) {
                            continue;
                        }

                        float aspect = getAspect(size.width, size.height);

                        if(!set.contains(aspect)) {
                            continue;
                        }

                        long pixel = getPixel(size.width, size.height);
                        map.put(pixel, size);
                    }
                }

                if(map.isEmpty()) {
                    throw new App.SkipException();
                }

                Camera.Size size = map.get(map.firstKey());

                rtn = new Size();

                rtn.width = size.width;
                rtn.height = size.height;

            } catch (App.SkipException e) {
            }

        } catch (Exception e) {
            UtilityLog.error(e);
        }

        return rtn;
    }


    /**
     * Among sizes with exactly the aspect ratio of width/height, returns the smallest whose pixel
     * count is at least width*height, else the largest. Example: asking 1280x720 from 1920x1080,
     * 1280x720 and 640x360 gives 1280x720; asking 2560x1440 gives 1920x1080.
     */
    public static final Size getPictureSize(int width, int height, List<Camera.Size> list) {

        Size rtn = null;

        try {

            try {

                float aspect1 = getAspect(width, height);
                long pixel1 = getPixel(width, height);

                // Natural ascending order, so the first entry at or above the requested count is
                // the smallest sufficient size.
                TreeMap<Long, Camera.Size> map = new TreeMap<Long, Camera.Size>();

                for(Camera.Size size : list) {

                    float aspect2 = getAspect(size.width, size.height);

                    if(aspect2 != aspect1) {
                        continue;
                    }

                    long pixel2 = getPixel(size.width, size.height);

                    map.put(pixel2, size);
                }

                if(map.isEmpty()) {
                    throw new App.SkipException();
                }

                Camera.Size size = null;

                for(Map.Entry<Long, Camera.Size> entry : map.entrySet()) {

                    long pixel2 = entry.getKey();

                    if(pixel2 >= pixel1) {
                        size = entry.getValue();
                        break;
                    }
                }

                // No size reaches the requested pixel count, so the largest with that ratio is
                // used.
                if(size == null) {
                    size = map.get(map.lastKey());
                }

                rtn = new Size();

                rtn.width = size.width;
                rtn.height = size.height;

            } catch (App.SkipException e) {
            }

        } catch (Exception e) {
            UtilityLog.error(e);
        }

        return rtn;
    }


    /**
     * Width and height copied out of the chosen Camera.Size.
     */
    public static final class Size {

        public int width;
        public int height;
    }


    private static final float getAspect(int width, int height) {
        return ( (float) width / (float) height );
    }


    private static final long getPixel(int width, int height) {
        return ( width * height );
    }


    /**
     * Reverses Long natural order so TreeMap iteration and firstKey start at the largest pixel
     * count.
     */
    private static final Comparator<Long> onCompDesc = new Comparator<Long>() {

        @Override
        public int compare(Long value1, Long value2) {
            return value2.compareTo(value1);
        }
    };
}
