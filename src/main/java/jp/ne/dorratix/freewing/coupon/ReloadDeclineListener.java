/*
 * Handles the no button of the reload question for message 2 by posting message 7, which starts a
 * load task without deleting the saved data file.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;

/**
 * 再読み込みの拒否のリスナクラス
 * 
 */
class ReloadDeclineListener implements DialogInterface.OnClickListener {

	private final CouponHandler owner;
	/**
	 * コンストラクタ
	 * 
	 * @param couponHandler
	 *            CouponHandler
	 */
	ReloadDeclineListener(CouponHandler couponHandler) {
		this.owner = couponHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 次へ
		owner.owner.handler.sendEmptyMessage(7);
	}
}
