/*
 * Binds a list of earlier beneficiaries to rows inflated from the given layout. A tap passes the
 * chosen row's bank name, account, name and IFSC to the callbacks. The list is held, not copied,
 * so after changing it the caller must notify the adapter for the rows to update.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.dmrcmnmoneytransfer.R;
import com.solritra.dmrcmnmoneytransfer.listener.RecipientCallbacks;
import com.solritra.dmrcmnmoneytransfer.model.OldBeneficiary;

import java.util.ArrayList;

/** Earlier beneficiaries found by account number; picking one hands its details to the callbacks. */
public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.Row> {
    private final Context context;
    private final ArrayList<OldBeneficiary> beneficiaries;
    private final int rowLayout;
    private final RecipientCallbacks callbacks;

    public OldBeneficiaryAdapter(Context context, ArrayList<OldBeneficiary> beneficiaries, int rowLayout, RecipientCallbacks callbacks) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.rowLayout = rowLayout;
        this.callbacks = callbacks;
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new Row(LayoutInflater.from(context).inflate(rowLayout, parent, false));
    }

    /** The name and bank, then the account, IFSC, whether it was verified and its last transfer. */
    @Override
    public void onBindViewHolder(Row row, int position) {
        final OldBeneficiary beneficiary = beneficiaries.get(position);
        row.title.setText(beneficiary.getBeneficiaryName() + " - " + beneficiary.getBankName());
        // Each value is joined as text, so a null field shows as "null".
        row.detail.setText(beneficiary.getAccountNo() + " - " + beneficiary.getIfsc() + " - " + beneficiary.getVerified()
                + " - " + beneficiary.getLastTransactionDate());
        // The bank id argument is always "", because OldBeneficiary has no bank id.
        row.itemView.setOnClickListener(v -> callbacks.onBeneficiarySelected(beneficiary.getBankName(), "", beneficiary.getAccountNo(),
                beneficiary.getBeneficiaryName(), beneficiary.getIfsc()));
    }

    /**
     * Finds the two text views once per inflated row, so binding only has to set text.
     */
    static class Row extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        Row(View view) {
            super(view);
            title = view.findViewById(R.id.recipient_title);
            detail = view.findViewById(R.id.recipient_detail);
        }
    }
}
