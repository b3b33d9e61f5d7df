/*
 * Mutable static settings that the transfer screens read; both are empty until something sets
 * them.
 */
package com.norvalia;

/**
 * The money-transfer provider and service type that the transfer screens send (SPTP).
 */
public class AppSettings {
    public static String providerType = "";
    public static String serviceType = "";
}
