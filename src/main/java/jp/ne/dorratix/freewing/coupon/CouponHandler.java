/*
 * Drives the coupon screen of CouponCn as a state machine keyed by message codes: the list view
 * (10), the single-coupon view (20 to 27), load tasks (4, 7, 8), the reload and outdated-data
 * prompts (2, 3), error dialogs (90, 99 and default) and finishing (70). Cases chain by posting
 * further codes to owner.handler rather than calling each other, so those steps run later on the
 * message queue in posting order. Shared state lives in CouponCn fields such as mode, position,
 * bitmap and task; cases 26 and 27 pass position to the adapter's find methods. Dialog buttons are
 * served by small listener classes that post 7, 8 or 70 back.
 */
package jp.ne.dorratix.freewing.coupon;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import jp.ne.dorratix.freewing.FileStore;
import jp.ne.dorratix.freewing.ScreenUtil;

/**
 * ハンドラ
 * 
 */
class CouponHandler extends Handler {

	/**
	 * The activity whose views and fields every case reads or writes; the listener classes reach
	 * it as owner.owner.
	 */
	final CouponCn owner;

	/**
	 * コンストラクタ
	 * @param myActivity アクティビティ
	 */
	CouponHandler(CouponCn myActivity) {
		owner = myActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any code without a case here reaches default and shows the program-error dialog.
		switch (msg.what) {
		// Mode 0 is list mode; the status label is cleared and the info label gets owner.message
		// back.
		case 10:
			// リスト表示
			owner.mode = 0;			// リスト表示モードに設定
			owner.imageView.setVisibility(View.GONE);
			owner.listView.setVisibility(View.VISIBLE);
			owner.titleText.setText("显示优惠券");
			owner.nextButton.setVisibility(View.GONE);
			owner.statusText.setText("");
			owner.infoText.setText(owner.message);
			break;

		// Only switches the views and sets up the next button; it leaves mode alone, since 21 or
		// 22 set it before posting this code.
		case 20:
			// 個別表示
			owner.listView.setVisibility(View.GONE);
			owner.imageView.setVisibility(View.VISIBLE);
			owner.titleText.setText("返回选择画面");
			owner.nextButton.setText(" 下一张 ");
			owner.nextButton.setVisibility(View.VISIBLE);
			break;

		// Mode 2 lets the previous and next searches stop at any item with an empty status; 24 is
		// queued before 20, so the image loads before the views switch, and both run after the
		// toast and labels set below.
		case 21:
			// 個別表示
			owner.mode = 2;			// 全てのクーポン表示モードに設定
			owner.handler.sendEmptyMessage(24);
			owner.handler.sendEmptyMessage(20);
			owner.infoText.setText("");
			Toast.makeText(owner.context,
					"显示[全部的优惠券]",
					Toast.LENGTH_SHORT).show();
			owner.statusText.setText("[全部的\u3000\n\u3000优惠券]");
			break;

		// Mode 1 limits the previous and next searches to checked items, but the first coupon
		// shown is whatever sits at owner.position, checked or not.
		case 22:
			// 個別表示
			owner.mode = 1;			// 選択クーポン表示モードに設定
			owner.handler.sendEmptyMessage(24);
			owner.handler.sendEmptyMessage(20);
			owner.infoText.setText("");
			Toast.makeText(owner.context,
					"显示[选择的优惠券]",
					Toast.LENGTH_SHORT).show();
			owner.statusText.setText("[选择的\u3000\n\u3000优惠券]");
			break;

		// Loads the full image named by getUrl(false) for owner.position and turns it to match the
		// screen: in landscape a 600x800 portrait image is rotated -90 degrees to 800x600, in
		// portrait an 800x600 image is rotated 90 degrees to 600x800; square images stay as they
		// are.
		case 24:
			// 画像ファイルの読み込み、表示
			CouponItem item = (CouponItem) (owner.listView.getAdapter()
					.getItem(owner.position));
			owner.bitmap = FileStore.readBitmap(item.getUrl(false));
			if (ScreenUtil.isLandscape()) {
				// 端末は横向きの場合
				// 画像も横向きでないと見難い
				int width = owner.bitmap.getWidth();
				int height = owner.bitmap.getHeight();
				if (height > width) {
					// 画像は縦向きの場合、横向きにする
					Matrix matrix = new Matrix();
					matrix.postRotate(-90); // 画像は90度反時計回りに回転
					owner.bitmap = Bitmap.createBitmap(owner.bitmap, 0, 0,
							width, height, matrix, false);
					// 回転後の大きさにする
					owner.bitmap = Bitmap.createScaledBitmap(owner.bitmap,
							height, width, true);
				}
			} else {
				// 端末は縦向きの場合
				// 画像も縦向きでないと見難い
				int width = owner.bitmap.getWidth();
				int height = owner.bitmap.getHeight();
				if (height < width) {
					// 画像は横向きの場合、縦向きにする
					Matrix matrix = new Matrix();
					matrix.postRotate(90); // 画像は90度時計回りに回転
					owner.bitmap = Bitmap.createBitmap(owner.bitmap, 0, 0,
							width, height, matrix, false);
					// 回転後の大きさにする
					owner.bitmap = Bitmap.createScaledBitmap(owner.bitmap,
							height, width, true);
				}
			}
			// ImageViewにセットする
			owner.imageView.setImageBitmap(owner.bitmap);
			break;

		// Mode 1 steps back through checked items with an empty status, modes 0 and 2 through any
		// item with an empty status; a -1 result is stored in owner.position and leads through 100
		// back to the list.
		case 26:
			// 前に
			if (owner.mode == 1) {
				owner.position = owner.adapter.findPrevChecked(owner.position);
			} else {
				owner.position = owner.adapter.findPrevEmpty(owner.position);
			}
			if (owner.position < 0) {
				// 見つからない場合
				owner.handler.sendEmptyMessage(100);
			} else {
				// 画像表示
				owner.handler.sendEmptyMessage(24);
			}
			break;

		// Same as 26 but stepping forward.
		case 27:
			// 次へ
			if (owner.mode == 1) {
				owner.position = owner.adapter.findNextChecked(owner.position);
			} else {
				owner.position = owner.adapter.findNextEmpty(owner.position);
			}
			if (owner.position < 0) {
				// 見つからない場合
				owner.handler.sendEmptyMessage(100);
			} else {
				// 画像表示
				owner.handler.sendEmptyMessage(24);
			}
			break;

		// Not cancellable, so the user must choose: yes deletes the saved data file and posts 8,
		// no keeps it and posts 7.
		case 2:
			// 新しいデータ取得の確認
			AlertDialog.Builder reloadDialog = new AlertDialog.Builder(
					owner.context);
			reloadDialog.setIcon(android.R.drawable.ic_dialog_info);
			reloadDialog.setTitle("是不是更新？");
			reloadDialog.setCancelable(false);
			reloadDialog.setMessage("保存的信息过两天了。\n是不是更新优惠券情报？\n\n(上次的更新："
					+ owner.lastUpdate
					+ ")" + "\n※ 请注意优惠券的有效期限。");
			reloadDialog.setPositiveButton("是", new ReloadConfirmListener(this));
			reloadDialog.setNegativeButton("不是", new ReloadDeclineListener(this));
			reloadDialog.create();
			reloadDialog.show();
			break;

		// Cancellable; update deletes the saved data file and posts 8, while end or cancelling
		// posts 70 and finishes.
		case 3:
			// 新しいデータ取得の確認
			AlertDialog.Builder updateDialog = new AlertDialog.Builder(
					owner.context);
			updateDialog.setIcon(android.R.drawable.ic_dialog_info);
			updateDialog.setTitle("需要更新情报");
			updateDialog.setCancelable(true);
			updateDialog.setMessage("保存的情报旧了。\n请更新优惠券情报。\n\n(上次的更新："
					+ owner.lastUpdate
					+ ")");
			updateDialog.setPositiveButton("更新", new UpdateConfirmListener(this));
			updateDialog.setNegativeButton("结束", new UpdateDeclineListener(this));
			updateDialog.setOnCancelListener(new UpdateOnCancelListener(this));
			updateDialog.create();
			updateDialog.show();
			break;

		// Each load code replaces owner.task with a new CouponTask and starts it; 7 and 8 pass the
		// same text and behave alike, while 4 passes a different one.
		case 4:
			// データ取得タスク開始
			owner.task = new CouponTask("XXX");
			owner.task.execute("");
			break;

		case 7:
			// IndicatorText表示
			owner.task = new CouponTask("优惠情报 正在载入中");
			owner.task.execute("");
			break;

		case 8:
			// IndicatorText表示
			owner.task = new CouponTask("优惠情报 正在载入中");
			owner.task.execute("");
			break;

		case 70:
			// 終了
			owner.finish();
			break;

		case 80:
			// 最終更新日時表示
			Toast.makeText(owner.context,
					"上次的更新：" + owner.lastUpdate,
					Toast.LENGTH_LONG).show();
			break;

		// Reached from 26 or 27 when no further coupon matches; going through 10 also resets mode
		// to 0.
		case 100:
			// 前に、次へで見つからない場合、リスト表示に戻る
			owner.handler.sendEmptyMessage(10);
			break;

		// Does nothing, but listing it keeps code 82 out of the default error dialog.
		case 82:
			break;

		// Every way out ends in code 70: the settings button first opens the system date and time
		// screen, end and cancelling finish at once.
		case 90:
			// 日時の設定が正しくない場合
			AlertDialog.Builder datetimeErrorDialog = new AlertDialog.Builder(
					owner.context);
			datetimeErrorDialog.setIcon(android.R.drawable.ic_dialog_alert);
			datetimeErrorDialog.setTitle("日期和时间设定错误");
			datetimeErrorDialog.setCancelable(true);
			datetimeErrorDialog
					.setMessage("这手机的日期和时间设定错误。\n请设定正确的日期和时间。");
			datetimeErrorDialog.setPositiveButton("设定画面",
					new OpenDateTimeSettingsListener(this));
			datetimeErrorDialog.setNegativeButton("结束",
					new FinishListener(this));
			datetimeErrorDialog
					.setOnCancelListener(new FinishOnCancelListener(this));
			datetimeErrorDialog.create();
			datetimeErrorDialog.show();
			break;

		case 99:
			// 通信エラー
			FileStore.deleteFile("coupun.dat");
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(
					owner.context);
			errorDialog.setIcon(android.R.drawable.ic_dialog_alert);
			errorDialog.setTitle("通讯错误");
			errorDialog.setCancelable(true);
			errorDialog.setMessage("取得优惠券的情报失败了。\n" + "确认通讯状态，然后，再试试吧。");
			errorDialog.setPositiveButton("再试试", new RetryListener(this));
			errorDialog.setNegativeButton("结束", new ConnectionFinishListener(this));
			errorDialog
					.setOnCancelListener(new ConnectionFinishOnCancelListener(this));
			errorDialog.create();
			errorDialog.show();
			break;

		// Posted by ItemCheckChangeListener whenever a checkbox changes, clearing the label that
		// 21 or 22 set.
		case 15:
			owner.statusText.setText("");
			break;

		// Its only button and cancelling both post 70, so every unknown code ends the activity.
		default:
			// メッセージ表示
			AlertDialog.Builder dialog = new AlertDialog.Builder(owner.context);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setTitle("软件程序错误");
			dialog.setCancelable(true);
			dialog.setMessage("对不起。发生软件程序错误了。\n" + "一旦结束，然后，再启动吧。");
			dialog.setPositiveButton("结束", new ErrorFinishListener(this));
			dialog.setOnCancelListener(new ErrorFinishOnCancelListener(this));
			dialog.create();
			dialog.show();
			break;
		}
	}
}
