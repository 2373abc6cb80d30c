/*
 * Runs the account registration screen. A button layout and several animations are drawn on the
 * game canvas, while two Android EditText fields for account and password sit above it; the fields
 * are inflated on the UI thread once the edit animation allows input. Each frame, doing() polls
 * flags set on the shared LoginHandler, resets each one after acting on it, checks input lengths
 * and enables the register button. Leaving the screen takes two steps: setStateClose stores a
 * target state and starts the closing animations, and when editAnimi reports its end,
 * eventCallback switches to the view for that state. Once a RegisterSuccess panel exists, it is
 * drawn on top and takes all pointer input.
 */
package com.evrabex.welcome;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dorvafen.platform.R;
import com.evrabex.MainCanvas;
import com.evrabex.MainController;
import com.evrabex.MainMidlet;
import com.evrabex.adapter.Adapters;
import com.evrabex.adapter.Debug;
import com.evrabex.common.Consts;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.game.square.set.Setting;
import com.evrabex.net.ConnPool;
import com.evrabex.net.handler.LoginHandler;
import com.evrabex.region.Region;
import com.evrabex.resource.Devices;
import com.evrabex.resource.ImagesUtil;
import com.evrabex.resource.SoundManager;
import com.evrabex.resource.Strings;
import com.evrabex.resource.UIUtil;
import com.evrabex.tool.EditTextChangeCheck;
import com.evrabex.tool.HighGraphics;
import com.evrabex.tool.ResSetting;
import com.evrabex.tool.SimpleUtil;
import com.evrabex.welcome.main.EditAnimi;
import com.evrabex.welcome.main.LogoAnimi;
import com.evrabex.welcome.main.MMBgAnimi;
import com.evrabex.welcome.main.MainMenu;
import com.evrabex.welcome.main.MenuAnimi;
import com.evrabex.window.Activity;
import com.evrabex.window.MessageManager;
import com.evrabex.window.WaitingShow;
import com.evrabex.window.androidUI.AccountTextFilter;
import com.evrabex.window.control.MessageItem;
import com.evrabex.window.layout.ButtonLayout;
import com.evrabex.window.layout.IAbsoluteLayoutItem;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class RegisterView extends Activity implements IEventCallback{	
	/**
	 * Set by clean before the images are recycled; paint checks it first so recycled images are
	 * not drawn.
	 */
	private boolean isDestroy = false;
	
	private ButtonLayout btnLayout;
	/**
	 * Draws btnLayout's four buttons by index, and a selected button is scaled to 90% around its
	 * center. Indexes 0 to 2 follow the menu animation's vertical offset. Index 1 is drawn with
	 * the gray paint while canPress is false, and index 3 stays at its layout position.
	 */
	private IAbsoluteLayoutItem btnItem = new IAbsoluteLayoutItem() {
		@Override
		public void drawLayoutItem(Graphics g, int index, int itemX, int itemY, int itemW, int itemH, boolean select) {
			Canvas canvas = g.getCanvas();
			// save and restore bracket the scale so it does not carry over to later drawing on the
			// same canvas.
			canvas.save();
			canvas.scale(select?0.9f:1f, !select?1f:0.9f, itemX + itemW/2, itemY + itemH/2 + menuAnimi.getUpdateY());
			switch (index) {
			case 0:
				HighGraphics.drawImage(g, reg_text4, itemX+itemW/2, itemY+itemH/2+menuAnimi.getUpdateY(), Graphics.HCENTER|Graphics.VCENTER);
				break;
			case 1:
				HighGraphics.drawImage(g, reg_text5, itemX+itemW/2, itemY+itemH/2+menuAnimi.getUpdateY(), Graphics.HCENTER|Graphics.VCENTER, canPress?null:UIUtil.getGrayPaint());
				break;
			case 2:
				HighGraphics.drawImage(g, reg_text6, itemX+itemW/2, itemY+itemH/2+menuAnimi.getUpdateY(), Graphics.HCENTER|Graphics.VCENTER);
				break;
			case 3:
				HighGraphics.drawImage(g, server_btn2, itemX+itemW/2, itemY+itemH/2, Graphics.HCENTER|Graphics.VCENTER);
				break;
			}
			canvas.restore();
		}
	};
	
	private Image reg_text = ImagesUtil.createImage(R.drawable.reg_text);
	private Image reg_text1 = ImagesUtil.createImage(R.drawable.reg_text1);
	private Image reg_text2 = ImagesUtil.createImage(R.drawable.reg_text2);
	private Image reg_text3 = ImagesUtil.createImage(R.drawable.reg_text3);
	private Image reg_text4 = ImagesUtil.createImage(R.drawable.reg_text4);
	private Image reg_text5 = ImagesUtil.createImage(R.drawable.reg_text5);
	private Image reg_text6 = ImagesUtil.createImage(R.drawable.reg_text6);
	private Image reg_bg2 = ImagesUtil.createImage(R.drawable.reg_bg2);
	private Image reg_bg3 = ImagesUtil.createImage(R.drawable.reg_bg3);
	private Image server_btn2 = ImagesUtil.createImage(R.drawable.server_btn2);
	private MMBgAnimi loginAnimi;
	private LogoAnimi logoAnimi;
	private EditAnimi editAnimi;
	private MenuAnimi menuAnimi;
	private LoginHandler handler;
	
	private FrameLayout fl;
	
	private View conView;
	
	private EditText uAccout;
	private EditText uPass;
	
	private ResSetting rs;
	
	/**
	 * Time at which server errors were shown. doing resets registerOption 3000 ms later; 0 means
	 * no timer is running.
	 */
	private long clearTime;
	
	/**
	 * Length caps set on the fields when they are created: 11 characters for the account and 13
	 * for the password.
	 */
	private InputFilter[] accountFilters;
	private InputFilter[] passFilters;
	
	private RegisterSuccess registerSuccess;
	
	
	/**
	 * Slot 0 is the account field and slot 1 the password. For inputTips, slot 2 is written only
	 * by server errors; for inputText it keeps the empty string set in init and is sent as the
	 * third argument of reqRegister.
	 */
	private String[] inputTips;
	private String[] inputText;
	/**
	 * Index 1 is shown for a short account and index 2 for a short password.
	 */
	private String[] msgs;
	
	/**
	 * True only when both fields hold at least 6 characters; it gates the register button and its
	 * gray look.
	 */
	private boolean canPress;
	/**
	 * Loads the saved account, music and shake settings and builds the animations. inputTips and
	 * inputText are allocated here but filled with empty strings only in init, so doing needs init
	 * to have run.
	 */
	public RegisterView(){
		btnLayout = new ButtonLayout(null, btnItem);
		btnLayout.setDrawRect(0, 0, Consts.SCREEN_W, Consts.SCREEN_H);
		btnLayout.setIEventCallback(this);
		
		handler = ConnPool.getLoginHandler();
		rs = ResSetting.getInstance();
		rs.readAccount();
		ResSetting.getInstance().readMusic();
		ResSetting.getInstance().readShakeState();
		Devices.getInstance().setShakeEnable(ResSetting.getInstance().shakeEnable());
		accountFilters = new InputFilter[1];
		accountFilters[0] = new InputFilter.LengthFilter(11);
		
		passFilters = new InputFilter[1];
		passFilters[0] = new InputFilter.LengthFilter(13);
		
		msgs = Strings.getStringArray(R.array.login_errors);
		loginAnimi = new MMBgAnimi();
		logoAnimi = new LogoAnimi();
		editAnimi = new EditAnimi();
		editAnimi.setIEventCallback(this);
		menuAnimi = new MenuAnimi();
		inputTips = new String[3];
		inputText = new String[3];
	}
	
	/**
	 * Lowercases ASCII letters by adding 32 to each character from A to Z and keeps every other
	 * character; for example "AbC_9" becomes "abc_9". An empty string returns empty.
	 */
	private String convert(String str){
		if(str.equals("") || str == null){
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		int length = str.length();
		for(int i = 0;i<length;i++){
			char curString = str.charAt(i);
			if(curString>='A' && curString<='Z'){
				curString+=32;
			}
			stringBuilder.append(curString);
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Returns early when no direct-login server is set or its state is 0. Otherwise it reopens the
	 * game connection to that server's host and port, records it as the current server, and
	 * requests the role list with the stored user id and token. roleListEnable is cleared before
	 * the request so doing reacts only to the new reply. State 100 matches no case in
	 * eventCallback, so the next step comes from the role list branch in doing.
	 */
	public void LoginDirect(){
		if(MainMenu.directLoginServerVo == null || MainMenu.directLoginServerVo.state == 0){
			return;
		}
		ConnPool.getGameConn().close();
		ConnPool.getGameConn().openDirect(MainMenu.directLoginServerVo.getHost() + ":" + MainMenu.directLoginServerVo.port, false);
		Consts.current_server_id = MainMenu.directLoginServerVo.serverID;
		Consts.curr_ip_port = MainMenu.directLoginServerVo.getHost() + ":" + MainMenu.directLoginServerVo.port;
		Debug.i("LoginDirect.ip="+MainMenu.directLoginServerVo.getHost() + ":" + MainMenu.directLoginServerVo.port);
		ConnPool.getLoginHandler().roleListEnable = false;
		ConnPool.getLoginHandler().reqRoleList(ConnPool.getLoginHandler().userId,ConnPool.getLoginHandler().loginToken);
		WaitingShow.show();
		setStateClose((byte)100);
	}
	
	/**
	 * Re-attaches the field view to the frame layout on the UI thread; doing must already have set
	 * conView and fl.
	 */
	public void addInput(){
		MainMidlet.getInstance().invokeAndWait(new Runnable() {
			@Override
			public void run() {
				fl.addView(conView);
			}
		});
	}

	@Override
	public void back() {
		if(registerSuccess != null){
			registerSuccess.destroy();
			registerSuccess = null;
		}
		setStateClose((byte)2);
	}
	
	/**
	 * Runs its body only once: the reg_text check makes later calls do nothing, because destroy
	 * and the state 1 and 6 paths can both reach it.
	 */
	public void clean(){
		if(reg_text != null){
			isDestroy = true;
			reg_text.recycle();
			reg_text = null;
			reg_text1.recycle();
			reg_text1 = null;
			reg_text2.recycle();
			reg_text2 = null;
			reg_text3.recycle();
			reg_text3 = null;
			reg_text4.recycle();
			reg_text4 = null;
			reg_text5.recycle();
			reg_text5 = null;
			reg_text6.recycle();
			reg_text6 = null;
			reg_bg2.recycle();
			reg_bg2 = null;
			reg_bg3.recycle();
			reg_bg3 = null;
			
			server_btn2.recycle();
			server_btn2 = null;
			
			clearInput();
			loginAnimi.destroy();
			logoAnimi.destroy();
		}
	}
	
	/**
	 * Target stored by setStateClose and read when the edit animation ends: 1 is the server list
	 * or direct login, 2 is back to welcome, 5 is the agreement view and 6 is role creation.
	 */
	private byte currState;
	/**
	 * Detaches the field view on the UI thread but keeps the EditText references. uAccout stays
	 * non-null, so doing does not inflate the fields again, and addInput can re-attach them.
	 */
	public void clearInput(){
		if(uAccout != null){
			MainMidlet.getInstance().invokeAndWait(new Runnable() {
				@Override
				public void run() {
					fl = MainCanvas.getInstance().getFrameLayout();
					fl.removeView(conView);
				}
			});
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		clean();
		Debug.w("registerView.destroy");
	}


	@Override
	public void doing() {
		loginAnimi.doing();
		logoAnimi.doing();
		editAnimi.doing();
		menuAnimi.doing();
		
		if(editAnimi.canPress()){
			logoAnimi.setDarkEnable();
		}
		
		// Inflation waits until uAccout is null, the edit animation allows input and the welcome
		// controller permits the editor.
		if(uAccout == null && editAnimi.canPress() && WelcomeController.getInstance().canShowEdit()){
			// Views must be built on the Android UI thread. invokeAndWait blocks this frame until
			// that is done, so uAccout and uPass exist before the focus listeners below are
			// attached.
			MainMidlet.getInstance().invokeAndWait(new Runnable() {
				@Override
				public void run() {
					fl = MainCanvas.getInstance().getFrameLayout();
					conView = LayoutInflater.from(MIDlet.getActivity().getApplicationContext()).inflate(R.layout.register_view, null);
					uAccout = (EditText)conView.findViewById(R.id.account);
					// Scales the layout's text size by the adapter scale divided by 1.5, then
					// places the field in converted design coordinates; the password field uses
					// the same x and size at y 266.
					uAccout.setTextSize(TypedValue.COMPLEX_UNIT_PX, uAccout.getTextSize()*Adapters.SCALE/1.5f);
					uAccout.setBackgroundColor(Color.TRANSPARENT);
					FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) uAccout.getLayoutParams();
					param.leftMargin = Adapters.convertX(337);
					param.topMargin = Adapters.convertY(182);
					param.width = Adapters.convertWH(205);
					param.height = Adapters.convertWH(32);
					uAccout.addTextChangedListener(new AccountTextFilter());
					
					uPass = (EditText)conView.findViewById(R.id.password);
					uPass.setTextSize(TypedValue.COMPLEX_UNIT_PX, uPass.getTextSize()*Adapters.SCALE/1.5f);
					uPass.setBackgroundColor(Color.TRANSPARENT);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)uPass.getLayoutParams();
					params.leftMargin = Adapters.convertX(337);
					params.topMargin = Adapters.convertY(266);
					params.width = Adapters.convertWH(205);
					params.height = Adapters.convertWH(32);
					uAccout.setFilters(accountFilters);
					uPass.setFilters(passFilters);
					fl.addView(conView);
				}
			});
			// Focus sets pressIndex, so paint highlights the background behind the focused field:
			// 0 is account, 1 is password.
			uAccout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						pressIndex = 0;
					}
				}
			});
			uPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						pressIndex = 1;
					}
				}
			});
		}
		
		if(registerSuccess != null){
			registerSuccess.doing();
		}
		
		// A register reply arrived. registerOption 0 means success: the server list is requested
		// and the screen waits for serverListEnable. Option 1 means errors: each one goes into the
		// tip slot given by its currType, and clearTime starts the 3 second timer.
		if(handler.registerEnable){
			WaitingShow.cancel();
			handler.registerEnable = false;
			for(int i = 0;i<inputTips.length;i++){
				inputTips[i] = "";
			}
			if(handler.registerOption == 0){
				handler.serverListEnable = false;
				handler.reqServerList();
				WaitingShow.show();
			}else if(handler.registerOption == 1){
				for(int i = 0;i<handler.errorMsg.size();i++){
					inputTips[handler.errorMsg.get(i).currType] = handler.errorMsg.get(i).msg;
					if(handler.errorMsg.get(i).currType == 0){
						// put the trailing word of the account error tip into the account field
						Pattern pattern = Pattern.compile("([\u4e00-\u9fa5]+\uff0c?[\u4e00-\u9fa5]+)(\\w+)");
						Matcher matcher = pattern.matcher(inputTips[0]);
						if(matcher.matches()){
							final MatchResult matcherResult = matcher.toMatchResult();
							// setText touches a view, so it runs on the UI thread; the match is
							// captured into a final MatchResult for the Runnable.
							MainMidlet.getInstance().invokeAndWait(new Runnable() {
								@Override
								public void run() {
									uAccout.setText(matcherResult.group(2));
								}
							});
						}
					}
				}
				clearTime = System.currentTimeMillis();
			}
		}
		
		if(handler.closeEnable){
			handler.closeEnable = false;
			WaitingShow.cancel();
		}
		
		
		// Until the fields exist, inputText keeps the empty strings set in init.
		if(uAccout!=null){
			inputText[0] = uAccout.getText().toString();
			inputText[1] = uPass.getText().toString();
		}
		
		// A field with 1 to 5 characters shows its short-input message, and an empty field shows
		// none. For example, account "abc" with an empty password gives inputTips[0] = msgs[1],
		// inputTips[1] = "" and canPress false. This branch overwrites tips 0 and 1 every frame,
		// server errors included.
		if((inputText[0].equals("") ||
			inputText[1].equals("")) || 
			inputText[0].length() < 6 ||
			inputText[1].length() < 6){
			if(inputText[0].length() >= 1 && inputText[0].length() < 6){
				inputTips[0] = msgs[1];
			}else{
				inputTips[0] = "";
			}
			if(inputText[1].length() >= 1 && inputText[1].length() < 6){
				inputTips[1] = msgs[2];
			}else{
				inputTips[1] = "";
			}
			canPress = false;
		}else{
			canPress = true;
			if(handler.registerOption == 0){
				for(int i = 0;i<inputTips.length;i++){
					inputTips[i] = "";
				}
			}
		}
		
		// For example, if errors were shown at time T, the first frame after T + 3000 ms sets
		// clearTime to 0 and registerOption to 0.
		if(clearTime != 0 && System.currentTimeMillis() - clearTime > 3000){
			clearTime = 0;
			handler.registerOption = 0;
		}
		
		// Shows the handler's activation text as a message item with duration 3000.
		if(handler.activeEnable){
			WaitingShow.cancel();
			handler.activeEnable = false;
			MessageManager.getInstance().addMessageItem(new MessageItem(handler.activeStr,3000));
		}
		
		// Handles the reply to LoginDirect's role list request. With option 1 and direct login on,
		// it closes toward state 6 and returns, skipping the rest of this frame.
		if(handler.roleListEnable){
			WaitingShow.cancel();
			handler.roleListEnable = false;
			if(handler.roleListOption == 1){
				WaitingShow.cancel();
				if(MainMenu.isLoginDirect()){
					this.setStateClose((byte)6);
					return;
				}
			}
		}
		
		// Success path: hides the fields, saves the lowercased account and the password under the
		// current region, opens the success panel and closes the game connection.
		if(handler.serverListEnable){
			WaitingShow.cancel();
			handler.serverListEnable = false;
			setVisible(View.INVISIBLE);
			rs.addAccount(Region.CURRENT_REGION, convert(inputText[0]), inputText[1]);
			rs.writeAccount();
			registerSuccess = new RegisterSuccess(convert(inputText[0]), inputText[1]);
			registerSuccess.setEventCallback(this);
			ConnPool.getGameConn().close();
		}
		
		EditTextChangeCheck.getInstance().checkChange();
	}
	

	@Override
	public void eventCallback(EventResult res, Object model) {
		if(model == btnLayout){
			// Button taps are ignored until the edit animation allows input. Index 0 opens the
			// agreement view, 1 registers, 2 goes back and 3 opens settings.
			if(res.event == 0){
				if(!editAnimi.canPress()){
					return;
				}
				
				switch (res.value) {
				case 0:
					clearInput();
					show(new AgreementView());
					break;
				case 1:
					// Registering requires canPress. registerEnable is cleared before the request
					// so doing only sees the new reply.
					if(!canPress){
						return;
					}
					ConnPool.close();
					ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
					handler.registerEnable = false;
					handler.reqRegister(inputText[0], inputText[1], inputText[2]);
					WaitingShow.show();
					break;
				case 2:
					setStateClose((byte) 2);
					break;
				case 3:
						show(new Setting(false));
					break;
				}
			}
		}else if(model == registerSuccess){
			// Event 1 from the success panel removes it and closes toward state 1.
			if(res.event == 1){
				registerSuccess.destroy();
				registerSuccess = null;
				setStateClose((byte)1);
			}
		}else if(model == editAnimi){
			if(res.event == 0){
				switch (res.value){
				// The edit animation started, so the logo and menu animations start with it.
				case 0://开始动画
					logoAnimi.setAnimiStart();
					menuAnimi.setCanStart();
					break;
				// Closing has finished, so act on currState. State 1 with direct login goes
				// through LoginDirect instead of the server list; states with no branch here, such
				// as 100, do nothing.
				case 1://动画结束
					if(currState == 2){
						ConnPool.getGameConn().close();
						destroy();
						MainController.getInstance().resume(WelcomeController.getInstance());
					}else{
						if(currState == 1){
							if(MainMenu.isLoginDirect()){
								LoginDirect();
								return;
							}
							clean();
							show(new ServerListView());
						}else if(currState == 5){
							clearInput();
							show(new AgreementView());
						}else if(currState == 6){
							clean();
							show(new CreateRoleView());
						}
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Set to 0 or 1 by field focus; the default 0 highlights the account background.
	 */
	private byte pressIndex;
	
	@Override
	public void init() {
		btnLayout.addItem(53, 376, reg_text4.getWidth(), reg_text4.getHeight());
		btnLayout.addItem(298, 374, reg_text5.getWidth(), reg_text5.getHeight());
		btnLayout.addItem(569, 382, reg_text6.getWidth(), reg_text6.getHeight());
		btnLayout.addItem(718, 20, server_btn2.getWidth(), server_btn2.getHeight());
		
		for(int i = 0;i<inputTips.length;i++){
			inputTips[i] = "";
			inputText[i] = "";
		}
		
		SoundManager.getInstance().setOpen(true);
		SoundManager.getInstance().loadSound(R.raw.login_op);
		if(ResSetting.getInstance().isBGMusicOpen()){
			SoundManager.getInstance().setSoundEnable(true);
			SoundManager.getInstance().playCurrSound();
		}else{
			SoundManager.getInstance().stopCurrSound();
			SoundManager.getInstance().setSoundEnable(false);
		}
		SoundManager.getInstance().setEffectEnable(ResSetting.getInstance().isSoundEffectOpen());
		SoundManager.getInstance().loadEffect(R.raw.sfx_408);
		SoundManager.getInstance().loadEffect(R.raw.sfx_412);
		SoundManager.getInstance().loadEffect(R.raw.sfx_409);
		SoundManager.getInstance().loadEffect(R.raw.sfx_411);
		SoundManager.getInstance().loadEffect(R.raw.sfx_410);
		SoundManager.getInstance().loadEffect(R.raw.sfx_414);
		SoundManager.getInstance().loadEffect(R.raw.sfx_413);
		SoundManager.getInstance().loadEffect(R.raw.sfx_201);
		
		handler.registerOption = 0;
		ConnPool.close();
		ConnPool.getGameConn().openDirect(Consts.DEFAULT_IP, false);
		handler.reqSmsInfo();
	}


	@Override
	public void paint(Graphics g) {
		if(isDestroy){
			return;
		}
		loginAnimi.draw(g);
		
		HighGraphics.drawImage(g, pressIndex==0?reg_bg2:reg_bg3, 223, 162 + editAnimi.getUpdateY(), Graphics.LEFT);
		HighGraphics.drawImage(g, pressIndex==1?reg_bg2:reg_bg3, 223, 162 + editAnimi.getUpdateY() + 59 + 25, Graphics.LEFT);
		
		HighGraphics.drawImage(g, reg_text, 229, 180 + editAnimi.getUpdateY());
		HighGraphics.drawImage(g, reg_text1, 234, 180 + editAnimi.getUpdateY() + 59 + 25);
		// Tips and hints appear only once input is allowed. A non-empty tip replaces the hint
		// image and is drawn bold in the smaller font, and the font is restored afterward.
		if(editAnimi.canPress()){
			if(!inputTips[0].equals("")){
				g.setTextBold(true);
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, inputTips[0], 236, 228, 0xccff33);
				g.setFont(SimpleUtil.SMALL_FONT);
				g.setTextBold(false);
			}else{
				HighGraphics.drawImage(g, reg_text2, 236, 228);
			}
			
			
			if(!inputTips[1].equals("")){
				g.setTextBold(true);
				g.setFont(SimpleUtil.SSMALL_FONT);
				HighGraphics.drawString(g, inputTips[1], 236, 313, 0xccff33);
				g.setFont(SimpleUtil.SMALL_FONT);
				g.setTextBold(false);
			}else{
				HighGraphics.drawImage(g, reg_text3, 236, 313);
			}
			
		}
		logoAnimi.draw(g);
		
		btnLayout.draw(g);
		
		if(registerSuccess!=null){
			registerSuccess.draw(g);
		}
	}


	@Override
	public void pointerDragged(int x, int y) {
		// While the success panel exists, it receives every pointer event and the buttons get
		// none.
		if(registerSuccess!=null){
			registerSuccess.pointerDragged(x, y);
			return;
		}
		btnLayout.pointerDragged(x, y);
	}


	@Override
	public void pointerPressed(int x, int y) {
		if(registerSuccess!=null){
			registerSuccess.pointerPressed(x, y);
			return;
		}
		btnLayout.pointerPressed(x, y);
	}


	@Override
	public void pointerReleased(int x, int y) {
		if(registerSuccess!=null){
			registerSuccess.pointerReleased(x, y);
			return;
		}
		btnLayout.pointerReleased(x, y);
	}
	
	@Override
	public void resume() {
		super.resume();
		MainMidlet.getInstance().invokeAndWait(new Runnable() {
			@Override
			public void run() {
				conView.setVisibility(View.VISIBLE);
				uAccout.requestLayout();
				uPass.requestLayout();
			}
		});
	}

	/**
	 * Starts the closing animations and hides the fields at once. The actual switch happens later
	 * in eventCallback, when editAnimi reports value 1.
	 */
	public void setStateClose(byte state) {
		editAnimi.setClose();
		menuAnimi.setClose();
		logoAnimi.setClose();
		setVisible(View.INVISIBLE);
		this.currState = state;
	}
	
	/**
	 * Does nothing before the fields exist. The change runs on the UI thread, and making the
	 * fields visible also requests a new layout for them.
	 */
	public void setVisible(final int visible){
		if(uAccout != null){
			MainMidlet.getInstance().invokeAndWait(new Runnable() {
				@Override
				public void run() {
					uAccout.setVisibility(visible);
					uPass.setVisibility(visible);
					if(visible  == View.VISIBLE){
						uAccout.requestLayout();
						uPass.requestLayout();
					}
				}
			});
		}
	} 
}
