/*
 * Shows the operators of one category, the "TAG" extra, in a three-column grid. The category's
 * first two letters give the image name prefix shared with OperatorAdapter. A tap only opens
 * Postpaid when the category equals the postpaid label; any other category shows a short "Coming
 * Soon" note.
 */
package com.torravan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.google.android.material.snackbar.Snackbar;
import com.norvalia.model.OperatorItem;
import com.torravan.adapter.OperatorAdapter;

import java.util.ArrayList;

/**
 * The operators of the home tile's category (its label comes as TAG). A postpaid operator opens
 * the bill payment; the other categories' payments are not part of this app yet.
 */
public class OperatorGrid extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category must be at least two characters long, or the substring below throws; it
        // also becomes the screen title.
        final String category = getIntent().getStringExtra("TAG");
        setActivityTitle(category);
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        setContentView(grid);
        // Images are saved under the category's first two letters: "po" for postpaid, "pr" for prepaid.
        String prefix = category.substring(0, 2).toLowerCase();
        final ArrayList<OperatorItem> operators = getOperatorList(this, category, prefix, "OperatorGrid");
        grid.setAdapter(new OperatorAdapter(this, R.layout.spinner_item_row, operators, prefix));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // The category is matched against the localized label text, so it must match that
            // resource exactly.
            if (!category.equals(getString(R.string.lbl_postpaid))) {
                Snackbar.make(grid, "Coming Soon", Snackbar.LENGTH_SHORT).show();
                return;
            }
            // The grid's position indexes the same list the adapter was given, so it picks the
            // tapped operator.
            OperatorItem operator = operators.get(position);
            // Postpaid gets the operator's service id, operator id, name and code; the name goes
            // under the key "serName".
            startActivity(new Intent(this, Postpaid.class)
                    .putExtra("serid", operator.getServiceId())
                    .putExtra("oprid", operator.getOperatorId())
                    .putExtra("serName", operator.getOperatorName())
                    .putExtra("oprCode", operator.getOperatorCode()));
        });
    }
}
