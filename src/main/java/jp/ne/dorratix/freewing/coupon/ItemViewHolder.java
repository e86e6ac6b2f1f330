package jp.ne.dorratix.freewing.coupon;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolderです。
 * 
 */
class ItemViewHolder {

	/** 表示 */
	TextView name;

	/** サムネイル1 */
	ImageView thumbnail1;

	/** サムネイル2 */
	ImageView thumbnail2;

	/** サムネイル3 */
	ImageView thumbnail3;

	/** 選択 */
	CheckBox checkBox;
}
