package sw.vc3term.logic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sw.vc3term.sdk.UADef;

/** The terminal list kept by the UA, keyed by full name ("mcu.name"). */
class List implements LogicDef.IList {
	private LogicMainImpl logic = null;

	public void setLogic(LogicMainImpl logic) {
		this.logic = logic;
	}

	public void release() {
		logic = null;
	}

	public void loadTermList() {
		update();
	}

	@Override
	public int update() {
		return logic.getSdk().ua().updateList(null);
	}

	@Override
	public int updatePosition() {
		return update();
	}

	@Override
	public Iterator<Map.Entry<String, UADef.HostInfo>> iterator() {
		HashMap<String, UADef.HostInfo> terms = logic.getSdk().ua().getTermList();
		return terms != null ? terms.entrySet().iterator() : Collections.<Map.Entry<String, UADef.HostInfo>>emptyIterator();
	}

	@Override
	public UADef.HostInfo getMe() {
		return getTermByName(logic.getUserName());
	}

	@Override
	public UADef.HostInfo getTermByName(String termName) {
		HashMap<String, UADef.HostInfo> terms = logic.getSdk().ua().getTermList();
		return (terms != null && termName != null) ? terms.get(logic.toFullName(termName)) : null;
	}

	public boolean isSelf(String termName) {
		return termName != null && logic.toLocalName(termName).equals(logic.getUserName());
	}
}
