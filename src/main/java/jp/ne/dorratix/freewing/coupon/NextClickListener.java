/*
 * Sends code 27 to the owner's handler on every tap, paging forward and wrapping after the last
 * coupon, as CouponCnTest shows.
 */
package jp.ne.dorratix.freewing.coupon;

import android.view.View;

/**
 * 次へボタンのクリックリスナクラス
 * 
 */
class NextClickListener implements View.OnClickListener {

	private final CouponCn owner;

	/**
	 * コンストラクタ
	 * 
	 * @param couponCn
	 *            CouponCn
	 */
	NextClickListener(CouponCn couponCn) {
		this.owner = couponCn;
	}

	@Override
	public void onClick(View view) {
		// 次へ
		owner.handler.sendEmptyMessage(27);
	}
}
