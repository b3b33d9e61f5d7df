/*
 * Base64 of a string's UTF-8 bytes on one line, since NO_WRAP adds no newline; for example "ab"
 * becomes "YWI=".
 */
package com.norvalia;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of values that the back end expects encoded: Base64 of the UTF-8 bytes.
 */
public class EncodeUtil {
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
