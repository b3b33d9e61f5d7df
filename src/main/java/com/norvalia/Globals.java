/*
 * Static state shared by the home screen and the OTP request. MenuData must create and fill the
 * two tile lists before the home screen reads them, or they are null.
 */
package com.norvalia;

import com.norvalia.beans.MenuItem2;

import java.util.ArrayList;

/**
 * Shared state of the home screen (its two tile pages, built once by MenuData) and settings of the
 * OTP request.
 */
public class Globals {
    /**
     * Copied once when Globals is loaded, so later changes to AppConstants.npRequestCode are not
     * seen here.
     */
    public static int npHomeRequestCode = AppConstants.npRequestCode;
    public static ArrayList<MenuItem2> firstPageMenu;
    public static ArrayList<MenuItem2> secondPageMenu;
    /** Name of the form field that carries the encoded OTP. */
    public static String requestParamKey = "OTP";
    /** Milliseconds the OTP request may take. */
    public static int requestTimeout = 30000;
}
