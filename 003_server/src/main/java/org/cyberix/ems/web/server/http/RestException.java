/*
 * An IOException that carries the error fields of a REST reply: the numeric code, the message, an
 * optional message key and the arguments as strings. RestApiClient throws it when a reply's code
 * is non-zero, so callers can read the structured fields instead of parsing text.
 */
package org.cyberix.ems.web.server.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestException extends IOException {

    private final int code;
    private final String message;
    private final String messageKey;
    private final List<String> messageArgs;

    /**
     * "code", "message" and "args" are required, and org.json throws if any is missing. "key" is
     * optional and becomes an empty string when absent. Each argument is turned into text, so [5,
     * "a"] becomes ["5", "a"], and the list cannot be modified.
     */
    public RestException(JSONObject json) {
        code = json.getInt("code");
        message = json.getString("message");
        messageKey = json.optString("key");
        List<String> args = new ArrayList<>();
        JSONArray jsonArgs= json.getJSONArray("args");
        jsonArgs.forEach(arg -> args.add(arg.toString()));
        messageArgs = Collections.unmodifiableList(args);
    }

    /**
     * Returns the message from the JSON, because the superclass was built without one.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public List<String> getMessageArgs() {
        return messageArgs;
    }
}
