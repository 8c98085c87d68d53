/*
 * A slimmer facade over LogicMainImpl than LogicMain, exposing only config, preview, free mode and
 * misc. Apart from release, none of its methods check core, so calling them before init or after
 * release throws NullPointerException.
 */
package sw.vc3term.logic;

import android.content.Context;

import sw.pub.LogFile;

public class LogicMainYF {
	private static final String TAG = "LogicMainYF";
	private String serverIP = "203.0.113.10";
	private LogicMainImpl core = null;

	public boolean init(Context  appContext){
		LogFile.i(TAG, "init LogicMain, version:"+LogicDef.version);
		core = new LogicMainImpl();
		return core.init(appContext);
	}
	
	public void release(){
		if(core!=null){
			core.release();
			core = null;
		}
		
		LogFile.i(TAG, "release LogicMain");
	}	
	
	public int login(String mcuIP, String username) {
		// Keeps the address of the latest login; only this method reads it.
		serverIP = mcuIP;
		// The register type is set before login so that it applies to this login. The password is
		// always empty.
		config().setRegisterType(2,9);
		return core.login(serverIP, username, "");
	}
	
	public void logout(){
		core.logout();
	}
	
	public LogicDef.IConfig config(){
		return core.getConfig();
	}
	
	public LogicDef.IPreview preview(){
		return core.getPreview();
	}
	
	public LogicDef.IModeFree modeFree(){	
		return core.getFreeMode();
	}

	public LogicDef.IMisc misc(){
		return core.getMisc();
	}
}
