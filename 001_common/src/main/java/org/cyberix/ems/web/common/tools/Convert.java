/*
 * Stateless conversions used across the program. Numbers, booleans, sizes and percents are parsed
 * leniently and fall back to a default or -1 instead of failing. Dates, sizes and durations are
 * formatted, texts are cleaned for file names, XML and transliteration, and values are encoded as
 * little-endian bytes. The fixed-layout date helpers all go through getDateAsStr, and str2date is
 * the one parse that throws. The IPV4 pattern and the RU/LAT tables are the only static state, and
 * nothing here changes them.
 */
package org.cyberix.ems.web.common.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;

/**
 * Conversions of values, dates and texts used all over the program.
 */
public final class Convert {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    private Convert() {
    }

    /** Joins the text of the objects (null gives "null"). */
    public static String concatObj(Object... objs) {
        // A null array gives "null", and each null element inside it is also appended as "null".
        if (objs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : objs) {
            sb.append(o);
        }
        return sb.toString();
    }

    /** Text of a zero-terminated byte array (ASCII/UTF-8). */
    public static String bytes2string(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int n = 0;
        // Decoding stops at the first zero byte, and with none the whole array is decoded, so
        // {65,66,0,67} gives "AB".
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }

    /** Size in bytes as "N B", "N.N KB", "N.N MB" or "N.N GB". */
    public static String bytesToStr(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double v = bytes;
        // i starts at -1 and the loop runs at least once for 1024 or more, so 1536 gives "1.5 KB".
        // Division stops at TB, so larger sizes show more than 1024 TB.
        int i = -1;
        while (v >= 1024 && i < units.length - 1) {
            v /= 1024;
            i++;
        }
        return String.format("%.1f %s", v, units[i]);
    }

    public static String collectionToString(Collection<?> items, char separator) {
        return collectionToString(items, separator, null);
    }

    /** Items joined by the separator, each enclosed in {@code quote} when it is given. */
    public static String collectionToString(Collection<?> items, char separator, Character quote) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object o : items) {
                // The separator goes only between items, so items a and b with ',' and '"' give
                // "a","b".
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                if (quote != null) {
                    sb.append(quote.charValue()).append(o).append(quote.charValue());
                } else {
                    sb.append(o);
                }
            }
        }
        return sb.toString();
    }

    /** File name of a device's configuration: sub directory, device name and ".cfg". */
    public static String createFileName(Object device, String subDir) {
        // A null device becomes "null", and any character other than ASCII letters, digits, '.',
        // '_' and '-' becomes '_'. The sub directory gets a trailing '/' when it lacks one, so
        // ("sw 1", "cfg") gives "cfg/sw_1.cfg".
        String name = String.valueOf(device).replaceAll("[^A-Za-z0-9._\\-]", "_");
        String dir = subDir == null || subDir.isEmpty() ? "" : (subDir.endsWith("/") ? subDir : subDir + "/");
        return dir + name + ".cfg";
    }

    public static String formatDoubleWithFraction(double value, int fraction) {
        // BigDecimal.valueOf starts from the shortest decimal text of the double, so 2.675 with
        // fraction 2 gives "2.68" and 1.0 gives "1.00". toPlainString never uses exponent
        // notation.
        return BigDecimal.valueOf(value).setScale(fraction, RoundingMode.HALF_UP).toPlainString();
    }

    /** "true/yes/on/1" (any case) is true; null or an unknown text gives the default. */
    public static boolean getBoolean(Object value, boolean def) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value == null) {
            return def;
        }
        // Any other object is judged by its trimmed lower-case text, so " YES " is true and
        // "maybe" gives def.
        String s = value.toString().trim().toLowerCase();
        if (s.equals("true") || s.equals("yes") || s.equals("on") || s.equals("1")) {
            return true;
        }
        if (s.equals("false") || s.equals("no") || s.equals("off") || s.equals("0")) {
            return false;
        }
        return def;
    }

    /** Date in the pattern; null gives "". */
    public static String getDateAsStr(Date date, String pattern) {
        // A new SimpleDateFormat is made per call because that class keeps state while formatting
        // and cannot be shared between threads. The JVM default time zone applies.
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /** Time in ms in the pattern. */
    public static String getDateAsStr(long timeMs, String pattern) {
        return getDateAsStr(new Date(timeMs), pattern);
    }

    /** "dd.MM.yyyy HH:mm:ss". */
    public static String getEuroDateTime(Date date) {
        return getDateAsStr(date, "dd.MM.yyyy HH:mm:ss");
    }

    /** "dd.MM.yyyy HH:mm:ss.SSS". */
    public static String getEuroDateTimeSSS(Date date) {
        return getDateAsStr(date, "dd.MM.yyyy HH:mm:ss.SSS");
    }

    /** Same layout as getEuroDateTime. */
    public static String getRussianDateTime(Date date) {
        return getEuroDateTime(date);
    }

    /** Date of a Unix time (seconds). */
    public static String getRussianDateFromUnixTime(long unixTime) {
        // Unix time is in seconds and Date wants milliseconds, hence the factor 1000.
        return getEuroDateTime(new Date(unixTime * 1000L));
    }

    /** "yyyy-MM-dd HH:mm:ss", the layout of the tables. */
    public static String getTableDateTime(Date date) {
        return getDateAsStr(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static int getInt(Object value) {
        return getInt(value, 0);
    }

    /** Integer of a number or a text; the default when it is none. */
    public static int getInt(Object value, int def) {
        if (value instanceof Number) {
            // Numbers are cut by intValue, so 3.9 gives 3, while texts must be plain integers, so
            // "3.9" gives def.
            return ((Number) value).intValue();
        }
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Integer limited to [min, max]; the default when it is none or out of range. */
    public static int getInt(Object value, int def, int min, int max) {
        int v = getInt(value, def);
        // A value out of range gives def, not the nearest bound, so ("150", 10, 0, 100) gives 10.
        // def itself is not checked against the range.
        return v < min || v > max ? def : v;
    }

    public static long getLong(Object value) {
        return getLong(value, 0L);
    }

    public static long getLong(Object value, long def) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return def;
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** True for null, "" or blanks. */
    public static boolean isEmptyStr(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** True for an IPv4 address in dotted form. */
    public static boolean isIp(String s) {
        return s != null && IPV4.matcher(s.trim()).matches();
    }

    /** Message that the module is not loaded or not reachable. */
    public static String moduleAccessError(String module) {
        String key = "system.module.error.access";
        String text = Msg.getMessage(key, module);
        // When the text returned for the key starts with the key itself, a built-in English text
        // is used instead.
        return text.startsWith(key) ? "Module '" + module + "' is not available" : text;
    }

    /** File name made safe: only letters, digits, '.', '_' and '-'. */
    public static String processFileName(String name) {
        return name == null ? "" : name.replaceAll("[^A-Za-z0-9._\\-]", "_");
    }

    /** Text escaped for XML. */
    public static String processXmlString(String s) {
        if (s == null) {
            return "";
        }
        // '&' is replaced first so that the '&' of the entities added after it is not escaped
        // again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /** Seconds as "Nd HH:MM:SS". */
    public static String secondsToStr(BigDecimal seconds) {
        long s = seconds == null ? 0 : seconds.longValue();
        return String.format("%dd %02d:%02d:%02d", s / 86400, (s / 3600) % 24, (s / 60) % 60, s % 60);
    }

    /** Splits by blanks, keeping "quoted parts" together (without the quotes). */
    public static String[] splitWithQuotes(String s) {
        List<String> list = new ArrayList<>();
        if (s != null) {
            // A quoted part may hold blanks and becomes one item: `a "b c" d` gives [a, b c, d]
            // and "" gives an empty item. A quote with no closing quote stays part of its word.
            java.util.regex.Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(s);
            while (m.find()) {
                list.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
        }
        return list.toArray(new String[0]);
    }

    /** Date of the text in the pattern; a missing or wrong text fails. */
    public static Date str2date(String s, String pattern) throws CyberixException {
        if (s == null) {
            throw new MessageException("No date to parse (pattern '", pattern, "')");
        }
        try {
            return new SimpleDateFormat(pattern).parse(s.trim());
        } catch (ParseException e) {
            throw new MessageException(e, "Wrong date '", s, "' (pattern '", pattern, "')");
        }
    }

    /** Properties of "key=value" lines. */
    public static Properties str2props(String s) {
        Properties p = new Properties();
        if (s != null) {
            try {
                // Properties.load also takes ':' as a separator, '#' and '!' comment lines and
                // backslash escapes.
                p.load(new StringReader(s));
            } catch (IOException e) {
                // a StringReader does not fail
            }
        }
        return p;
    }

    /** Address of the text, or null. */
    public static InetAddress strToInetAddress(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            // getByName takes a literal address without a lookup, asks the resolver for a host
            // name, and an unknown name gives null.
            return InetAddress.getByName(s.trim());
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /** Whole stream as UTF-8 text. */
    public static String stream2str(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads to the end of the stream without closing it, so the caller still owns the stream.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Size text such as "10", "10M", "2G", "512K" (or "... MB") in megabytes; -1 when it is none. */
    public static double stringToMbNumber(String s) {
        if (s == null) {
            return -1;
        }
        // Every 'B' is removed and ',' becomes '.', so "1,5 GB" becomes "1.5 G". The last letter
        // sets the factor, with M or no letter meaning megabytes: "1,5 GB" gives 1536, "512K"
        // gives 0.5 and "2G" gives 2048.
        String t = s.trim().toUpperCase().replace("B", "").replace(",", ".").trim();
        double k = 1;
        if (t.endsWith("K")) {
            k = 1.0 / 1024;
        } else if (t.endsWith("G")) {
            k = 1024;
        } else if (t.endsWith("T")) {
            k = 1024 * 1024;
        }
        t = t.replaceAll("[KMGT]$", "").trim();
        try {
            return Double.parseDouble(t) * k;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Percent text such as "85%" or "85.5" as a number; -1 when it is none. */
    public static double stringToPercent(String s) {
        if (s == null) {
            return -1;
        }
        try {
            // "85%" gives 85.0 and "85,5" gives 85.5, and the result is not limited to 0..100.
            return Double.parseDouble(s.trim().replace("%", "").replace(",", ".").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** One log line with the work time of a request and its details. */
    public static String time(Object workTimeMs, Object userInfo, Object actionInfo, Object timeDetail, Throwable exc,
            Object additionalInfo) {
        // The error part uses the throwable's toString, and both optional parts are left out
        // entirely when null.
        return concatObj("time=", workTimeMs, "ms; user=", userInfo, "; action=", actionInfo, "; details=", timeDetail,
                exc == null ? "" : "; error=" + exc, additionalInfo == null ? "" : "; " + additionalInfo);
    }

    /** Little-endian bytes. */
    public static byte[] toBytes(byte v) {
        return new byte[] {v};
    }

    /** Little-endian bytes. */
    public static byte[] toBytes(short v) {
        return new byte[] {(byte) v, (byte) (v >> 8)};
    }

    /** Little-endian bytes. */
    public static byte[] toBytes(int v) {
        // The lowest byte comes first, so 258 gives {2, 1, 0, 0}.
        return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    /** Little-endian bytes. */
    public static byte[] toBytes(long v) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (v >> (8 * i));
        }
        return b;
    }

    /** Text as a zero-padded byte field of the given length (cut when longer). */
    public static byte[] toBytes(String s, int length) {
        byte[] b = new byte[length];
        if (s != null) {
            byte[] src = s.getBytes(StandardCharsets.UTF_8);
            // At most length bytes of the UTF-8 form are copied and the rest of the field stays
            // zero, so ("ab", 4) gives {97, 98, 0, 0}.
            System.arraycopy(src, 0, b, 0, Math.min(src.length, length));
        }
        return b;
    }

    /**
     * RU and LAT are parallel: the letter at index i of RU is written as LAT[i], and an empty
     * entry drops the letter.
     */
    private static final String[] RU = {"а", "б", "в", "г", "д", "е", "ё", "ж", "з", "и", "й", "к", "л", "м", "н", "о",
            "п", "р", "с", "т", "у", "ф", "х", "ц", "ч", "ш", "щ", "ъ", "ы", "ь", "э", "ю", "я"};
    private static final String[] LAT = {"a", "b", "v", "g", "d", "e", "e", "zh", "z", "i", "y", "k", "l", "m", "n", "o",
            "p", "r", "s", "t", "u", "f", "h", "ts", "ch", "sh", "sch", "", "y", "", "e", "yu", "ya"};

    /** Cyrillic letters written in Latin ones. */
    public static String translit(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            String lower = String.valueOf(Character.toLowerCase(c));
            // Matching uses the lower-case letter, and for an upper-case one only the first Latin
            // letter is raised, so "Ж" gives "Zh". Characters not in RU are kept as they are.
            int i = java.util.Arrays.asList(RU).indexOf(lower);
            if (i < 0) {
                sb.append(c);
            } else {
                String t = LAT[i];
                sb.append(Character.isUpperCase(c) && !t.isEmpty() ? Character.toUpperCase(t.charAt(0)) + t.substring(1) : t);
            }
        }
        return sb.toString();
    }

    /** The label padded with blanks to the width, then ": ". */
    public static String whitespaceInfoLabel(String label, int width) {
        // A label longer than width is not cut, and null counts as an empty label.
        StringBuilder sb = new StringBuilder(label == null ? "" : label);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.append(": ").toString();
    }
}
