package com.solritra.dmrcmnmoneytransfer;

import d.d.a.a.j.a;

/**
 * @Directions
 * <pre>
 *     Passes transaction details to submitTransaction()
 *     Method. Used as Yes button's action
 * </pre>
 */
class TransferConfirmYesAction implements a
{
    private final TransferResponseListener listener;

    TransferConfirmYesAction(TransferResponseListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void a()
    {
        listener.send.submitTransaction(listener.amount, listener.mode, "", 0, "");
    }
}
