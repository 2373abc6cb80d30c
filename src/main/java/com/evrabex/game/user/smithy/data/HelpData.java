/*
 * Loads the help text for the smithy screens from string-array resources into static title and
 * content pairs. Each array is handled the same way: element 0 becomes the title, and the
 * remaining elements are joined into the content with "/m" appended after each one. init must run
 * before any of these fields are read, because until then they are null. Calling init again
 * rebuilds every pair it sets from the resources.
 */
package com.evrabex.game.user.smithy.data;

import com.dorvafen.platform.R;
import com.evrabex.resource.Strings;

public class HelpData {

	public static String strengthHelpTitle;
	public static String strengthHelpContent;

	public static String inlayHelpTitle;
	public static String inlayHelpContent;

	public static String changeHelpTitle;
	public static String changeHelpContent;

	public static String melHelpTitle;
	public static String melHelpContent;

	public static String appHelpTitle;
	public static String appHelpContent;
	
	public static String shieldHelpTitle;
	public static String shieldHelpContent;
	
	public static String loginHelpTitle;
	public static String loginHelpContent;
	
	public static String evolutionHelpTitle;
	public static String evolutionHelpContent;
	
	
	
	/**
	 * Each block follows the same steps. For example, the array {"T", "a", "b"} gives the title
	 * "T" and the content "a/mb/m". An array holding only a title gives empty content. An empty
	 * array throws ArrayIndexOutOfBoundsException at index 0, and the pairs after it are never
	 * set.
	 */
	public static void init() {
		String[] strengthTemp = Strings.getStringArray(R.array.smithy_strength_help);
		StringBuffer s = new StringBuffer();
		s.append(strengthTemp[0]);
		strengthHelpTitle = s.toString();
		s = new StringBuffer();
		// The loop starts at 1 because index 0 was already used as the title.
		for (int i = 1; i < strengthTemp.length; i++) {
			s.append(strengthTemp[i]);
			// The marker is also appended after the last entry, so any non-empty content ends with
			// "/m".
			s.append("/m");
		}
		strengthHelpContent = s.toString();

		s = new StringBuffer();
		String[] inlayTemp = Strings.getStringArray(R.array.smithy_inlay_help);
		s.append(inlayTemp[0]);
		inlayHelpTitle = s.toString();
		s = new StringBuffer();
		for (int i = 1; i < inlayTemp.length; i++) {
			s.append(inlayTemp[i]);
			s.append("/m");
		}
		inlayHelpContent = s.toString();

		s = new StringBuffer();
		String[] changeTemp = Strings.getStringArray(R.array.smithy_change_help);
		s.append(changeTemp[0]);
		changeHelpTitle = s.toString();
		s = new StringBuffer();
		for (int i = 1; i < changeTemp.length; i++) {
			s.append(changeTemp[i]);
			s.append("/m");
		}
		changeHelpContent = s.toString();

		s = new StringBuffer();
		String[] meltingTemp = Strings.getStringArray(R.array.smithy_melting_help);
		s.append(meltingTemp[0]);
		melHelpTitle = s.toString();
		s = new StringBuffer();
		for (int i = 1; i < meltingTemp.length; i++) {
			s.append(meltingTemp[i]);
			s.append("/m");
		}
		melHelpContent = s.toString();

		s = new StringBuffer();
		String[] appendTemp = Strings.getStringArray(R.array.smithy_append_help);
		s.append(appendTemp[0]);
		appHelpTitle = s.toString();
		s = new StringBuffer();
		for (int i = 1; i < appendTemp.length; i++) {
			s.append(appendTemp[i]);
			s.append("/m");
		}
		appHelpContent = s.toString();
		
		
		s = new StringBuffer();
		String[] shieldTemp = Strings.getStringArray(R.array.smithy_shield_help);
		s.append(shieldTemp[0]);
		shieldHelpTitle = s.toString();
		s = new StringBuffer();
		for (int i = 1; i < shieldTemp.length; i++) {
			s.append(shieldTemp[i]);
			s.append("/m");
		}
		shieldHelpContent = s.toString();
		
		s = new StringBuffer();
		String[] loginTemp = Strings.getStringArray(R.array.smithy_loginAward_help);
		s.append(loginTemp[0]);
		loginHelpTitle = s.toString();
		s = new StringBuffer();
		for (int i = 1; i < loginTemp.length; i++) {
			s.append(loginTemp[i]);
			s.append("/m");
		}
		loginHelpContent = s.toString();
	}

}
