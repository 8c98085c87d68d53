/*
 * Forwards each call to one LogicMainImpl that init creates and release discards, so init must run
 * before the accessors return anything. init always builds a fresh core. After release, every
 * method takes its fallback branch until init runs again.
 */
package sw.vc3term.logic;

import android.content.Context;

import sw.pub.LogFile;

/**
 * Facade over LogicMainImpl. Every accessor returns null, 1, -1 or FREE instead of throwing when init
 * has not run or release has cleared the core, so callers must check the result.
 */
public class LogicMain {
	private static final String TAG = "LogicMain";
	private LogicMainImpl core = null;
	
	/**
	 * Reports only that init has run since the last release. core is assigned before core.init
	 * executes, so this stays true even when init returned false.
	 */
	public  boolean IsLogicInit(){
		return (core!=null);
	}

	public boolean init(Context  appContext){
		LogFile.i(TAG, "init LogicMain, version:"+LogicDef.version);
		core = new LogicMainImpl();	
		return core.init(appContext);
	}
	
	/**
	 * Releases the core before dropping the reference. When already released it does nothing but
	 * log, so a second call only logs again.
	 */
	public void release(){
		if(core!=null){
			core.release();
			core = null;
		}
		
		LogFile.i(TAG, "release LogicMain");
	}	
	
	public int login(String mcuIP, String username, String pwd) {
		if(core!=null)
			return core.login(mcuIP, username,pwd);
		return 1;
	}
	
	public void logout(){
		if(core!=null)
			core.logout();
	}
	
	public int changePassword(String username, String oldpwd, String newpwd) {
		if(core!=null)
			return core.changePassword(username, oldpwd,newpwd);
		return 1;
	}
	
	public void suspend(){
		if(core!=null)
			core.suspend();
	}
	
	public void resume(){
		if(core!=null)
			core.resume();
	}

	public String getLocalMcuName() {
		if(core!=null)
			return core.getMcuName();
		else
			return null;
	}

	public String getMyName(){
		if(core!=null)
			return core.getUserName();
		else
			return null;
	}
	
	public int getCurWorkMode() {
		if (core != null)
			return core.getCurWorkMode();
		else
			return LogicDef.WorkMode.FREE;
	}
	
	public LogicDef.IConfig config(){
		if(core!=null)
			return core.getConfig();
		else
			return null;
	}
	
	public LogicDef.IList list(){
		if(core!=null)
			return core.getList();
		else
			return null;
	}
	
	public LogicDef.IPreview preview(){
		if(core!=null)
			return core.getPreview();
		else
			return null;
	}
	
	public LogicDef.IModeFree modeFree(){	
		if(core!=null)
			return core.getFreeMode();
		else
			return null;
	}
	
	public LogicDef.IModeChairman modeChairman(){
		if(core!=null)
			return core.getChairmanMode();
		else
			return null;
	}
	
	public LogicDef.IModeMember modeMember(){
		if(core!=null)
			return core.getMemberMode();
		else
			return null;
	}
	
	public LogicDef.IModeHWorksConf modeHWorksConf(){
		if(core!=null)
			return core.getHWorksConf();
		else
			return null;
	}	
	
	public LogicDef.IModePOC modePOC(){
		if(core!=null)
			return core.getModePoc();
		else
			return null;
	}
	
	public LogicDef.IMisc misc(){
		if(core!=null)
			return core.getMisc();
		else
			return null;
	}
	
	public int getSDKStatus(int type){
		if(core != null)
			return core.getSDKStatus(type);
		else 
			return -1;
	}
		
	/**
	 * With no core, ret keeps its default of 1 and NameAndPSW is not touched.
	 */
	public int getDemoAccount(String mcuIP, String[] NameAndPSW) {
		int ret = 1;
		if (core != null)
			ret = core.getDemoAccount(mcuIP, NameAndPSW);
		return ret;
	}
}
