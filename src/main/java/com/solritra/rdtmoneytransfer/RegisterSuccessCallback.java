/*
 * Runs once the registration success dialog is confirmed. It calls submitButton.R() as the submit
 * button does, puts the registered mobile into the main sender field and starts the same sender
 * lookup.
 */
package com.solritra.rdtmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class RegisterSuccessCallback implements Closure {
    final RegisterResponseCallback responseCallback;

    RegisterSuccessCallback(RegisterResponseCallback callback) {
        this.responseCallback = callback;
    }

    @Override
    public void exec() {
        responseCallback.listener.sender.submitButton.R();
        responseCallback.listener.sender.senderMobileInput.setText(responseCallback.mobile);
        responseCallback.listener.sender.fetchCustomer(responseCallback.mobile);
    }
}
