/*
 * Holds the four pieces of one matched tag produced by TagParser: the raw tag text, its name, the
 * attribute text after the name and the text up to the next tag. Each getter can return its value
 * as stored or trimmed.
 */
package jp.ne.dorratix.freewing;

public class HtmlTag {
	
	private String rawTag;
	private String tagName;
	private String attributes;
	private String text;
	
	public HtmlTag(String rawTag, String tagName, String attributes, String text)
	{
		this.rawTag = rawTag;
		this.tagName = tagName;
		this.attributes = attributes;
		this.text = text;
	}
	
	public String getTagName(boolean isTrim)
	{
		if(isTrim)
			return tagName.trim();
		else
			return tagName;
	}
	
	/**
	 * An opening tag needs a non-blank name that does not start with "!" or "/", plus some
	 * attributes or trailing text. "<br>" with no attributes and no text gives false, while "<a
	 * href='x'>" gives true.
	 */
	public boolean isOpeningTag()
	{
		if(text.trim().equals("") && attributes.trim().equals(""))
			return false;
		else if(tagName.trim().equals(""))
			return false;
		else if(tagName.substring(0, 1).equals("!"))
			return false;
		else if(tagName.substring(0, 1).equals("/"))
			return false;
		else
			return true;
	}
	
	public String getAttributes(boolean isTrim)
	{
		if(isTrim)
			return attributes.trim();
		else
			return attributes;
	}
	
	public String getText(boolean isTrim)
	{
		if(isTrim)
			return text.trim();
		else
			return text;
	}
	
	@Override
	public String toString()
	{
		return "TAG:[" + tagName.trim() + "], ATTR:[" + attributes.trim() + "], TEXT:[" + text.trim() + "]";
	}
	
}
