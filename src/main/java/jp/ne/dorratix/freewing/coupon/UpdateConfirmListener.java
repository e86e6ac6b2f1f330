/*
 * Handles the update button of the outdated-data dialog for message 3: it deletes the saved coupon
 * data file, then posts message 8 to start a new load task.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;

import jp.ne.dorratix.freewing.FileStore;

/**
 * アップデートの確認のリスナクラス
 * 
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {

	private final CouponHandler owner;
	/**
	 * コンストラクタ
	 * 
	 * @param couponHandler
	 *            CouponHandler
	 */
	UpdateConfirmListener(CouponHandler couponHandler) {
		this.owner = couponHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 更新
		FileStore.deleteFile("coupun.dat");
		owner.owner.handler.sendEmptyMessage(8);
	}
}
