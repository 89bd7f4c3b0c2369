/*
 * Static string helpers for blank checks, length bounds and stripping whitespace or a repeated
 * edge character.
 */
package com.prirotra.ycm.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static boolean isNotEmpty(String text) {
		return (text != null && !"".equals(text.trim()));
	}
	
	/**
	 * Returns true when the trimmed length lies within min and max inclusive: "  ab " with 1 and 3
	 * gives true. Null text throws.
	 */
	public static boolean isOverRange(String text, int min, int max) {
		return (text.toString().trim().length() <= max && text.toString().trim().length() >= min);
	}
	
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	/**
	 * Strips element from both ends repeatedly, working on the untrimmed source: "//a/b//" with
	 * '/' gives "a/b". A null or whitespace-only source returns "".
	 */
	public static String trimFirstAndLastChar(String source,char element){  
        boolean beginIndexFlag=true;  
        boolean endIndexFlag=true;  
        String s = replaceBlank(source);
        if(s.length()==0){
        	return s;
        }
        do{  
        	int beginIndex=source.indexOf(element)==0?1:0;  
            int endIndex=source.lastIndexOf(element)+1==source.length()?source.lastIndexOf(element):source.length();  
            // Math.max keeps the range valid when source is a lone element: "/" becomes "".
            source=source.substring(beginIndex, Math.max(beginIndex, endIndex));  
            beginIndexFlag=(source.indexOf(element)==0);  
            endIndexFlag=(source.length()>0 && source.lastIndexOf(element)+1==source.length());  
        } while(beginIndexFlag||endIndexFlag);  
        
        return source;  
    }  
}
