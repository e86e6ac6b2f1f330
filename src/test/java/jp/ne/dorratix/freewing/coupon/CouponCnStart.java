/*
 * Launches CouponCn under Robolectric with a MAIN/LAUNCHER intent, as a home screen does, and
 * prints a text dump of the screen. CouponCnTest reuses launch, settle, row and thumbnail. settle
 * alternates idling the main looper with short sleeps until the activity's task has finished.
 * screen reads the three texts, every adapter row and the latest dialog that is showing.
 */
package jp.ne.dorratix.freewing.coupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import couponsite.CouponSite;
import jp.ne.dorratix.freewing.HoucallerCouponCn.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (not in the default test run: mvn test -Dtest=CouponCnStart): CouponCn under
 * Robolectric, started as a launcher starts it, against the coupon-site stand-in serving the
 * sample site; it prints what the screen shows once the task has finished.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponCnStart {

	@Test
	public void start() throws Exception {
		// useAsProxy routes the app's requests through the local sample site. It is closed when
		// the try block ends.
		try (CouponSite site = new CouponSite(CouponSite.SAMPLE).useAsProxy()) {
			System.out.println(screen(launch()));
		}
	}

	/** Starts CouponCn as a launcher does and lets its task finish. */
	static CouponCn launch() throws InterruptedException {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		CouponCn activity = Robolectric.buildActivity(CouponCn.class, intent).setup().get();
		settle(activity);
		return activity;
	}

	/** Runs the main looper until no task is running and what it sent is handled. */
	static void settle(CouponCn activity) throws InterruptedException {
		// The loop allows up to 1500 rounds of 20 ms, about 30 s, before failing. Each round first
		// idles the looper so the messages the task posted are handled, then checks the task. A
		// null task counts as done, because no task was started.
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (activity.task == null || activity.task.getStatus() == AsyncTask.Status.FINISHED) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the task did not finish");
	}

	/** A row as the list shows it, or as the adapter makes it when it is out of sight. */
	static View row(CouponCn activity, int position) {
		// getChildAt counts only visible children, so the first visible position is subtracted. An
		// off-screen row is built fresh by the adapter, with no recycled view.
		View shown = activity.listView.getChildAt(position - activity.listView.getFirstVisiblePosition());
		return shown != null ? shown : activity.adapter.getView(position, null, activity.listView);
	}

	/** The row's first thumbnail, null when it shows none. */
	static Bitmap thumbnail(View row) {
		// Null when itemT1 has no drawable set.
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) row.findViewById(R.id.itemT1)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	static String screen(CouponCn activity) {
		StringBuilder out = new StringBuilder();
		out.append("title:  ").append(activity.titleText.getText()).append('\n');
		out.append("status: ").append(activity.statusText.getText()).append('\n');
		out.append("info:   ").append(activity.infoText.getText()).append('\n');
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			View row = row(activity, i);
			CheckBox check = row.findViewById(R.id.itemCheck);
			Bitmap thumbnail = thumbnail(row);
			// The [x] or [ ] mark is printed only when the check box is visible. The no-coupon row
			// hides it, so that row prints its name alone.
			out.append("row ").append(i).append(": ")
					.append(check.getVisibility() == View.VISIBLE ? (check.isChecked() ? "[x] " : "[ ] ") : "")
					.append(((TextView) row.findViewById(R.id.itemName)).getText())
					.append(thumbnail == null ? "" : "  (thumbnail " + thumbnail.getWidth()
							+ "x" + thumbnail.getHeight() + ")")
					.append('\n');
		}
		// Only the most recent dialog is printed, and only while it is showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog: ").append(shadowOf(dialog).getTitle()).append('\n')
					.append(shadowOf(dialog).getMessage()).append('\n');
		}
		return out.toString();
	}
}
