/*
 * Manages image files in the app's external images directory: files are named by creation time in
 * milliseconds, listed back sorted by that time, copied from streams, and moved into place with
 * downscaling when they exceed size limits. init must run before create, since it sets the limits
 * in Feature; while they are 0 the scaling path divides by zero and create returns false. Every
 * public method is synchronized on the class, and those with a result report failure through false
 * or null rather than an exception.
 */
package com.evdario.decoshot.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.evdario.decoshot.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class UtilityImages {

    public static final synchronized void init(Context context) {

        try {

            Feature.image_width = IMAGE.MAX_WIDTH;
            Feature.image_height = IMAGE.MAX_HEIGHT;

        } catch (Exception e) {
        }
    }


    public static final synchronized boolean isStorage() {

        boolean rtn = false;

        try {

            rtn = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        } catch (Exception e) {
        }

        return rtn;
    }


    public static final synchronized File getFilePath(Context context) {

        File rtn = null;

        try {

            long time = System.currentTimeMillis();
            // Names the file after the current time so getFiles can parse it back and sort it; the
            // directory is not created here, see mkdir.
            rtn = new File(getDirPath(context), String.valueOf(time));

        } catch (Exception e) {
        }

        return rtn;
    }


    public static final synchronized File getTempPath(Context context) {

        File rtn = null;

        try {

            rtn = new File(getDirPath(context), FILE.TEMP);

        } catch (Exception e) {
        }

        return rtn;
    }


    public static final synchronized Files getFiles(Context context) {

        Files rtn = null;

        try {

            File dir = getDirPath(context);

            String[] names = dir.list();

            Files files = new Files();

            // Names that do not parse as a long, such as the temp file, are skipped. A null
            // directory or listing ends in the catch and returns null.
            for(String name : names) {

                Long time;

                try {

                    time = Long.parseLong(name);

                } catch (Exception e) {
                    continue;
                }

                File path = new File(dir, name);

                files.put(time, path.toString());
            }

            rtn = files;

        } catch (Exception e) {
        }

        return rtn;
    }


    public static final synchronized boolean mkdir(Context context) {

        boolean rtn = false;

        try {

            File file = getDirPath(context);

            if(file.isDirectory()) {
                rtn = true;
            } else {
                // True when the directory already exists or was created with any missing parents.
                rtn = file.mkdirs();
            }

        } catch (Exception e) {
        }

        return rtn;
    }


    public static final synchronized boolean clear(Context context) {

        boolean rtn = false;

        try {

            rtn = clear(getDirPath(context));

        } catch (Exception e) {
        }

        return rtn;
    }


    public static final synchronized boolean create(File file, InputStream src) {

        boolean rtn = false;

        FileOutputStream fos = null;

        try {

            byte[] buff = new byte[FILE.BUFFSIZE];
            fos = new FileOutputStream(file);

            // Copies in FILE.BUFFSIZE chunks until read returns -1; the source stream is left open
            // for the caller.
            while(true) {

                int size = src.read(buff);

                if(size < 0) {
                    break;
                }

                fos.write(buff, 0, size);
            }

            // Set only after the whole stream was copied; a failing close afterwards does not
            // change it.
            rtn = true;

        } catch (Exception e) {
        } finally {

            if(fos != null) {
                try {

                    fos.flush();
                    fos.close();

                } catch (Exception e) {
                }
            }
        }

        return rtn;
    }


    public static final synchronized boolean create(File file, File src, String mime, int width, int height) {

        boolean rtn = false;

        try {


            // Within both limits the file is renamed into place unchanged; otherwise it is decoded
            // smaller, re-encoded and the source deleted.
            if( (width <= Feature.image_width) && (height <= Feature.image_height) ) {
                rtn = move(file, src);
            } else {
                rtn = move(file, src, mime, width, height);
            }

        } catch (Exception e) {
        }

        return rtn;
    }


    public static final synchronized boolean delete(File file) {

        boolean rtn = false;

        try {

            // A missing path or a directory counts as success; only regular files are deleted.
            if(file.isFile()) {
                rtn = file.delete();
            } else {
                rtn = true;
            }

        } catch (Exception e) {
        }

        return rtn;
    }


    public static final synchronized BitmapFactory.Options getOptions(File file) {

        BitmapFactory.Options rtn = null;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();

            // Reads only dimensions and MIME type without decoding pixels; a null MIME type means
            // the file is not a decodable image and gives null.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(file.getPath(), options);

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


    /**
     * Maps creation time in milliseconds to the file's path, in ascending time order.
     */
    public static final class Files extends TreeMap<Long, String> {

    }


    private static final File getDirPath(Context context) {

        File rtn = null;

        try {

            // A null result here makes each caller fail into its catch and report failure.
            rtn = context.getExternalFilesDir(DIRECTORY.NAME);

        } catch (Exception e) {
        }

        return rtn;
    }


    private static final boolean clear(File dir) {

        boolean rtn = false;

        try {

            // A missing directory has nothing to clear and counts as success via SkipException.
            if(!dir.isDirectory()) {
                throw new App.SkipException();
            }

            boolean error = false;

            File[] files = dir.listFiles();

            // Keeps deleting after a failure so as many entries as possible go, then reports
            // false. A non-empty subdirectory cannot be deleted this way.
            for(File file : files) {

                if(!file.delete()) {
                    error = true;
                }
            }

            if(error) {
                throw new RuntimeException();
            }

            return true;

        } catch (App.SkipException e) {
            rtn = true;
        } catch (Exception e) {
        }

        return rtn;
    }


    private static final boolean move(File file, File src) {

        boolean rtn = false;


        try {

            if(src.isFile()) {

                // False when src is not a regular file or the rename fails.
                rtn = src.renameTo(file);
            }

        } catch (Exception e) {
        }


        return rtn;
    }


    private static final boolean move(File file, File src, String mime, int width, int height) {

        boolean rtn = false;

        FileOutputStream fos = null;

        try {

            try {

                // Example: a 1000x300 image with 400x400 limits gives 3 and 1, so 3, rounded up
                // below to 4, decoding at a quarter of each side, 250x75.
                int scale_w = (width / Feature.image_width) + 1;
                int scale_h = (height / Feature.image_height) + 1;
                int scale = (scale_w > scale_h) ? scale_w : scale_h;

                // The decoder rounds a sample size down to a power of two, so it is rounded up to one
                // here, and 6 becomes 8.
                while((scale & (scale - 1)) != 0) {
                    scale++;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = scale;

                Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);

                if(bitmap == null) {
                    throw new RuntimeException();
                }

                fos = new FileOutputStream(file);

                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

                // matches needs the whole MIME string to equal one of the JPEG names; everything
                // else is saved as PNG. A null mime ends in the catch with false.
                if(MIME.JPEG.matcher(mime).matches()) {
                    format = Bitmap.CompressFormat.JPEG;
                }

                if(!bitmap.compress(format, 100, fos)) {
                    throw new RuntimeException();
                }

                // The source is deleted only after the scaled copy was written.
                if(!src.delete()) {
                    throw new RuntimeException();
                }

                rtn = true;

            } catch (Exception e) {
            }

        } finally {

            if(fos != null) {
                try {

                    fos.flush();
                    fos.close();

                } catch (Exception e) {
                }
            }
        }

        return rtn;
    }


    private static final class MIME {

        public static final Pattern JPEG = Pattern.compile("image/jpg|image/jpeg|image/pjpeg");
    }


    private static final class FILE {

        public static final int BUFFSIZE = 8192;
        /**
         * Fixed name of the temp file; it is not numeric, so getFiles leaves it out.
         */
        public static final String TEMP = "temp";
    }


    private static final class DIRECTORY {

        public static final String NAME = "images";
    }


    private static final class IMAGE {

        public static final int MAX_WIDTH = 400;
        public static final int MAX_HEIGHT = 400;
    }


    private static final class Feature {

        /**
         * Size limits set by init; 0 until then.
         */
        public static int image_width;
        public static int image_height;
    }
}
