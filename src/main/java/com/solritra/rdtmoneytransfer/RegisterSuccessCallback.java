package com.solritra.rdtmoneytransfer;

class RegisterSuccessCallback implements d.d.a.a.j.a {
    final RegisterResponseCallback responseCallback;

    RegisterSuccessCallback(RegisterResponseCallback callback) {
        this.responseCallback = callback;
    }

    @Override
    public void a() {
        responseCallback.listener.sender.submitButton.R();
        responseCallback.listener.sender.senderMobileInput.setText(responseCallback.mobile);
        responseCallback.listener.sender.fetchCustomer(responseCallback.mobile);
    }
}
