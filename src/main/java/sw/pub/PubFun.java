package sw.pub;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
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
        // Returns null for a null or empty host and for a name that cannot be resolved, so callers
        // must check the result.
        InetAddress addr = null;
        if (host != null && host.length() > 0) {
            try {
                // A literal IP address is parsed directly. A host name goes through name
                // resolution.
                addr = InetAddress.getByName(host);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        return addr;
    }

    // 返回本地IP地址
    public static String getLocalHostIp() {
        // IPv6 and loopback addresses are skipped, so the first IPv4 non-loopback address wins.
        // Interface order decides which one that is. If none is found, or enumeration throws, the
        // fixed default address is returned.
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

    public static byte getPrefixbyCodecType(int type) {
        // Types not listed in the switch leave the prefix at 0, so 0 means the type has no prefix.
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
        // The monitor must be held to call notify(), otherwise IllegalMonitorStateException is
        // thrown. Only one waiting thread is woken.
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
        try {
            //  休眠
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt ends the sleep early. It is only printed, and the method returns
            // normally.
            e.printStackTrace();
        }
    }

    /**
     * 线程等待完成
     *
     * @param thread 线程对象
     */
    public static void thread_join(Thread thread) {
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
        // Per Thread.join, a millis of 0 waits without limit.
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
        // Stays 0 when timer is false (no wait happens) or when the wait is interrupted.
        int result = 0;
        synchronized (mutex) {
            try {
                if (timer) {
                    long time = System.currentTimeMillis();
                    mutex.wait(millis);
                    long over = System.currentTimeMillis();
                    // The timeout is inferred from elapsed wall-clock time, so a notify arriving
                    // at the deadline also counts as a timeout.
                    if (over - time >= millis) {
                        //  超时
                        result = 1;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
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
        synchronized (mutex) {
            try {
                // A notify, a timeout and an interrupt all end the wait the same way. The caller
                // cannot tell which one happened.
                mutex.wait(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
