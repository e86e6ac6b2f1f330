/*
 * Runs when the date-and-time error dialog for message 90 is cancelled and, like its end button,
 * posts message 70 to finish the activity.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;

/**
 * 終了OnCancelリスナクラス
 * 
 */
class FinishOnCancelListener implements DialogInterface.OnCancelListener {

	private final CouponHandler owner;

	/**
	 * コンストラクタ
	 * 
	 * @param couponHandler
	 *            CouponHandler
	 */
	public FinishOnCancelListener(CouponHandler couponHandler) {
		owner = couponHandler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.owner.handler.sendEmptyMessage(70); // 終了
	}
}
