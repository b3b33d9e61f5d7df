/*
 * Reuses the NPP add form and its reply handling, changing only the web method, the request type
 * and the sender store that supplies the customer number.
 */
package com.solritra.rdtmoneytransfer;

import com.solritra.nppmoneytransfer.NPPAddRecipient;

/** Adds a recipient to the RDT sender: the NPP add screen, with RDT's web method and sender. */
public class RDTAddRecipient extends NPPAddRecipient {
    @Override
    protected String method() {
        return "RDT_AddBeneficiary";
    }

    @Override
    protected String requestType() {
        return "RDTAB";
    }

    @Override
    protected String customerNo() {
        return new SenderSession(this).getString(SenderSession.CUSTOMER_NO, "");
    }
}
