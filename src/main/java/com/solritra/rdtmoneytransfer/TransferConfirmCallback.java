/*
 * Runs when the charge summary is confirmed, calling submitTransfer with the amount and mode
 * stored in the charge callback.
 */
package com.solritra.rdtmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class TransferConfirmCallback implements Closure {
    final TransferChargeCallback callback;

    TransferConfirmCallback(TransferChargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void exec() {
        TransferChargeCallback cb = callback;
        cb.sender.submitTransfer(cb.amount, cb.transferMode);
    }
}
