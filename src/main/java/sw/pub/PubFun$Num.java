package sw.pub;

/**
 * 数值解析
 *
 */
public class PubFun$Num {

    /**
     * 解析字节值
     *
     * @param value        字节值字符串
     * @param defaultValue 默认值
     * @return 返回字节值
     */
    public static byte parseByte(String value, byte defaultValue) {
        // Null returns defaultValue silently. Malformed or out-of-range text prints a stack trace
        // and also returns defaultValue.
        if (value != null) {
            try {
                // Byte.parseByte accepts only -128..127, so "200" falls back to the default.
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
                // Double.parseDouble ignores surrounding whitespace, unlike the integer parsers in
                // this class.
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
                // Integer.parseInt rejects surrounding whitespace, so " 5" returns the default.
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
        if (value != null) {
            try {
                // The radix must be within Character.MIN_RADIX..MAX_RADIX (2..36). Example: ("ff",
                // 16, 0) returns 255.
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
                // Only -32768..32767 parse. Anything outside gives the default.
                defaultValue = Short.parseShort(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

}
