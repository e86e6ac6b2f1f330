/*
 * Runs when the error dialog CouponHandler shows for message 99 is cancelled, such as by the back
 * key, and posts message 70 so the activity finishes.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;

/**
 * 通信エラー終了OnCancelリスナクラス
 * 
 */
class ConnectionFinishOnCancelListener implements DialogInterface.OnCancelListener {

	private final CouponHandler owner;

	/**
	 * コンストラクタ
	 * 
	 * @param couponHandler
	 *            CouponHandler
	 */
	public ConnectionFinishOnCancelListener(CouponHandler couponHandler) {
		owner = couponHandler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.owner.handler.sendEmptyMessage(70); // アプリ終了
	}
}
