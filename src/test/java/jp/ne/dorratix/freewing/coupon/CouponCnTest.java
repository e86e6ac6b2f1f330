/*
 * End-to-end Robolectric tests of CouponCn. Each test serves a page from a local CouponSite,
 * launches the activity, waits for its task and checks the list, image view, dialogs, menu, toasts
 * and stored files. serve builds a temporary site whose hkl/index.html is the given page and whose
 * coupons folder links to the sample images. save writes coupun.dat with a back-dated modification
 * time to choose the start code. closeSites shuts every site after each test.
 */
package jp.ne.dorratix.freewing.coupon;

import static java.nio.charset.StandardCharsets.UTF_8;
import static jp.ne.dorratix.freewing.coupon.CouponCnStart.launch;
import static jp.ne.dorratix.freewing.coupon.CouponCnStart.row;
import static jp.ne.dorratix.freewing.coupon.CouponCnStart.settle;
import static jp.ne.dorratix.freewing.coupon.CouponCnStart.thumbnail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import couponsite.CouponSite;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import jp.ne.dorratix.freewing.FileStore;
import jp.ne.dorratix.freewing.HoucallerCouponCn.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponCnTest {

	/**
	 * Must equal CouponCn's DAY, so that the ages passed to save land on the intended side of its
	 * two-day and seven-day limits.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * A header and an empty leftSide. CouponCn shows this page as a single row saying there are no
	 * coupons yet.
	 */
	private static final String NONE_YET = "<div id=\"header\">暂无最新电子优惠券</div>"
			+ "<div id=\"leftSide\"></div>";

	/**
	 * Every served site is kept here so that closeSites frees its port even when an assertion
	 * fails.
	 */
	private final List<CouponSite> sites = new ArrayList<>();

	@After
	public void closeSites() throws Exception {
		for (CouponSite site : sites) {
			site.close();
		}
	}

	/** The coupon site with this page at /hkl/ and the sample images. */
	private CouponSite serve(String page) throws Exception {
		Path root = Files.createTempDirectory("site");
		Files.createDirectories(root.resolve("hkl"));
		Files.write(root.resolve("hkl/index.html"), page.getBytes(UTF_8));
		// The sample images are linked, not copied, so the file system must allow symbolic links.
		Files.createSymbolicLink(root.resolve("coupons"),
				CouponSite.SAMPLE.resolve("coupons").toAbsolutePath());
		CouponSite site = new CouponSite(root).useAsProxy();
		sites.add(site);
		return site;
	}

	private static String samplePage() throws Exception {
		return Files.readString(CouponSite.SAMPLE.resolve("hkl/index.html"));
	}

	/** A site that refuses every connection. */
	private void unreachable() throws Exception {
		// serve first makes the site the app's proxy, so after this immediate close the app's
		// requests are refused.
		serve("").close();
	}

	/** A page saved age milliseconds ago, as the task saves it. */
	private static long save(String page, long age) {
		// save runs before any activity exists, so it sets FileStore's context itself.
		FileStore.setContext(RuntimeEnvironment.getApplication());
		FileStore.saveFile("coupun.dat", Context.MODE_PRIVATE, page.getBytes(UTF_8));
		// The time is rounded down to whole minutes because the last-update toast shows minutes
		// only. Example: an age of one day gives now minus a day, cut to the minute. This adds
		// under a minute to the age, too little to cross a day limit.
		long time = (System.currentTimeMillis() - age) / 60000 * 60000;
		RuntimeEnvironment.getApplication().getFileStreamPath("coupun.dat").setLastModified(time);
		return time;
	}

	private static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails when the latest dialog has already been dismissed, so every call checks that a
		// dialog is up now.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void click(CouponCn activity, AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		// The button may start the task again, so the activity is settled before anything is
		// checked.
		settle(activity);
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	private static String name(CouponCn activity, int position) {
		return text(row(activity, position).findViewById(R.id.itemName));
	}

	private static Bitmap shown(CouponCn activity) {
		return ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
	}

	private static void tapRow(CouponCn activity, int position) {
		// Passes the row view, its position and the position as id, as a real tap would. Idling
		// then handles the codes the tap sends.
		activity.listView.performItemClick(row(activity, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The options menu as the activity prepares it. */
	private static Menu menu(CouponCn activity) {
		// RoboMenu lets onPrepareOptionsMenu run without showing a menu, so the items reflect the
		// current mode.
		Menu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	private static void select(CouponCn activity, String title) {
		Menu menu = menu(activity);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().equals(title)) {
				activity.onOptionsItemSelected(item);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	@Test
	public void firstStartDownloadsCouponsWithThumbnailsAndSavesThePage() throws Exception {
		serve(samplePage());
		CouponCn activity = launch();

		assertEquals("显示优惠券", text(activity.titleText));
		assertEquals(3, activity.adapter.getCount());
		assertEquals("汉堡套餐 减5元", name(activity, 0));
		assertEquals("早餐 买一送一", name(activity, 2));
		View row = row(activity, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.itemCheck).getVisibility());
		Bitmap thumbnail = thumbnail(row);
		// a 400x240 image in half the screen's width less 16, and a 4.5th of its height
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() / 2 - 16, thumbnail.getWidth());
		assertTrue(thumbnail.getHeight() < thumbnail.getWidth());
		// A fresh download keeps both the page and the coupon images in local files.
		assertTrue(FileStore.fileExists("coupun.dat"));
		assertTrue(FileStore.fileExists("_hkl_coupon3.png"));
	}

	@Test
	public void savedPageIsShownWithoutDownloadingAgain() throws Exception {
		serve(NONE_YET);
		// A one-day-old page is under the two-day limit, so it is shown with no dialog. The site
		// serves NONE_YET, so three rows prove that the saved page was used, and the missing image
		// file proves nothing was downloaded.
		save(samplePage(), DAY);
		CouponCn activity = launch();

		assertEquals(3, activity.adapter.getCount());
		assertFalse(FileStore.fileExists("_hkl_coupon1.png"));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void pageOverTwoDaysOldIsKeptOnNoAndDownloadedAfreshOnYes() throws Exception {
		serve(samplePage());
		// Three days is between the limits, so the update question appears. No keeps the saved
		// NONE_YET page as one row.
		save(NONE_YET, 3 * DAY);
		CouponCn activity = launch();
		click(activity, dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, activity.adapter.getCount());
		assertEquals("暂无最新电子优惠券，\n 将及时更新最新电子优惠券", name(activity, 0));

		// No leaves coupun.dat and its old time as they were, so the next launch asks again. Yes
		// downloads the sample.
		activity = launch();
		AlertDialog dialog = dialog();
		assertEquals("是不是更新？", shadowOf(dialog).getTitle().toString());
		click(activity, dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, activity.adapter.getCount());
		assertTrue(FileStore.fileExists("_hkl_coupon1.png"));
	}

	@Test
	public void pageOverSevenDaysOldMustBeUpdatedOrTheAppCloses() throws Exception {
		serve(samplePage());
		// Eight days is over seven, so an update is required. Yes downloads the three coupons.
		save(NONE_YET, 8 * DAY);
		CouponCn activity = launch();
		AlertDialog dialog = dialog();
		assertEquals("需要更新情报", shadowOf(dialog).getTitle().toString());
		click(activity, dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, activity.adapter.getCount());

		// The update has just replaced coupun.dat with a fresh page, so it is saved old again
		// before each launch that must close.
		save(NONE_YET, 8 * DAY);
		assertClosedBy(false);
		save(NONE_YET, 8 * DAY);
		assertClosedBy(true);
	}

	/** Launches to a dialog, which the back key or the negative button closes with the app. */
	private static void assertClosedBy(boolean back) throws Exception {
		CouponCn activity = launch();
		if (back) {
			// onBackPressed cancels the dialog as the back key does.
			dialog().onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		} else {
			click(activity, dialog(), AlertDialog.BUTTON_NEGATIVE);
		}
		// isFinishing turns true once finish() has been called, which is how closing the app
		// shows.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void siteClockOffByMoreThanThreeDaysAsksForTheDateSettings() throws Exception {
		// A site clock four days ahead brings the date error dialog. Nothing is listed, and the
		// positive button opens the system date settings and closes the app.
		serve(samplePage()).clockOffset = 4 * DAY;
		CouponCn activity = launch();
		AlertDialog dialog = dialog();
		assertEquals("日期和时间设定错误", shadowOf(dialog).getTitle().toString());
		assertEquals(0, activity.adapter.getCount());
		click(activity, dialog, AlertDialog.BUTTON_POSITIVE);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.settings.system.DateTime", settings.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// The negative button and the back key each close the app here too.
		assertClosedBy(false);
		assertClosedBy(true);
	}

	@Test
	public void unreachableSiteShowsTheErrorAndRetries() throws Exception {
		// Each assertClosedBy launches anew, so every error dialog comes from a fresh start.
		unreachable();
		assertClosedBy(false);
		assertClosedBy(true);

		CouponCn activity = launch();
		AlertDialog dialog = dialog();
		assertEquals("通讯错误", shadowOf(dialog).getTitle().toString());
		// The sample is served before the positive button retries, so the retried task succeeds
		// and lists three coupons.
		serve(samplePage());
		click(activity, dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, activity.adapter.getCount());
	}

	@Test
	public void pageWithoutCouponAreaOrWithAFailingImageShowsTheError() throws Exception {
		// A page without the leftSide area is reported as a communication error.
		serve("<div id=\"header\">香港优惠券</div>");
		assertEquals("通讯错误", shadowOf(dialogAfterLaunch()).getTitle().toString());

		// One image that fails to download fails the whole download: no list, and coupun.dat is
		// not saved.
		serve(samplePage().replace("coupon2.png", "missing.png"));
		assertEquals("通讯错误", shadowOf(dialogAfterLaunch()).getTitle().toString());
		assertFalse(FileStore.fileExists("coupun.dat"));
	}

	private static AlertDialog dialogAfterLaunch() throws Exception {
		CouponCn activity = launch();
		assertEquals(0, activity.adapter.getCount());
		return dialog();
	}

	@Test
	public void pageWithoutCouponsShowsOneRowThatCannotBeOpened() throws Exception {
		serve(samplePage());
		CouponCn activity = launch();
		// Deleted so that the retry downloads the page instead of reading the saved one.
		FileStore.deleteFile("coupun.dat");
		serve(NONE_YET);
		// the task again, as 再试试 runs it, on the list's rows, the first of them reused
		activity.handler.sendEmptyMessage(7);
		settle(activity);
		// The reused first row must lose the thumbnail it had in the previous list.
		assertNull(thumbnail(row(activity, 0)));
		assertEquals(1, activity.adapter.getCount());
		assertEquals("暂无最新电子优惠券，\n 将及时更新最新电子优惠券", name(activity, 0));
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.itemCheck).getVisibility());
		// The placeholder row is disabled, so tapping it leaves mode at 0.
		assertFalse(activity.adapter.isEnabled(0));
		tapRow(activity, 0);
		assertEquals(0, activity.mode);

		FileStore.deleteFile("coupun.dat");
		// With no header and an empty leftSide, the placeholder row shows a different no-coupon
		// text.
		serve("<div id=\"leftSide\"></div><div id=\"rightSide\">其他</div>");
		activity = launch();
		assertEquals(1, activity.adapter.getCount());
		assertTrue(name(activity, 0).startsWith("暂时没有推出最新的电子优惠券"));
	}

	@Test
	public void rowTapShowsAllCouponsTurnedUprightAndPagesOnWrapping() throws Exception {
		serve(samplePage());
		CouponCn activity = launch();
		// Tapping a row shows all coupons in mode 2, starting from that row.
		tapRow(activity, 0);

		assertEquals(2, activity.mode);
		assertEquals("返回选择画面", text(activity.titleText));
		assertEquals(View.VISIBLE, activity.imageView.getVisibility());
		assertEquals(View.GONE, activity.listView.getVisibility());
		assertEquals("下一张", text(activity.nextButton).trim());
		assertEquals(View.VISIBLE, activity.nextButton.getVisibility());
		// the landscape 400x240 coupon, turned for the portrait screen
		assertEquals(240, shown(activity).getWidth());
		assertEquals(400, shown(activity).getHeight());

		// With three coupons, two taps reach position 2 and a third wraps to 0.
		click(activity.nextButton);
		click(activity.nextButton);
		assertEquals(2, activity.position);
		click(activity.nextButton);
		assertEquals(0, activity.position);
	}

	@Test
	@Config(qualifiers = "land")
	public void onALandscapeScreenAPortraitCouponIsTurned() throws Exception {
		serve(samplePage());
		CouponCn activity = launch();
		// Row 1's coupon is portrait, so on a landscape screen it is turned to 400x240.
		tapRow(activity, 1);
		assertEquals(400, shown(activity).getWidth());
		assertEquals(240, shown(activity).getHeight());
	}

	@Test
	public void checkedCouponsAreShownFromTheTitleAndPagedBothWays() throws Exception {
		serve(samplePage());
		CouponCn activity = launch();
		// With nothing checked, the title tap does nothing: mode stays 0 and the menu has no 上一张.
		click(activity.titleText);
		assertEquals(0, activity.mode);
		assertFalse(menuHas(activity, "上一张"));

		((CheckBox) row(activity, 1).findViewById(R.id.itemCheck)).setChecked(true);
		// With rows 1 and 2 checked, the title starts mode 1 at position 1 and shows a toast.
		CheckBox third = row(activity, 2).findViewById(R.id.itemCheck);
		third.setChecked(true);
		click(activity.titleText);
		assertEquals(1, activity.mode);
		assertEquals(1, activity.position);
		assertEquals("[选择的\u3000\n\u3000优惠券]", text(activity.statusText));
		assertEquals("显示[选择的优惠券]", ShadowToast.getTextOfLatestToast());

		// Paging moves only among the checked coupons: next goes 1, 2, then wraps to 1, and
		// previous from 1 wraps to 2.
		click(activity.nextButton);
		assertEquals(2, activity.position);
		click(activity.nextButton);
		assertEquals(1, activity.position);
		assertTrue(menuHas(activity, "上一张"));
		select(activity, "上一张");
		assertEquals(2, activity.position);

		// Unchecking the coupon on display empties the status text at once.
		third.setChecked(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(activity.statusText));
		// none checked is left to page to: back to the list
		((CheckBox) row(activity, 1).findViewById(R.id.itemCheck)).setChecked(false);
		// Now nothing is checked, so next goes back to the list.
		click(activity.nextButton);
		assertEquals(0, activity.mode);
		assertEquals(View.VISIBLE, activity.listView.getVisibility());
	}

	private static boolean menuHas(CouponCn activity, String title) {
		Menu menu = menu(activity);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(title)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void titleInTheImageViewGoesBackToTheList() throws Exception {
		serve(samplePage());
		CouponCn activity = launch();
		tapRow(activity, 2);
		click(activity.titleText);

		assertEquals(0, activity.mode);
		assertEquals("显示优惠券", text(activity.titleText));
		assertEquals(View.VISIBLE, activity.listView.getVisibility());
		assertEquals(View.GONE, activity.imageView.getVisibility());
		assertEquals(View.GONE, activity.nextButton.getVisibility());
	}

	@Test
	public void lastUpdateMenuShowsTheSavedPagesTime() throws Exception {
		serve(samplePage());
		// Because the page is one day old, it is shown without a download, so lastUpdate keeps the
		// file's minute-rounded time that save returns.
		long time = save(samplePage(), DAY);
		CouponCn activity = launch();
		select(activity, "上次的更新");
		assertEquals("上次的更新：" + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(time)),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void websiteMenuOpensTheSiteInABrowser() throws Exception {
		serve(samplePage());
		CouponCn activity = launch();
		select(activity, "网站");
		// The dialog's positive button starts an ACTION_VIEW intent for the site's fixed address.
		click(activity, dialog(), AlertDialog.BUTTON_POSITIVE);

		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.app-site.example/android/coupon_cn/?CouponCn", browser.getDataString());
	}
}
