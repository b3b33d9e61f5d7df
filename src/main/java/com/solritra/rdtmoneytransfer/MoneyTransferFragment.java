package com.solritra.rdtmoneytransfer;

import androidx.fragment.app.Fragment;

/**
 * The page of the RDT money-transfer home; what it leads to comes with the RDT module, so it is
 * empty for now.
 */
public class MoneyTransferFragment extends Fragment {
}
