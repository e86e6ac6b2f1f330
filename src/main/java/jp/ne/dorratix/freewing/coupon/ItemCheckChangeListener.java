package jp.ne.dorratix.freewing.coupon;

import android.widget.CompoundButton;

/**
 * クーポン一覧の選択クリックリスナクラス
 * 
 */
class ItemCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	private final CouponAdapter adapter;
	private final int position;

	/**
	 * コンストラクタ
	 * 
	 * @param couponAdapter
	 *            CouponAdapter
	 * @param pos
	 *            Int CouponItem位置
	 */
	ItemCheckChangeListener(CouponAdapter couponAdapter,
			int pos) {
		this.adapter = couponAdapter;
		this.position = pos;
	}

	/**
	 * Stores the checked state in the item at this fixed position, which findNextChecked and
	 * findPrevChecked read.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 選択変更する
		((CouponItem) adapter.getItem(position)).setChecked(isChecked);
		// 選択変更したらステータス表示をクリア
		adapter.owner.handler.sendEmptyMessage(15);
	}

}
