/*
 * Builds a combo box from an inflated layout holding an edit text, a button and a list that starts
 * hidden. The button toggles the list; picking a row writes the adapter's text for that row into
 * the edit text, hides the list and sends EventResult(0, position) to the callback. The adapter
 * must come through setAdapter, which also keeps it for that text lookup.
 */
package com.evrabex.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorvafen.platform.R;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;

public class DropDownListView extends RelativeLayout {
	private EditText et;
	private ImageButton ib;
	/**
	 * Tracks the list's state for the button toggle, and stays accurate only while the list is
	 * shown or hidden through setVisibility(boolean).
	 */
	private  boolean isListViewShow ;
	private ListView mDropDownList ;
	private DropListAdapter mAdapter;
	private IEventCallback eventCallback;
	
	public DropDownListView(Context context) {
		super(context);
		// Inflated with no parent, so layout parameters on the layout's root are not applied;
		// addView then gives the view default ones.
		View v= LayoutInflater.from(context).inflate(R.layout.drop_down_list, null);
		isListViewShow=false;
		et=(EditText) v.findViewById(R.id.DropEdit);
		ib=(ImageButton) v.findViewById(R.id.DropButton);
		mDropDownList=(ListView) v.findViewById(R.id.DropListView);
		mDropDownList.setVisibility(View.GONE);
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setVisibility(!isListViewShow);
			}
		});
		mDropDownList.getSelectedItem();
		mDropDownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mAdapter is set by setAdapter, which also supplies the rows, so any clickable
				// row has an adapter to look its text up in.
				et.setText(mAdapter.getTextBySelectItem(position));
				setVisibility(false);
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0,position), DropDownListView.this);
				}
			}
		});
		
		this.addView(v);
	}
	/**
	 * Same setup as the one-argument constructor, for when the view is built from XML.
	 */
	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View v= LayoutInflater.from(context).inflate(R.layout.drop_down_list, null);
		isListViewShow=false;
		et=(EditText) v.findViewById(R.id.DropEdit);
		ib=(ImageButton) v.findViewById(R.id.DropButton);
		mDropDownList=(ListView) v.findViewById(R.id.DropListView);
		mDropDownList.setVisibility(View.GONE);
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibility(!isListViewShow);
			}
		});
		mDropDownList.getSelectedItem();
		mDropDownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				et.setText(mAdapter.getTextBySelectItem(position));
				setVisibility(false);
				if (eventCallback != null) {
					eventCallback.eventCallback(new EventResult(0,position), DropDownListView.this);
				}
			}
		});
		
		this.addView(v);
	}
	/**
	 * Builds no child views, so the getters return null and setAdapter does nothing on such an
	 * instance.
	 */
	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setIEventCallback(IEventCallback callback){
		this.eventCallback = callback ;
	}
	/**
	 * Chains to the one-argument constructor, which inflates the views, then stores the callback.
	 */
	public DropDownListView(Context context,IEventCallback callback) {
		this(context);
		eventCallback = callback ;
	}
	public EditText getEditText(){
		return this.et;
	}
	/**
	 * Overloads rather than overrides View.setVisibility(int): it shows or hides only the list,
	 * not this layout.
	 */
	public void setVisibility(boolean show){
		if(show){
			mDropDownList.setVisibility(View.VISIBLE);	
			mDropDownList.invalidate();
		}else{
			mDropDownList.setVisibility(View.GONE);
		}
		isListViewShow=show;
	}
	public ImageButton getImageButton(){
		return this.ib;
	}
	
	public void setAdapter(DropListAdapter adapter){
		if(mDropDownList != null){
			this.mAdapter = adapter ;
			mDropDownList.setAdapter(adapter);
		}
	}
}
