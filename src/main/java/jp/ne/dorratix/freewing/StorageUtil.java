/*
 * Answers questions about external storage: whether it is mounted or readable, which root path to
 * use and how many bytes are free.
 */
package jp.ne.dorratix.freewing;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
	
	public static boolean isStorageReadable()
	{
		boolean result = false;
		
		String state = Environment.getExternalStorageState();
		
		// Both fully mounted and read-only mounted states count as readable.
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			result = true;
		}
		else if(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
        {
			result = true;
        }
        else
        {
        	result = false;
        }
		
		return result;
		
	}
	
	public static boolean isStorageMounted()
	{
		boolean result = false;
		
		String state = Environment.getExternalStorageState();
		
		// Only the fully mounted, writable state counts.
		if (state.equals(Environment.MEDIA_MOUNTED))
			result = true;
		else
			result = false;
		
		return result;
	}
	
	public static String getStoragePath()
	{
		String result = Environment.getExternalStorageDirectory().getPath();
		
		File file = new File(result + "/sd");
		
		// Prefers a directory named "sd" directly under the storage root when one exists, for
		// example "<root>/sd" instead of "<root>". A plain file with that name is ignored.
		if(!file.exists() || !file.isDirectory())
		{
			return result;
		}
		else
		{
			return result + "/sd";
		}
	}
	
	public static boolean isExternalMounted()
	{
	    String state = Environment.getExternalStorageState();

	    if (state.equals(Environment.MEDIA_MOUNTED))
	    {
	    	return true;
	    }
	    else
	    {
	    	return false;
	    }
	 
	}
	
	
	public static File getExternalDir()
	{
		if (isExternalMounted())
			return Environment.getExternalStorageDirectory();
		else
			return null;
	}
	
	public static long getAvailableBytes()
	{
		long result = -1;
		
		if (isExternalMounted())
		 {
			 File file = getExternalDir();
		
			 if (file != null)
		     {
				 // The getters return ints, but both values are held in longs before multiplying,
				 // so large cards do not overflow. For example, 1000 blocks of 4096 bytes gives
				 // 4,096,000. The result is -1 whenever storage is not mounted.
				 StatFs stat = new StatFs(file.getPath());
		         long blockSize = stat.getBlockSize();
		         long availableBlocks = stat.getAvailableBlocks();
		         result = availableBlocks * blockSize;
		     }
		     else
		     {
		    	 result = -1;
		     }
		 }
		 else
		 {
			 result = -1;
		 }
		
		return result;
	}
}
