/*
 * Makes plain GET requests that follow no redirects and use 10-second connect and read timeouts.
 * Each public method retries up to five times, pausing through Sleeper between attempts.
 * fetchServerTime reads the server's Date header. downloadBytes collects the response body and
 * records the Date header in a shared static field.
 */
package jp.ne.dorratix.freewing;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
	
	/**
	 * Reset to -1 at the start of every download attempt, so it reflects only the latest attempt.
	 * It is 0 when the response had no Date header.
	 */
	private static long lastServerDate = -1;
	
	public static long fetchServerTime(String url)
	{
		long date = -1;
		
		int retryCount = 5;
		
		// The post-decrement runs the body for counts 5, 4, 3, 2, 1, giving five attempts.
		while(retryCount-- > 0)
		{
			HttpURLConnection con = null;
			
			try
			{
				con = (HttpURLConnection) new URL(url).openConnection();
				con.setRequestMethod("GET");
				con.setUseCaches(false); 
		        con.setInstanceFollowRedirects(false);
		        con.setConnectTimeout(10000);
		        con.setReadTimeout(10000);
		        con.connect();	
		        
		        // A missing Date header yields 0, which is not treated as success. After five
		        // attempts the result is 0 or -1, depending on how the last attempt ended.
		        date = con.getHeaderFieldDate("Date", 0);
			}
			catch (Exception e)
			{
				date = -1;
			}
			finally
			{
				if(con != null)
				{
					try
					{
						con.disconnect();
					}
					catch(Exception e)
					{
					}
				}
			}

			if(date > 0)
				break;
			
			// The pause also runs after the fifth failed attempt, before returning.
			Sleeper.sleep(30);	
		}
        
        return date;
	}
	
	public static byte[] downloadBytes(String url)
	{
		byte[] result = null;
		
		int retryCount = 5;
		
		while(retryCount-- > 0)
		{
			byte[] buffer = new byte[4096];
			int readCount;		
			lastServerDate = -1;
			
			ByteArrayOutputStream os = null;			
			HttpURLConnection con = null;	
			InputStream is = null;
			
			try
			{
				con = (HttpURLConnection) new URL(url).openConnection();
				con.setRequestMethod("GET");
				con.setUseCaches(false); 
		        con.setInstanceFollowRedirects(false);
		        con.setConnectTimeout(10000);
		        con.setReadTimeout(10000);
		        con.connect();
		        
		        lastServerDate = con.getHeaderFieldDate("Date", 0);
		        
		        is = con.getInputStream();
		        
		        os = new ByteArrayOutputStream();
		        		        
		        while(true)
		        {
		        	// A read of -1 ends the body. Zero-length reads are skipped so only real bytes
		        	// are written.
		        	readCount = is.read(buffer);
		        	
		        	if(readCount < 0)
		        	{
		        		break;
		        	}
		        	else if(readCount != 0)
		        	{
		        		os.write(buffer, 0, readCount);
		        	}
		        }
		        
		        os.close();
		        is.close();
		        
		        con.disconnect();
				
		        // getInputStream throws on error status codes, which lands in the catch and counts
		        // as a failed attempt.
		        result = os.toByteArray();
			}
			catch (Exception e)
			{
				result = null;
			}
			finally
			{
				// Repeats the closes and disconnect so that an attempt that threw midway still
				// releases its connection. Closing a ByteArrayOutputStream twice has no effect.
				try
				{
					if(os != null)
						os.close();
					
					if(con != null)
						con.disconnect();	
					
					if(is != null)
						is.close();
				}
				catch (Exception e)
				{
				}
			}

			// An empty body counts as failure and is retried just like an exception.
			if(result != null && result.length != 0)
				break;
			
			Sleeper.sleep(30);
			// Clears a leftover empty array, so the caller gets null rather than zero bytes after
			// five failed attempts.
			result = null;
		}
        
        return result;
	}	
}
