/*
 * Wraps file access in the app's private storage through one static Context. setContext must run
 * before any other method here, since each one calls through appContext.
 */
package jp.ne.dorratix.freewing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.OutputStream;

public class FileStore {
	
	/**
	 * Shared by every method. It stays null until setContext is called.
	 */
	private static Context appContext = null;
	
	public static void setContext(Context context)
	{
		appContext = context;
	}
	
	public static boolean deleteFile(String fileName)
	{
        return appContext.deleteFile(fileName);
	}
	
	public static int deleteAllFiles()
	{
		int count = 0;
		
		String fileNames[] = appContext.fileList();
		
		for(count = 0; count < fileNames.length; count++)
			deleteFile(fileNames[count]);
		
		// Returns the number of names listed, not the number actually deleted, because
		// deleteFile's result is ignored.
		return count;
	}
	
	public static boolean saveFile(String fileName, int mode, byte[] data)
	{
		// Any existing file is removed first. On failure after this, the old contents are gone and
		// the method returns false.
		if(fileExists(fileName))
			deleteFile(fileName);
		
		boolean result = false;
		
		try(OutputStream os = appContext.openFileOutput(fileName, mode))
		{
			// A null data array throws here; the catch turns that into false.
			os.write(data, 0, data.length);
			os.flush();
			result = true;
		}
		catch(Exception e)
		{
			result = false;
		}
		
		return result;		
	}
	
	public static boolean fileExists(String fileName)
	{
		// Existence is tested by opening the file for reading. Any failure, including a missing
		// file, counts as absent.
		boolean exist = true;
		
		try
		{
			InputStream is = appContext.openFileInput(fileName);
			is.close();			
		}
		catch(Exception e)
		{
			exist = false;
		}
		
		return exist;
	}
	
	public static byte[] readFile(String fileName)
	{
		byte[] result = null;
		
		try(InputStream is = appContext.openFileInput(fileName))
		{
			// The buffer size comes from available(), and a single read fills it. Any exception
			// yields null.
			result = new byte[is.available()];
			is.read(result, 0, result.length);
		}
		catch(Exception e)
		{
			result = null;
		}
		
		return result;
	}	
	
	public static Bitmap readBitmap(String fileName)
	{
		Bitmap result = null;
		
		try(InputStream is = appContext.openFileInput(fileName))
		{
			// Returns null if the stream cannot be opened or decoded.
			result = BitmapFactory.decodeStream(is);
		}
		catch(Exception e)
		{
			result = null;
		}
		
		return result;
	}
}
