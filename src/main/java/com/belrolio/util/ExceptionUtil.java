package com.belrolio.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * Exception utility for quickly and easily collection data from an Exception.
 *
 */
public class ExceptionUtil {
	
	/*********************** Life Cycle ****************************/
	
	private ExceptionUtil() { }
	
	/*********************** Static Methods ************************/
	
	/**
	 * Get the root of the stack trace to the exception.
	 * 
	 * @param findString String that is used to find the root of the exception string.
	 * @param maxLines max number of lines to return starting from the root of the exception.
	 * @param argStr The full exception string.
	 * 
	 * @return
	 */
	private static String extractStackTraceLines(String findString, int maxLines, final String argStr) {
		
		// Keeps the first line, then skips ahead to the first line containing findString and keeps
		// lines from there until maxLines in total. Lines are joined with no separator. If
		// findString never appears, only the first line is returned.
		String result = null;
		try {
			String[] strLines = argStr.split("\n");
			boolean lookForAllLines = false;
			int currNumLines = 0;
			
			for (int i=0; i < strLines.length; i++) {
				String currStr = strLines[i];
				
				if (i == 0) {
					result = "";
					result += currStr;
					currNumLines++;
				} else if (currStr.contains(findString)) {
					result += currStr;
					currNumLines++;
					lookForAllLines = true;
				} else if (lookForAllLines) {
					result += currStr;
					currNumLines++;
				}
				
				// The first line counts toward maxLines. With 3, the result is the first line, the
				// matching line and one more line.
				if (currNumLines >= maxLines) {
					break;
				}
			}
		} catch (Exception ex) {
		}
		
		// Stays null if argStr is null. Holds what was gathered so far if a later line fails.
		return result;
	}
	
	/*********************** Public Methods ************************/
	
	/**
	 * Returns the entire exception as a string.
	 * 
	 * @param ex The exception that is being converted to a string that describes the exception.
	 * 
	 * @return The full description of the input exception.
	 */
	public static String getFullStringFromException(Exception ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
	
	/**
	 * Used for collecting the part of an exception most helpful for debugging. Design can
	 * be manipulated to help find specific string in the exception message by passing
	 * specific strings or package prefixes.
	 * 
	 * @param ex Passed exception.
	 * @param findString String to look for in when attempting to create a smaller view of the exception.
	 * 
	 * @return String containing the most useful part of the exception.
	 */
	public static String getStringFromException(Exception ex, String findString) {
		
		String result = null;
		
		try {
			String fullStr = ExceptionUtil.getFullStringFromException(ex);
			// Keeps three lines at most. Any failure, including a null ex, returns null.
			result = ExceptionUtil.extractStackTraceLines(findString, 3, fullStr);
		} catch (Exception ex2) {
		}
		
		return result;
	}
	

}
