/*
 * Runs the image jobs end to end: scan, import, transparency, and single and bulk delete. run()
 * queues each event with WorkClient.request, Start.host() carries it out, and a NotifyWork
 * listener collects the finished event so its id, uri and message can be checked. png() and
 * collect() set up opaque PNG files under the external images folder with COLLECT rows; stored()
 * and uris() read the folder and the rows back afterwards. The listener is registered before each
 * test and removed after it. run() expects exactly one ended event per job and takes it off the
 * list, so the list is empty between runs.
 */
package com.evdario.decoshot.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.evdario.decoshot.R;
import com.evdario.decoshot.Start;
import com.evdario.decoshot.comm.notify.NotifyWork;
import com.evdario.decoshot.data.Data;
import com.evdario.decoshot.data.DataContent;
import com.evdario.decoshot.data.resolver.DataResolverContent;
import com.evdario.decoshot.work.event.WorkImageDelete1;
import com.evdario.decoshot.work.event.WorkImageDelete2;
import com.evdario.decoshot.work.event.WorkImageImport;
import com.evdario.decoshot.work.event.WorkImageScan;
import com.evdario.decoshot.work.event.WorkImageTransp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkImageTest {

	/** Plays the gallery app: serves files under content://test.gallery/<path>. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private Application app;
	private File dir;
	/**
	 * Events reported through onWorkEnd, in order of arrival.
	 */
	private final ArrayList<WorkEvent> ended = new ArrayList<WorkEvent>();
	private final NotifyWork.OnNotifyListener listener = new NotifyWork.OnNotifyListener() {
		public void onWorkStart(WorkEvent event) {}
		public void onWorkEnd(WorkEvent event) { ended.add(event); }
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		dir = app.getExternalFilesDir("images");
		// Registered per test so no events from another test arrive here.
		NotifyWork.register(listener);
	}

	@After
	public void tearDown() {
		NotifyWork.unregister(listener);
	}

	/** WorkClient.request, then the host's part; breakFirst hands the job's service a break before the job runs. */
	@SuppressWarnings("unchecked")
	private <T extends WorkEvent> T run(T event, boolean breakFirst) {
		assertTrue(WorkClient.request(app, event));
		// A break that reaches the held worker is what a break during the job looks like at its next poll.
		if (breakFirst) {
			// The service is built with the first started intent, from request, and its worker
			// looper, read reflectively, is paused. The request and the second intent, from
			// break_, are then both handed in, as start ids 1 and 2, before the worker runs
			// either.
			assertTrue(WorkClient.break_(app));
			ServiceController<WorkThread> service = Robolectric.buildService(WorkThread.class, shadowOf(app).getNextStartedService()).create();
			ShadowLooper worker = shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper"));
			worker.pause();
			service.startCommand(0, 1).withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
			worker.unPause();
		}
		// Start.host() does the host side of the job. Afterwards the client must no longer be busy
		// and exactly one end event must have arrived.
		Start.host();
		assertFalse(WorkClient.isBusy());
		assertEquals(1, ended.size());
		return (T) ended.remove(0);
	}

	private <T extends WorkEvent> T run(T event) {
		return run(event, false);
	}

	/**
	 * Colours fill pixels row by row from the top left: colour i goes to x = i % width, y = i /
	 * width, so in a 2x2 image index 2 lands at (0,1).
	 */
	private static File png(File file, int width, int height, int... colors) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < colors.length; ++i) {
			bitmap.setPixel(i % width, i / width, colors[i]);
		}
		// Opaque like a photo: a PNG without alpha.
		bitmap.setHasAlpha(false);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Writes a 2x2 PNG named name into the images folder and inserts a COLLECT row for its file
	 * URI, returning the row id.
	 */
	private long collect(String name, int... colors) throws Exception {
		dir.mkdirs();
		File file = png(new File(dir, name), 2, 2, colors);
		return DataResolverContent.insertImage(DataContent.Image.KIND.COLLECT, uriOf(file), false);
	}

	private static String uriOf(File file) {
		return Uri.fromFile(file).toString();
	}

	/**
	 * Reads the uri column of every image row of the given kind, ordered by _id.
	 */
	private static ArrayList<String> uris(int kind) {
		ArrayList<String> rtn = new ArrayList<String>();
		Cursor cursor = DataResolverContent.queryImages(new String[] {"uri"}, kind, "_id");
		while (cursor.moveToNext()) {
			rtn.add(cursor.getString(0));
		}
		cursor.close();
		return rtn;
	}

	private Bitmap decode(String uri) {
		return BitmapFactory.decodeFile(Uri.parse(uri).getPath());
	}

	/**
	 * Lists file names in the images folder; a folder that doesn't exist counts as empty.
	 */
	private String[] stored() {
		String[] names = dir.list();
		return names == null ? new String[0] : names;
	}

	@Test
	public void scanListsBuiltInsAndCollectedFiles() throws Exception {
		collect("1000", Color.RED);
		collect("2000", Color.BLUE);

		// Scan adds 12 built-in drawable rows as RESOURCE images and keeps both collected files,
		// in _id order.
		assertFalse(run(new WorkImageScan()).isError());
		ArrayList<String> builtIn = uris(DataContent.Image.KIND.RESOURCE);
		assertEquals(12, builtIn.size());
		assertEquals("android.resource://com.evdario.decoshot/drawable/image_balloon_1", builtIn.get(0));
		assertEquals(Arrays.asList(uriOf(new File(dir, "1000")), uriOf(new File(dir, "2000"))), uris(DataContent.Image.KIND.COLLECT));
	}

	@Test
	public void importCopiesFileAndContentUrisIntoTheImagesFolder() throws Exception {
		// Registers Gallery so a content URI built from the source path opens the same file.
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		File source = png(new File(app.getFilesDir(), "a.png"), 30, 20, Color.GREEN);
		WorkImageImport one = run(new WorkImageImport(uriOf(source)));
		WorkImageImport two = run(new WorkImageImport("content://test.gallery" + source.getPath()));
		for (WorkImageImport event : Arrays.asList(one, two)) {
			assertFalse(event.getMessage(), event.isError());
			assertEquals(event.getUri(), DataResolverContent.getImage(event.getId()).uri);
			assertEquals(DataContent.Image.KIND.COLLECT, DataResolverContent.getImage(event.getId()).kind);
			assertEquals(30, decode(event.getUri()).getWidth());
		}
		// Each import stores its own copy under a distinct URI, so the folder holds two files.
		assertNotEquals(one.getUri(), two.getUri());
		assertEquals(2, stored().length);
	}

	@Test
	public void importScalesALargeImageDownWithin400() throws Exception {
		// A 1000x600 image must come out within 400 on both sides and wider than 200, with its
		// ratio kept exactly. For example, 400x240 passes because 600*400 = 1000*240.
		File source = png(new File(app.getFilesDir(), "big.png"), 1000, 600);
		Bitmap bitmap = decode(run(new WorkImageImport(uriOf(source))).getUri());
		assertTrue(bitmap.getWidth() <= 400 && bitmap.getHeight() <= 400 && bitmap.getWidth() > 200);
		assertEquals(600 * bitmap.getWidth(), 1000 * bitmap.getHeight());
	}

	@Test
	public void transpClearsColoursNearTheTopLeftPixelIntoANewImage() throws Exception {
		int key = Color.rgb(200, 100, 50);
		// The pixels are (0,0) = key, then (1,0), (0,1) and (1,1). With tolerance 10, the test
		// expects (210,90,60), whose channels are each 10 off the key, to be cleared, and
		// (211,100,50), 11 off in red, to stay.
		long id = collect("1000", key, Color.rgb(210, 90, 60), Color.rgb(211, 100, 50), Color.BLUE);

		WorkImageTransp event = run(new WorkImageTransp(id, 10));
		assertFalse(event.getMessage(), event.isError());
		// The result is a new row; the source file keeps its key pixel, and the collection grows
		// to two.
		assertNotEquals(id, event.getId());
		Bitmap bitmap = decode(DataResolverContent.getImage(event.getId()).uri);
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 0));
		assertEquals(Color.rgb(211, 100, 50), bitmap.getPixel(0, 1));
		assertEquals(Color.BLUE, bitmap.getPixel(1, 1));
		assertEquals(key, decode(DataResolverContent.getImage(id).uri).getPixel(0, 0));
		assertEquals(2, uris(DataContent.Image.KIND.COLLECT).size());
	}

	@Test
	public void delete1RemovesThatImagesFileAndRow() throws Exception {
		long id = collect("1000", Color.RED);
		collect("2000", Color.BLUE);

		// Only the file and row of id go, so 2000 remains in both.
		assertFalse(run(new WorkImageDelete1(id)).isError());
		assertEquals(Arrays.asList("2000"), Arrays.asList(stored()));
		assertEquals(Arrays.asList(uriOf(new File(dir, "2000"))), uris(DataContent.Image.KIND.COLLECT));
	}

	@Test
	public void delete2RemovesAllCollectedImagesAndKeepsBuiltIns() throws Exception {
		collect("1000", Color.RED);
		collect("2000", Color.BLUE);
		// Scanning first creates the built-in rows, so the test can show the bulk delete keeps
		// them.
		run(new WorkImageScan());

		assertFalse(run(new WorkImageDelete2()).isError());
		assertEquals(0, stored().length);
		assertEquals(0, uris(DataContent.Image.KIND.COLLECT).size());
		assertEquals(12, uris(DataContent.Image.KIND.RESOURCE).size());
	}

	@Test
	public void failedImportsGiveTheirTextAndStoreNothing() throws Exception {
		File text = new File(app.getFilesDir(), "a.txt");
		FileOutputStream out = new FileOutputStream(text);
		out.write("no image".getBytes());
		out.close();
		// A file URI to a non-image gives work_image_err_2, a bare path with no scheme gives
		// work_event_err_2, and a missing file gives work_event_err_3.
		String[][] cases = {
			{uriOf(text), app.getString(R.string.work_image_err_2)},
			{text.getPath(), app.getString(R.string.work_event_err_2)},
			{uriOf(new File(app.getFilesDir(), "missing.png")), app.getString(R.string.work_event_err_3)},
		};
		for (String[] c : cases) {
			WorkImageImport event = run(new WorkImageImport(c[0]));
			assertTrue(event.isError());
			assertEquals(c[1], event.getMessage());
			assertEquals(Data.NOID, event.getId());
		}
		assertEquals(0, stored().length);
		assertEquals(0, uris(DataContent.Image.KIND.COLLECT).size());
	}

	@Test
	public void importReadsAnHttpAddressAndA404GivesItsTextAndStoresNothing() throws Exception {
		byte[] png = Files.readAllBytes(png(new File(app.getFilesDir(), "a.png"), 30, 20, Color.GREEN).toPath());
		// Port 0 lets the system choose a free port, which is read back from getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only /a.png has a handler, so the server answers other paths with 404.
		server.createContext("/a.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(png);
			}
		});
		server.start();
		try {
			String address = "http://127.0.0.1:" + server.getAddress().getPort();
			WorkImageImport event = run(new WorkImageImport(address + "/a.png"));
			assertFalse(event.getMessage(), event.isError());
			assertEquals(30, decode(event.getUri()).getWidth());

			WorkImageImport missing = run(new WorkImageImport(address + "/missing.png"));
			// The message is work_event_err_4 followed by a space and the HTTP status code.
			assertEquals(app.getString(R.string.work_event_err_4) + " 404", missing.getMessage());
			assertEquals(Data.NOID, missing.getId());
			// Only the successful download stays in the folder.
			assertEquals(1, stored().length);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void brokenJobsLeaveNoFileOrRow() throws Exception {
		long id = collect("1000", Color.RED);
		// Both jobs get a break before they run: one copies an existing collected file and the
		// other makes it transparent with tolerance 255.
		WorkImageImport copy = run(new WorkImageImport(uriOf(new File(dir, "1000"))), true);
		WorkImageTransp transp = run(new WorkImageTransp(id, 255), true);

		// A broken job is not reported as an error, but it ends with NOID, leaving only the
		// original file and row.
		assertFalse(copy.isError() || transp.isError());
		assertEquals(Data.NOID, copy.getId());
		assertEquals(Data.NOID, transp.getId());
		assertEquals(Arrays.asList("1000"), Arrays.asList(stored()));
		assertEquals(1, uris(DataContent.Image.KIND.COLLECT).size());
	}
}
