/*
 * Backs the coupon ListView with the adapter's own list of CouponItem objects and gives
 * CouponHandler the wrap-around searches its previous and next buttons use. setItems replaces the
 * contents. getView draws each row with a name, a thumbnail read through FileStore and a checkbox,
 * and ItemCheckChangeListener writes checkbox changes back into the item at that position. Rows
 * whose item has a status get no thumbnail or checkbox and are disabled, and the find methods
 * return only items whose getStatus(false) is empty.
 */
package jp.ne.dorratix.freewing.coupon;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.ne.dorratix.freewing.FileStore;
import jp.ne.dorratix.freewing.HoucallerCouponCn.R;

/**
 * メニュのアダプタクラス
 * 
 */
class CouponAdapter extends BaseAdapter {


	/**
	 * The activity; ItemCheckChangeListener reaches the activity's handler through this field to
	 * post message 15.
	 */
	final CouponCn owner;

	// コンテキスト
	private Context context;
	// メニュリスト
	private List items; // CouponItem

	public CouponAdapter(CouponCn couponCn, Context context) {
		super();
		owner = couponCn;
		this.context = context;
		this.items = new ArrayList(); // CouponItem
	}

	/**
	 * メニュ項目がセットされる。
	 * @param list CouponItemのリスト
	 * @return Int リストのサイズ
	 */
	public int setItems(ArrayList list) { // CouponItem
		// Clearing first makes a second call replace the rows rather than append to them; the
		// adapter keeps no reference to the passed list and builds each entry through the
		// CouponItem copy constructor.
		items.clear();
		// ListViewにデータを引き渡す
		// ファイルの行数分
		int size = list.size();
		for (int i = 0; i < size; i++) {
			CouponItem item = (CouponItem) list.get(i);
			items.add(new CouponItem(item));
		}
		// ファイルの行数を返す
		return size;
	}

	/**
	 * 次へ、次のCouponItemを戻す。(発行していない)
	 * 
	 * @param before
	 *            現在のCouponItem位置
	 * @return int 次のCouponItem位置
	 */
	public int findNextEmpty(int before) {
		// ファイルの行数分
		int size = items.size();
		// Starts one past before and wraps, so every index is tried once with before itself last;
		// for size 4 and before 2 it tries 3, 0, 1, 2, so a lone empty item is found even when it
		// is the current one, and an empty list gives -1.
		for (int i = 0; i < size; i++) {
			before++;
			if (before >= size) {
				before = 0;
			}
			String status = ((CouponItem) items.get(before)).getStatus(false);
			// 優惠記号をチェックする
			if (status.equals("")) {
				// 無くなった
				return before;
			}
		}
		// ありませんでした
		return -1;
	}

	/**
	 * 次へ、次の選択されたCouponItemを戻す。(発行していない)
	 * 
	 * @param before
	 *            現在のCouponItem位置
	 * @return int 次のCouponItem位置
	 */
	public int findNextChecked(int before) {
		// ファイルの行数分
		int size = items.size();
		// Same walk as findNextEmpty, but the item must also be checked.
		for (int i = 0; i < size; i++) {
			before++;
			if (before >= size) {
				before = 0;
			}
			CouponItem item = (CouponItem) items.get(before);
			String status = item.getStatus(false);
			// 優惠記号をチェックする
			if (status.equals("")) {
				// 優惠項目の発行していないだけ
				if (item.isChecked()) {
					// 項目は選択されました
					return before;
				}
			}
		}
		// ありませんでした
		return -1;
	}

	/**
	 * 前に、前のCouponItemを戻す。
	 * 
	 * @param before
	 *            現在のCouponItem位置
	 * @return int 前のCouponItem位置
	 */
	public int findPrevEmpty(int before) {
		// ファイルの行数分
		int size = items.size();
		// Mirror of findNextEmpty going down and wrapping to the end: for size 4 and before 1 it
		// tries 0, 3, 2, 1.
		for (int i = 0; i < size; i++) {
			before--;
			if (before < 0) {
				before = size - 1;
			}
			String status = ((CouponItem) items.get(before)).getStatus(false);
			// 優惠記号をチェックする
			if (status.equals("")) {
				// 無くなった
				return before;
			}
		}
		// ありませんでした
		return -1;
	}

	/**
	 * 前に、前の選択されたCouponItemを戻す。
	 * 
	 * @param before
	 *            現在のCouponItem位置
	 * @return int 前のCouponItem位置
	 */
	public int findPrevChecked(int before) {
		// ファイルの行数分
		int size = items.size();
		// Same backward walk, but the item must also be checked.
		for (int i = 0; i < size; i++) {
			before--;
			if (before < 0) {
				before = size - 1;
			}
			// An item qualifies only when its status is empty and it is checked; a checked item
			// that later gets a status is skipped.
			CouponItem item = (CouponItem) items.get(before);
			String oldStatus = item.getStatus(false);
			// 優惠記号をチェックする
			if (oldStatus.equals("")) {
				// 項目は発行していないだけ
				if (item.isChecked()) {
					// 項目は選択されました
					return before;
				}
			}
		}
		// ありませんでした
		return -1;
	}

	@Override
	public int getCount() {
		// ファイルの行数
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// リスト位置
		return items.get(position);
	}

	/**
	 * The id is just the position, so it names a row only until the next setItems call.
	 */
	@Override
	public long getItemId(int position) {
		// リスト位置
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// CouponItemデータを取得する
		CouponItem item = (CouponItem) getItem(position);
		View view;
		ItemViewHolder holder;
		// Viewの再生設定
		if (convertView == null) {
			// 新しいViewを作成して
			view = LayoutInflater.from(context).inflate(R.layout.list_row,
					null);
			// The id lookups happen once per inflated row; recycled rows get the same holder back
			// from the view's tag.
			holder = new ItemViewHolder();
			// ViewHolderに各種Viewを記録
			holder.name = (TextView) view.findViewById(R.id.itemName);
			holder.thumbnail1 = (ImageView) view.findViewById(R.id.itemT1);
			holder.thumbnail2 = (ImageView) view.findViewById(R.id.itemT2);
			holder.thumbnail3 = (ImageView) view.findViewById(R.id.itemT3);
			holder.checkBox = (CheckBox) view.findViewById(R.id.itemCheck);
			// ViewにViewHolderをセット
			view.setTag(holder);
		} else {
			// Viewのタグを取得する
			holder = (ItemViewHolder) convertView.getTag();
			view = convertView;
		}

		// 詳細を表示設定
		holder.name.setText(item.getDescription(false));
		// 優惠記号をチェックする
		if (item.hasStatus()) {
			// 項目は無くなるし、または発行したので非表示
			holder.thumbnail1.setImageBitmap(null);
			holder.thumbnail2.setImageBitmap(null);
			holder.thumbnail3.setImageBitmap(null);
			// Without a visible checkbox the row cannot be selected, which matches isEnabled
			// returning false for it.
			holder.checkBox.setVisibility(View.GONE);
		} else {
			// 項目はまだまだ発行しなくていいので、サムネイルに表示する
			// サムネイルの画像(動的リソース)はファイルから取得する
			Bitmap bitmap = FileStore.readBitmap("t1_" + item.getUrl(false));
			// Only the first thumbnail is filled; its file name is the value of getUrl(false)
			// prefixed with t1_.
			holder.thumbnail1.setImageBitmap(bitmap);
			holder.thumbnail2.setImageBitmap(null);
			holder.thumbnail3.setImageBitmap(null);
			// 項目表示設定
			holder.checkBox.setVisibility(View.VISIBLE);
			// The listener is replaced before setChecked, so a recycled row's old listener, bound
			// to another position, cannot write this item's state into that other item.
			holder.checkBox.setOnCheckedChangeListener(new ItemCheckChangeListener(
					this, position));
			// setChecked calls the new listener only if the box's state changes; it then writes
			// the same value back into the item and posts message 15.
			holder.checkBox.setChecked(item.isChecked());
		}
		// Viewを返す
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// リスト位置
		// CouponItemを取得
		CouponItem item = (CouponItem) getItem(position);
		// Rows whose item has a status report disabled, so the ListView delivers no clicks for
		// them.
		return !item.hasStatus();
	}
}
