package jp.ne.dorratix.freewing;

public class Sleeper {
	
	/**
	 * seconds goes straight to Thread.sleep, which counts milliseconds. An interrupt ends the
	 * pause early and is swallowed.
	 */
	public static void sleep(int seconds)
	{
		try {
			Thread.sleep(seconds);
		} catch (InterruptedException e) {
		}		
	}

}
