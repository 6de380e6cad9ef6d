/*
 * Static helpers for checking landline and e-mail formats, network and foreground state, MD5 hex
 * digests, dp-to-pixel conversion and request signing. The signing values combine user fields with
 * a key that the built-in Base64 decoder decodes at run time. The static block fills base64Table
 * when the class loads, before any method runs, and base64Decode relies on that table.
 */
package com.dalrazo.app.sales.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.bean.UserSignBean;
import com.dalrazo.app.sales.common.AppConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常见工具方法封装
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Utility {
    private static MyLog log = new MyLog(Utility.class);
    // Maps a character code to its 6-bit Base64 value. -1 marks any character outside the
    // alphabet, including '=' padding and line breaks.
    private static byte[] base64Table = new byte[256];

    static {
        for (int i = 0; i < 256; i++)
            base64Table[i] = -1;
        for (int i = 'A'; i <= 'Z'; i++)
            base64Table[i] = (byte) (i - 'A');
        for (int i = 'a'; i <= 'z'; i++)
            base64Table[i] = (byte) (i - 'a' + 26);
        for (int i = '0'; i <= '9'; i++)
            base64Table[i] = (byte) (i - '0' + 52);
        base64Table['+'] = 62;
        base64Table['/'] = 63;
    }

    // 检查固定电话号码合法性
    public static boolean isPhoneNumber(String phone) {
        // The whole string must match: a 0, two or three more digits, a hyphen, then 5 to 9
        // digits, e.g. "010-12345678".
        String regex = "0\\d{2,3}-\\d{5,9}";
        return phone.matches(regex);
    }

    // 检查邮件地址合法性
    public static boolean isEmail(String strEmail) {
        String strPattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    // 判断当前网络是否可用
    public static boolean isNetworkAvailable() {
        return hasConnectedNetwork(MyApplication.getInstance());
    }

    // 检查是否有可用的网络连接
    public static boolean hasConnectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // 获取所有网络连接的信息
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        // 判断当前网络是否已经连接
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 判断App是否是运行在前台
    public static boolean isAppInForeground(Context context) {
        String packageName = context.getPackageName();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // The first process whose name equals the package name exactly decides the answer; other
        // processes are skipped.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    // 获取MD5
    public static String md5(String string) {
        // Null and empty input are returned unchanged rather than hashed.
        if (string == null || string.equals("")) {
            return string;
        }
        byte[] hash;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            final char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                    '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            hash = digester.digest(string.getBytes("UTF8"));
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Each byte is masked to 0-255 and split into its high and low nibble, e.g. 0xAB
                // gives 'a' then 'b'. The 16-byte digest therefore becomes 32 lowercase hex
                // characters.
                hex.append(chars[(hash[i] & 0xff) / 16]);
                hex.append(chars[(hash[i] & 0xff) % 16]);
            }
            // If an exception is thrown before this line, the input string itself is returned
            // unhashed.
            string = hex.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (Exception e) {
        }
        return string;
    }

    // px与dp的转换
    public static int dpToPx(float dp) {
        float scale = AppConfig.getDensity(); // density是一个缩放
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: density 1.5
        // and 3dp give 4.5 + 0.5 = 5.0, so 5.
        return (int) (scale * dp + 0.5f); // 四舍五入
    }

    public static String createSign(UserSignBean userSignBean) {
        // MD5 of appid, deviceid, openid and time, followed by the MD5 of the key's first 8
        // characters plus unionid, followed by the key from character 8 on. The order of the parts
        // matters, and null fields join as the text "null".
        String sign = md5(userSignBean.getAppid() + userSignBean.getDeviceid() + userSignBean.getOpenid() + userSignBean.getTime()
                + md5(getSignKey().substring(0, 8) + userSignBean.getUnionid()) + getSignKey().substring(8));
        return sign;
    }

    public static String encodeUnionid(UserSignBean userSignBean) {
        // The same inner hash that createSign embeds, exposed on its own.
        String unionSign = md5(getSignKey().substring(0, 8) + userSignBean.getUnionid());
        return unionSign;
    }

    private static String getSignKey() {
        // Decodes the embedded Base64 text on every call and builds the string with the platform
        // default charset.
        return new String(base64Decode("IzlpayZ6QTghOSU4YlZhJmliM3o=".toCharArray()));
    }

    /**
     * Decodes a BASE64 encoded char array. All illegal characters (including
     * '=' and line breaks) will be ignored.
     *
     * @param sArr
     *            Source array with BASE64 encoded data
     * @return decoded array of byte
     */
    public static byte[] base64Decode(char[] sArr) {
        // Count the legal characters to know what size the returned array will be
        int validLen = sArr.length;
        // Characters above 255, or ones the table maps to -1, are left out of the count, just as
        // the decoding loop below skips them.
        for (int i = 0; i < sArr.length; i++) {
            if (sArr[i] > 255 || base64Table[sArr[i]] < 0) {
                validLen--;
            }
        }

        // Every 4 chars give 3 bytes, a remainder of 3 chars gives 2 bytes, of 2 chars 1 byte
        int len = validLen / 4 * 3;
        // Example: 10 valid characters give 10/4*3 = 6 bytes, and the remainder of 2 adds one more
        // below, making 7. A remainder of 1 adds nothing, because 6 bits can't make a byte.
        if (validLen % 4 == 3) {
            len += 2;
        }

        byte[] dArr = new byte[validLen % 4 == 2 ? len + 1 : len];

        int d = 0;
        int bits = 0;
        int bitCount = 0;
        for (int i = 0; i < sArr.length; i++) {
            byte value;
            if (sArr[i] > 255) {
                value = -1;
            } else {
                value = base64Table[sArr[i]];
            }
            // Skip over non-"valid" characters
            if (value >= 0) {
                bitCount += 6;
                // Each character adds 6 bits. Once 8 or more are pending, the top 8 of them are
                // emitted and bitCount keeps the leftover. Only the low bitCount+8 bits are ever
                // read, so high bits shifted out of the int don't matter.
                bits = bits << 6 | value;
                if (bitCount >= 8) {
                    bitCount -= 8;
                    dArr[d] = (byte) (bits >> bitCount & 0xff);
                    d++;
                }
            }
        }

        // Checks that the bytes written match the length computed up front. It throws an Error,
        // which handlers that catch Exception do not intercept.
        if (d != dArr.length) {
            throw new Error("Miscalculated data length (wrote " + d
                    + " instead of " + dArr.length + ")");
        }

        return dArr;
    }
}
