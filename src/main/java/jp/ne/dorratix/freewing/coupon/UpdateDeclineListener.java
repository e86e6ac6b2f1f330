/*
 * Handles the end button of the outdated-data dialog for message 3 by posting message 70, so
 * declining the update finishes the activity.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;

/**
 * アップデートの拒否のリスナクラス
 * 
 */
class UpdateDeclineListener implements DialogInterface.OnClickListener {

	private final CouponHandler owner;
	/**
	 * コンストラクタ
	 * 
	 * @param couponHandler
	 *            CouponHandler
	 */
	UpdateDeclineListener(CouponHandler couponHandler) {
		this.owner = couponHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.handler.sendEmptyMessage(70); // アプリ終了
	}
}
