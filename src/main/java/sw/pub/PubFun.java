/*
 * Collects static helpers: host-name resolution and local address lookup, a codec-type to
 * prefix-byte table, int to dotted address text, monitor notify and wait wrappers, thread sleep
 * and join wrappers, lenient number parsing in Num, zero-terminated string reading and writing in
 * Str, and line scanning over a byte window in Text. Many helpers catch their checked exceptions,
 * print them, and return a fallback value instead of throwing. The notify and wait wrappers share
 * one monitor object, and each takes its lock itself, so callers need not hold it. Text is the
 * only stateful part: setText must run before its scanning methods.
 */
package sw.pub;

import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Enumeration;

/**
 * 实用函数库
 *
 */
@SuppressWarnings("unused")
public class PubFun {
    // 无限大值
    public static final int INFINITE = 268435455;

    /**
     * 解析域名(失败时返回null)
     *
     * @param host 域名或IP地址
     * @return IP地址实例
     */
    public static InetAddress String2InetAddr(String host) {
        // Null or empty input gives null without a lookup. A name that cannot be resolved also
        // gives null, after printing the exception. getByName may block on a DNS query.
        InetAddress addr = null;
        if (host != null && host.length() > 0) {
            try {
                addr = InetAddress.getByName(host);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        return addr;
    }

    // 返回本地IP地址
    public static String getLocalHostIp() {
        // Returns the first address, in the enumeration order of interfaces and then of their
        // addresses, that is neither IPv6 nor loopback. If no address qualifies or the listing
        // fails, the fixed literal below is returned.
        Enumeration<NetworkInterface> allNetInterfaces;
        try {
            allNetInterfaces = NetworkInterface.getNetworkInterfaces();
            while (allNetInterfaces.hasMoreElements()) {
                //获取子网卡或虚拟网卡
                NetworkInterface netInterface = allNetInterfaces.nextElement();
                //获取该虚接口所绑定的所有地址
                Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress ip = addresses.nextElement();
                    if (ip instanceof Inet6Address || ip.isLoopbackAddress()) {
                        continue;
                    }
                    return ip.getHostAddress();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        //  默认ip
        return "192.168.2.193";
    }

    /**
     * Maps a numeric codec type to one ASCII byte, given by the letter comments on each case.
     * Example: type 3 gives 72, the byte for 'H'. Any type not listed, including negatives, leaves
     * prefix at 0, so 0 marks an unmapped type.
     */
    public static byte getPrefixbyCodecType(int type) {
        byte prefix = 0;
        switch (type) {
            case 0:
                //  S
                prefix = 83;
                break;
            case 3:
                //  H
                prefix = 72;
                break;
            case 4:
                //  D
                prefix = 68;
                break;
            case 6:
                //  A
                prefix = 65;
                break;
            case 7:
                //  V
                prefix = 86;
                break;
            case 8:
                //  X
                prefix = 88;
                break;
            case 11:
                //  l
                prefix = 108;
                break;
            case 17:
                //  J
                prefix = 74;
                break;
            case 21:
                //  O
                prefix = 79;
                break;
            case 26:
                //  U
                prefix = 85;
                break;
            case 29:
                //  b
                prefix = 98;
                break;
            case 30:
                //  c
                prefix = 99;
                break;
            case 38:
                //  j
                prefix = 106;
                break;
            case 45:
                //  q
                prefix = 113;
                break;
            case 51:
                //  w
                prefix = 119;
                break;
            default:
                break;
        }
        return prefix;
    }

    public static String intToIp(int i) {
        return new StringBuilder().append(i & 0xFF).append(".").append(((i >> 8) & 0xFF)).append(".").append(
                ((i >> 16) & 0xFF)).append(".").append((i >> 24) & 0xFF).toString();
    }

    /**
     * 通知
     *
     * @param mutex 同步锁
     */
    public static void notify(Object mutex) {
        // Object.notify needs the caller to own the monitor, so the lock is taken here. It wakes
        // one thread waiting on the same object, such as one inside either wait method below.
        synchronized (mutex) {
            mutex.notify();
        }
    }

    /**
     * 线程休眠
     *
     * @param millis 指定时间(毫秒)
     */
    public static void sleep(long millis) {
        // Any millis value Thread.sleep accepts can be passed; a negative value makes Thread.sleep
        // throw IllegalArgumentException, which is not caught here.
        try {
            //  休眠
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt ends the sleep early. It is printed, the interrupt flag is restored, and
            // the method returns normally.
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 线程等待完成
     *
     * @param thread 线程对象
     */
    public static void thread_join(Thread thread) {
        // A null thread is ignored. An interrupt ends the wait early and is printed; the method
        // returns normally and does not restore the interrupt flag, unlike sleep.
        if (thread != null) {
            try {
                //  等待完成
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 线程等待完成
     *
     * @param thread 线程对象
     * @param millis 指定时间(毫秒)
     */
    public static void thread_join(Thread thread, long millis) {
        // Same as the one-argument form but gives up after millis; join(0) waits with no limit.
        if (thread != null) {
            try {
                //  等待完成
                thread.join(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监视器等待
     *
     * @param mutex  同步锁
     * @param millis 指定时间(毫秒)
     * @param timer  是否等待(false时直接返回0)
     * @return 0-收到通知；1-超时
     */
    public static int wait(Object mutex, long millis, boolean timer) {
        // Stays 0 when timer is false (no wait happens). An interrupted wait gives 1, as no
        // notification came.
        int result = 0;
        // The lock is held across the wait, which releases it while waiting and takes it back
        // before returning, so a notify from another thread can only land during the wait.
        synchronized (mutex) {
            try {
                if (timer) {
                    long time = System.currentTimeMillis();
                    mutex.wait(millis);
                    long over = System.currentTimeMillis();
                    // Elapsed wall-clock time decides the result. Example: millis 500 and a return
                    // after 120 ms gives 0, a return after 500 ms or more gives 1.
                    if (over - time >= millis) {
                        //  超时
                        result = 1;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                result = 1;
            }
        }
        return result;
    }

    /**
     * 监视器等待
     *
     * @param mutex  同步锁
     * @param millis 指定时间(毫秒)
     */
    public static void wait(Object mutex, long millis) {
        // Like the three-argument form with timer true, but reports nothing, and an interrupt is
        // printed without restoring the interrupt flag.
        synchronized (mutex) {
            try {
                mutex.wait(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 数值解析
     *
     */
    public static class Num {

        /**
         * 解析字节值
         *
         * @param value        字节值字符串
         * @param defaultValue 默认值
         * @return 返回字节值
         */
        public static byte parseByte(String value, byte defaultValue) {
            // Each parse method in Num follows one rule: a null string or one the JDK parser
            // rejects returns defaultValue, the latter after printing the exception. Example: "12"
            // gives 12, while "12x" or "300" for a byte gives the default.
            if (value != null) {
                try {
                    defaultValue = Byte.parseByte(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return defaultValue;
        }

        /**
         * 解析实数值
         *
         * @param value        双精度值字符串
         * @param defaultValue 默认值
         * @return 返回双精度值
         */
        public static double parseDouble(String value, double defaultValue) {
            if (value != null) {
                try {
                    defaultValue = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return defaultValue;
        }

        /**
         * 解析浮点值
         *
         * @param value        浮点值字符串
         * @param defaultValue 默认浮点值
         * @return 返回浮点值
         */
        public static float parseFloat(String value, float defaultValue) {
            if (value != null) {
                try {
                    defaultValue = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return defaultValue;
        }

        /**
         * 解析整数值
         *
         * @param value        整数值字符串
         * @param defaultValue 默认整数值
         * @return 返回整数值
         */
        public static int parseInt(String value, int defaultValue) {
            if (value != null) {
                try {
                    defaultValue = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return defaultValue;
        }

        /**
         * 解析整数值(指定进制)
         *
         * @param value        整数值字符串
         * @param radix        进制
         * @param defaultValue 默认整数值
         * @return 返回实际整数值
         */
        public static int parseIntEx(String value, int radix, int defaultValue) {
            // Same rule with a radix. Example: "ff" with radix 16 gives 255; "ff" with radix 10
            // gives the default.
            if (value != null) {
                try {
                    defaultValue = Integer.parseInt(value, radix);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return defaultValue;
        }

        /**
         * 解析长整型值
         *
         * @param value        长整型值字符串
         * @param defaultValue 默认长整型值
         * @return 返回实际长整型值
         */
        public static long parseLong(String value, long defaultValue) {
            if (value != null) {
                try {
                    defaultValue = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return defaultValue;
        }

        /**
         * 解析短整型值
         *
         * @param value        短整型值字符串
         * @param defaultValue 默认短整型值
         * @return 返回实际短整型值
         */
        public static short parseShort(String value, short defaultValue) {
            if (value != null) {
                try {
                    defaultValue = Short.parseShort(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return defaultValue;
        }

    }

    /**
     * 字符串解析
     *
     */
    public static class Str {

        /**
         * 读取字符串对象(0结束)
         *
         * @return 返回字符串最新范围对象
         */
        private static StringRange readString(byte[] buff, int off, int limit, String charset) {
            // Reads bytes from off up to the first zero byte or limit, whichever comes first, and
            // records where it stopped in range.end.
            StringRange range = new StringRange();
            // Checks that off lies before limit and limit within the array. When the check fails,
            // nothing is read and an empty string is returned.
            if (buff != null && off >= 0 && off < limit && limit <= buff.length) {
                range.start = off;
                range.end = off;
                // Example: bytes 'a','b',0,'c' with off 0 and limit 4 stop at end 2, so the string
                // is "ab".
                while (range.end < limit && buff[range.end] != 0) {
                    ++range.end;
                }
                if (charset != null && !charset.isEmpty()) {
                    try {
                        range.string = new String(buff, range.start, range.end - range.start, charset);
                    } catch (UnsupportedEncodingException e) {
                        System.err.println("Str.getString() exception|" + e.toString());
                    }
                } else {
                    range.string = new String(buff, range.start, range.end - range.start);
                }
            }
            // An unknown charset or a failed bounds check leaves the string null; it is replaced
            // by "" so callers never receive null.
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
            // Encodes with the named charset, or with the platform default when charset is null or
            // empty. Returns null for a null string or an unknown charset.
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
            // Reads from the backing array between the buffer's position and limit, so the buffer
            // must be array-backed.
            StringRange range = Str.readString(buffer.array(), buffer.position(), buffer.limit(), charset);
            // Moves the position just past the terminating zero, capped at limit. Example:
            // "ab",0,"c" from position 0 sets position 3; with no zero before limit the position
            // becomes limit.
            if (range.end != -1) {
                buffer.position(Math.min(range.end + 1, buffer.limit()));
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
            // Same scan as the ByteBuffer form but leaves no position to update; only the string
            // is returned.
            StringRange range = Str.readString(buff, off, limit, charset);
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
            // Writes the encoded bytes and then one zero byte. Example: "ab" writes three bytes
            // and returns 3; a null string or unknown charset writes only the zero and returns 1.
            int length = 0;
            byte[] buff = Str.encodeString(str, charset);
            if (buff != null) {
                buffer.put(buff);
                length += buff.length;
            }
            // The terminator is written even when nothing else was, so a reader always finds an
            // end marker.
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
            // Copies the string only when it and its terminator fit in buff.
            int length = 0;
            byte[] buf_obj = Str.encodeString(str, charset);
            // Example: buff length 4, off 1, "abc" needs 1+3+1 = 5 bytes, which does not fit, so
            // only buff[1] becomes 0 and 1 is returned.
            if (buf_obj != null && (off + buf_obj.length + 1) <= buff.length) {
                System.arraycopy(buf_obj, 0, buff, off, buf_obj.length);
                length += buf_obj.length;
            }
            // An off at or beyond buff.length throws ArrayIndexOutOfBoundsException here.
            buff[off + length] = 0;
            length += 1;
            return length;
        }

    }

    /**
     * 文本解析
     *
     */
    public static class Text {
        /**
         * buffer holds the scanned bytes; start and end (exclusive) bound the window that setText
         * fixes and that every scan method checks offsets against.
         */
        private byte[] buffer = null;
        private int start = 0;
        private int end = 0;

        /**
         * 取行结束位置
         *
         * @param offset 偏移位置
         * @return 返回行结束位置
         */
        public int getLineEnd(int offset) {
            // Returns the index just after the next '\n' at or after offset, or end when no
            // newline follows. An offset outside the window gives -1.
            int ret = -1;
            if (offset >= this.start && offset < this.end) {
                // Example: window "ab\ncd" with start 0 and end 5: offset 0 gives 3, offset 3
                // gives 5.
                for (int i = offset; i < this.end && ret == -1; ++i) {
                    if (this.buffer[i] == '\n') {
                        ret = i + 1;
                    }
                }
                if (ret == -1) {
                    ret = this.end;
                }
            }
            return ret;
        }

        /**
         * 跳过注释行
         *
         * @param offset  偏移位置
         * @param comment 注释行字符串
         * @return 返回有效行数据开始位置
         */
        public int jumpCommentLines(int offset, String comment) {
            // Skips whole lines for as long as each begins with the comment bytes and returns the
            // offset of the first line that does not; the prefix is encoded with the platform
            // default charset.
            byte[] buff = comment.getBytes();
            boolean match = true;
            // The bound check keeps the byte comparison inside the window; once a line ends at
            // end, the next offset plus the prefix length exceeds end and the loop stops.
            while (match && offset >= this.start && (offset + buff.length) <= this.end) {
                int i = 0;
                while (i < buff.length && this.buffer[offset + i] == buff[i]) {
                    ++i;
                }
                // Example: "#a\n#b\nx" with comment "#" moves offset 0 to 3, then to 6, where 'x'
                // fails the match and 6 is returned.
                if (i == buff.length) {
                    offset = this.getLineEnd(offset);
                } else {
                    match = false;
                }
            }
            return offset;
        }

        /**
         * 跳过指定行数
         *
         * @param offset 偏移位置
         * @param count  指定行数
         * @return 返回下一行有效数据的开始位置
         */
        public int jumpLines(int offset, int count) {
            // Advances one line per step, stopping early when the offset leaves the window.
            // Example: "a\nb\nc" with offset 0 and count 2 gives 4.
            while (offset >= this.start && offset < this.end && count > 0) {
                offset = this.getLineEnd(offset);
                --count;
            }
            return offset;
        }

        /**
         * 设置缓冲
         *
         * @param buff 缓冲区
         * @param off  偏移位置
         * @param len  缓冲数据长度
         */
        public void setText(byte[] buff, int off, int len) {
            // The array is kept by reference, not copied; end is off + len, so the window is [off,
            // off + len).
            this.buffer = buff;
            this.start = off;
            this.end = off + len;
        }
    }
}
