/*
 * Walks a markup string tag by tag: each findNext moves a regex matcher forward and wraps the
 * match in an HtmlTag, which getCurrentTag then returns.
 */
package jp.ne.dorratix.freewing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagParser {
	
	/**
	 * The groups are the whole tag, the name up to the first space or '>', the rest of the tag,
	 * and the text up to the next '<'. For "<a href='x'>Hi</a>", the first match gives "a", "
	 * href='x'" and "Hi"; the second gives "/a", "", "".
	 */
	private static Pattern tagPattern = Pattern.compile("(<([^ >]+)([^>]*)>)([^<]*)");
	private Matcher matcher;
	/**
	 * Null until the first successful findNext. A failed find leaves the previous tag in place.
	 */
	private HtmlTag currentTag;
	
	public TagParser(String code)
	{
		matcher = tagPattern.matcher(code);
	}
	
	public boolean findNext()
	{
		boolean result = matcher.find();
		
		if(result)
			currentTag = new HtmlTag(
					matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4));
		
		return result;
	}
	
	public HtmlTag getCurrentTag()
	{
		return currentTag;
	}
}
