/*
 * OK action of the enrollment success dialog: it puts the enrolled mobile back into the sender
 * field and looks that sender up again through fetchSender.
 */
package com.solritra.nppmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ProceedCallback implements Closure {

    final EnrollCallback enrollCallback;

    ProceedCallback(EnrollCallback enrollCallback) {
        this.enrollCallback = enrollCallback;
    }

    @Override
    public void exec() {
        enrollCallback.listener.activity.submitButton.R();
        enrollCallback.listener.activity.senderMobile.setText(enrollCallback.mobile);
        enrollCallback.listener.activity.fetchSender(enrollCallback.mobile);
    }
}
