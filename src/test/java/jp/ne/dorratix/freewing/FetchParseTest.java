/*
 * Tests the HTML and network helpers: TagParser stepping through tags, AttributeExtractor reading
 * one quoted value, HttpFetcher against a local CouponSite whose clock can be shifted, and
 * Sleeper's interruptible pause.
 */
package jp.ne.dorratix.freewing;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import couponsite.CouponSite;
import java.nio.file.Files;
import org.junit.Test;

public class FetchParseTest {

	@Test
	public void tagParserSplitsTagsAndTellsOpeningOnes() {
		TagParser parser = new TagParser("<!DOCTYPE html><div id=\"a\">text</div><br><img src=x>");
		// Before the first findNext there is no current tag.
		assertNull(parser.getCurrentTag());
		// Only div and img count as opening; the doctype, a closing tag and br do not.
		boolean[] opening = {false, true, false, false, true};
		String[] names = {"!DOCTYPE", "div", "/div", "br", "img"};
		for (int i = 0; i < names.length; i++) {
			assertTrue(parser.findNext());
			HtmlTag tag = parser.getCurrentTag();
			assertEquals(names[i], tag.getTagName(true));
			assertEquals(opening[i], tag.isOpeningTag());
		}
		assertFalse(parser.findNext());
		// A failing findNext leaves the last tag current instead of clearing it.
		assertEquals("img", parser.getCurrentTag().getTagName(true));

		TagParser text = new TagParser("<div id=\"a\"> text <p>");
		text.findNext();
		// getAttributes(false) keeps the leading space, while getText(true) trims the text that
		// follows the tag.
		assertEquals(" id=\"a\"", text.getCurrentTag().getAttributes(false));
		assertEquals("text", text.getCurrentTag().getText(true));
	}

	@Test
	public void attributeExtractorTakesTheQuotedValue() {
		assertEquals("a.png", AttributeExtractor.extractAttribute(" href='a.png'", "href"));
		assertEquals("优惠", AttributeExtractor.extractAttribute("src=\"x\" alt=\"优惠\"", "alt"));
		// A missing attribute and an unquoted value both give the empty string, not null.
		assertEquals("", AttributeExtractor.extractAttribute("src=\"x\"", "alt"));
		assertEquals("", AttributeExtractor.extractAttribute("alt=none", "alt"));
	}

	@Test
	public void httpFetcherDownloadsBytesAndReadsTheServersTime() throws Exception {
		try (CouponSite site = new CouponSite(CouponSite.SAMPLE)) {
			String page = "http://127.0.0.1:" + site.port() + "/hkl/";
			byte[] bytes = HttpFetcher.downloadBytes(page);
			assertEquals(Files.readString(CouponSite.SAMPLE.resolve("hkl/index.html")), new String(bytes, UTF_8));
			// A missing page gives null instead of an exception.
			assertNull(HttpFetcher.downloadBytes(page + "missing.html"));

			// The site's clock is set five days behind; fetchServerTime must report it within two
			// seconds.
			site.clockOffset = -5L * 24 * 60 * 60 * 1000;
			long offset = HttpFetcher.fetchServerTime(page) - System.currentTimeMillis();
			assertTrue(Math.abs(offset - site.clockOffset) < 2000);
		}
		// A closed server refuses connections: the time fetch gives -1 and the download gives
		// null.
		CouponSite closed = new CouponSite(CouponSite.SAMPLE);
		closed.close();
		assertEquals(-1, HttpFetcher.fetchServerTime("http://127.0.0.1:" + closed.port() + "/"));
		assertNull(HttpFetcher.downloadBytes("http://127.0.0.1:" + closed.port() + "/"));
	}

	@Test
	public void sleeperPausesAndAnInterruptEndsItEarly() {
		long start = System.nanoTime();
		Sleeper.sleep(50);
		// 50 ms is 50,000,000 ns. The pause may run longer but never shorter.
		assertTrue(System.nanoTime() - start >= 50000000L);

		// With the interrupt flag already set, a 5000 ms sleep must end within 1 s.
		Thread.currentThread().interrupt();
		start = System.nanoTime();
		Sleeper.sleep(5000);
		assertTrue(System.nanoTime() - start < 1000000000L);
	}
}
