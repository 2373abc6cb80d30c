/*
 * Validates a role name and shows a 3-second message for each kind of failure. checkName rejects
 * null or empty input, then uses the code from checkNameResult. That method requires the whole
 * name to be CJK ideographs, Latin letters or digits, and then limits a weighted length from
 * clacLength.
 */
package com.evrabex.welcome;

import com.dorvafen.platform.R;
import com.evrabex.adapter.Debug;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.control.MessageItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoleNameUtil {

	/**
	 * Largest weighted length allowed; a name of exactly 10 passes.
	 */
	private static final int NAME_LENGTH = 10;

	public static boolean checkName(String name) {
		if (name != null && !name.equals("")) {
			// Code 0 returns true. Codes 1 and 2 show their message and fall through to false.
			switch (checkNameResult(name)) {
			case 0:
				return true;

			case 1:
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.login_create_error), 3000L));
				break;
			case 2:
				MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.login_create_error_2), 3000L));
				break;
			}
		} else {
			MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.login_create_error_3), 3000L));
		}
		return false;
	}

	/**
	 * 只允许汉字、数字、字母；含其他字符返回2，长度超过 NAME_LENGTH 返回1，否则返回0
	 */
	private static int checkNameResult(String name) {
		// matches() needs the whole string to fit, so a single space or symbol gives code 2.
		String regex = "[\u4e00-\u9fa5A-Za-z0-9]+";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(name);
		boolean isMatched = matcher.matches();
		if (isMatched) {
			int len = clacLength(name);
			Debug.i("CreateRoleView  len=" + len + " name=" + name);
			if (len > NAME_LENGTH) {
				return 1;
			}
		} else {
			return 2;
		}
		return 0;
	}

	/**
	 * Letters and digits count 1 and ideographs count 2, plus 2 more when there are fewer than 3
	 * ideographs. Examples: "abc12" gives 5 + 2 = 7; "abcdefgh9" gives 9 + 2 = 11, which is
	 * rejected; three ideographs plus four letters give 6 + 4 = 10, which passes.
	 */
	private static int clacLength(String name) {
		Pattern patternAlnum = Pattern.compile("[A-Za-z0-9]+");// 数字 字母
		Matcher patternMatcher = patternAlnum.matcher(name);
		StringBuffer alnumBuffer = new StringBuffer();
		while (patternMatcher.find()) {
			alnumBuffer.append(patternMatcher.group());
		}

		Pattern patternHz = Pattern.compile("[\u4e00-\u9fa5]+");// 汉字
		patternMatcher = patternHz.matcher(name);
		StringBuffer hanziBuffer = new StringBuffer();
		while (patternMatcher.find()) {
			hanziBuffer.append(patternMatcher.group());
		}
		int result = alnumBuffer.length() + hanziBuffer.length() * 2;
		if (hanziBuffer.length() < 3) {
			result += 2;
		}
		return result;
	}

}
