/*
 * Serves the settings button of the date-and-time error dialog for message 90: it tries to open
 * the system date and time settings screen in a new task, then posts message 70 to finish this
 * activity.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 日時画面を開くリスナクラス
 * 
 */
class OpenDateTimeSettingsListener implements DialogInterface.OnClickListener {

	private final CouponHandler owner;

	/**
	 * コンストラクタ
	 * 
	 * @param couponHandler
	 *            CouponHandler
	 */
	public OpenDateTimeSettingsListener(CouponHandler couponHandler) {
		owner = couponHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 日時設定画面を開くインテント
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.settings",
				"com.android.settings.system.DateTime");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Any failure to start the settings screen is swallowed, so message 70 is still sent and
		// the app ends either way.
		try {
			owner.owner.startActivity(intent);
		} catch (Exception e) {
		}
		owner.owner.handler.sendEmptyMessage(70); // 終了
	}
}
