/*
 * Builds the tile lists of the two home pages in Globals. Each prepare method replaces a page's
 * list with a new empty one, and the matching populate method appends that page's tiles in display
 * order. populate never clears, so calling it twice without prepare shows every tile twice.
 * Calling it before any prepare fails with a NullPointerException.
 */
package com.norvalia;

import com.norvalia.beans.MenuItem2;
import com.torravan.R;

import java.util.ArrayList;

/**
 * The tiles of the two home pages, kept in Globals. prepare makes a page's list empty, populate
 * fills it. Titles are the same string resources that HomeMenuAdapter compares against.
 */
public class MenuData {

    private static void add(ArrayList<MenuItem2> menu, int titleRes, int iconRes) {
        // The title is resolved through AppController.getInstance, so the application must already
        // be created. What is stored is the text in the current locale, not the resource id.
        menu.add(new MenuItem2(AppController.getInstance().getString(titleRes), iconRes));
    }

    public static void prepareFirstPageMenu() {
        // A new list object rather than a clear, so an adapter still holding the old list keeps
        // its old tiles until it is given this one.
        Globals.firstPageMenu = new ArrayList<>();
    }

    public static void populateFirstPageMenu() {
        // Appends to whatever list is there; the order of the add calls is the order of the tiles.
        ArrayList<MenuItem2> menu = Globals.firstPageMenu;
        // Several tiles share an icon (tile_recharge serves prepaid, DTH and FASTag), so only the
        // title tells them apart.
        add(menu, R.string.lbl_prepaid, R.drawable.tile_recharge);
        add(menu, R.string.lbl_postpaid, R.drawable.tile_bill);
        add(menu, R.string.lbl_dth, R.drawable.tile_recharge);
        add(menu, R.string.electrical_city, R.drawable.tile_bill);
        add(menu, R.string.lbl_gas, R.drawable.tile_bill);
        add(menu, R.string.lbl_fastag, R.drawable.tile_recharge);
        add(menu, R.string.lbl_bbps, R.drawable.tile_bill);
        add(menu, R.string.liveservice, R.drawable.tile_bill);
        add(menu, R.string.mtransfer, R.drawable.tile_transfer);
        add(menu, R.string.mtransfer2, R.drawable.tile_transfer);
        add(menu, R.string.moneytransfer4, R.drawable.tile_transfer);
        add(menu, R.string.txt_reports, R.drawable.tile_report);
    }

    public static void prepareSecondPageMenu() {
        Globals.secondPageMenu = new ArrayList<>();
    }

    public static void populateSecondPageMenu() {
        ArrayList<MenuItem2> menu = Globals.secondPageMenu;
        // The second page holds 29 tiles against 12 on the first.
        add(menu, R.string.lbl_aeps, R.drawable.tile_transfer);
        add(menu, R.string.mtransfer3, R.drawable.tile_transfer);
        add(menu, R.string.lbl_addmoney, R.drawable.tile_wallet);
        add(menu, R.string.txt_topup, R.drawable.tile_wallet);
        add(menu, R.string.topuprequest, R.drawable.tile_wallet);
        add(menu, R.string.topuprequestlist, R.drawable.tile_report);
        add(menu, R.string.txt_mdebit, R.drawable.tile_wallet);
        add(menu, R.string.txt_voucher, R.drawable.tile_wallet);
        add(menu, R.string.txt_vouchersummary, R.drawable.tile_report);
        add(menu, R.string.trnstatus, R.drawable.tile_report);
        add(menu, R.string.outstanding, R.drawable.tile_report);
        add(menu, R.string.bank_details, R.drawable.tile_wallet);
        add(menu, R.string.redeem, R.drawable.tile_wallet);
        add(menu, R.string.dth_activation, R.drawable.tile_recharge);
        add(menu, R.string.offlineservices, R.drawable.tile_support);
        add(menu, R.string.txt_complaint, R.drawable.tile_support);
        add(menu, R.string.txt_complaint_status, R.drawable.tile_report);
        add(menu, R.string.txt_Registration, R.drawable.tile_support);
        add(menu, R.string.kyc_upload, R.drawable.tile_support);
        add(menu, R.string.setting, R.drawable.tile_support);
        add(menu, R.string.txt_customercare, R.drawable.tile_support);
        add(menu, R.string.contactus, R.drawable.tile_support);
        add(menu, R.string.ecommerce, R.drawable.tile_support);
        add(menu, R.string.bus_st, R.drawable.tile_travel);
        add(menu, R.string.bus_private, R.drawable.tile_travel);
        add(menu, R.string.flightbooking, R.drawable.tile_travel);
        add(menu, R.string.hotelbooking, R.drawable.tile_travel);
        add(menu, R.string.irctc_booking, R.drawable.tile_travel);
        add(menu, R.string.movie_booking, R.drawable.tile_travel);
    }
}
