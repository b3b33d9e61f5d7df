/*
 * Receives the texts that a notification or news load produced; the list is empty after a failure.
 */
package com.norvalia.callback;

import java.util.ArrayList;

public interface NotificationCallback {
    void onResult(ArrayList<String> notifications);
}
