/*
 * Static helpers the SDK runs against the activity held by SdkContext: toasts and dialogs,
 * keyboard hiding, orientation and network checks, string resources, dialing, the Wi-Fi MAC
 * address and server URL selection. rsaEncrypt encrypts text with an RSA public key given as
 * decimal strings and returns upper-case hex. encryptPassword applies it with a key built into the
 * code.
 */
package com.dorvafen.platform.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

public class PlatformUtil {

    /**
     * One shared Toast, so a new message replaces the text already shown instead of queuing a
     * second toast.
     */
    private static Toast toast = null;

	public static void logDebug(String msg) {
	}
	
	public static void logWarning(String msg){
	}
	
	public static void logError(String msg){
		Log.e("MF_SDK_LOG", msg);
	}
	
	public static void showToast(String msg) {
        if(toast == null) {
            toast = Toast.makeText(SdkContext.getInstance().getActivity(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
	}

    /**
     * The orientation set in SdkContext wins; the activity's current configuration is used only
     * when that value is ORIENTATION_UNDEFINED.
     */
    public static int getOrientation() {
        int orientation = SdkContext.getInstance().getOrientation();
        if(orientation == Configuration.ORIENTATION_UNDEFINED) {
            orientation = SdkContext.getInstance().getActivity().getResources().getConfiguration().orientation;
        }
        return orientation;
    }

    /**
     * Returns false only when the network list was read and no entry is CONNECTED; if the manager
     * or the list is unavailable, it returns true.
     */
    public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) SdkContext.getInstance().getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null){
            logWarning("checkNetworkState failed!");
			return true;
		}
		
		NetworkInfo[] info = cm.getAllNetworkInfo();
		if(info != null){
			for(int i = 0; i < info.length; ++i){
				if(info[i].getState() == NetworkInfo.State.CONNECTED){
                    logDebug("checkNetworkState success!");
					return true;
				}
			}
		} else {
            logWarning("checkNetworkState failed!");
            return true;
        }
        logWarning("network not connected!");
		return false;
	}

    /**
     * Null is ignored; otherwise a tap on the view hides the soft keyboard.
     */
    public static void enableClick(View item) {
        if(item != null) {
            item.setClickable(true);
            item.setOnClickListener(new HideKeyboardListener());
        }
    }
	
	public static void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) SdkContext.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = SdkContext.getInstance().getActivity().getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if(view != null) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

    /**
     * Chooses the test or production address for the endpoint by SdkContext's debug flag; an
     * endpoint not matched by the switch returns the empty string.
     */
    public static String getUrl(LoginApi.Endpoint endpoint) {
        boolean debugMode = SdkContext.getInstance().isDebugMode();
        String path = "";
        switch(endpoint) {
            case LOGIN:
                if(debugMode)
                    path = "https://test.example:18080/passport/common";
                else
                    path = "https://passport.example/common";
                break;
            case PAY:
                if(debugMode)
                    path = "http://test.example:18080/sdk/index-index.do";
                else
                    path = "http://sdk.example/index-index.do";
                break;
            case COMMAND:
                if(debugMode)
                    path = "http://test.example:18080/sdk/pay-result.do";
                else
                    path = "http://sdk.example/pay-result.do";
                break;
        }

        return path;
    }
	
	/**
	 * Reads the stream as UTF-8 line by line and ends each line with "\n", so "a\r\nb" becomes
	 * "a\nb\n". On an IOException it returns the text read so far.
	 */
	public static String readStream(InputStream is) {
		InputStreamReader isr = null;
		try {
		    isr = new InputStreamReader(is,"utf-8");
		} catch (UnsupportedEncodingException e) {
		     e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String line = "";
		StringBuffer sb = new StringBuffer("");
		try {
		    while((line = br.readLine()) != null) {
		        sb.append(line);
		        sb.append("\n");
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Exponent and modulus are decimal strings parsed by BigInteger, and the message is encrypted
	 * with PKCS#1 v1.5 padding. Any failure is logged and yields null.
	 */
	public static String rsaEncrypt(String message, String exponentString, String modulusString) {
		  BigInteger modulus, exponent;
	      try { 
	    	  modulus = new BigInteger(modulusString);
	    	  exponent = new BigInteger(exponentString);
		      RSAPublicKeySpec rsaPubKey = new RSAPublicKeySpec(modulus, exponent);     
		      KeyFactory keyFactory = KeyFactory.getInstance("RSA");     
		      PublicKey pubKey = keyFactory.generatePublic(rsaPubKey);    
		      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");     
		      cipher.init(Cipher.ENCRYPT_MODE, pubKey);     
		      // getBytes() uses the platform default charset.
		      byte[] b = message.getBytes();
		      byte[] cipherData = cipher.doFinal(b);     
		      StringBuffer sb = new StringBuffer();    
		      
		      for(int i = 0; i < cipherData.length; ++i){
		    	  String si = Integer.toHexString(0xff & cipherData[i]);
		    	  // Pads each byte to two hex digits, so the output is twice as long as the cipher
		    	  // data. For example, byte 0x0A gives "a", then "0a", then "0A".
		    	  if (si.length() == 1) {
			    	  si = '0' + si;
		    	  }
		    	  sb.append(si.toUpperCase(Locale.getDefault())); 
		      }
		      return sb.toString();    
		  } catch (Exception e) { 
			  logError("rsaEncrypt failed: " + e);
		  }
		  return null;
	 }

    /**
     * Uses public exponent 65537 with the modulus fixed here, and returns null if rsaEncrypt
     * fails.
     */
    public static String encryptPassword(String password) {
        return rsaEncrypt(password,
                "65537",
                "9446975077577915259011074484362631336959847878979744841824112327212841217175239862620933003732561807083079816738401533735419657074389096559127020850161131");
    }

    /**
     * The single button has no listener, so pressing it only dismisses the dialog.
     */
    public static void showDialog(String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SdkContext.getInstance().getActivity());
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("确定", null);
        builder.show();
    }

    /**
     * Returns "" when the id is missing or the lookup throws.
     */
    public static String getStringRes(int id) {
        String res = "";
        try {
            res = SdkContext.getInstance().getActivity().getString(id);
        } catch (Resources.NotFoundException e) {
            logWarning("String resource ID #0x" + Integer.toHexString(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the text "null", not a null reference, when Wi-Fi info or its address is
     * unavailable.
     */
    public static String getMacAddress() {
        WifiManager mWifiManager = (WifiManager) SdkContext.getInstance().getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager == null ? null : mWifiManager.getConnectionInfo();
        String result = "null";
        if(mWifiInfo != null) {
            result = mWifiInfo.getMacAddress();
            if(result == null || result.equals("")) {
                result = "null";
            }
        }
        return result;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    public static void dialPhone(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        SdkContext.getInstance().getActivity().startActivity(intent);
    }
}
