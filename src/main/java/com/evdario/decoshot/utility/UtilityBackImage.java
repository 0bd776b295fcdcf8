/*
 * Decodes a content-URI image sized for a view and computes the size at which a bitmap fits the
 * view without being enlarged. load reads only the bounds through getOptions, then decodes at full
 * size or, when the image is larger, with a sample size taken from the size ratios, reusing the
 * same options object. Both need a measured view, as they read its width and height.
 */
package com.evdario.decoshot.utility;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import java.io.FileDescriptor;

public class UtilityBackImage {

    public static final Bitmap load(String uri, View view) {

        Bitmap rtn = null;

        ParcelFileDescriptor pfd = null;

        try {

            ContentResolver resolver = view.getContext().getContentResolver();
            // Any failure from here on, including an unreadable URI or undecodable data, is
            // swallowed and load returns null; the descriptor is still closed in finally.
            pfd = resolver.openFileDescriptor(Uri.parse(uri), "r");

            BitmapFactory.Options options = getOptions(pfd.getFileDescriptor());

            if(options == null) {
                throw new RuntimeException();
            }

            int w1 = options.outWidth;
            int h1 = options.outHeight;

            int w2 = view.getWidth();
            int h2 = view.getHeight();

            if( (w1 <= w2) && (h1 <= h2) ) {
                rtn = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
            } else {

                // Example: a 700x500 image in a 300x300 view gives 3 and 2, so 3, which becomes 4
                // below. With a view width of 0 this division throws and load returns null.
                int scale_w = (w1 / w2) + 1;
                int scale_h = (h1 / h2) + 1;

                int scale = (scale_w > scale_h) ? scale_w : scale_h;

                // sample size is rounded up to an even value
                if((scale % 2) > 0) {
                    scale++;
                }

                options.inSampleSize = scale;

                rtn = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
            }

        } catch (Exception e) {
        } finally {
            if(pfd != null) {
                try {

                    pfd.close();

                } catch (Exception e) {
                }
            }
        }

        return rtn;
    }


    public static final Point getFitSize(Bitmap bitmap, View view) {

        Point rtn = new Point();

        try {

            // Shrink factor is 1 unless a side overflows; the smaller of the two factors wins, so
            // an 800x400 bitmap in a 400x400 view gives 0.5 and 400x200.
            float r1 = 1;


            float w1 = bitmap.getWidth();
            float h1 = bitmap.getHeight();

            float w2 = view.getWidth();
            float h2 = view.getHeight();

            if(w1 > w2) {
                r1 = (w2 / w1);
            }

            if(h1 > h2) {
                float r2 = (h2 / h1);

                if(r2 < r1) {
                    r1 = r2;
                }
            }

            int w3 = (int)(w1 * r1);
            int h3 = (int)(h1 * r1);

            rtn.x = w3;
            rtn.y = h3;

        } catch (Exception e) {

        }

        return rtn;
    }


    private static final BitmapFactory.Options getOptions(FileDescriptor fd) {

        BitmapFactory.Options rtn = null;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFileDescriptor(fd, null, options);

            // Reset so the caller can decode pixels with this same options object.
            options.inJustDecodeBounds = false;

            if(options.outMimeType == null) {
                throw new RuntimeException();
            }

            if(options.outWidth < 0) {
                throw new RuntimeException();
            }

            if(options.outHeight < 0) {
                throw new RuntimeException();
            }

            rtn = options;

        } catch (Exception e) {
        }

        return rtn;
    }
}
