/*
 * Declares a pluggable transport that sends a request built from a URL, JSON header and form
 * parameters and returns the raw response bytes, or throws RangersHttpException.
 */
package app.network;

import com.bytedance.applog.network.RangersHttpException;

import java.util.Map;

import org.json.JSONObject;

public interface HttpRequester {

    /**
     * The type and encoding flags reuse the same two values, 0x00 for plain and 0x01 for
     * compressed.
     */
    byte TYPE_PLAIN = 0x00;
    byte TYPE_COMPRESSED = 0x01;

    byte ENCODING_PLAIN = 0x00;
    byte ENCODING_COMPRESSED = 0x01;

    byte[] send(
            byte type,
            String url,
            JSONObject header,
            Map<String, String> postParams,
            byte encoding,
            boolean compressed,
            int encryptType
    ) throws RangersHttpException;
}
