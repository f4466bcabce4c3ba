/*
 * Helpers that glue values into strings, log them through AdDebugLog under the tag "cj", hash a
 * built string and fetch a Message. Every log method takes one of two routes. line joins its parts
 * into a fresh string. appendLog appends the parts onto a builder the caller passes in.
 */
package cj.mobile.util;

import cj.mobile.log.AdDebugLog;

/**
 * String building and the joined debug-log lines of the facades.
 */
public class StringUtil {
    /**
     * builder, newBuilder and builderOf behave alike: each returns a new builder holding s. s must
     * not be null, because the StringBuilder constructor throws on null.
     */
    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * Parts are appended in order with no separator, and null prints as "null": join("a", 1, null)
     * gives "a1null". If a StringBuilder is passed first, Java picks the overload below instead.
     */
    public static String join(Object... parts) {
        return join(new StringBuilder(), parts);
    }

    /**
     * Appends to sb itself, so the caller's builder keeps the added text after the call.
     */
    public static String join(StringBuilder sb, Object... parts) {
        for (Object p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }

    /**
     * Logs at debug level and returns the same text, so logLoad can hand it back to its caller.
     */
    private static String line(Object... parts) {
        String s = join(parts);
        AdDebugLog.log("cj", s);
        return s;
    }

    public static void log(Object... parts) {
        line(parts);
    }

    public static void logConcat(Object... parts) {
        line(parts);
    }

    /**
     * Goes through line like the others, so despite its name it logs at debug level, not as an
     * error.
     */
    public static void logError(Object... parts) {
        line(parts);
    }

    public static void logInfo(Object... parts) {
        line(parts);
    }

    public static void logJoined(Object... parts) {
        line(parts);
    }

    public static void logJoinedParts(Object... parts) {
        line(parts);
    }

    public static void logParts(Object... parts) {
        line(parts);
    }

    public static void logSkip(Object... parts) {
        line(parts);
    }

    public static String logLoad(Object... parts) {
        return line(parts);
    }

    /**
     * Logs platform + id + event and returns the event name.
     */
    public static String logLoad(String platform, String id, String event, boolean unused) {
        // No spaces are added: ("p", "7", "show") logs "p7-show".
        line(platform, id, "-", event);
        return event;
    }

    public static String logTracked(String platform, String id, String event, boolean unused) {
        return logLoad(platform, id, event, unused);
    }

    /**
     * sb keeps everything appended, and the whole builder is logged, including any earlier text.
     * Calling this twice with one builder logs the first parts again.
     */
    private static void appendLog(StringBuilder sb, Object... parts) {
        AdDebugLog.log("cj", join(sb, parts));
    }

    public static void appendAndLog(StringBuilder sb, Object... parts) {
        appendLog(sb, parts);
    }

    public static void appendPairAndLog(StringBuilder sb, Object... parts) {
        appendLog(sb, parts);
    }

    public static void appendTwoAndLog(StringBuilder sb, Object... parts) {
        appendLog(sb, parts);
    }

    public static void appendThreeAndLog(StringBuilder sb, Object... parts) {
        appendLog(sb, parts);
    }

    public static void appendTripleAndLog(StringBuilder sb, Object... parts) {
        appendLog(sb, parts);
    }

    public static void appendAndLogParts(StringBuilder sb, Object... parts) {
        appendLog(sb, parts);
    }

    public static void logShow(StringBuilder sb, Object... parts) {
        appendLog(sb, parts);
    }

    public static void logWith(StringBuilder sb, Object... parts) {
        appendLog(sb, parts);
    }

    public static void logBuilder(StringBuilder sb, Object... parts) {
        appendLog(sb, parts);
    }

    /**
     * Returns sb itself so calls can be chained: ("a", ":", 3, "") appends "a:3".
     */
    public static StringBuilder appendCode(StringBuilder sb, String id, String sep, int code, String tail) {
        return sb.append(id).append(sep).append(code).append(tail);
    }

    public static void logEvent(Object... parts) {
        line(parts);
    }

    public static void logMessage(Object... parts) {
        line(parts);
    }

    /**
     * MD5 (lower-case hex) of the built string.
     */
    public static String sign(StringBuilder sb) {
        try {
            // Any failure here, such as MD5 or UTF-8 being unavailable, makes the method return
            // "".
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                // The %02x format pads to two digits, so byte 0x0a prints as "0a" and a successful
                // result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A message with the given what; the caller sets obj.
     */
    public static android.os.Message obtainMessage(boolean async, int what, String key) {
        // Takes a Message from the global pool instead of allocating one; only what is set here.
        android.os.Message message = android.os.Message.obtain();
        message.what = what;
        return message;
    }
}
