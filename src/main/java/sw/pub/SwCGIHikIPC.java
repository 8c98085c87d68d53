/*
 * Talks to a networked device's XML configuration interface over HTTP. SetHost stores address and
 * credentials, and getConfig, putConfig and insertKeyFrame each build a fresh SwHttpConnect from
 * them, so no connection or challenge state carries over between calls. getConfig returns the XML
 * part of a GET response; the static queryParam and modifyParam read or replace the text inside
 * one element of such XML, and the edited text can be sent back with putConfig.
 */
package sw.pub;

public class SwCGIHikIPC {
    private String host = "";
    private int port = 80;
    private String username = "";
    private String password = "";

    /**
     * Replaces what lies between the first <item> and the next </item>. Example: "<a>1</a>" with
     * item "a" and param "2" gives "<a>2</a>". A missing tag returns config unchanged.
     */
    public static String modifyParam(String config, String item, String param) {
        String begin = String.format("<%s>", item);
        int head = config.indexOf(begin);
        if (head >= 0) {
            String end = String.format("</%s>", item);
            // Searching from head + 1 makes the closing tag come after the opening one.
            int tail = config.indexOf(end, head + 1);
            if (tail > head) {
                String strOld = config.substring(head, tail);
                String strNew = String.format("%s%s", begin, param);
                // String.replace changes every occurrence of the old "<item>value" text, not only
                // the first one found.
                config = config.replace(strOld, strNew);
            }
        }
        return config;
    }

    /**
     * Example: "<w>640</w>" with item "w" gives "640". A missing opening or closing tag gives "".
     */
    public static String queryParam(String config, String item) {
        String param = "";
        String begin = String.format("<%s>", item);
        int head = config.indexOf(begin);
        if (head >= 0) {
            String end = String.format("</%s>", item);
            int tail = config.indexOf(end, head + 1);
            if (tail > head) {
                param = config.substring(head + begin.length(), tail);
            }
        }
        return param;
    }

    public void SetHost(String host, int port, String username, String password) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getConfig(String uri) {
        String config = "";
        SwHttpConnect connect = new SwHttpConnect();
        // Passing this object's credentials lets the connection answer a 401 challenge inside
        // send.
        connect.initRequest(uri, SwHttpConnect.GET, this.host, this.port, this.username, this.password);

        byte[] response = new byte[8192];
        int rspLength = connect.send(response, response.length);
        // Only a 200 status with data counts. The response holds the status line and headers too,
        // so the XML is cut out from its "<?xml" declaration onward; at most one read of 8192
        // bytes is seen.
        if (connect.getResponseCode() == 200 && rspLength > 0) {
            String rspText = new String(response, 0, rspLength);
            int start = rspText.indexOf("<?xml");
            if (start > 0) {
                config = rspText.substring(start);
            }
        }
        return config;
    }

    public String insertKeyFrame(int channel) {
        // Example: channel 101 requests "/Streaming/channels/101/requestKeyFrame". The null body
        // makes the PUT carry no content.
        return this.putConfig(String.format("/Streaming/channels/%d/requestKeyFrame", channel), null);
    }

    public String putConfig(String uri, String content) {
        String response = "";
        SwHttpConnect connect = new SwHttpConnect();
        connect.initRequest(uri, SwHttpConnect.PUT, this.host, this.port, this.username, this.password);
        connect.setContent("application/xml", content);

        byte[] response2 = new byte[8192];
        int rspLength = connect.send(response2, response2.length);
        // The raw response text is returned, status line and headers included, whatever the status
        // code; nothing read gives "".
        if (rspLength > 0) {
            response = new String(response2, 0, rspLength);
        }
        return response;
    }

}
