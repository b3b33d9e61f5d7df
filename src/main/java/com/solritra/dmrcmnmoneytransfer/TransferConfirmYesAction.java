/*
 * Acts as the Yes button of the transfer charge dialog, submitting the transaction with the amount
 * and mode kept by TransferResponseListener and passing empty strings and 0 for the remaining
 * three arguments.
 */
package com.solritra.dmrcmnmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * @Directions
 * <pre>
 *     Passes transaction details to submitTransaction()
 *     Method. Used as Yes button's action
 * </pre>
 */
class TransferConfirmYesAction implements Closure
{
    private final TransferResponseListener listener;

    TransferConfirmYesAction(TransferResponseListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void exec()
    {
        listener.send.submitTransaction(listener.amount, listener.mode, "", 0, "");
    }
}
