/*
 * Builds one object from the given keyword and referrer URL through a chain of calls, stores it in
 * a static field and returns it.
 */
package jp.ne.dorratix.freewing;

public class AdBuilder {
	
	/**
	 * Each buildAd call replaces this, so it holds only the latest result.
	 */
	private static com.google.ads.c adView = null;

	public static com.google.ads.c buildAd(String keyword, String referURL)
	{
				
		adView = new com.google.ads.c("YOUR_AD_CLIENT_ID")
				.c("EXAMPLE STUDIO")
				.d("android+games")
				.a(keyword)
				.b(referURL)
				.a(com.google.ads.e.TEXT)
				.a(false);
		
		return adView;
	}
}
