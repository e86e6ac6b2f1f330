/*
 * Opens the system share chooser with a subject, a message and an optional file attachment. A
 * bitmap takes priority over path: it is compressed to JPEG and written to a fixed temporary file,
 * which then becomes the attachment. The MIME type is guessed from the file name. All exceptions
 * are swallowed.
 */
package jp.ne.dorratix.freewing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ShareHelper {
	
	public static boolean shareContent(
			Context context, String title, String message, Bitmap bitmap, String path
	)
	{
		// The temporary directory is <storage>/00_tmp/<package name>, under StorageUtil's chosen
		// root.
		String tmpDirName = StorageUtil.getStoragePath() +
				File.separator + "00_tmp" + File.separator + context.getPackageName();
		
		FileOutputStream fos = null;
		
		try
		{
			if (bitmap != null)
			{
				// ビットマップデータからバイト配列を生成
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// JPEG at quality 90. The same send_tmp.jpg is overwritten on every call with a
				// bitmap.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				baos.flush();
				byte[] byteArray = baos.toByteArray();
				baos.close();
				
				// 一時保存用のファイルを作成
				File dir = new File(tmpDirName);
				
				if(!dir.exists())
				{
					if(!dir.mkdirs())
					{
					}
				}
				
				path = tmpDirName + File.separator + "send_tmp.jpg";
				
				fos = new FileOutputStream(path);
				fos.write(byteArray, 0, byteArray.length);
				// Flushed before the chooser starts, so the file's bytes are written before any
				// receiving app could read it.
				fos.flush();
			}
			else if(path != null)
			{
				// the given file path is attached as it is
			}
			else
			{
				// With neither bitmap nor path, the empty string marks a text-only share.
				path = "";
			}
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			
			if(!path.equals(""))
			{
				File file = new File(path);
				Uri uri = Uri.fromFile(file);
				
				// The first substring match wins. A path containing none of the three extensions
				// gets no type, and the stream is still attached.
				if(path.indexOf(".jpg") != -1)
				{
					intent.setType("image/jpg");
				}
				else if(path.indexOf(".png") != -1)
				{
					intent.setType("image/png");
				}
				else if(path.indexOf(".gif") != -1)
				{
					intent.setType("image/gif");
				}
				
				intent.putExtra(Intent.EXTRA_STREAM, uri);
			}
						
			intent.putExtra(Intent.EXTRA_SUBJECT, title); 
			intent.putExtra(Intent.EXTRA_TEXT, message);
			
			try 
			{
				context.startActivity(Intent.createChooser(intent, null));
			}
			catch (ActivityNotFoundException e)
			{
			}
		}
		
		catch(Exception e)
		{
		}
		finally
		{
			// Closes the temporary file even when an earlier step threw.
			if(fos != null)
			{
				try
				{
					fos.close();
				}
				catch(Exception e)
				{
				}
			}
		}
		
		// reported as handled even when sharing failed
		return true;
	}

}
