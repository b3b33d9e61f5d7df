/*
 * A screen implements this so ServiceTask.reportStatus can tell it, from the stored status code,
 * how a load ended.
 */
package com.norvalia.interfaces;

/**
 * A screen that hears how a background task ended: onFinishLoading after a successful load,
 * showStatusMessage when the answer's status (in SessionData) is to be shown.
 */
public interface StatusCallback {
    void onFinishLoading();

    void showStatusMessage();
}
