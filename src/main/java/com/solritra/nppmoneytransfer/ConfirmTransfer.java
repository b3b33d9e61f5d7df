/*
 * Yes-button action of the charge confirmation dialog: it submits the transfer using the amount
 * and mode held by the ChargeCallback that built the dialog.
 */
package com.solritra.nppmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ConfirmTransfer implements Closure {

    final ChargeCallback chargeCallback;

    ConfirmTransfer(ChargeCallback chargeCallback) {
        this.chargeCallback = chargeCallback;

    }

    @Override
    public void exec() {
        chargeCallback.activity.submitTransfer(chargeCallback.amount, chargeCallback.chargeMode);
    }
}
