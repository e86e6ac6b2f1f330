/*
 * Runs when the dialog shown for an unhandled message code is cancelled and posts message 70,
 * which CouponHandler answers by finishing the activity.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;

/**
 * エラー終了OnCancelリスナクラス
 * 
 */
class ErrorFinishOnCancelListener implements DialogInterface.OnCancelListener {

	private final CouponHandler owner;

	/**
	 * コンストラクタ
	 * 
	 * @param couponHandler
	 *            CouponHandler
	 */
	public ErrorFinishOnCancelListener(CouponHandler couponHandler) {
		owner = couponHandler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.owner.handler.sendEmptyMessage(70); // アプリ終了
	}
}
