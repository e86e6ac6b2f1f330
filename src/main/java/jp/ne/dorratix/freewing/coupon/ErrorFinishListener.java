/*
 * Serves the only button of the dialog CouponHandler shows for any unhandled message code;
 * clicking it posts message 70, which finishes the activity.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;

/**
 * エラー終了リスナクラス
 * 
 */
class ErrorFinishListener implements DialogInterface.OnClickListener {

	private final CouponHandler owner;

	/**
	 * コンストラクタ
	 * 
	 * @param couponHandler
	 *            CouponHandler
	 */
	public ErrorFinishListener(CouponHandler couponHandler) {
		owner = couponHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.handler.sendEmptyMessage(70); // アプリ終了
	}
}
