/*
 * Shows the login form: on a canvas it draws the field backgrounds, labels and two layout buttons,
 * and once the entry animation allows it, it inflates Android views for an account drop-down and a
 * password field on top of the shared FrameLayout. Saved accounts come from ResSetting and are
 * split into those of the current account type (the new* lists, shown in the drop-down) and all
 * others. doing() runs each frame to create the views lazily, copy their text into accout and
 * pass, and set canPress. eventCallback routes events from the button layout, drop-down, channel
 * switcher and animation, and addNewAccount writes the accounts back with the used one first. View
 * work runs on the UI thread through invokeAndWait.
 */
package com.evrabex.welcome.main;

import android.graphics.Canvas;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.net.ConnPool;
import com.evrabex.region.Region;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.Strings;
import com.evrabex.tool.ChannelAdd;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.welcome.WelcomeController;
import com.evrabex.window.DropDownListView;
import com.evrabex.window.DropListAdapter;
import com.evrabex.window.MessageManager;
import com.evrabex.window.androidUI.AccountTextFilter;
import com.evrabex.window.control.Control;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 登陆视图
 */
public class LoginView extends Control implements IEventCallback {

	// 按钮绘制
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		// Item 0 draws mm_bg1 and mm_text1 and adds mm_bg2 only while savePass is set, so its look
		// follows the toggle handled in eventCallback. Every y position adds
		// editAnimi.getUpdateY() so the items move with the animation.
		@Override
		public void drawLayoutItem(Graphics g, int index, int itemx, int itemy, int w, int h, boolean active) {
			switch(index){
			case 0:
				HighGraphics.drawImage(g, mm_bg1, itemx, itemy+h/2+editAnimi.getUpdateY(), 2);
				HighGraphics.drawImage(g, mm_text1, itemx+42, itemy+h/2+editAnimi.getUpdateY(), 2);
				if(savePass){
					HighGraphics.drawImage(g, mm_bg2, itemx+mm_bg1.getWidth()/2+5, itemy+h/2-5+editAnimi.getUpdateY(), 3);
				}
				break;
			case 1:
				// 绘制按钮，按下时缩小
				Canvas canvas = g.getCanvas();
				canvas.save();
				// save and restore bracket the scale, so the 0.9 shrink about the button centre
				// while active affects only mm_text2 and not later drawing.
				canvas.scale(active? 0.9f: 1, active? 0.9f: 1, itemx+w/2, itemy+h/2+editAnimi.getUpdateY());
				HighGraphics.drawImage(g, mm_text2, itemx+w/2, itemy+h/2+editAnimi.getUpdateY(), 3);
				canvas.restore();
				break;
				
			}
		}
	};
	
	//绘图
	private Image mm_bg1;
	private Image mm_text1;
	private Image mm_text2;
	private Image mm_bg2;
	private Image mm_bg3;
	private Image mm_bg4;
	private Image mm_text3;
	private Image mm_text4;
	private Image mm_bg5;

	/**
	 * True at start and while the account field has focus; draw() uses it to swap mm_bg3 and
	 * mm_bg4 between the account row and the password row.
	 */
	private boolean pressUp;

	private ButtonLayout btnLayout;

	// 对于不同的渠道账号，必须通过该参数来进行区分
	public static final byte ACOUNT_TYPE_DL_1 = 2;
	/**
	 * Chosen by channel-switch value 1 in eventCallback, as ACOUNT_TYPE_DL_1 is by value 0; each
	 * saved account carries its type so initAccountList can split the lists by it.
	 */
	public static final byte ACOUNT_TYPE_DL_2 = 3;
	
	/**
	 * Copies of the two fields' text, refreshed each frame in doing(); until the views exist they
	 * hold what init() and setAccount() set.
	 */
	private String accout;
	private String pass;
	private String tips;
	/**
	 * Set in doing() when both account and password have at least 6 characters; read by canGoon
	 * and hasDefAccount.
	 */
	private boolean canPress;
	private boolean savePass;
	
	// 已保存的其他账号类型的用户
	private ArrayList<Byte> aChannelList;
	private ArrayList<String> accountList;
	private ArrayList<String> passwordList;
	
	// 当前账号类型的用户
	private ArrayList<Byte> newChannelList;
	/**
	 * Kept index-aligned: entry i of newChannelList, newAccountList and newPasswordList describe
	 * the same account, so every insert, remove and move touches all three.
	 */
	private ArrayList<String> newAccountList;
	private ArrayList<String> newPasswordList;
	
	private ImageButton imgBtn;
	private EditText uAccout;
	private EditText uPass;
	private DropDownListView mDropDownList;
	private MyDropListAdapter mDropListAdapter;

	private ChannelAdd channelAdd;

	// 下拉框选中内容
	private int selectIndex;	
	private ResSetting rs = ResSetting.getInstance();	
	private View conView;	
	private MainMenu activity;
	
	// 当前登陆账号类型
	private byte curAccountType = MainMenu.curAccountType;
	
	// 账号的限制过滤
	private InputFilter[] accountFilters;
	private InputFilter[] passFilters;
	private EditAnimi editAnimi;
	private AccountTextFilter textFilter;
	
	/**
	 * Images, the button layout and the account lists must exist before init(), which reads
	 * newAccountList and adds the button items; the Android views are not created here but later
	 * in doing().
	 */
	public LoginView(MainMenu activity) {
		this.activity = activity;
		
		mm_bg1 = ImagesUtil.createImage(R.drawable.mm_bg1);
		mm_text1 = ImagesUtil.createImage(R.drawable.mm_text1);
		mm_text2 = ImagesUtil.createImage(R.drawable.mm_text2);
		mm_bg2 = ImagesUtil.createImage(R.drawable.mm_bg2);
		mm_bg3 = ImagesUtil.createImage(R.drawable.mm_bg3);
		mm_bg4 = ImagesUtil.createImage(R.drawable.mm_bg4);
		mm_text3 = ImagesUtil.createImage(R.drawable.mm_text3);
		mm_text4 = ImagesUtil.createImage(R.drawable.mm_text4);
		mm_bg5 = ImagesUtil.createImage(R.drawable.mm_bg5);
		
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		
		//初始化账号信息
		savePass = rs.savePass();		
		newChannelList = new ArrayList<Byte>();
		newAccountList = new ArrayList<String>();
		newPasswordList = new ArrayList<String>();
		initAccountList();
		
		accountFilters = new InputFilter[1];
		// Account input is capped at 12 characters and the password at 13; doing() attaches these
		// once the fields are inflated.
		accountFilters[0] = new InputFilter.LengthFilter(12);
		passFilters = new InputFilter[1];
		passFilters[0] = new InputFilter.LengthFilter(13);
		
		editAnimi = new EditAnimi();
		editAnimi.setIEventCallback(this);
		textFilter = new AccountTextFilter();
		
		init();
		
	}
	
	/** 
     * 把字符串中的大写字母全部转成小写，其他字符保持不变  
     */  
	private String convert(String input) {  
	    // Empty input gives an empty string.
	    if (input.equals("") || input==null) {  
	        return "";  
	    }  
	    StringBuilder builder = new StringBuilder();  
	    int len = input.length();  
	    for (int i = 0; i < len; i++) {  
	        int c = input.charAt(i);  
	        // Codes 65 to 90 are 'A' to 'Z'; adding 32 gives the lowercase letter, e.g. 'K' (75)
	        // becomes 'k' (107). Other characters, including non-ASCII ones, pass through
	        // unchanged.
	        if(c>=65 && c<=90){ // 大写字母
	        	c += 32; 
	        	c = (char)c;
	        }
	        builder.append((char) c);  
	    }  
	    return builder.toString();  
	}  
	
	/**
	 * Re-reads the saved accounts and splits them by curAccountType: the first loop copies
	 * matching entries, in order, into the new* lists; the second removes them from the lists
	 * returned by rs, walking backwards so removals do not shift indexes still to be checked.
	 * Example: types [2,3,2] with curAccountType 2 give two new* entries and leave one.
	 */
	private void initAccountList() {
		rs.readAccount();
		aChannelList = rs.getuChannelType();
		accountList = rs.getuAccount();
		passwordList = rs.getuPassword();
		newChannelList.clear();
		newAccountList.clear();
		newPasswordList.clear();
		for(int i=0; i<aChannelList.size(); i++){
			if(aChannelList.get(i)==curAccountType){
				newChannelList.add(aChannelList.get(i));
				newAccountList.add(accountList.get(i));
				newPasswordList.add(passwordList.get(i));
			}
		}
		for(int i= aChannelList.size()-1; i>=0; i--){
			if(aChannelList.get(i)==curAccountType){
				aChannelList.remove(i);
				accountList.remove(i);
				passwordList.remove(i);
			}
		}
		Debug.i("LoginView initAccount");
	}
	
	/**
	 * Prefills the fields with the first account of the current type, and with its password only
	 * when savePass is set; with no accounts both become empty. Null values are turned into empty
	 * strings before the UI thread sets the text. Needs uAccout and uPass to exist.
	 */
	private void setAccount(){
		
		// 有账号
		selectIndex = 0;
		if(newAccountList.size()>0){
			accout = newAccountList.get(selectIndex);
			if(savePass){
				pass = newPasswordList.get(selectIndex);
			}
		}else{// 无账号
			accout = "";
			pass = "";
		}
		if(pass==null){
			pass = "";
		}
		if(accout==null){
			accout = "";
		}
		MainMidlet.getInstance().invokeAndWait(new Runnable() {
			@Override
			public void run() {
				uAccout.setText(accout);
				if (savePass) {
					uPass.setText(pass);
				}
			}
		});
	}
	
	// 把当前登陆的账号移动到列表首位
	private void updateList(){
		// With cooperate value 11 on the DL account page the list is left untouched.
		if(Consts.getCooperate()==11 && Region.page_channel==Region.CHANNEL_DL_ACCOUNT){
			return;
		}
		
		if(selectIndex<=-1){ // 只有当没有选择其中某账号信息时，那么就是由editText进行的登陆
			// A typed account is matched against the saved ones; with no match selectIndex stays
			// negative and nothing moves, and addNewAccount still appends the typed account after
			// the saved ones.
			for (int i=0; i<newAccountList.size(); i++) {
				if(newAccountList.get(i).equals(uAccout.getText().toString())){
					selectIndex = i;
					Debug.w("帐号输入与第几个相同？："+selectIndex);
					break;
				}
			}
			
			if(selectIndex!=-1){ // 该账已存在
				// A known account typed with a different password keeps its slot but takes the new
				// password.
				if(!newPasswordList.get(selectIndex).equals(pass)){ // 密码不相同，则替换
					newPasswordList.remove(selectIndex);
					newPasswordList.add(selectIndex, pass);
				}
				Debug.w("更新帐号，把后边的帐号移动到第一个位置："+selectIndex);
				updateSelectIndex();
			}
		}else{
			updateSelectIndex();
		}
	}
	
	/**
	 * Moves entry selectIndex of all three lists to index 0 and keeps the order of the others,
	 * e.g. accounts [a,b,c] with selectIndex 2 become [c,a,b]. Requires selectIndex to be a valid
	 * index.
	 */
	private void updateSelectIndex(){
		// 把选中的元素移动到数组的起始位置
		byte channel = newChannelList.get(selectIndex);
		newChannelList.remove(selectIndex);
		newChannelList.add(0, channel);
		
		String account = newAccountList.get(selectIndex);
		newAccountList.remove(selectIndex);
		newAccountList.add(0, account);
		
		String password = newPasswordList.get(selectIndex);
		newPasswordList.remove(selectIndex);
		newPasswordList.add(0, password);
		
	}
	
	/** 添加新的账号 */
	public void addNewAccount(){
		// Puts the used account first, re-adds every current-type account to rs, then adds the
		// typed account with the current type, lowercased by convert, and writes the store.
		updateList();
		for (int i = 0; i < newAccountList.size(); i++) {
			rs.addAccount(newChannelList.get(i), newAccountList.get(i), newPasswordList.get(i));
		}
		rs.addAccount(curAccountType, convert(accout), pass);
		rs.writeAccount();
	}

	public boolean canGoon() {
		return canPress;
	}

	/**
	 * channelAdd is set to null, so a second call does nothing and draw and the pointer handlers
	 * skip the switcher.
	 */
	public void destoryChannel() {
		if (channelAdd != null) {
			channelAdd.destroy();
			channelAdd = null;
		}
	}
	
	@Override
	public void destroy() {
		// Recycles all nine images, so the view cannot be drawn afterwards. It then removes the
		// inflated layout from the shared FrameLayout on the UI thread and resets
		// ChannelAdd.pressIndex.
		super.destroy();
		mm_bg1.recycle();
		mm_bg1 = null;
		mm_text1.recycle();
		mm_text1 = null;
		mm_text2.recycle();
		mm_text2 = null;
		mm_bg2.recycle();
		mm_bg2 = null;
		mm_bg3.recycle();
		mm_bg3 = null;
		mm_bg4.recycle();
		mm_bg4 = null;
		mm_text3.recycle();
		mm_text3 = null;
		mm_text4.recycle();
		mm_text4 = null;
		mm_bg5.recycle();
		mm_bg5 = null;
		
		if(conView!=null){
			MainMidlet.getInstance().invokeAndWait(new Runnable() {
				@Override
				public void run() {
					MainCanvas.getInstance().getFrameLayout().removeView(conView);
				}
			});
		}
		ChannelAdd.pressIndex = 0;
	}

	@Override
	public void doing() {		
		editAnimi.doing();		
		// uAccout doubles as the "views created" flag: until the animation and WelcomeController
		// allow it, no Android views exist and accout and pass keep their previous values.
		if (uAccout == null) {
			// 先检测动画是否执行完才添加View
			if (editAnimi.canPress() && WelcomeController.getInstance().canShowEdit()) {
				MainMidlet.getInstance().invokeAndWait(new Runnable() {					
					@Override
					public void run() {
						FrameLayout frameLayout = MainCanvas.getInstance().getFrameLayout();
						conView = LayoutInflater.from(MIDlet.getActivity().getApplicationContext()).inflate(R.layout.login_view,null);
						mDropDownList = (DropDownListView) conView.findViewById(R.id.account_list);
						mDropListAdapter = new MyDropListAdapter();
						mDropDownList.setAdapter(mDropListAdapter);
						mDropDownList.setIEventCallback(LoginView.this);
						
						uPass = (EditText) conView.findViewById(R.id.password);
						// Text size is rescaled by Adapters.SCALE / 1.5, e.g. a SCALE of 3 doubles
						// the inflated size.
						uPass.setTextSize(TypedValue.COMPLEX_UNIT_PX, uPass.getTextSize() * Adapters.SCALE /1.5F);
						uPass.setBackgroundColor(0);
						FrameLayout.LayoutParams passParams = (FrameLayout.LayoutParams) uPass.getLayoutParams();
						// English builds use a different left margin here and for the drop-down,
						// matching the shifted mm_bg5 in draw().
						if(Region.isEn()){ //英文
							passParams.leftMargin = Adapters.convertX(376);
						}else{
							passParams.leftMargin = Adapters.convertX(321);
						}
						passParams.topMargin = Adapters.convertY(248);
						passParams.width = Adapters.convertWH(219);
						passParams.height = Adapters.convertWH(38);
						
						imgBtn = (ImageButton) conView.findViewById(R.id.DropButton);
						RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imgBtn.getLayoutParams();
						imgParams.width = Adapters.convertWH(36);
                        imgParams.height = Adapters.convertWH(35);

                        
						// The account field is the drop-down's own EditText, so picking a list
						// entry and typing use the same field.
						uAccout = mDropDownList.getEditText();
						uAccout.setTextSize(TypedValue.COMPLEX_UNIT_PX, uAccout.getTextSize() * Adapters.SCALE /1.5F);					
						uAccout.setBackgroundColor(0);
						uAccout.addTextChangedListener(textFilter);
						FrameLayout.LayoutParams dropListParams = (FrameLayout.LayoutParams) mDropDownList.getLayoutParams();
						if(Region.isEn()){ //英文
							dropListParams.leftMargin = Adapters.convertX(376);
							dropListParams.topMargin = Adapters.convertY(183);
							dropListParams.width = Adapters.convertWH(208);
							dropListParams.height = Adapters.convertWH(184);
                    	}else{
	                        dropListParams.leftMargin = Adapters.convertX(321);
	                        dropListParams.topMargin = Adapters.convertY(186);
	                        dropListParams.width = Adapters.convertWH(215);
	                        dropListParams.height = Adapters.convertWH(180);
                    	}
						RelativeLayout.LayoutParams accountParams = (RelativeLayout.LayoutParams) uAccout.getLayoutParams();
						accountParams.width = Adapters.convertWH(215);
                        accountParams.height = Adapters.convertWH(38);
                        
						// 账号输入限制(半角字符)
						uAccout.setFilters(accountFilters);
						uPass.setFilters(passFilters);
						frameLayout.addView(conView);
					}
				});
				
				// These listeners are set after invokeAndWait returns, once the views exist.
				uAccout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Focusing the account field closes the drop-down and marks the top row as
						// active for draw().
						if(hasFocus){
							mDropDownList.setVisibility(false);
							pressUp = true;
						}
					}
				});
				
				uPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							pressUp = false;
						}
					}
				});
				
				setAccount();
			}
		}
		
		if(uAccout!=null){
			// 账号输入框获得焦点时设置密码为空
			if(uAccout.isFocused()){
				pass = "";
				MainMidlet.getInstance().invokeAndWait(new Runnable() {
					@Override
					public void run() {
						uPass.setText(pass);
						selectIndex = -1;
					}
				});
			}
			accout = uAccout.getText().toString();
			pass = uPass.getText().toString();		
		}
		
		// Both fields need at least six characters, e.g. "abcdef" and "123456" enable login.
		if (accout.length() >= 6 && pass.length() >= 6) {
			canPress = true;
		} else {
			canPress = false;
		}
		
		//检测是否窗口已经改变
		EditTextChangeCheck.getInstance().checkChange();
	}

	@Override
	public void draw(Graphics g) {
		if (Region.page_channel != Region.CHANNEL_DL_ACCOUNT) {
			// The two rows swap mm_bg3 and mm_bg4 by pressUp, so the focused row looks different.
			HighGraphics.drawImage(g, pressUp ? mm_bg4 : mm_bg3, 238, editAnimi.getUpdateY() + 159, 4);
			HighGraphics.drawImage(g, pressUp ? mm_bg3 : mm_bg4, 238, editAnimi.getUpdateY() + 221, 4);
			HighGraphics.drawImage(g, mm_text3, 257, editAnimi.getUpdateY()+185, 4);
			HighGraphics.drawImage(g, mm_text4, 257, editAnimi.getUpdateY()+248, 4);
			if(Region.isEn()){ // 英语版可能太长，固调整位置
				HighGraphics.drawImage(g, mm_bg5, 548, editAnimi.getUpdateY()+183, 4);
			} else {
			    HighGraphics.drawImage(g, mm_bg5, 499, editAnimi.getUpdateY()+186, 4);
			}
			btnLayout.draw(g);
			// The red tip shows only when tips is non-empty and the animation has finished.
			if (!tips.equals("") && editAnimi.canPress()) {
				HighGraphics.drawString(g, tips, 315, editAnimi.getUpdateY()+150, 1, 0xff0000);
			}
		}
		// The channel switcher is drawn only after the animation and only when it has names.
		if (channelAdd != null && editAnimi.canPress() && channelAdd.getChannelName().size()>0) {
			channelAdd.draw(g);
		}
	}

	public boolean editCanPress() {
		return editAnimi.canPress();
	}
	
	@Override
	public void eventCallback(EventResult result, Object parent) {
		if (parent == btnLayout) {
			// Only event 0 is acted on, here and for the other sources.
			if (result.event == 0 && editAnimi.canPress()) {
				switch (result.value) {
				case 0:
					// Turning save-password off clears the password field at once; the new setting
					// and the current-type accounts are then stored, walking the lists backwards.
					savePass =! savePass;
					if (savePass == false) {
						MainMidlet.getInstance().invokeAndWait(new Runnable() {
							@Override
							public void run() {
								uPass.setText("");
							}
						});
					}
					
					rs.setSavePass(savePass);
					// 保存正确帐号信息
					for (int i=newAccountList.size()-1; i>=0; i--) {
						rs.addAccount(newChannelList.get(i), newAccountList.get(i), newPasswordList.get(i));
					}
					rs.writeAccount();
					break;
				case 1:
					// Item 1 posts the login tip message.
					MessageManager.getInstance().addMessageItem(new MessageItem(Strings.getString(R.string.login_tip)));
					break;
				}
			}
		}else if(parent == mDropDownList){
			if (result.event == 0) {
				if(uAccout!=null)
				uAccout.clearFocus();
				// Negative values carry no index; a valid one becomes the selection, so updateList
				// moves it to the front on login.
				if(result.value > -1){
					selectIndex = result.value;
					if(savePass){
						uPass.setText(newPasswordList.get(selectIndex));
					}
					
					Debug.i("LoginView.selectIndex="+selectIndex);
				}
			}
		} else if (parent == channelAdd) {
			if (result.event == 0) {
				// The channel type is passed on only while the channel is not logged in.
				if (J2ABMIDletActivity.channel != null && !J2ABMIDletActivity.channel.isHas_login()) {
					J2ABMIDletActivity.channel.setChannelType(result.value);
				}
				// Each value picks an account type and filter mode. Value 1 also hides the Android
				// views and calls setCloseFilte(true), while 0 and 2 show them. The lists are then
				// rebuilt for the new type and the fields refilled.
				switch(result.value){
					case 0:
						curAccountType = ACOUNT_TYPE_DL_1;
						textFilter.setCloseFilte(false);
						setVisible(View.VISIBLE);
						break;
					case 1:
						curAccountType = ACOUNT_TYPE_DL_2;
						textFilter.setCloseFilte(true);
						setVisible(View.INVISIBLE);
	                    break;
					case 2:
						curAccountType = Region.CURRENT_REGION;
						Region.page_channel = Region.CHANNEL_MF;
						textFilter.setCloseFilte(false);
                        setVisible(View.VISIBLE);
                        break;
				}
				
				// 初始化账号列表
				initAccountList();
				setAccount();
				
				// destroy resets this back to 0.
				ChannelAdd.pressIndex = result.value;
			}
		}else if(parent == editAnimi){
			if(result.event==0){
				// Animation results 0 and 1 are passed unchanged to the outer callback, if one is
				// set.
				switch (result.value) {
				case 0:
					if(eventCallback != null)
						eventCallback.eventCallback(new EventResult(0, 0), this);
					
					break;
				case 1:
					if(eventCallback != null)
						eventCallback.eventCallback(new EventResult(0, 1), this);
					break;
				}
			}
		}		
	}

	public String getAccount() {
		// Empty until the views are created.
		if (uAccout == null) {
			return "";
		}
		return uAccout.getText().toString();
	}

	public boolean getCloseState() {
		return editAnimi.getCloseState();
	}

	public String getPass() {
		if (uPass == null) {
			return "";
		}
		return uPass.getText().toString();
	}

	public boolean hasDefAccount() {
		// True before the views exist; afterwards true only when canPress is set.
		if (uAccout != null && !canPress) {
			return false;
		}
		return true;
	}

	public void init() {
		// Fills the fields from the first saved account (selectIndex is still 0 when called from
		// the constructor), adds the two button items, creates a channel switcher for channel id
		// 11, and requests SMS info when the login handler holds no regLogins.
		pass = "";
		tips = "";
		accout = "";
		if(newAccountList.size()>0){
			accout = newAccountList.get(selectIndex);
			if(savePass){
				pass = newPasswordList.get(selectIndex);
			}
		}

		// 切换渠道配置
		boolean channelSwitchVisible = J2ABMIDletActivity.channel == null
				|| !J2ABMIDletActivity.channel.isHas_login();

		btnLayout.addItem(258, 306, 136, 34);
		// The second item (the login-tip button) is shown only when no channel exists or it is not
		// logged in.
		btnLayout.addItem(450, 306, 100, 34, channelSwitchVisible);
		
		pressUp = true;
		if (J2ABMIDletActivity.channel != null && !J2ABMIDletActivity.channel.isHas_login() && J2ABMIDletActivity.channel.getChannel_id() == 11) {
			channelAdd = new ChannelAdd(633, 150);
			J2ABMIDletActivity.channel.initChannel(channelAdd, this);
		}
		if (ConnPool.getLoginHandler().regLogins.size() == 0) {
			ConnPool.getLoginHandler().reqSmsInfo();
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		btnLayout.pointerDragged(x, y);
		if (channelAdd != null) {
			channelAdd.pointerDragged(x, y);
		}
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// The button layout and the channel switcher both see every press; the return value comes
		// from Control.
		btnLayout.pointerPressed(x, y);
		if (channelAdd != null) {
			channelAdd.pointerPressed(x, y);
		}
		return super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		btnLayout.pointerReleased(x, y);
		if (channelAdd != null) {
			channelAdd.pointerReleased(x, y);
		}
	}
	
	public void resume(){
		// After a network timeout the inflated layout is added back to the FrameLayout and the
		// flag cleared.
		if (WelcomeController.getInstance().netTimeOut) {
			WelcomeController.getInstance().netTimeOut = false;
			Debug.w("add view again");
			MainMidlet.getInstance().invokeAndWait(new Runnable() {
				@Override
				public void run() {
					MainCanvas.getInstance().getFrameLayout().addView(conView);
				}
			});
		}
		MainMidlet.getInstance().invokeAndWait(new Runnable() {
			@Override
			public void run() {
				FrameLayout frameLayout = MainCanvas.getInstance().getFrameLayout();
				Debug.w("set visible : child count "+frameLayout.getChildCount());
				// Children from index 1 on are made visible except on the DL account page; child 0
				// is left as it is.
				for(int i=1; i<frameLayout.getChildCount(); i++){
					if(Region.page_channel!=Region.CHANNEL_DL_ACCOUNT){
						frameLayout.getChildAt(i).setVisibility(View.VISIBLE);
					}
				}
				frameLayout.requestLayout();
			} 
		});
	}
	
	public void setClose(){
		editAnimi.setClose();
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}
	
	public void setVisible(final int visible){
		Debug.i("visible");
		// Does nothing before the views exist; on VISIBLE it requests layout of the fields and the
		// drop button so they are measured again.
		if(uAccout != null){
			MainMidlet.getInstance().invokeAndWait(new Runnable() {
				@Override
				public void run() {
					conView.setVisibility(visible);
					if (visible == View.VISIBLE) {
						uAccout.requestLayout();
						uPass.requestLayout();
						imgBtn.requestLayout();
					}
				}
			});
		}
	}
	
	
	// 账号下拉列表的适配器
	public class MyDropListAdapter extends DropListAdapter {

        private MyHolder mHolder;

        @Override
        public int getCount() {
            // Reads the outer newAccountList directly, so the drop-down shows whatever
            // initAccountList last put there.
            return newAccountList.size();
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public String getTextBySelectItem(int pos) {
            return newAccountList.get(pos);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                mHolder = new MyHolder();

                mHolder.name = new TextView(MIDlet.getActivity());
                mHolder.name.setTextSize(16);
                mHolder.name.setTextColor(0xffaaaaaa);

                convertView = mHolder.name;
                convertView.setTag(mHolder);
            } else {
                mHolder = (MyHolder) convertView.getTag();
            }

            mHolder.name.setText(newAccountList.get(pos));
            return convertView;
        }
    }
    
    /**
     * Holds a row's TextView and is stored as that row view's tag.
     */
    static class MyHolder {
        TextView name;
    }
}
