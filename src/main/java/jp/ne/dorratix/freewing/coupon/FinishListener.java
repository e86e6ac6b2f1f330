/*
 * Serves the end button of the date-and-time error dialog shown for message 90, posting message 70
 * so the activity finishes.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;

/**
 * 終了リスナクラス
 * 
 */
class FinishListener implements DialogInterface.OnClickListener {

	private final CouponHandler owner;

	/**
	 * コンストラクタ
	 * 
	 * @param couponHandler
	 *            CouponHandler
	 */
	public FinishListener(CouponHandler couponHandler) {
		owner = couponHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.handler.sendEmptyMessage(70);// 終了
	}
}
