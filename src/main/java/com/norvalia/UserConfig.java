package com.norvalia;

/**
 * Levels the postpaid screen parses from the session for its own checks.
 */
public class UserConfig {
    public static int memberLevel;
    public static int requiredLevel;
}
