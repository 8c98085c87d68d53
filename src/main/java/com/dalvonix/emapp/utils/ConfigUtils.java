/*
 * Static accessors over two private SharedPreferences files: per-user login data (mobile, uuid,
 * names, password, key, org, user id, GPS flag) is kept in the file named by
 * getSharedPreferenceName, while server addresses, ports, VPN, Wi-Fi hotspot and audio settings
 * are kept in the file named by getAppPreferenceName, which depends on the app version code.
 * Getters open the file on each call and return the stored value or a built-in default, so nothing
 * has to be written before it is read. Each setter writes a single key and commits it
 * synchronously, so a getter called afterwards sees the new value. isUseWifi queries live
 * connectivity instead of preferences, and getHiSound also checks the device model.
 */
package com.dalvonix.emapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.dalvonix.emapp.net.UpgradeUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * All members are static and the class keeps no fields of its own, so every call reads
 * SharedPreferences again rather than caching a value.
 */
public class ConfigUtils {
	/**
	 * Defaults returned by the getters below when the matching key has never been written;
	 * changing one affects only installs where that key is still absent.
	 */
	public static final String DEFAULT_DATA_SERVER_URL = "http://203.0.113.10:8081/webserver/";
	public static final String DEFAULT_IM_SERVER_URL = "203.0.113.10";
	public static final String DEFAULT_VIDEOMEETING_SERVER = "203.0.113.13";
	public static final String DEFAULT_HISENSE_WEB_URL = "http://203.0.113.12:8080/";
	/**
	 * Ends with an open service= query parameter, so a caller appends the service address directly
	 * after it.
	 */
	public static final String DEFAULT_HISENSE_LOGIN_URL = "http://203.0.113.12:8080/cas-server/login?service=";
	public static final String DEFAULT_HISENSE_WEB_APP = "main-web";
	/**
	 * A port number kept as text, because getHisenseMapSocket and setHisenseMapSocket store and
	 * return it as a String, not an int.
	 */
	public static final String DEFAULT_HISENSE_MAP_SOCKET = "8080";
	public static final String DEFAULT_HISENSE_MAP_SERVER = "203.0.113.12";
	public static final String DEFAULT_HISENSE_MAP_APP = "main-smart";
	
	/**
	 * Fallbacks for getHaikangUsername and getHaikangPasswd, returned whenever the
	 * haikang_username or haikang_passwd key is absent.
	 */
	public static final String DEFAULT_HAIKANG_LOGIN_NAME = "admin";
	public static final String DEFAULT_HAIKANG_LOGIN_PASSWD = "HAIKANG_PASSWORD_PLACEHOLDER";
	/**
	 * Fallbacks shared by getDefaultHaikangServer and getHkServerUrl, and by
	 * getDefaultHaikangServerPort and getHkServerPort, since each pair reads the same key.
	 */
	public static final String DEFAULT_HAIKANG_SERVER = "203.0.113.11";
	public static final String DEFAULT_HAIKANG_SERVER_PORT = "7660";
	/**
	 * Returns a fixed value that no preference can change.
	 */
	public static String getPTTUrl(){
		return "http://203.0.113.14:8081/ptt.apk";
	}
	public static  String getMobile(Context context) {
		// Mode 0 is Context.MODE_PRIVATE. Login data goes through getSharedPreferenceName, so it
		// stays in the same file whatever version code getAppPreferenceName sees.
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		// An empty string comes back until setMobile has stored a number.
		String share = conf.getString("mobile", "");
		return share;
	}
	
	/**
	 * Returns a constant and reads no preference, unlike getUUID.
	 */
	public static  String getPCUUID() {
		String share = "99999999-9999-9999-9999-999999999999";
		return share;
	}
	public static  String getUUID(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		// "neverlogin" is returned until setUUID has stored an id, so it marks that no id has been
		// saved yet.
		String share = conf.getString("uuid", "neverlogin");
		return share;
	}
	
	public static  String getUsername(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		String share = conf.getString("username", "");
		return share;
	}
	public static  String getLoginname(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		String share = conf.getString("loginname", "");
		return share;
	}
	public static  String getPasswd(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		// Returns exactly the text given to setPasswd; nothing in this class encodes or decodes
		// it.
		String share = conf.getString("passwd", "");
		return share;
	}
	public static  String  getHeadship(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		String share = conf.getString("headship", "");
		return share;
	} 
	public static  String  getDataServerUrl(Context context) {
		// Server settings come from getAppPreferenceName, so under version code 2 they are read
		// from a separate file and start again from the defaults above.
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		String share = conf.getString("data_server_url", DEFAULT_DATA_SERVER_URL);
		return share;
	}
	
	public static  String  getIMServerUrl(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		String share = conf.getString("im_server_url", DEFAULT_IM_SERVER_URL);
		return share;
	}
	
	public static  int  getGrouptalkVolume(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// Defaults to 50 when unset; setGrouptalkVolume stores any int it is given without
		// checking a range.
		int share = conf.getInt("grouptalkvolume", 50);
		return share;
	}
	public static  void  setGrouptalkVolume(Context context, int value) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putInt("grouptalkvolume", value);
		// commit() writes to disk before returning, unlike apply(); its boolean success result is
		// not checked.
		edit.commit();
	}
	
	public static int getSoundType(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// 0 when no sound type has been stored.
		int share = conf.getInt("soundtype", 0);
		return share;
	}
	
	public static void setSoundType(Context context, int value) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putInt("soundtype", value);
		edit.commit();
	}
	
	public static  int  getIMServerPort(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// Kept as an int, unlike the VPN and Haikang ports, which are Strings; reading this key
		// with getString would throw ClassCastException.
		int share = conf.getInt("im_server_port", 8083);
		return share;
	}
	public static  int  getIMUdpServerPort(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		int share = conf.getInt("im_server_udp_port", 8082);
		return share;
	}
	
	public static  void  setIMUdpServerPort(Context context, String value) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		// The String is parsed before the edit, so a null or non-numeric value throws
		// NumberFormatException and nothing is written; "8082" becomes int 8082.
		edit.putInt("im_server_udp_port", Integer.valueOf(value));
		edit.commit();
	}
	
	public static  String getFileServerUrl(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// Has no server default: callers get an empty string until setFileServerUrl runs.
		String share = conf.getString("file_server_url", "");
		return share;
	}
	public static  void setMobile(Context context, String mobile) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("mobile", mobile);
		edit.commit(); 
	}
	
	/**
	 * Written to the login-data file, so it stays alongside mobile and uuid rather than the server
	 * settings.
	 */
	public static  void  setPhone800(Context context, String phone800) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("phone800", phone800);
		edit.commit(); 
	}
	
	public static  String getPhone800(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		String share = conf.getString("phone800", "");
		return share;
	}
	
	
	
	public static  void setUUID(Context context, String uuid) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("uuid", uuid);
		edit.commit(); 
	}
	
	public static  void setUsername(Context context, String username) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("username", username);
		edit.commit(); 
	}
	public static  void setLoginname(Context context, String loginname) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("loginname", loginname);
		edit.commit(); 
	}
	public static  void setPasswd(Context context, String passwd) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("passwd", passwd);
		edit.commit();  
	}
	public static  void  setHeadship(Context context, String headship) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("headship", headship);
		edit.commit();  
	} 
	public static  void  setDataServerUrl(Context context, String url) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("data_server_url", url);
		edit.commit();  
	}
	public static  void  setIMServerUrl(Context context, String url) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("im_server_url", url);
		edit.commit();  
	}
	public static  void  setIMServerPort(Context context, String port) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		// Parsed the same way as setIMUdpServerPort: "8083" is stored as int 8083, while "abc"
		// throws before anything is committed.
		edit.putInt("im_server_port", Integer.valueOf(port));
		edit.commit();  
	}
	
	public static void setFileServerUrl(Context context, String url) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("file_server_url", url);
		edit.commit();  
	}
	public static  byte[] getEncryKey(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		// The stored text must be Base64, because setEncryKey saves its argument as given;
		// malformed text makes Base64.decode throw IllegalArgumentException.
		String share = conf.getString("encrykey", "");
	    // Base64.DEFAULT accepts text that contains line breaks, so wrapped output from another
	    // encoder decodes here too.
	    byte[] publicKey = Base64.decode(share,Base64.DEFAULT);
		return publicKey;
	}
	
	public static  void  setEncryKey(Context context,String key) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		// Saved verbatim; getEncryKey decodes it on every read, so pass Base64 text.
		edit.putString("encrykey", key);
		edit.commit();  
	}
	
	public static void setVPNIP(Context context, String vpnip) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("vpnip", vpnip);
		edit.commit(); 
	}
	
	public static void setVPNPort(Context context, String port) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("vpnport", port);
		edit.commit(); 
	}
	
	public static void setVPNUser(Context context, String user) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("vpnuser", user);
		edit.commit(); 
	}
	
	public static void setVPNPass(Context context, String pass) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("vpnpass", pass);
		edit.commit(); 
	}
	
	public static  String getVPNIp(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// VPN defaults are used until the setters above store values; the port is kept as a String
		// such as "443".
		String share = conf.getString("vpnip", "203.0.113.15");
		return share;
	}

	public static  String getVPNPort(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		String share = conf.getString("vpnport", "443");
		return share;
	}
	
	public static  String getVPNUser(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		String share = conf.getString("vpnuser", "test1");
		return share;
	}
	
	public static  String getVPNPass(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		String share = conf.getString("vpnpass", "VPN_PASSWORD_PLACEHOLDER");
		return share;
	}
	
	
	public static  boolean isUseVPN(Context context) {
		boolean bDef = false;
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// VPN use is off unless setUseVPN(true) has been called for the current app preference
		// file.
		boolean share = conf.getBoolean("usevpn", bDef);
		return share;
	}
	
	public static void  setUseVPN(Context context, boolean isUse) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putBoolean("usevpn", isUse);
		edit.commit();  
	}
	
	public static  boolean isUseGPS(Context context) {
		boolean bDef = false;
		// Stored in the login-data file, unlike usevpn, so it does not change when the version
		// code switches getAppPreferenceName.
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		boolean share = conf.getBoolean("usegps", bDef);
		return share;
	}
	
	public static void  setUseGPS(Context context, boolean isUse) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putBoolean("usegps", isUse);
		edit.commit();  
	}
	
	/**
	 * Writes the same key as setHkServerUrl, so either setter changes what both
	 * getDefaultHaikangServer and getHkServerUrl return.
	 */
	public static void  setDefaultHaikangServer(Context context, String ip) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("haikang_server_url", ip);
		edit.commit();  
	}
	
	public static String getDefaultHaikangServer(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		String share = conf.getString("haikang_server_url", DEFAULT_HAIKANG_SERVER);
		return share;
	}
	
	/**
	 * The parameter holds a port despite its name; it shares the haikang_server_port key with
	 * setHkServerPort.
	 */
	public static void  setDefaultHaikangServerPort(Context context, String ip) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("haikang_server_port", ip);
		edit.commit();  
	}
	
	public static String getDefaultHaikangServerPort(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		String share = conf.getString("haikang_server_port", DEFAULT_HAIKANG_SERVER_PORT);
		return share;
	}
	
	public static String getOrgId(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		String share = conf.getString("orgid", "");
		return share;
	}
	
	public static void setOrgId(Context context, String orgId) {
		SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("orgid", orgId);
		edit.commit();  
	}
	
	public static String getHaikangDeviceId(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// An empty string comes back until setHaikangDeviceId has stored an id.
		String share = conf.getString("HaikangDeviceId", "");
		return share;
	}
	
	public static void setHaikangDeviceId(Context context, String uuid) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("HaikangDeviceId", uuid);
		edit.commit();  
	}
	
	public static String getHisenseServer(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// Returns the server base alone; getHisenseServerUrl appends the app name to this same
		// value.
		String share = conf.getString("hisense_server_url", DEFAULT_HISENSE_WEB_URL);
		return share;
	}
	
	public static String getHisenseServerUrl(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		String share = conf.getString("hisense_server_url", DEFAULT_HISENSE_WEB_URL) 
				+  conf.getString("hisense_server_app", DEFAULT_HISENSE_WEB_APP)
				+"/";
		return share;
	}
	
	public static String getHisenseServerApp(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		String share = conf.getString("hisense_server_app", DEFAULT_HISENSE_WEB_APP);
		return share;
	}
	
	public static String getMeetingServerUrl(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		String share = conf.getString("videomeeting_server_url", DEFAULT_VIDEOMEETING_SERVER);
		return share;
	}
	
	public static String getHkServerUrl(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// Same key and default as getDefaultHaikangServer, so the two always return the same
		// value.
		String share = conf.getString("haikang_server_url", DEFAULT_HAIKANG_SERVER);
		return share;
	}
	
	public static String getHkServerPort(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// Same key and default as getDefaultHaikangServerPort.
		String share = conf.getString("haikang_server_port", DEFAULT_HAIKANG_SERVER_PORT);
		return share;
	}
	
	public static void setHisenseServer(Context context, String server) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("hisense_server_url", server);
		edit.commit();  
	}
	
	public static void setHisenseServerApp(Context context, String app) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("hisense_server_app", app);
		edit.commit();  
	}
	
	public static void setMeetingServerUrl(Context context, String server) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("videomeeting_server_url", server);
		edit.commit();  
	}
	
	public static void setHkServerUrl(Context context, String server) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("haikang_server_url", server);
		edit.commit();  
	}
	
	public static void setHkServerPort(Context context, String server) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("haikang_server_port", server);
		edit.commit();  
	}
	 public static  void setUserId(Context context, String userid){
		 // The user id goes to the login-data file with the other per-user values.
		 SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		 SharedPreferences.Editor edit = conf.edit(); 
		 edit.putString("userid", userid);
		 edit.commit(); 
	 }
	 public static  void setOrgName(Context context, String orgname) {
		 SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		 SharedPreferences.Editor edit = conf.edit(); 
		 edit.putString("orgname", orgname);
		 edit.commit(); 
	 }
	 
	 public static  String getUserId(Context context){
		 SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
 		 String share = conf.getString("userid", "");
		 return share;	 
	 }
	 public static  String getOrgName(Context context) {
		 SharedPreferences conf = context.getSharedPreferences(getSharedPreferenceName(context), 0);
		 String share = conf.getString("orgname", "");
		 return share;
	 }
	 
	 public static String getHisenseMapServer(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// Map server, port and app are kept as three separate String keys, each with its own
		// default above.
		String share = conf.getString("hisensemapserver", DEFAULT_HISENSE_MAP_SERVER);
		return share;
	 }
	 public static void setHisenseMapServer(Context context, String map) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("hisensemapserver", map);
		edit.commit();  
	 }
	 
	 public static String getHisenseMapSocket(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		String share = conf.getString("hisensemapsocket", DEFAULT_HISENSE_MAP_SOCKET);
		return share;
	 }
	 public static void setHisenseMapSocket(Context context, String map) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("hisensemapsocket", map);
		edit.commit();  
	 }
	 
	 public static String getHisenseMapApp(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		String share = conf.getString("hisensemapapp", DEFAULT_HISENSE_MAP_APP);
		return share;
	 }
	 public static void setHisenseMapApp(Context context, String map) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("hisensemapapp", map);
		edit.commit();  
	 }
	 
	public static String getHisenseLoginUrl(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// Returns the stored login address, or the default that ends in service= and expects a
		// suffix.
		String share = conf.getString("hisenseloginurl", DEFAULT_HISENSE_LOGIN_URL);
		return share;
	}

	public static void setHisenseLoginUrl(Context context, String url) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putString("hisenseloginurl", url);
		edit.commit();  
	}
	
	
	public static boolean isOpenWifiHot(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// The hotspot flag defaults to false.
		boolean share = conf.getBoolean("openwifihot", false);
		return share;
	}

	public static void setOpenWifiHot(Context context, boolean isOpenWifiHot) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putBoolean("openwifihot", isOpenWifiHot);
		edit.commit();  
	}	
	
	// True only when Wi-Fi is connected and the mobile network is not
	public static boolean isUseWifi(Context context)
    {
        boolean netstate = false;
        ConnectivityManager connectivity;
        try{
        	connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a network type the device lacks, such as a device
            // with no mobile radio. A missing network is treated as not connected.
            NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State wif = wifiInfo != null ? wifiInfo.getState() : null;
            NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
            // A null mobile state does not equal CONNECTED, so a device with no mobile radio and
            // Wi-Fi up returns true; with Wi-Fi and mobile both connected the result is false.
            if((wif!=null)&&(NetworkInfo.State.CONNECTED == wif) 
            		&& (!(NetworkInfo.State.CONNECTED == mobile))) {
            	netstate = true;
            }
        }
        catch(Exception e){
        		// Any exception, including a NullPointerException from a null ConnectivityManager,
        		// is reported to Bugly and leaves netstate false.
        		CrashReport.postCatchedException(e);
        }
        return netstate;
    }
	
	/**
	 * Stores a flag under "usewifi"; isUseWifi does not read it, because it reports live
	 * connectivity.
	 */
	public static void setUseWifi(Context context, boolean useWifi) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		edit.putBoolean("usewifi", useWifi);
		edit.commit();  
	}
	
	
	public static String getHaikangUsername(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// Returns DEFAULT_HAIKANG_LOGIN_NAME while the haikang_username key is absent.
		String share = conf.getString("haikang_username",  DEFAULT_HAIKANG_LOGIN_NAME);
		return share;
	}
	
	public static String getHaikangPasswd(Context context) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// Returns DEFAULT_HAIKANG_LOGIN_PASSWD while the haikang_passwd key is absent.
		String share = conf.getString("haikang_passwd", DEFAULT_HAIKANG_LOGIN_PASSWD);
		return share;
	}
 
	public static String getAppPreferenceName(Context context)
	{
		// Runs on each server-setting access. Only version code 2 maps to "empapp2"; every other
		// code, such as 1 or 3, shares "empapp" with the login data, so values saved under code 2
		// are not visible to other versions.
		int versionCode = UpgradeUtils.getVerCode(context);
		if(versionCode == 2)
		{
			return "empapp2";
		}
		return "empapp";
	}
	
	public static String getSharedPreferenceName(Context context)
	{
		// Always "empapp", whatever the version, so login data is read from the same file on every
		// install.
		return "empapp";
	}
	
	public static boolean getHiSound(Context context)
	{
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// Compares the model string from StrUtils.getSystemModel() with "GH880", ignoring case.
		boolean isPanasonic = StrUtils.getSystemModel().equalsIgnoreCase("GH880");
		// On that model the result is false even if "hisound" was stored as true; on other models
		// an unset key yields true.
		boolean share = isPanasonic ? false : conf.getBoolean("hisound", true);
		return share;
	}
	
	public static void setHiSound(Context context, boolean isOpenWifiHot) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		// Stores the given flag under "hisound"; getHiSound still returns false on the GH880
		// model.
		edit.putBoolean("hisound", isOpenWifiHot);
		edit.commit();  
	}	
	
	public static boolean getVoiceTrans(Context context)
	{
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		// Voice transmission defaults to on when the key has never been written.
		boolean share = conf.getBoolean("voicetrans", true);
		return share;
	}
	
	public static void setVoiceTrans(Context context, boolean isOpenWifiHot) {
		SharedPreferences conf = context.getSharedPreferences(getAppPreferenceName(context), 0);
		SharedPreferences.Editor edit = conf.edit();  
		// Stores the given flag under "voicetrans", whatever the parameter's name suggests.
		edit.putBoolean("voicetrans", isOpenWifiHot);
		edit.commit();  
	}	
}
