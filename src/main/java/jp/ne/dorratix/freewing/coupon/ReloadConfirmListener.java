/*
 * Handles the yes button of the non-cancellable reload question shown for message 2: it deletes
 * the saved coupon data file, then posts message 8 to start a new load task.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;

import jp.ne.dorratix.freewing.FileStore;

/**
 * 再読み込みの確認のリスナクラス
 * 
 */
class ReloadConfirmListener implements DialogInterface.OnClickListener {

	private final CouponHandler owner;
	/**
	 * コンストラクタ
	 * 
	 * @param couponHandler
	 *            CouponHandler
	 */
	ReloadConfirmListener(CouponHandler couponHandler) {
		this.owner = couponHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 更新
		FileStore.deleteFile("coupun.dat");
		owner.owner.handler.sendEmptyMessage(8);
	}
}
