package com.solritra.nppmoneytransfer;

import d.d.a.a.j.a;

class ConfirmTransfer implements a {

    final ChargeCallback chargeCallback;

    ConfirmTransfer(ChargeCallback chargeCallback) {
        this.chargeCallback = chargeCallback;

    }

    @Override
    public void a() {
        chargeCallback.activity.submitTransfer(chargeCallback.amount, chargeCallback.chargeMode);
    }
}
