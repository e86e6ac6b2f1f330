/*
 * The main coupon screen: onCreate connects the list, image view, title button and next button to
 * listeners and a CouponHandler, then hands every screen change to that handler as an integer
 * code. The first code depends on how old the saved page file is. The task, the listeners and the
 * menu send later codes. The package-visible fields mode, position, message, lastUpdate and bitmap
 * hold the screen state, which TitleClickListener and the tests read and set directly.
 */
package jp.ne.dorratix.freewing.coupon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.ne.dorratix.freewing.FileStore;
import jp.ne.dorratix.freewing.HoucallerCouponCn.R;
import jp.ne.dorratix.freewing.ScreenUtil;

/**
 * クーポンのアクティビティ
 * 
 */
public class CouponCn extends Activity {

	/** メニュ項目: 前に */
	private static final int MENU_PREV = Menu.FIRST;
	/** メニュ項目: 最終更新日時 */
	private static final int MENU_LAST_UPDATE = Menu.FIRST + 1;
	/** メニュ項目: ウェブサイト */
	private static final int MENU_WEBSITE = Menu.FIRST + 2;

	/** 一日のミリ秒 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	// 0: リスト表示, 1: 選択クーポン表示, 2: 全てのクーポン表示
	int mode = 0;
	// 表示中のCouponItem位置
	int position = 0;
	// 情報表示のテキスト
	String message = "";
	// 最終更新日時
	String lastUpdate = "";
	// 表示中の画像
	Bitmap bitmap = null;

	Context context;
	CouponHandler handler;
	CouponAdapter adapter;
	CouponTask task;

	ListView listView;
	ImageView imageView;
	Button titleText;
	Button nextButton;
	TextView statusText;
	TextView infoText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The static helpers are given this activity before the adapter, listeners and handler are
		// built, so each new launch replaces the activity they hold.
		context = this;
		FileStore.setContext(this);
		ScreenUtil.setActivity(this);
		CouponTask.setCallback(this);
		handler = new CouponHandler(this);

		listView = (ListView) findViewById(R.id.listView);
		imageView = (ImageView) findViewById(R.id.imageView);
		titleText = (Button) findViewById(R.id.titleText);
		nextButton = (Button) findViewById(R.id.nextButton);
		statusText = (TextView) findViewById(R.id.statusText);
		infoText = (TextView) findViewById(R.id.infoText);

		adapter = new CouponAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CouponItemClickListener(this));
		titleText.setOnClickListener(new TitleClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));

		// 保存したデータの日時により、開始のメッセージを決める
		int start = 4;
		// The saved page's modification time is the last update. Over seven days gives 3 and over
		// two days gives 2; otherwise, or with no file, start stays 4. Both comparisons are
		// strict. Example: a page saved three days ago has an age of 3*DAY, which is over 2*DAY
		// but not over 7*DAY, so start is 2.
		File file = getFileStreamPath("coupun.dat");
		if (file.exists()) {
			long saved = file.lastModified();
			lastUpdate = formatTime(saved);
			long age = System.currentTimeMillis() - saved;
			if (age > 7 * DAY) {
				start = 3;		// 更新が必要
			} else if (age > 2 * DAY) {
				start = 2;		// 更新の確認
			}
		}
		// Exactly one start code is sent per onCreate. CouponCnTest shows that 4 lists the saved
		// page or downloads when there is none, 2 asks whether to update, and 3 demands an update.
		handler.sendEmptyMessage(start);
	}

	/**
	 * クーポンのリストを表示する。空の場合は通信エラー
	 * @param list CouponItemのリスト
	 */
	void showCoupons(ArrayList list) {
		// An empty list still replaces the adapter's items, so the list is emptied before the
		// error code 99 is sent. A non-empty list sends 10, the same list code that
		// TitleClickListener uses to go back.
		adapter.setItems(list);
		adapter.notifyDataSetChanged();
		handler.sendEmptyMessage(list.size() > 0 ? 10 : 99);
	}

	/**
	 * 情報表示のテキストを保存して、最終更新日時を今にする
	 * @param text 情報表示のテキスト
	 */
	void showMessage(String text) {
		// No handler code is sent here. Because lastUpdate is stamped with the current time, the
		// last-update menu afterwards shows this moment instead of the saved file's time.
		message = text;
		lastUpdate = formatTime(System.currentTimeMillis());
	}

	/**
	 * 日時の設定が正しくない
	 */
	void showDateError() {
		handler.sendEmptyMessage(90);
	}

	private static String formatTime(long time) {
		// This formats to the minute in the default zone and locale, which is why CouponCnTest
		// rounds saved times down to whole minutes.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(time));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt every time it opens, so 上一张 is present only while mode is 1 or 2 and
		// is gone again in the list.
		menu.clear();
		// 前には個別表示の場合だけ
		if (mode != 0) {
			menu.add(Menu.NONE, MENU_PREV, Menu.NONE, "上一张");
		}
		menu.add(Menu.NONE, MENU_LAST_UPDATE, Menu.NONE, "上次的更新");
		menu.add(Menu.NONE, MENU_WEBSITE, Menu.NONE, "网站");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_PREV:
			// The handler does the paging. CouponCnTest shows 26 wrapping from the first checked
			// coupon to the last one.
			handler.sendEmptyMessage(26);
			return true;

		case MENU_LAST_UPDATE:
			handler.sendEmptyMessage(80);
			return true;

		case MENU_WEBSITE:
			// The dialog only asks. The browser starts from OpenWebsiteListener when its positive
			// button is pressed.
			AlertDialog.Builder websiteDialog = new AlertDialog.Builder(context);
			websiteDialog.setIcon(android.R.drawable.ic_dialog_info);
			websiteDialog.setTitle("网站");
			websiteDialog.setMessage("用浏览器打开网站。");
			websiteDialog.setPositiveButton("打开", new OpenWebsiteListener(this));
			websiteDialog.show();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
