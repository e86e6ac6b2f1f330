/*
 * Runs as an AsyncTask that gets the coupon page from the cached "coupun.dat" or from the network,
 * pulls coupon images out of it, and reports to the static CouponCn callback. onPreExecute builds
 * a progress dialog on the callback, so setCallback must be called before execute. doInBackground
 * goes through runTask to downloadCoupons, which calls parseCoupons, and their publishProgress
 * calls drive updateProgress. onPostExecute hands the item count to handleResult. The static
 * fromNetwork flag is set in downloadCoupons and read both by parseCoupons and handleResult.
 */
package jp.ne.dorratix.freewing.coupon;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import jp.ne.dorratix.freewing.AttributeExtractor;
import jp.ne.dorratix.freewing.CachedFetcher;
import jp.ne.dorratix.freewing.FileStore;
import jp.ne.dorratix.freewing.HtmlTag;
import jp.ne.dorratix.freewing.HttpFetcher;
import jp.ne.dorratix.freewing.ScreenUtil;
import jp.ne.dorratix.freewing.Sleeper;
import jp.ne.dorratix.freewing.TagParser;

class CouponTask extends AsyncTask {
   private final String logTag = "DownloadTask";
   private final int maxRetries = 3;
   /**
    * True when the page was downloaded rather than read from "coupun.dat"; being static, it is
    * shared across tasks and across the background and UI phases.
    */
   private static boolean fromNetwork;
   private String message = "";
   /**
    * Stays null until downloadCoupons reaches the parse step; handleResult only passes it on for
    * results of 0 or more, which are produced on that path.
    */
   private ArrayList coupons = null;
   /**
    * Serves both as the Context for the progress dialog and as the receiver of every result.
    */
   private static CouponCn callback = null;
   private ProgressDialog progressDialog = null;
   String title;

   public CouponTask(String title) {
      this.title = title;
   }

   // Collects the coupon images found inside the "leftSide" div of the page.
   private ArrayList parseCoupons(byte[] data) {
      ArrayList list = new ArrayList();
      if (data != null) {
         String html = new String(data);
         TagParser parser = new TagParser(html);
         boolean inCouponArea = false;
         // One item is reused for the whole parse, and each add stores a copy, so later setters
         // don't alter stored entries; image coupons keep the empty status.
         CouponItem item = new CouponItem();

         while (parser.findNext()) {
            HtmlTag tag = parser.getCurrentTag();
            if (!tag.isOpeningTag()) {
               continue;
            }
            if (inCouponArea) {
               if (tag.getTagName(true).equals("div")) {
                  if (tag.getAttributes(true).indexOf("pages") != -1) {
                     inCouponArea = false;
                  } else if (tag.getAttributes(true).indexOf("rightSide") != -1) {
                     inCouponArea = false;
                  } else if (tag.getAttributes(true).indexOf("footer") != -1) {
                     inCouponArea = false;
                  }

                  if (!inCouponArea) {
                     // If the area closes with nothing collected, a single placeholder with status
                     // "X" and an empty URL is stored instead.
                     if (list.size() < 1) {
                        item.setDescription("暂时没有推出最新的电子优惠券，\n 如有最新的优惠券将会及时更新!");
                        item.setUrl("");
                        item.setStatus("X");
                        list.add(new CouponItem(item));
                     }
                     break;
                  }
               } else if (tag.getTagName(true).equals("img") && (tag.getAttributes(true).indexOf("整张") != -1 || tag.getAttributes(true).indexOf("自由组合") != -1 || tag.getAttributes(true).indexOf("custom") != -1 || tag.getAttributes(true).indexOf("grey") != -1 || tag.getAttributes(true).indexOf("homecoupons") == -1)) {
                  continue;
               }

               if (tag.getText(true).equals("") && tag.getTagName(true).equals("img")) {
                  // Each accepted coupon image nudges the progress bar by one step.
                  this.publishProgress(new Integer[]{1});
                  if (tag.getTagName(true).equals("img")) {
                     item.setDescription(AttributeExtractor.extractAttribute(tag.getAttributes(true), "alt"));
                     String src = AttributeExtractor.extractAttribute(tag.getAttributes(true), "src");
                     String prefix;
                     if ("hkl".indexOf("morecoupon") != -1) {
                        prefix = "/other";
                     } else {
                        prefix = "/hkl";
                     }

                     // The URL keeps the source from the prefix onward with slashes turned to
                     // underscores, e.g. ".../hkl/a/b.jpg" becomes "_hkl_a_b.jpg"; images whose
                     // source lacks the prefix are not added.
                     int start = src.indexOf(prefix);
                     if (start != -1) {
                        String path = src.substring(start);
                        item.setUrl(path.replaceAll("/", "_"));
                        // The entry is stored before its image is fetched.
                        list.add(new CouponItem(item));
                        Sleeper.sleep(20);
                        this.publishProgress(new Integer[]{3});
                        // Thumbnails are only fetched and saved when the page itself came from the
                        // network.
                        if (fromNetwork) {
                           int attempts = 1;
                           byte[] image = null;
                           // attempts starts at 1, so the body runs at most once.
                           while (attempts-- > 0) {
                              Sleeper.sleep(60);
                              image = CachedFetcher.fetchCached(path.replaceAll("/", "_"), "http://www.5ikfc.com/coupons" + path, true);
                              if (image == null) {
                                 continue;
                              }

                              // The saved file name also turns "&" and "=" into "_", so it can
                              // differ from the URL stored on the item; it is written as "t1_"
                              // plus this name.
                              path = path.replaceAll("/", "_");
                              path = path.replaceAll("&", "_");
                              path = path.replaceAll("=", "_");

                              try {
                                 // Shrink the image to fit half the screen width and a fraction of its height.
                                 Point size = ScreenUtil.getScreenSize();
                                 // For a 1080x1920 screen the box is 524 wide (540 - 16) and 426
                                 // high (1920 / 4.5, truncated).
                                 size.x /= 2;
                                 size.x -= 16;
                                 size.y = (int)(size.y / 4.5D);
                                 Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                                 int width = bitmap.getWidth();
                                 int height = bitmap.getHeight();
                                 float scale = 1.0F;
                                 // With the 524x426 box, an 800x600 image gets scale 524/800 =
                                 // 0.655; its scaled height of 393 fits under 426, so it becomes
                                 // 524x393.
                                 if (size.x <= width) {
                                    scale = (float)size.x / width;
                                 }

                                 if (size.y < height * scale) {
                                    scale = (float)size.y / height;
                                 }

                                 Bitmap scaled;
                                 // The scale never exceeds 1, so images are only ever shrunk.
                                 if (scale < 1.0F) {
                                    scaled = Bitmap.createScaledBitmap(bitmap, (int)(width * scale), (int)(scale * height), true);
                                 } else {
                                    scaled = bitmap;
                                 }

                                 ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                 scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                                 stream.flush();
                                 stream.close();
                                 FileStore.saveFile("t1_" + path, Context.MODE_PRIVATE, stream.toByteArray());
                              } catch (Exception e) {
                                 image = null;
                              }

                              if (image != null) {
                                 break;
                              }
                           }

                           // A failed image stops parsing while still inside the area, so the
                           // check after the loop clears the whole list.
                           if (image == null) {
                              break;
                           }
                        }
                     }
                  }
               }
            } else if (tag.getTagName(true).equals("div")) {
               // Outside the coupon area, a div whose text carries either "no coupons yet" marker
               // yields one placeholder item and ends parsing.
               if (tag.getText(true).indexOf("暂无最新") != -1) {
                  item.setDescription("暂无最新电子优惠券，\n 将及时更新最新电子优惠券");
                  item.setUrl("");
                  item.setStatus("X");
                  list.add(new CouponItem(item));
                  break;
               } else if (tag.getText(true).indexOf("暂时没有") != -1) {
                  item.setDescription("暂时没有推出最新的电子优惠券，\n 如有最新的优惠券将会及时更新!");
                  item.setUrl("");
                  item.setStatus("X");
                  list.add(new CouponItem(item));
                  break;
               } else if (tag.getAttributes(true).indexOf("leftSide") != -1) {
                  inCouponArea = true;
               }
            }
         }

         // Ending the loop without the area closing, whether because tags ran out or an image
         // failed, discards everything collected.
         if (inCouponArea) {
            list.clear();
         }

         return list;
      } else {
         return list;
      }
   }

   public static void setCallback(CouponCn callback) {
      CouponTask.callback = callback;
   }

   int downloadCoupons(String param) {
      this.publishProgress(new Integer[]{3});
      Sleeper.sleep(250);
      // A server time of 0 or below skips the clock check entirely.
      long serverDate = HttpFetcher.fetchServerTime("http://www.5ikfc.com/hkl/");
      int result;
      // -1 when the server date is more than three days away from the device clock
      if (serverDate > 0L && Math.abs((new Date().getTime() - serverDate) / 1000L) > 259200L) {
         result = -1;
      } else {
         this.publishProgress(new Integer[]{3});
         Sleeper.sleep(250);
         fromNetwork = true;
         byte[] data;
         // Without a cached page, every stored file is deleted, including old thumbnails, before
         // the page is downloaded again.
         if (!FileStore.fileExists("coupun.dat")) {
            FileStore.deleteAllFiles();
            this.publishProgress(new Integer[]{3});
            Sleeper.sleep(250);
            this.message = "";
            data = HttpFetcher.downloadBytes("http://www.5ikfc.com/hkl/");
         } else {
            data = FileStore.readFile("coupun.dat");
            fromNetwork = false;
         }

         this.publishProgress(new Integer[]{3});
         Sleeper.sleep(250);
         this.coupons = this.parseCoupons(data);
         // The page is cached only if it was downloaded and yielded at least one item; a
         // placeholder counts.
         if (fromNetwork && data != null && this.coupons.size() > 0) {
            FileStore.saveFile("coupun.dat", Context.MODE_PRIVATE, data);
            // 100 jumps the bar straight to full.
            this.publishProgress(new Integer[]{100});
            Sleeper.sleep(250);
         }

         // The count includes placeholder items, so a "no coupons" page still returns 1.
         result = this.coupons.size();
      }
      return result;
   }

   protected Integer runTask(String... params) {
      return this.downloadCoupons(params[0]);
   }

   protected void handleResult(Integer result) {
      this.progressDialog.dismiss();
      // A zero or date-error result removes the cached page, so the next run downloads afresh.
      if (result <= 0) {
         FileStore.deleteFile("coupun.dat");
      }

      if (result == -1) {
         callback.showDateError();
      } else if (result > 0) {
         if (fromNetwork) {
            callback.showMessage(this.message);
         }
      }

      // A date error shows no list; an empty list from a result of 0 is still shown.
      if (result >= 0) {
         callback.showCoupons(this.coupons);
      }
   }

   protected void updateProgress(Integer... values) {
      // Values below 100 are increments, applied only while the bar is under 95 minus the step;
      // with step 3 it grows only while under 92, so it stays below 95 until 100 arrives.
      if (values[0] < 100) {
         if (this.progressDialog.getProgress() < 95 - values[0]) {
            this.progressDialog.incrementProgressBy(values[0]);
         }
      } else {
         this.progressDialog.setProgress(100);
      }

   }

   @Override
   protected Object doInBackground(Object[] params) {
      // A raw execute("") hands over an Object[]; its elements must be Strings, at least one.
      return this.runTask(Arrays.copyOf(params, params.length, String[].class));
   }

   @Override
   protected void onPostExecute(Object result) {
      this.handleResult((Integer)result);
   }

   @Override
   protected void onPreExecute() {
      // Uses the static callback as the Context, so it must be set before the task is executed.
      this.progressDialog = new ProgressDialog(callback);
      this.progressDialog.setTitle(this.title);
      this.progressDialog.setMessage("请稍等一下");
      this.progressDialog.setIndeterminate(false);
      this.progressDialog.setCancelable(false);
      this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      this.progressDialog.setMax(100);
      this.progressDialog.show();
   }

   @Override
   protected void onProgressUpdate(Object[] values) {
      // The cast holds because every publishProgress call in this class passes an Integer[].
      this.updateProgress((Integer[])values);
   }
}
