package com.evrabex.window;

import android.widget.BaseAdapter;

/**
 * List adapter of a DropDownListView: besides the rows, it gives the text that a picked row puts
 * into the field.
 */
public abstract class DropListAdapter extends BaseAdapter {

	public abstract String getTextBySelectItem(int position);
}
