/*
 * Deletes characters that are not ASCII letters or digits from edited text after each change,
 * unless setCloseFilte(true) has turned filtering off.
 */
package com.evrabex.window.androidUI;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Pattern;

public class AccountTextFilter implements TextWatcher {
	
	private boolean closeFilter;
	
	/**是否关闭过滤  */
	public boolean isCloseFilter() {
		return closeFilter;
	}
	
	public void setCloseFilte(boolean closeFilter) {
		this.closeFilter = closeFilter;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (!isCloseFilter()) {
			for (int j = 0; j < s.length(); j++) {
				char c = s.charAt(j);
				String regex = "[A-Za-z0-9]+";
				// Each character is tested alone, so it passes only if it is A-Z, a-z or 0-9.
				if (!Pattern.compile(regex).matcher(new String(new char[]{c})).matches()) {
					s.delete(j, j+1);
				}					
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int begin, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int begin, int before,int count) {
	}

}
