package com.solritra.nppmoneytransfer;

import d.d.a.a.j.a;

class ProceedCallback implements a {

    final EnrollCallback enrollCallback;

    ProceedCallback(EnrollCallback enrollCallback) {
        this.enrollCallback = enrollCallback;
    }

    @Override
    public void a() {
        enrollCallback.listener.activity.submitButton.R();
        enrollCallback.listener.activity.senderMobile.setText(enrollCallback.mobile);
        enrollCallback.listener.activity.fetchSender(enrollCallback.mobile);
    }
}
