/*
 * Robolectric tests of the static helpers: file storage, cached downloads from a local CouponSite,
 * screen size, share intents, external storage state and the ad spec. Before every test, setUp
 * points FileStore at the test application, so saved files go to its private storage.
 */
package jp.ne.dorratix.freewing;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import couponsite.CouponSite;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// FileStore takes its context from a static setter, so each test sets it before any file
		// call.
		FileStore.setContext(app);
	}

	@Test
	public void fileStoreSavesReadsAndDeletes() {
		// Saving the same name twice replaces the content, so a reads back as new.
		assertTrue(FileStore.saveFile("a", Context.MODE_PRIVATE, "old".getBytes(UTF_8)));
		assertTrue(FileStore.saveFile("a", Context.MODE_PRIVATE, "new".getBytes(UTF_8)));
		assertTrue(FileStore.saveFile("b", Context.MODE_PRIVATE, "b".getBytes(UTF_8)));
		assertEquals("new", new String(FileStore.readFile("a"), UTF_8));
		assertTrue(FileStore.deleteFile("a"));
		assertFalse(FileStore.fileExists("a"));
		// Reading a deleted file gives null.
		assertNull(FileStore.readFile("a"));
		// deleteAllFiles returns the number of files it removed. Only b is left here, so the
		// result is 1.
		assertEquals(1, FileStore.deleteAllFiles());
		assertFalse(FileStore.fileExists("b"));
	}

	@Test
	public void cachedFetcherPrefersTheLocalCopyElseDownloadsAndKeeps() throws Exception {
		try (CouponSite site = new CouponSite(CouponSite.SAMPLE)) {
			String url = "http://127.0.0.1:" + site.port() + "/coupons/hkl/coupon1.png";
			FileStore.saveFile("local", Context.MODE_PRIVATE, "local".getBytes(UTF_8));
			// A local file with that name wins over the URL, and its bytes come back without a
			// download.
			assertEquals("local", new String(CachedFetcher.fetchCached("local", url, true), UTF_8));

			// With keep false the download is returned but not stored. With true it is also saved
			// under the name. The expected length is the size of the sample image.
			byte[] image = CachedFetcher.fetchCached("unkept", url, false);
			assertEquals(869, image.length);
			assertFalse(FileStore.fileExists("unkept"));
			assertArrayEquals(image, CachedFetcher.fetchCached("kept", url, true));
			assertArrayEquals(image, FileStore.readFile("kept"));

			// A failed download gives null and leaves no file behind.
			assertNull(CachedFetcher.fetchCached("missing", url + ".missing", true));
			assertFalse(FileStore.fileExists("missing"));
		}
	}

	@Test
	public void screenUtilTellsTheSizeAndOrientation() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScreenUtil.setActivity(activity);
		// Robolectric's default screen is portrait, so its width is less than its height.
		assertTrue(ScreenUtil.getScreenSize().x < ScreenUtil.getScreenSize().y);
		assertFalse(ScreenUtil.isLandscape());

		// A new activity is built after the qualifier change and passed explicitly to isLandscape.
		RuntimeEnvironment.setQualifiers("+land");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(ScreenUtil.isLandscape(activity));
	}

	@Test
	public void shareHelperSendsTextAFileOrABitmapThroughAChooser() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Text alone adds no stream. A path adds a file Uri typed image/png. A bitmap is first
		// written as send_tmp.jpg under the storage path's 00_tmp/<package> folder and then sent
		// as image/jpg.
		ShareHelper.shareContent(activity, "subject", "text", null, null);
		Intent send = sent(activity);
		assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("text", send.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		ShareHelper.shareContent(activity, "subject", "text", null, "/x/a.png");
		send = sent(activity);
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(new File("/x/a.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));

		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		ShareHelper.shareContent(activity, "subject", "text", bitmap, null);
		File file = new File(StorageUtil.getStoragePath() + "/00_tmp/" + app.getPackageName(), "send_tmp.jpg");
		assertTrue(file.length() > 0);
		send = sent(activity);
		assertEquals("image/jpg", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private static Intent sent(Activity activity) {
		// Every share goes through a chooser whose EXTRA_INTENT is the ACTION_SEND intent being
		// checked.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void storageUtilFollowsTheMountState() {
		File root = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The stats give 2000 blocks in total, 1500 free and 1000 available. getAvailableBytes
		// must use the available count: 1000 times BLOCK_SIZE.
		ShadowStatFs.registerStats(root, 2000, 1500, 1000);
		assertTrue(StorageUtil.isStorageMounted());
		assertEquals(root, StorageUtil.getExternalDir());
		assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, StorageUtil.getAvailableBytes());
		assertEquals(root.getPath(), StorageUtil.getStoragePath());
		// Once an sd folder exists under the root, getStoragePath returns that folder instead of
		// the root.
		assertTrue(new File(root, "sd").mkdirs());
		assertEquals(root.getPath() + "/sd", StorageUtil.getStoragePath());

		// Read-only media counts as readable but not mounted, so there is no external dir and the
		// available bytes are -1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertTrue(StorageUtil.isStorageReadable());
		assertFalse(StorageUtil.isStorageMounted());
		assertNull(StorageUtil.getExternalDir());
		assertEquals(-1, StorageUtil.getAvailableBytes());
	}

	@Test
	public void adBuilderBuildsANewTextAdSpecEachCall() {
		// AdBuilder's result is checked through its public fields: the keyword and referrer as
		// given, a type identical to e.TEXT, a client id set, and a new object on each call.
		com.google.ads.c ad = AdBuilder.buildAd("coupon", "http://example.com/");
		assertEquals("coupon", ad.keyword);
		assertEquals("http://example.com/", ad.referrerUrl);
		assertSame(com.google.ads.e.TEXT, ad.adType);
		assertNotNull(ad.clientId);
		assertFalse(ad == AdBuilder.buildAd("coupon", "http://example.com/"));
	}
}
