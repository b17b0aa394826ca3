/*
 * Collects key-value pairs into one JSONObject and sends it as an OkHttp request body with the
 * application/json media type.
 */
package com.ixnoro.api;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequestEntity {

    JSONObject result = new JSONObject();

    public void put(String key, Object value) {
        try {

            // If the value is rejected, such as a NaN or infinite double, the stack trace is
            // printed and the key is left out of the body.
            result.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public RequestBody getBody() {
        // The JSON is written out at call time, so later calls to put only show up in bodies built
        // after them.
        return RequestBody.create(MediaType.parse("application/json"), result.toString());
    }
}
