/*
 * Hosts the money transfer screen by putting a MoneyTransferFragment into the frame container
 * under the dmr2 title. Back closes the navigation drawer first and otherwise returns to HomePage.
 */
package com.torravan;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.solritra.rdtmoneytransfer.MoneyTransferFragment;

public class RDTMoneyTransferHome extends BaseActivity {

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.START)) {
            drawerLayout.closeDrawer(androidx.core.view.GravityCompat.START);
        } else {
            // This screen finishes before HomePage is started, and CLEAR_TOP removes any screens
            // stacked above an existing HomePage.
            finish();
            Intent a = new Intent(RDTMoneyTransferHome.this,
                    HomePage.class);
            a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(a);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_homepage);
        setActivityTitle(getResources().getString(R.string.dmr2));
        // replace empties the container before adding the fragment, so only the transfer fragment
        // is shown there.
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        androidx.fragment.app.Fragment fragment = new MoneyTransferFragment();
        fragmentManager.replace(R.id.frame_container, fragment);
        fragmentManager.commit();
    }
}
