/*
 * Handles the negative button of the error dialog CouponHandler shows for message 99 by posting
 * message 70, which that handler answers by finishing the activity.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;

/**
 * 通信エラー終了リスナクラス
 * 
 */
class ConnectionFinishListener implements DialogInterface.OnClickListener {

	private final CouponHandler owner;

	/**
	 * コンストラクタ
	 * 
	 * @param couponHandler
	 *            CouponHandler
	 */
	public ConnectionFinishListener(CouponHandler couponHandler) {
		owner = couponHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.handler.sendEmptyMessage(70); // アプリ終了
	}
}
