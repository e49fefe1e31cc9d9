package com.norrelor.ltgtvbox.M3U;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes of a playlist's #EXTM3U line, in the order they were read.
 */
public class M3UHead {

    private final Map<String, String> mAttributes = new LinkedHashMap<>();

    void putAttribute(String key, String value) {
        mAttributes.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("#EXTM3U");
        for (Map.Entry<String, String> attribute : mAttributes.entrySet()) {
            sb.append(' ').append(attribute.getKey()).append("=\"").append(attribute.getValue()).append('"');
        }
        return sb.toString();
    }
}
