/*
 * Handles the retry button of the error dialog for message 99 by posting message 7, which starts a
 * new load task after that case has already deleted the saved data file.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.DialogInterface;

/**
 * リトライのリスナクラス
 * 
 */
class RetryListener implements DialogInterface.OnClickListener {

	private final CouponHandler owner;
	/**
	 * コンストラクタ
	 * 
	 * @param coupunHandler
	 *            CouponHandler
	 */
	RetryListener(CouponHandler coupunHandler) {
		this.owner = coupunHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 通信リトライ
		owner.owner.handler.sendEmptyMessage(7);
	}
}
