package security.mobo.security;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters. The sign is the MD5 hex of the params sorted by key as k=v joined
 * with '&', followed by the secret; callers put it into the map last as "sign".
 */
public class SecurityMgr {

    // Appended to the signed string.
    public static final String SECRET = "&key=mobo_wallpaper_secret";

    // Nothing to set up: the sign needs only the params and the secret.
    public static void init(Context context) {
    }

    public static String mdEncryption(Context context, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(SECRET);
        return md5(sb.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
