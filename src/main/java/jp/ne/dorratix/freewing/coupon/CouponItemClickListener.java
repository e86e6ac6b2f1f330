/*
 * Opens the single-coupon view when a list row is tapped: for an item without a status it stores
 * the tapped index in owner.position and posts message 21, which shows all coupons starting from
 * that one.
 */
package jp.ne.dorratix.freewing.coupon;

import android.view.View;
import android.widget.AdapterView;

/**
 * クーポン一覧のクリックリスナクラス
 * 
 */
class CouponItemClickListener implements AdapterView.OnItemClickListener {

	private final CouponCn owner;

	/**
	 * コンストラクタ
	 * 
	 * @param couponCn
	 *            CouponCn
	 */
	CouponItemClickListener(CouponCn couponCn) {
		this.owner = couponCn;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// クリックされたViewに対応するCouponItemを取得
		CouponItem item = (CouponItem) (owner.listView.getAdapter().getItem(pos));
		// チェックあり、なしの場合だけ
		if (!item.hasStatus()) {
			// 保存
			owner.position = pos; 	// CouponItem位置
			// 個別に表示
			owner.handler.sendEmptyMessage(21);
		}
	}
}
