/*
 * Returns bytes for a URL, preferring a copy in app-private file storage. It reads the stored file
 * when one exists under localFileName and downloads only otherwise. A download is written back
 * only when it succeeded and isCaching is true.
 */
package jp.ne.dorratix.freewing;

import android.content.Context;

public class CachedFetcher {
	
	public static byte[] fetchCached(String localFileName, String url, boolean isCaching)
	{
		// Defaults the save mode to MODE_PRIVATE.
		return fetchCached(localFileName, url, isCaching, Context.MODE_PRIVATE);
	}
	
	public static byte[] fetchCached(
			String localFileName, String url, boolean isCaching, int saveOption)
	{
		byte[] result = null;
		
		if(FileStore.fileExists(localFileName))
		{
			result = FileStore.readFile(localFileName);
		}
		else
		{
			result = HttpFetcher.downloadBytes(url);
			
			// downloadBytes yields null after failed attempts, so nothing is written in that case.
			if(result != null && isCaching)
				FileStore.saveFile(localFileName, saveOption, result);
		}
		
		return result;
	}

}
