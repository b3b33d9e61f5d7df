package com.solritra.dmrcmnmoneytransfer;

import d.d.a.a.j.a;

/**
 * @Directions
 * <pre>
 *     Performs post success dialog dismiss tasks
 * </pre>
 */
class SuccessDialogOkAction implements a
{
    private final SoapResponseListener soapListener;

    SuccessDialogOkAction(SoapResponseListener soapListener)
    {
        this.soapListener = soapListener;
    }

    @Override
    public void a()
    {
        soapListener.clickListener.send.submitButton.R();

        //fills in the enrolled mobile number and requests customer login
        soapListener.clickListener.send.senderMobile.setText(soapListener.mobile);
        soapListener.clickListener.send.requestCustomerLogin(soapListener.mobile);
    }
}
