/*
 * Receives a request's result: either an IOException or the response text.
 */
package cj.mobile.common;

import java.io.IOException;

public interface HttpCallback {
    void onFailure(IOException e);

    void onSuccess(String response);
}
