/*
 * Opens a fixed web address through an ACTION_VIEW intent when its dialog button is clicked and
 * sets RESULT_OK as the activity's result; unlike the other listeners it holds the activity itself
 * rather than the handler.
 */
package jp.ne.dorratix.freewing.coupon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * ウェブサイト開くリスナクラス
 * 
 */
class OpenWebsiteListener implements DialogInterface.OnClickListener {

	private final CouponCn owner;

	/**
	 * コンストラクタ
	 * 
	 * @param couponCn
	 *            CouponCn
	 */
	public OpenWebsiteListener(CouponCn couponCn) {
		owner = couponCn;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Activityを起動する
		Uri uri = Uri
				.parse("http://www.app-site.example/android/coupon_cn/?CouponCn");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		owner.startActivity(intent);
		// The result is only recorded here; the activity is not finished by this listener.
		owner.setResult(Activity.RESULT_OK);
	}
}
