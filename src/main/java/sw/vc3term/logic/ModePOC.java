/*
 * Provides the POC work mode, reporting LogicDef.WorkMode.POC; startTalk and stopTalk return 0,
 * getPOCGroups returns null, and the other talk, PTT and group calls return without acting. init
 * stores the logic reference and release calls modeExit, which does nothing.
 */
package sw.vc3term.logic;

public class ModePOC implements LogicDef.IModePOC, LogicMainImpl.Mode {
	
	final String modeName = "ModePOC";
	
	private LogicMainImpl logic = null;
	
	private String groupName = "";
	
	private String talkerID = "";
	
	private int pttState = 0;
	
	private int muteState = 0;
	
	public void init(LogicMainImpl logic)
	{
		this.logic = logic;
		
	}
	
	public void release()
	{
		modeExit();
	}
	
	@Override
	public void modeEnter()
	{
	}

	@Override
	public void modeExit()
	{
	}
	
	@Override
	public int workMode()
	{
		return LogicDef.WorkMode.POC;
	}
	
	@Override
	public int startTalk(String termName, int media)
	{
		return 0;
	}
	
	
	@Override
	public int stopTalk(String termName)
	{
		return 0;
	}


	
	@Override
	public void answerTalk(String termName, boolean accept)
	{

	}

	/**
	 * Returns null rather than an empty array, so callers must check before iterating.
	 */
	@Override
	public String[] getPOCGroups() {
		return null;
	}

	@Override
	public void RequestPTT(String GroupName, int type) {

	}

	@Override
	public void StartPTT() {

	}

	@Override
	public void StopPTT() {

	}

	@Override
	public void SetGroupMute(String GroupName, boolean bMute) {

	}

	@Override
	public void SetGroupLocked(String GroupName) {
	}
	

}
