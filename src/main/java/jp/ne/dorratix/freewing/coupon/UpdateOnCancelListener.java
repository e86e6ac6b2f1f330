/*
 * Runs when the outdated-data dialog for message 3 is cancelled and, like its end button, posts
 * message 70 to finish the activity.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;

/**
 * アップデートのキャンセルのリスナクラス
 * 
 */
class UpdateOnCancelListener implements DialogInterface.OnCancelListener {

	private final CouponHandler owner;
	/**
	 * コンストラクタ
	 * 
	 * @param couponHandler
	 *            CouponHandler
	 */
	UpdateOnCancelListener(CouponHandler couponHandler) {
		this.owner = couponHandler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.owner.handler.sendEmptyMessage(70); // アプリ終了
	}
}
