package sw.pub;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 字符串解析
 *
 */
public class PubFun$Str {

    /**
     * 读取字符串对象(0结束)
     *
     * @return 返回字符串最新范围对象
     */
    private static StringRange readString(byte[] buff, int off, int limit, String charset) {
        // A null buffer, a negative off, off >= limit or limit beyond the array all yield an empty
        // string.
        StringRange range = new StringRange();
        if (buff != null && off >= 0 && off < limit && limit <= buff.length) {
            range.start = off;
            range.end = off;
            // Stops at the first 0 byte or at limit. End is then the terminator's index, or limit
            // when no terminator exists.
            while (range.end < limit && buff[range.end] != 0) {
                ++range.end;
            }
            if (charset != null && !charset.isEmpty()) {
                try {
                    // An unsupported charset leaves the string null, and it is turned into ""
                    // below.
                    range.string = new String(buff, range.start, range.end - range.start, charset);
                } catch (UnsupportedEncodingException e) {
                    System.err.println("Str.getString() exception|" + e.toString());
                }
            } else {
                // Without a charset, the platform default encoding is used, both here and in
                // encodeString.
                range.string = new String(buff, range.start, range.end - range.start);
            }
        }
        if (range.string == null) {
            range.string = "";
        }
        return range;
    }

    /**
     * 将字符串对象转换为字节数组
     *
     * @param string  字符串对象
     * @param charset 编码
     * @return 返回字节数组
     */
    private static byte[] encodeString(String string, String charset) {
        byte[] result = null;
        if (string != null) {
            if (charset != null && !charset.isEmpty()) {
                try {
                    result = string.getBytes(charset);
                } catch (UnsupportedEncodingException e) {
                    System.err.println("Str._string2Bytes() exception|" + e.toString());
                }
            } else {
                result = string.getBytes();
            }
        }
        return result;
    }

    /**
     * 读取字符串对象(0结束)
     *
     * @param buffer  数据缓冲
     * @param charset 编码
     * @return 返回字符串对象
     */
    public static String getString(ByteBuffer buffer, String charset) {
        // The buffer must be array-backed, since array() is read directly.
        StringRange range = PubFun$Str.readString(buffer.array(), buffer.position(), buffer.limit(), charset);
        if (range.end != -1) {
            // Moves past the terminator. Example: position 4 holding "ab\0" gives end 6 and new
            // position 7.
            buffer.position(range.end + 1);
        }
        return range.string;
    }

    /**
     * 读取字符串对象(0结束)
     *
     * @param buff    缓冲区
     * @param off     偏移位置
     * @param limit   缓冲限制
     * @param charset 编码
     * @return 返回字符串对象
     */
    public static String getString(byte[] buff, int off, int limit, String charset) {
        StringRange range = PubFun$Str.readString(buff, off, limit, charset);
        return range.string;
    }

    /**
     * 写入字符串对象(0结束)
     *
     * @param buffer  数据缓冲
     * @param str     字符串对象
     * @param charset 编码
     * @return 返回字符串对象长度
     */
    public static int putString(ByteBuffer buffer, String str, String charset) {
        int length = 0;
        byte[] buff = PubFun$Str.encodeString(str, charset);
        if (buff != null) {
            buffer.put(buff);
            length += buff.length;
        }
        // The terminator is always written. A null or unencodable string writes a single 0 byte
        // and returns 1.
        buffer.put((byte) 0);
        length += 1;
        return length;
    }

    /**
     * 写入字符串对象(0结束)
     *
     * @param buff    缓冲区
     * @param off     偏移位置
     * @param str     字符串对象
     * @param charset 编码
     * @return 返回字符串对象长度
     */
    public static int putString(byte[] buff, int off, String str, String charset) {
        int length = 0;
        byte[] buf_obj = PubFun$Str.encodeString(str, charset);
        // When the bytes plus the terminator do not fit, the text is dropped and only the 0 byte
        // is written at off.
        if (buf_obj != null && (off + buf_obj.length + 1) <= buff.length) {
            System.arraycopy(buf_obj, 0, buff, off, buf_obj.length);
            length += buf_obj.length;
        }
        buff[off + length] = 0;
        length += 1;
        return length;
    }

}
