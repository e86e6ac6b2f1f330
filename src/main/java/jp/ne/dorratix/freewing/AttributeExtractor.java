/*
 * Pulls one quoted value out of a text fragment by searching for a name and returning what lies
 * between the next pair of quote characters.
 */
package jp.ne.dorratix.freewing;

public class AttributeExtractor {
	
	public static String extractAttribute(String code, String name)
	{
		String result = "";
		
		// The search matches the first place name occurs anywhere in code, not only where it is an
		// attribute; if name is absent the result is the empty string.
		int pos = code.indexOf(name);
		
		if(pos >= 0)
		{
			String tmp = code.substring(pos + name.length());
			
			int pos1 = tmp.indexOf("\"");
			int pos2 = tmp.indexOf("'");
			
			// Picks whichever quote character, double or single, comes first. For code
			// `href="a.html"` and name "href", the rest is `="a.html"`, the opening quote is at 1,
			// and the value becomes "a.html".
			if(pos1 < 0 || (pos2 >= 0 && pos2 < pos1))
				pos1 = pos2;
			
			if(pos1 >= 0)
			{
				tmp = tmp.substring(pos1 + 1);
				
				pos1 = tmp.indexOf("\"");
				pos2 = tmp.indexOf("'");
				
				// The closing quote is again the nearer of either kind, so it need not match the
				// opening one.
				if(pos1 < 0 || (pos2 >= 0 && pos2 < pos1))
					pos1 = pos2;
				
				if(pos1 >= 0)
				{
					tmp = tmp.substring(0, pos1);
					result = tmp;
				}
			}
		}
		
		return result;
	}

}
