/*
 * Fixed request codes; AppConstants copies REQUEST_ADD_RECIPIENT, so both names give 2001.
 */
package com.norvalia;

/**
 * Request codes of screens started for a result.
 */
public class Constants {
    public static final int REQUEST_ADD_RECIPIENT = 2001;
}
