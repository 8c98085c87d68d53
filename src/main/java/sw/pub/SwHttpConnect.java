/*
 * Sends one HTTP/1.1 request per call over a new TCP socket and reads the reply in a single read.
 * The order is initRequest, then optional addHeaderField and setContent, then send. When the reply
 * is 401, the WWW-Authenticate challenge is parsed into realm, nonce, qop and algorithm fields,
 * and send formats and sends the request once more with a Digest Authorization header built from
 * them by MD5. That challenge state stays on the object, so later sends reuse it, with the nonce
 * count rising on each formatted request.
 */
package sw.pub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SwHttpConnect {
    public static final String OPTIONS = "OPTIONS";
    public static final String GET = "GET";
    public static final String HEAD = "HEAD";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    public static final String TRACE = "TRACE";

    private String host = "";
    private int port = 80;
    private String username = "";
    private String password = "";

    /**
     * Challenge state filled by parseAuthenticateHeader and read by buildAuthHeader; initRequest
     * does not clear it.
     */
    private String authScheme = "Digest";
    private String qop = "";
    private String realm = "";
    private String nonce = "";
    private String algorithm = "md5";
    private String cnonce = "";
    private int nonceCount = 0;

    /**
     * Per-request state; initRequest sets uri and method and resets headers and content.
     */
    private String uri = "";
    private String method = SwHttpConnect.GET;
    private String headers = "";
    private String contentType = "";
    private String content = "";

    /**
     * Status code of the last reply read, or 0 when none was parsed.
     */
    private int responseCode = 0;

    // 转成HEX编码(小写)
    private static byte[] toHexBytes(byte[] buffer) {
        // Turns each byte into two lowercase hex characters, high nibble first, so the output is
        // twice the input length. Example: 0x3A gives '3','a'.
        byte[] token = new byte[buffer.length * 2];
        for (int i = 0; i < buffer.length; ++i) {
            // 转十六进制字符(高4位)
            byte b1 = (byte) (buffer[i] >> 4 & 0xf);
            if (b1 <= 9) {
                b1 += '0';
                token[i * 2] = b1;
            } else {
                // For a nibble 10..15, adding 'a' and then subtracting 10 lands on 'a'..'f'.
                // Example: 11 gives 'a' + 1 = 'b'.
                b1 += 'a';
                token[i * 2] = (byte) (b1 - 10);
            }

            // 转十六进制字符(低4位)
            byte b2 = (byte) (buffer[i] & 0xf);
            if (b2 <= 9) {
                b2 += '0';
                token[i * 2 + 1] = b2;
            } else {
                b2 += 'a';
                token[i * 2 + 1] = (byte) (b2 - 10);
            }
        }
        return token;
    }

    // 取加密字符串HA1
    public static byte[] DigestCalcHA1(String alg, String username, String realm,
                                       String passwd, String nonce, String cnonce) {
        // Computes MD5 of username:realm:password and returns it as 32 hex bytes, or null when MD5
        // is unavailable.
        MessageDigest digester;
        byte[] digestValue = null;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            digester = null;
        }

        if (digester != null) {
            digester.update(username.getBytes());
            digester.update((byte) ':');
            digester.update(realm.getBytes());
            digester.update((byte) ':');
            digester.update(passwd.getBytes());
            byte[] ha1 = digester.digest();

            // The comparison is exact and case-sensitive; parseAuthenticateHeader lowercases
            // algorithm before it gets here. This branch hashes the raw 16-byte digest with nonce
            // and cnonce.
            if (alg.compareTo("md5-sess") == 0) {
                digester.reset();
                digester.update(ha1);
                digester.update((byte) ':');
                digester.update(nonce.getBytes());
                digester.update((byte) ':');
                digester.update(cnonce.getBytes());
                ha1 = digester.digest();
            }
            digestValue = SwHttpConnect.toHexBytes(ha1);
        }
        return digestValue;
    }

    // 计算摘要认证响应值(内部先计算HA2)
    public static byte[] DigestCalcResponse(byte[] HA1, String nonce, String noncecount,
                                            String cnonce, String qop, String method, String digestUri, String entityBody) {
        // Builds HA2 from the method and URI, then the response as MD5 of
        // HA1:nonce:nc:cnonce:qop:HA2, or of HA1:nonce:HA2 when qop is empty, returned as 32 hex
        // bytes.
        MessageDigest digester;
        byte[] digestValue = null;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            digester = null;
        }

        if (digester != null) {
            // HA2 = MD5(method:uri). For qop "auth-int" the hex MD5 of the entity body is
            // appended.
            byte[] bodyHash = SwHttpConnect.toHexBytes(digester.digest(entityBody.getBytes()));
            // MessageDigest.digest resets the digester, so after hashing the body, these updates
            // start a fresh hash.
            digester.update(method.getBytes());
            digester.update((byte) ':');
            digester.update(digestUri.getBytes());
            if (qop.compareTo("auth-int") == 0) {
                digester.update((byte) ':');
                digester.update(bodyHash);
            }
            byte[] ha2 = SwHttpConnect.toHexBytes(digester.digest());

            // Resets before the outer hash so no HA2 input leaks into it.
            digester.reset();
            digester.update(HA1);
            digester.update((byte) ':');
            digester.update(nonce.getBytes());
            digester.update((byte) ':');
            // An empty qop leaves out nc, cnonce and qop, giving the shorter form of the response.
            if (!qop.isEmpty()) {
                digester.update(noncecount.getBytes());
                digester.update((byte) ':');
                digester.update(cnonce.getBytes());
                digester.update((byte) ':');
                digester.update(qop.getBytes());
                digester.update((byte) ':');
            }
            digester.update(ha2);
            digestValue = SwHttpConnect.toHexBytes(digester.digest());
        }
        return digestValue;
    }

    /**
     * Reads the status code from the first 20 bytes. Example: "HTTP/1.1 401 Unauthorized" gives
     * the text between the first two spaces, 401. Anything not starting with "HTTP/" gives 0.
     */
    private int parseResponseCode(byte[] buffer, int bufLen) {
        int ret = 0;
        String token = new String(buffer, 0, 20);
        if (token.indexOf("HTTP/") == 0) {
            int start = token.indexOf(" ");
            int end = token.indexOf(" ", start + 1);
            if (start != -1 && end != -1 && end > start) {
                try {
                    ret = Integer.parseInt(token.substring(start + 1, end));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Returns "" until a challenge has supplied realm and nonce and a username is set, so the
     * first request goes out without authentication.
     */
    private String buildAuthHeader() {
        String authHeader = "";
        if (this.username != null && !this.username.isEmpty()
                && this.realm != null && !this.realm.isEmpty()
                && this.nonce != null && !this.nonce.isEmpty()) {
            // Each built header uses the next count. Example: the first after a challenge gives nc
            // "00000001".
            this.nonceCount += 1;
            String nc = String.format("%08d", this.nonceCount);

            byte[] ha1 = SwHttpConnect.DigestCalcHA1(this.algorithm, this.username,
                    this.realm, this.password, this.nonce, this.cnonce);
            // The body is the content sent with this request.
            byte[] ha2 = SwHttpConnect.DigestCalcResponse(ha1, this.nonce, nc,
                    this.cnonce, this.qop, this.method, this.uri, this.content == null ? "" : this.content);
            // The response value is already lowercase hex, so it can go into the header as text.
            String response = new String(ha2);

            if (this.qop.isEmpty()) {
                authHeader = String.format("Authorization: Digest username=\"%s\", realm=\"%s\", "
                                + "nonce=\"%s\", uri=\"%s\", response=\"%s\"\r\n",
                        this.username, this.realm, this.nonce, this.uri, response);
            } else {
                authHeader = String.format("Authorization: Digest username=\"%s\", realm=\"%s\", "
                                + "nonce=\"%s\", uri=\"%s\", cnonce=\"%s\", nc=%s, qop=\"%s\", response=\"%s\"\r\n",
                        this.username, this.realm, this.nonce, this.uri, this.cnonce, nc, this.qop, response);
            }
        }
        return authHeader;
    }

    /**
     * Drops the first and last characters when the first is the quote. Example: "\"abc\"" gives
     * "abc". Unquoted values are returned as they are.
     */
    private String stripQuotes(String strOld, char cQuote) {
        String strNew = strOld;
        if (strNew.charAt(0) == cQuote) {
            strNew = strNew.substring(1, strNew.length() - 1);
        }
        return strNew;
    }

    private void parseAuthenticateHeader(byte[] buffer, int bufLen) {
        // Only the first WWW-Authenticate line is used; values not present in it keep what they
        // held before.
        String header = new String(buffer, 0, bufLen);
        String Auth = "WWW-Authenticate:";
        int start = header.indexOf(Auth, 0);
        int end = header.indexOf("\r\n", start);
        if (start >= 0 && end > start) {
            // A new challenge restarts cnonce and nonce count, so nc starts again at 1.
            this.cnonce = "d196957786b4338da37dc09e877ab17c";
            this.nonceCount = 0;
            String token = header.substring(start, end);
            // Fields are split on spaces and commas outside quotes, so a quoted value keeps
            // either.
            String[] fields = token.split("[ ,]+(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
            for (int i = 0; i < fields.length; ++i) {
                // Each field is matched by its prefix at index 0, so a field such as cnonce= does
                // not match nonce=.
                if (fields[i].compareTo("Digest") == 0) {
                    this.authScheme = "Digest";
                } else if (fields[i].compareTo("Basic") == 0) {
                    this.authScheme = "Basic";
                } else if (fields[i].indexOf("qop=") == 0) {
                    this.qop = fields[i].substring("qop=".length());
                    // Of the options offered, the first is answered. Example: "auth,auth-int"
                    // gives "auth".
                    this.qop = stripQuotes(this.qop, '"').split(",")[0];
                } else if (fields[i].indexOf("realm=") == 0) {
                    this.realm = fields[i].substring("realm=".length());
                    this.realm = this.stripQuotes(this.realm, '"');
                } else if (fields[i].indexOf("nonce=") == 0) {
                    this.nonce = fields[i].substring("nonce=".length());
                    this.nonce = stripQuotes(this.nonce, '"');
                } else if (fields[i].indexOf("algorithm=") == 0) {
                    this.algorithm = fields[i].substring("algorithm=".length());
                    this.algorithm = this.algorithm.toLowerCase();
                    this.algorithm = stripQuotes(this.algorithm, '"');
                }
            }
        }
    }

    /**
     * Appends one header line. initRequest clears headers, so extra fields must be added after it.
     */
    public void addHeaderField(String key, String value) {
        this.headers += String.format("%s: %s\r\n", key, value);
    }

    /**
     * Joins request line, headers, any Authorization header and, when content is non-empty,
     * Content-Length and Content-Type, then a blank line and the body.
     */
    public String formatRequest() {
        String request = String.format("%s %s HTTP/1.1\r\n", this.method, this.uri);
        request += this.headers;
        // buildAuthHeader raises the nonce count, so each formatted request after a challenge
        // carries a new nc.
        request += buildAuthHeader();
        if (this.content != null && !this.content.isEmpty()) {
            // Length counts bytes in the platform charset, the same charset send uses to encode
            // the whole request.
            request += String.format("Content-Length: %d\r\n", this.content.getBytes().length);
            request += String.format("Content-Type: %s\r\n", this.contentType);
        }
        request += "\r\n";
        if (this.content != null && !this.content.isEmpty()) {
            request += this.content;
        }
        return request;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public void initRequest(String uri, String method, String host, int port, String username, String password) {
        this.uri = uri;
        // A null or empty method becomes GET. Empty host, username and password and a zero port
        // keep the values set by an earlier call.
        this.method = (method == null || method.isEmpty()) ? SwHttpConnect.GET : method;
        if (host != null && !host.isEmpty()) {
            this.host = host;
        }
        if (username != null && !username.isEmpty()) {
            this.username = username;
        }
        if (password != null && !password.isEmpty()) {
            this.password = password;
        }
        if (port != 0) {
            this.port = port;
        }

        this.headers = "";
        this.headers += "Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, "
                + "application/x-shockwave-flash, application/msword, application/vnd.ms-excel, "
                + "application/vnd.ms-powerpoint, application/xaml+xml, application/vnd.ms-xpsdocument, "
                + "application/x-ms-xbap, application/x-ms-application, */*\r\n";
        this.headers += "Accept-Language: zh-cn\r\n";
        this.headers += "Accept-Encoding: gzip, deflate\r\n";
        this.headers += "User-Agent: Mozilla/4.0\r\n";
        // The Host header uses this.host after the update above.
        this.headers += String.format("Host: %s\r\n", this.host);
        this.headers += "Connection: Keep-Alive\r\n";
        this.contentType = "";
        this.content = "";
        this.responseCode = 0;
    }

    public int send(byte[] response, int capBytes) {
        int rspLength = -1;
        // First attempt; during it the inner send parses a 401 challenge into this object's
        // fields.
        String request = this.formatRequest();
        byte[] requestBytes = request.getBytes();
        rspLength = this.send(requestBytes, requestBytes.length, response, capBytes);
        // 401时已解析认证信息, 带认证头重发一次
        if (401 == this.parseResponseCode(response, rspLength)) {
            request = this.formatRequest();
            requestBytes = request.getBytes();
            rspLength = this.send(requestBytes, requestBytes.length, response, capBytes);
        }
        return rspLength;
    }

    /**
     * Returns the number of bytes the single read placed in response, or -1 when no read was made
     * or the connection failed. A reply longer than capBytes or arriving in several pieces is cut
     * short.
     */
    public int send(byte[] request, int requestLen, byte[] response, int capBytes) {
        int rspLength = -1;
        // 创建连接
        Socket connect = new Socket();
        try {
            final int CONNECT_TIMEOUT = 1000;
            final int READ_TIMEOUT = 1000;
            InetSocketAddress remoteAddr = new InetSocketAddress(this.host, this.port);

            // Linger off makes close return at once.
            connect.setSoLinger(false, 0);
            connect.setTcpNoDelay(true);
            // Both connect and read time out after 1 s. The resulting exception is caught below,
            // where the socket is closed, and send returns -1.
            connect.setSoTimeout(READ_TIMEOUT);
            connect.connect(remoteAddr, CONNECT_TIMEOUT);

            if (connect.isConnected()) {
                // 请求数据
                DataOutputStream dos = new DataOutputStream(connect.getOutputStream());
                DataInputStream dis = new DataInputStream(connect.getInputStream());
                dos.write(request, 0, requestLen);
                // 响应数据
                if (response != null && capBytes > 0) {
                    rspLength = dis.read(response, 0, capBytes);
                    this.responseCode = this.parseResponseCode(response, rspLength);
                    // Only a 401 reply updates the challenge fields used by the next
                    // formatRequest.
                    if (401 == this.responseCode) {
                        this.parseAuthenticateHeader(response, rspLength);
                    }
                }
            } else {
                System.out.println("connect host failed, ip=" + this.host + ", port=" + this.port);
            }

            if (connect != null) {
                // 关闭连接
                connect.close();
            }
        } catch (Exception e) {
            System.out.println("exception|" + e.toString());
            try {
                connect.close();
            } catch (Exception e2) {
            }
        }
        return rspLength;
    }

    /**
     * A null body is allowed: formatRequest then sends no body, and buildAuthHeader hashes it as
     * "".
     */
    public void setContent(String type, String body) {
        this.contentType = type;
        content = body;
    }
}
