package sw.vc3term.sdk;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Remote configuration command (907) and its reply, as XML:
 * {@code <RmtConfig Type="102" Console="name"><Attr Type="70" Value="512 Kbps" ValueEx=""/></RmtConfig>}.
 * Type is the command (101-107), Console the sender, each Attr an attribute (70-80).
 */
class RmtConfig {
	private static final Pattern ELEM = Pattern.compile("<(RmtConfig|Attr)\\b([^>]*)>");
	private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private int cmdType = 0;
	private String console = "";
	/** {type, value, valueEx} */
	private ArrayList<String[]> attrs = new ArrayList<String[]>();

	void parseCmd(String xml) {
		cmdType = 0;
		console = "";
		attrs.clear();
		Matcher e = ELEM.matcher(xml);
		while (e.find()) {
			String type = "", value = "", valueEx = "";
			Matcher a = ATTR.matcher(e.group(2));
			while (a.find()) {
				String v = unescape(a.group(2));
				if (a.group(1).equals("Type")) type = v;
				else if (a.group(1).equals("Value")) value = v;
				else if (a.group(1).equals("ValueEx")) valueEx = v;
				else if (a.group(1).equals("Console")) console = v;
			}
			if (e.group(1).equals("RmtConfig"))
				cmdType = parseInt(type);
			else
				attrs.add(new String[] {type, value, valueEx});
		}
	}

	int getCmdTye() {
		return cmdType;
	}

	String getConsoleName() {
		return console;
	}

	int getAttributeCount() {
		return attrs.size();
	}

	int getAttributeType(int index) {
		return parseInt(attrs.get(index)[0]);
	}

	String getAttributeValue(int type) {
		String[] a = find(type);
		return a == null ? "" : a[1];
	}

	String getAttributeValueEx(int type) {
		String[] a = find(type);
		return a == null ? "" : a[2];
	}

	void setAttributeValue(int type, String value, String valueEx) {
		String[] a = find(type);
		if (a != null) {
			a[1] = value;
			a[2] = valueEx;
		}
	}

	/** The reply: the command with its attributes, sent by termName; Result is 1 or 0. */
	String BuildRespose(String termName, boolean ok) {
		StringBuilder sb = new StringBuilder();
		sb.append("<RmtConfig Type=\"").append(cmdType).append("\" Console=\"").append(escape(termName))
			.append("\" Result=\"").append(ok ? 1 : 0).append("\">");
		for (String[] a : attrs) {
			sb.append("<Attr Type=\"").append(a[0]).append("\" Value=\"").append(escape(a[1]))
				.append("\" ValueEx=\"").append(escape(a[2])).append("\"/>");
		}
		return sb.append("</RmtConfig>").toString();
	}

	private String[] find(int type) {
		for (String[] a : attrs) {
			if (parseInt(a[0]) == type)
				return a;
		}
		return null;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String s) {
		return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}
