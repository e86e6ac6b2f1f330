/*
 * Reads the owner's mode, adapter and handler directly, and sets the owner's position before
 * sending code 22, so the handler gets the first checked coupon's index.
 */
package jp.ne.dorratix.freewing.coupon;

import android.view.View;

/**
 * タイトルのクリックリスナクラス
 * 
 */
class TitleClickListener implements View.OnClickListener {

	private final CouponCn owner;

	/**
	 * コンストラクタ
	 * 
	 * @param couponCn
	 *            CouponCn
	 */
	TitleClickListener(CouponCn couponCn) {
		this.owner = couponCn;
	}

	/**
	 * In the list, shows the checked coupons from the first one, and nothing when none is
	 * checked; in the image view, goes back to the list.
	 */
	@Override
	public void onClick(View view) {
		if (owner.mode == 0) {
			// findNextChecked(-1) searches from index 0. A negative result means nothing is
			// checked, so the tap does nothing and mode stays 0.
			int pos = owner.adapter.findNextChecked(-1);
			if (pos >= 0) {
				owner.position = pos;
				// 選択されたクーポンを表示
				owner.handler.sendEmptyMessage(22);
			}
		} else {
			// リスト表示
			owner.handler.sendEmptyMessage(10);
		}
	}
}
