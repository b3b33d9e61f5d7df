/*
 * Runs when the enrollment success dialog is confirmed: it calls R() on the screen's submitButton,
 * puts the enrolled number into the sender mobile field and requests customer login for that
 * number.
 */
package com.solritra.dmrcmnmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * @Directions
 * <pre>
 *     Performs post success dialog dismiss tasks
 * </pre>
 */
class SuccessDialogOkAction implements Closure
{
    private final SoapResponseListener soapListener;

    SuccessDialogOkAction(SoapResponseListener soapListener)
    {
        this.soapListener = soapListener;
    }

    @Override
    public void exec()
    {
        soapListener.clickListener.send.submitButton.R();

        //fills in the enrolled mobile number and requests customer login
        soapListener.clickListener.send.senderMobile.setText(soapListener.mobile);
        soapListener.clickListener.send.requestCustomerLogin(soapListener.mobile);
    }
}
