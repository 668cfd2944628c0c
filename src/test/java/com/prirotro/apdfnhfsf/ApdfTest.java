/*
 * Robolectric tests that drive apdf's play list and topic screen while its pages come over HTTP
 * from a ContentHost on loopback. Class setup writes one small file per page listed in myData.imgs
 * into a temporary folder, serves that folder, and makes the host the HTTP proxy so the app's page
 * requests reach it. clearSdcard wipes the /sdcard page cache before and after every test. Tests
 * tap play list rows or topic screen buttons by id, then read the web view's last loaded URL,
 * idling the main looper while a background download runs.
 */
package com.prirotro.apdfnhfsf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TableRow;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;
import contenthost.ContentHost;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** apdf as Robolectric starts it, its pages fetched from the content host stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ApdfTest {
	/**
	 * Prefix of every URL the web view is expected to load, both the pages and the downloading
	 * screen.
	 */
	static final String ASSET = "file:///android_asset/";
	/**
	 * Temporary root the host serves; pages sit in nhsfr/ below it, so a request path
	 * /nhsfr/nhsfrNNN.png maps to a file here.
	 */
	static File served;
	/**
	 * One host shared by all tests, from the BeforeClass method to the AfterClass method.
	 */
	static ContentHost host;

	@BeforeClass
	public static void startContentHost() throws IOException {
		served = Files.createTempDirectory("content").toFile();
		new File(served, "nhsfr").mkdir();
		// Each topic's page array ends at a null entry, and a null topic is skipped. Each file's
		// text names its own page, so served bytes can be told apart from the "cached" marker.
		for (String[] topic : myData.imgs)
			for (int p = 0; topic != null && topic[p] != null; p++)
				Files.write(servedPage(topic[p]).toPath(), ("served page " + topic[p]).getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the OS pick a free port, which getPort reads back.
		host = new ContentHost(served, 0);
		// With the host as HTTP proxy, any host name in the app's page URLs still reaches it as an
		// absolute request URI, and ContentHost serves only the path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(host.getPort()));
	}

	@AfterClass
	public static void stopContentHost() {
		host.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// The nhsfr folder has to be emptied first, because File.delete does not remove a
		// directory that still has files in it.
		for (File f : new File(served, "nhsfr").listFiles())
			f.delete();
		new File(served, "nhsfr").delete();
		served.delete();
	}

	@Before
	@After
	public void clearSdcard() {
		// Pages run from 000 to 036, 37 in all. Clearing them stops one test's cache from making
		// another test's pages load without a download.
		for (int i = 0; i <= 36; i++)
			sdcard(String.format("%03d", i)).delete();
	}

	static File servedPage(String n) {
		return new File(served, "nhsfr/nhsfr" + n + ".png");
	}

	/**
	 * A file here is what lets the app show a page without downloading it, as
	 * aCachedPageLoadsAtOnceWithoutDownloading shows.
	 */
	static File sdcard(String n) {
		return new File("/sdcard/nhsfr" + n + ".png");
	}

	/**
	 * The "cached" marker differs from every served file, so a test can prove that no download
	 * overwrote it.
	 */
	static void cacheAllPages() throws IOException {
		for (int i = 0; i <= 36; i++)
			Files.write(sdcard(String.format("%03d", i)).toPath(), "cached".getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Clicks every row whose first child, a Button, has exactly this text. Row 0 is "Download All
	 * Content".
	 */
	static void tap(apdf a, String title) {
		for (TableRow row : Start.playListRows(a))
			if (((Button) row.getChildAt(0)).getText().toString().equals(title))
				row.getChildAt(0).performClick();
	}

	/**
	 * In the default layout, 500 is Next, 501 is Prev and 502 is Back. Other mFormat values give
	 * these ids other meanings.
	 */
	static void press(apdf a, int buttonId) {
		a.mShowTopic.findViewById(buttonId).performClick();
	}

	/**
	 * Reads downloading.html while a fetch is still running.
	 */
	static String shown(apdf a) {
		return shadowOf(a.webView).getLastLoadedUrl();
	}

	/** Runs the main looper until the background download has handed its result back. */
	static void awaitMainLooper(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Waits up to 1000 polls of 10 ms, about 10 s. Each poll idles the main looper so that
		// results posted from the download thread run. The final assert makes a timeout fail the
		// test instead of hanging it.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static String page(String n) {
		return ASSET + "nhsfr" + n + ".html";
	}

	static AlertDialog awaitDownloadError() throws InterruptedException {
		awaitMainLooper(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so without the instanceof check Download All's
			// progress dialog would count as the error.
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download failed", shadowOf(d).getTitle().toString());
		assertEquals("Error retrieving content", shadowOf(d).getMessage().toString());
		assertEquals("OK", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		return d;
	}

	@Test
	public void launchShowsThePlayListUnderTheAd() throws Exception {
		// Resolving the launcher activity from the manifest also checks that it is apdf, through
		// the cast.
		apdf a = (apdf) Robolectric.buildActivity(Start.launcherActivity()).setup().get();
		GoogleAdView ad = a.findViewById(R.id.adview);
		// The ad classes' fields have no access modifier and this test is in another package, so
		// reflection is needed to read the spec that showAds stored.
		java.lang.reflect.Field spec = GoogleAdView.class.getDeclaredField("mSpec");
		java.lang.reflect.Field appName = AdSenseSpec.class.getDeclaredField("mAppName");
		spec.setAccessible(true);
		appName.setAccessible(true);
		assertEquals("the ad view got the spec", a.getString(R.string.app_name), appName.get(spec.get(ad)));
		ViewGroup w = a.findViewById(R.id.mwindow);
		assertSame(a.mPlayList, w.getChildAt(0));
		assertTrue(w.getChildAt(0) instanceof ScrollView);
		List<String> titles = new ArrayList<>();
		for (TableRow row : Start.playListRows(a)) {
			titles.add(((Button) row.getChildAt(0)).getText().toString());
			assertTrue(row.getChildAt(1) instanceof ImageButton);
		}
		List<String> expected = new ArrayList<>();
		expected.add("Download All Content");
		// Expected titles: the Download All row, then every title up to the first null in
		// myData.titles.
		for (int i = 0; myData.titles[i] != null; i++)
			expected.add(myData.titles[i]);
		assertEquals(expected, titles);
	}

	@Test
	public void openingATopicDownloadsItsFirstPageThenLoadsIt() throws Exception {
		apdf a = Robolectric.setupActivity(apdf.class);
		tap(a, "Pages 2 - 4");
		assertEquals(View.GONE, a.mPlayList.getVisibility());
		assertEquals(View.VISIBLE, a.mShowTopic.getVisibility());
		// "Pages 2 - 4" starts at page 003, which is not cached, so the downloading screen shows
		// first.
		assertEquals(ASSET + "downloading.html", shown(a));
		awaitMainLooper(() -> page("003").equals(shown(a)));
		assertArrayEquals(Files.readAllBytes(servedPage("003").toPath()), Files.readAllBytes(sdcard("003").toPath()));

		// Download All's thread may look up another page between this page's lookup and its download.
		File next = a.fileToDownload("004");
		// The lookup of 005 in between must not change which file the earlier lookup for 004 gets.
		// getFile answers 0 for this successful fetch.
		a.fileToDownload("005");
		assertEquals(0, a.getFile(next));
		assertArrayEquals(Files.readAllBytes(servedPage("004").toPath()), Files.readAllBytes(sdcard("004").toPath()));
	}

	@Test
	public void aCachedPageLoadsAtOnceWithoutDownloading() throws Exception {
		cacheAllPages();
		apdf a = Robolectric.setupActivity(apdf.class);
		tap(a, "Introduction");
		// No looper is idled, so the page loads at once. The marker still being there proves that
		// nothing was fetched.
		assertEquals(page("000"), shown(a));
		assertEquals("cached", new String(Files.readAllBytes(sdcard("000").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void nextAndPreviousCrossTopicsAndStopAtBothEnds() throws Exception {
		cacheAllPages();
		apdf a = Robolectric.setupActivity(apdf.class);
		tap(a, "Introduction");
		// Introduction covers pages 000 to 002, so Prev on 000 stays, and Next on 002 moves into
		// the next topic at 003.
		press(a, 501);
		assertEquals("nothing before the first page", page("000"), shown(a));
		press(a, 500);
		press(a, 500);
		assertEquals(page("002"), shown(a));
		press(a, 500);
		assertEquals("the next topic's first page", page("003"), shown(a));
		press(a, 501);
		assertEquals("the previous topic's last page", page("002"), shown(a));

		// Goes back to the list first, because topics open only from play list taps.
		press(a, 502);
		tap(a, "Pages 32 - 35");
		assertEquals(page("033"), shown(a));
		press(a, 500);
		press(a, 500);
		press(a, 500);
		assertEquals(page("036"), shown(a));
		// 036 is the last page, so Next stays on it.
		press(a, 500);
		assertEquals("nothing after the last page", page("036"), shown(a));
		press(a, 501);
		assertEquals(page("035"), shown(a));
	}

	@Test
	public void backShowsThePlayListAndTheTopicScreenIsReused() throws Exception {
		cacheAllPages();
		apdf a = Robolectric.setupActivity(apdf.class);
		tap(a, "Introduction");
		View topic = a.mShowTopic;
		press(a, 502);
		assertEquals(View.GONE, topic.getVisibility());
		assertEquals(View.VISIBLE, a.mPlayList.getVisibility());
		tap(a, "Pages 8 - 10");
		// Opening a second topic reuses the same topic screen, so mwindow holds exactly two
		// children: the play list and that screen.
		assertSame(topic, a.mShowTopic);
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.mwindow)).getChildCount());
		assertEquals(View.VISIBLE, topic.getVisibility());
		assertEquals(View.GONE, a.mPlayList.getVisibility());
		assertEquals(page("009"), shown(a));
	}

	@Test
	public void downloadAllFetchesEveryPageNotCachedUnderAProgressDialog() throws Exception {
		// Pre-caching 010 checks that Download All skips it, leaving its marker, while the count
		// still reaches 37 of 37.
		Files.write(sdcard("010").toPath(), "cached".getBytes(StandardCharsets.UTF_8));
		apdf a = Robolectric.setupActivity(apdf.class);
		tap(a, "Download All Content");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProgressDialog);
		assertTrue(d.isShowing());
		// No topic screen exists until a topic is opened.
		assertNull("Download All opens no topic", a.mShowTopic);
		awaitMainLooper(() -> !d.isShowing());
		assertEquals("Downloading 37 of 37", shadowOf((ProgressDialog) d).getMessage().toString());
		for (int i = 0; i <= 36; i++) {
			String n = String.format("%03d", i);
			byte[] want = i == 10 ? "cached".getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(servedPage(n).toPath());
			assertArrayEquals(n, want, Files.readAllBytes(sdcard(n).toPath()));
		}
		// The latest alert dialog is still the progress dialog, so no error dialog opened after
		// it.
		assertSame("no error dialog", d, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aMissingPageOrAHostDownShowsDownloadFailed() throws Exception {
		File missing = servedPage("013");
		byte[] kept = Files.readAllBytes(missing.toPath());
		// Without this file the host answers 404 for page 013.
		missing.delete();
		try {
			apdf a1 = Robolectric.setupActivity(apdf.class);
			tap(a1, "Pages 11 - 13");
			awaitMainLooper(() -> page("012").equals(shown(a1)));
			// Page 012 was just fetched, so Next asks for 013, which fails.
			press(a1, 500);
			awaitDownloadError().dismiss();
			assertEquals("the downloading page stays", ASSET + "downloading.html", shown(a1));
			assertFalse("a failed page is not cached", sdcard("013").exists());

			apdf a = Robolectric.setupActivity(apdf.class);
			// Clearing the cache from the first part makes Download All start again at 000 and
			// stop at the missing 013, before it reaches 036.
			clearSdcard();
			tap(a, "Download All Content");
			Dialog progress = ShadowDialog.getLatestDialog();
			AlertDialog failed = awaitDownloadError();
			assertFalse(progress.isShowing());
			assertFalse("Download All stops at the failure", sdcard("036").exists());
			failed.dismiss();
		} finally {
			// Restores the page so that later tests see the full set.
			Files.write(missing.toPath(), kept);
		}

		clearSdcard();
		String port = System.getProperty("http.proxyPort");
		// Starting a host and stopping it at once gives a port with no listener, so the app's
		// connection fails. The saved port is put back in the finally block.
		ContentHost down = new ContentHost(served, 0);
		down.stop();
		System.setProperty("http.proxyPort", Integer.toString(down.getPort()));
		try {
			apdf a = Robolectric.setupActivity(apdf.class);
			tap(a, "Introduction");
			awaitDownloadError();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void otherTopicScreenFormatsPageAsTheirButtonsSay() throws Exception {
		cacheAllPages();
		// 4: left/right by page (502/503), previous/next by topic (501/500)
		ActivityController<apdf> c = Robolectric.buildActivity(apdf.class);
		// mFormat is set on the unstarted activity, before setup runs onCreate, so the activity
		// builds that layout. Format 4 has no play list and opens page 000 at once.
		c.get().mFormat = 4;
		apdf a = c.setup().get();
		assertNull(a.mPlayList);
		assertEquals(page("000"), shown(a));
		press(a, 503);
		press(a, 503);
		press(a, 503);
		assertEquals(page("002"), shown(a));
		press(a, 502);
		assertEquals(page("001"), shown(a));
		press(a, 500);
		assertEquals("next topic, first page", page("003"), shown(a));
		// From the topic at 003, ten more topics lead to the last one at 033. Three right presses
		// then reach 036, and Prev goes to the previous topic's first page, 030.
		for (int i = 0; i < 10; i++)
			press(a, 500);
		press(a, 503);
		press(a, 503);
		press(a, 503);
		assertEquals(page("036"), shown(a));
		press(a, 501);
		assertEquals("previous topic, first page", page("030"), shown(a));

		// 3: left/right by ten topics (502/503), previous/next by topic (501/500)
		c = Robolectric.buildActivity(apdf.class);
		c.get().mFormat = 3;
		a = c.setup().get();
		// 503 moves from topic 0 to topic 10, which starts at 030. There is no topic 20, so the
		// second press stays.
		press(a, 503);
		assertEquals(page("030"), shown(a));
		press(a, 503);
		assertEquals("no topic ten further on", page("030"), shown(a));
		press(a, 502);
		assertEquals(page("000"), shown(a));
		press(a, 500);
		assertEquals(page("003"), shown(a));

		// 2: the play list, and a back button alone
		c = Robolectric.buildActivity(apdf.class);
		c.get().mFormat = 2;
		a = c.setup().get();
		// The title must match the list text exactly, spacing included.
		tap(a, "Pages 5- 7");
		assertEquals(page("006"), shown(a));
		assertNull(a.mShowTopic.findViewById(500));
		press(a, 502);
		assertEquals(View.VISIBLE, a.mPlayList.getVisibility());
	}
}
