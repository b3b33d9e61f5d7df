package com.solritra.rdtmoneytransfer;

class TransferConfirmCallback implements d.d.a.a.j.a {
    final TransferChargeCallback callback;

    TransferConfirmCallback(TransferChargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a() {
        TransferChargeCallback cb = callback;
        cb.sender.submitTransfer(cb.amount, cb.transferMode);
    }
}
