/*
 * Gives the fixed name of the subfolder where operator images are saved.
 */
package com.norvalia.model;

/** Where the app keeps the files it saves. */
public class StorageInfo {
    /** The folder of the operator images, under BaseActivity.getImageDirectory(). */
    public static String getFolderName() {
        return "operators";
    }
}
