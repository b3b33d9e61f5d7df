/*
 * Shows the home screen menu as a grid of icon-and-title cells and turns a tap on a cell into
 * navigation. The action is chosen by comparing the tapped item's title with string resources.
 * Most matches start another screen and then finish the current activity. Others show a dialog or
 * a Coming Soon notice, open a menu through a callback, or first ask the server for top-up
 * requests and navigate only when the reply reports success. The context is cast to Activity when
 * navigating, so it must be one.
 */
package com.torravan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.OSerDynamicOpt;
import com.norvalia.asynctask.ApiTask;
import com.norvalia.beans.MenuItem2;
import com.norvalia.model.SessionData;
import com.norvalia.beans.TopupRequestItem;
import com.norvalia.interfaces.ApiCallback;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommerceLauncher;
import com.torravan.ADDMoneyRoboticsActivity;
import com.torravan.BankDetails;
import com.torravan.ComplaintRegister;
import com.torravan.ComplaintStatus;
import com.torravan.ContactUs;
import com.torravan.DMRCMNHome;
import com.torravan.DTHActivation_connection;
import com.torravan.EBDMTHomePage;
import com.torravan.MemberOutstanding;
import com.torravan.NPPMoneyTransferHome;
import com.torravan.New_KYCUpload;
import com.torravan.OperatorGrid;
import com.torravan.R;
import com.torravan.RDTMoneyTransferHome;
import com.torravan.Registration;
import com.torravan.RedeemDialog;
import com.torravan.ReportList;
import com.torravan.TopupRequest;
import com.torravan.TopupRequestList;
import com.torravan.TopupTransfer;
import com.torravan.TransactionStatus;
import com.torravan.VoucherEntry;
import com.torravan.VoucherReportsInput;
import com.torravan.callback.MenuCallback;
import com.torravan.memberdebit;
import com.torravan.settingList;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.MenuViewHolder> {

    /**
     * Used both to resolve the string resources that titles are matched against and to start and
     * finish activities.
     */
    Context context;
    ArrayList<MenuItem2> items;
    MenuCallback listener;
    /**
     * Anchor for the Snackbar notices shown for entries that have no screen.
     */
    private RelativeLayout snackbarParent;

    public HomeMenuAdapter(Context context, int rowLayout, ArrayList<MenuItem2> items, RelativeLayout snackbarParent, MenuCallback listener) {
        this.context = context;
        // Held by reference, so getItemCount and taps see later changes to the list.
        this.items = items;
        this.snackbarParent = snackbarParent;
        this.listener = listener;
    }


    /**
     * Fetches the top-up request list when the device is online and, on a success status, moves to
     * the screen that lists them. When offline it shows the check-internet alert instead.
     */
    private void loadTopupRequests(final Context context)
    {
        try {
            if (BasePage.isOnline(context)) {
                // ApiTask receives the callback and twelve string arguments, and execute passes
                // the GetTopupRequestList name. The outcome is read from SessionData, not from the
                // list handed to onResponse.
                new ApiTask(context, new ApiCallback() {
                    @Override
                    public void onResponse(ArrayList<TopupRequestItem> list) {
                        // A status code of "0" counts as success; any other code shows the
                        // server's status message as an error alert.
                        if (SessionData.getStatusCode().equals("0")) {
                            final Intent intent = new Intent(context, TopupRequestList.class);
                            // The menu activity is finished after the list screen starts, so going
                            // back does not return to it.
                            HomeMenuAdapter.this.context.startActivity(intent);
                            ((Activity) HomeMenuAdapter.this.context).finish();
                        } else {
                            // On failure the alert appears over the menu, which stays open.
                            BasePage.showAlert(context, SessionData.getStatusMessage(), R.drawable.error);
                        }
                    }
                },
                "FIRMNAME", "ORDERID", "ORDERAMT","MEMBERCODE", "TOPUPAMT", "BANKNAME",
                "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT","WTN").execute("GetTopupRequestList");

            }
            else {
                BasePage.showAlert(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }
        catch (Exception ex) {
            // Any failure while setting up the request is printed and reported to Crashlytics; the
            // user is shown nothing.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses the same layout; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_row, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        MenuItem2 currentItem = items.get(position);

        holder.titleText.setText(currentItem.getTitle());
        // An icon id of 0 marks a blank cell: title and icon are both hidden, but the cell still
        // takes its place in the grid and still gets a click listener.
        if (currentItem.getIconResId() != 0) {
            holder.iconImage.setImageResource(currentItem.getIconResId());
            // Visibility is set in both branches because a recycled holder may still be hidden
            // from an earlier blank cell.
            holder.titleText.setVisibility(View.VISIBLE);
            holder.iconImage.setVisibility(View.VISIBLE);
        }else{
            holder.titleText.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.GONE);
        }

        // The listener captures the bound position and looks the item up again when the cell is
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final MenuItem2 item = items.get(position);
                Intent intent;

                // Titles are compared with the resource strings in the order below, and the first
                // match wins. Branches that do not return fall through to finish the menu activity
                // after starting their screen. A title that matches none reaches the final Coming
                // Soon branch.
                String fTxt = item.getTitle();

                // Branches that return early keep the current activity open
                if (fTxt.equals(context.getResources().getString(R.string.lbl_postpaid))) {
                    // The lbl_postpaid, lbl_prepaid, lbl_gas, lbl_fastag, electrical_city and
                    // lbl_dth entries all open OperatorGrid, passing the matched label in the TAG
                    // extra.
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_postpaid));
                   // Only this entry sets a slide transition, applied right after the new screen
                   // starts.
                   context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (fTxt.equals(context.getResources().getString(R.string.lbl_prepaid))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_prepaid));
                    context.startActivity(intent);
                }  else if (fTxt.equals(context.getResources().getString(R.string.lbl_gas))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_gas));
                    context.startActivity(intent);
                }else if (fTxt.equals(context.getResources().getString(R.string.lbl_fastag))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_fastag));
                    context.startActivity(intent);
                } else if (fTxt.equals(context.getResources().getString(R.string.lbl_aeps))) {
                    Toast.makeText(context,"Comming Soon",Toast.LENGTH_SHORT).show();
                    return;
                } else if (fTxt.equals(context.getResources().getString(R.string.lbl_bbps))) {
                    // lbl_bbps calls openMenu(0) on the listener passed to the constructor.
                    listener.openMenu(0);
                    return;
                } else if (fTxt.equals(context.getResources().getString(R.string.electrical_city))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.electrical_city));
                    context.startActivity(intent);
                } else if (fTxt.equals(context.getResources().getString(R.string.lbl_dth))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_dth));
                    context.startActivity(intent);
                } else if (fTxt.equals(context.getResources().getString(R.string.lbl_addmoney))) {
                    // lbl_addmoney opens ADDMoneyRoboticsActivity, which also gets the label in a
                    // TAG extra.
                    intent = new Intent(context, ADDMoneyRoboticsActivity.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_addmoney));
                    context.startActivity(intent);
                } else if (fTxt.equals(context.getResources().getString(R.string.txt_reports))) {
                    intent = new Intent(context, ReportList.class);
                   context.startActivity(intent);
                } else if (fTxt.equals(context.getResources().getString(R.string.txt_complaint))) {
                    intent = new Intent(context, ComplaintRegister.class);
                    context.startActivity(intent);
                } else if (fTxt.equals(context.getResources().getString(R.string.txt_mdebit))) {
                    intent = new Intent(context, memberdebit.class);
                   context.startActivity(intent);
                } else if (fTxt.equals(context.getResources().getString(R.string.txt_complaint_status))) {
                    intent = new Intent(context, ComplaintStatus.class);
                   context.startActivity(intent);
                } else if (fTxt.equals(context.getResources().getString(R.string.txt_Registration))) {
                    intent = new Intent(context, Registration.class);
                    context.startActivity(intent);

                }else if (fTxt.equals(context.getResources().getString(R.string.txt_topup))) {
                    intent = new Intent(context, TopupTransfer.class);
                    context.startActivity(intent);
                }else if (fTxt.equals(context.getResources().getString(R.string.txt_voucher))) {
                    intent = new Intent(context, VoucherEntry.class);
                    context.startActivity(intent);
                }else if (fTxt.equals(context.getResources().getString(R.string.trnstatus))) {
                    intent = new Intent(context, TransactionStatus.class);
                    context.startActivity(intent);
                }else if (fTxt.equals(context.getResources().getString(R.string.txt_vouchersummary))) {
                    intent = new Intent(context, VoucherReportsInput.class);
                    // VoucherReportsInput receives "Homepage" in the activity_name extra.
                    intent.putExtra("activity_name", "Homepage");
                    context.startActivity(intent);
                }else if (fTxt.equals(context.getResources().getString(R.string.offlineservices))) {
                    intent = new Intent(context, OSerDynamicOpt.class);
                    context.startActivity(intent);
                }else if (fTxt.equals(context.getResources().getString(R.string.setting))) {
                    intent = new Intent(context, settingList.class);
                    context.startActivity(intent);
                }
                else if (fTxt.equals(context.getResources().getString(R.string.liveservice))) {
                    ((MenuCallback) context).openMenu(0);
                    // Unlike lbl_bbps, this entry reaches openMenu through the context cast to
                    // MenuCallback, so the hosting activity must implement that interface.
                    return;
                }
                else if (fTxt.equals(context.getResources().getString(R.string.topuprequest))) {
                    intent = new Intent(context, TopupRequest.class);
                    context.startActivity(intent);
                }
                else if (fTxt.equals(context.getResources().getString(R.string.txt_customercare))) {
                    // The support phone from SessionData is appended to a chat link base and
                    // opened with a view intent; the menu stays open.
                    String url = "https://wa.me/" + SessionData.getSupportPhone();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                   context.startActivity(i);
                    return;
                }

                else if (fTxt.equals(context.getResources().getString(R.string.redeem))) {
                    // The redeem dialog is shown through the activity's framework FragmentManager,
                    // and the menu stays beneath it.
                    FragmentManager fManager = ((Activity) context).getFragmentManager();
                    RedeemDialog alert=new RedeemDialog();
                    alert.show(fManager, "dialog");
                    return;
                }
                else if (fTxt.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist))) {
                    // Only this title is matched ignoring case. Navigation happens later in the
                    // request callback, and only on success.
                    loadTopupRequests(context);
                    return;
                }

                else if(fTxt.equals(context.getResources().getString(R.string.bus_st)) || fTxt.equals(context.getResources().getString(R.string.bus_private))){
                    // bus_st and bus_private, like flightbooking, hotelbooking, irctc_booking and
                    // movie_booking below, only show a short Coming Soon notice.
                    Snackbar.make(snackbarParent, "Coming Soon", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                else if(fTxt.equals(context.getResources().getString(R.string.dth_activation))){
                    intent = new Intent(context, DTHActivation_connection.class);
                    context.startActivity(intent);
                }
                else if(fTxt.equals(context.getResources().getString(R.string.flightbooking)) || fTxt.equals(context.getResources().getString(R.string.hotelbooking))){
                    Snackbar.make(snackbarParent, "Coming Soon", Snackbar.LENGTH_SHORT).show();
                    return;
                }

                else if(fTxt.equals(context.getResources().getString(R.string.mtransfer))){
                    // mtransfer, mtransfer2 and mtransfer3 each open their own transfer home
                    // screen and then fall through to finish the menu.
                    intent = new Intent(context, NPPMoneyTransferHome.class);
                    context.startActivity(intent);
                }
                else if(fTxt.equals(context.getResources().getString(R.string.moneytransfer4))) {
                    // moneytransfer4 opens DMRCMNHome with SPTP "0", isPayout true and the tapped
                    // title as extras. It finishes the menu itself before returning, so it ends
                    // the same way as the fall-through branches.
                    final Intent intent1 = new Intent(context, DMRCMNHome.class);
                    intent1.putExtra("SPTP", "0");
                    intent1.putExtra("isPayout", true);
                    intent1.putExtra("title", fTxt);
                    context.startActivity(intent1);
                    ((Activity) context).finish();
                    return;
                }
                else if(fTxt.equals(context.getResources().getString(R.string.mtransfer2))){
                    intent = new Intent(context, RDTMoneyTransferHome.class);
                    context.startActivity(intent);
                }else if(fTxt.equals(context.getResources().getString(R.string.mtransfer3))){
                    intent = new Intent(context, EBDMTHomePage.class);
                    context.startActivity(intent);
                }
                else if(fTxt.equals(context.getResources().getString(R.string.irctc_booking)) || fTxt.equals(context.getResources().getString(R.string.movie_booking))){
                    Snackbar.make(snackbarParent, "Coming Soon", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                else if(fTxt.equals(context.getResources().getString(R.string.ecommerce))) {

                    // The e-commerce module is launched from the activity, and the menu is not
                    // finished.
                    EcommerceLauncher.launch((Activity) context);
                    return;
                }
                else if(fTxt.equals(context.getResources().getString(R.string.kyc_upload))){
                    intent = new Intent(context, New_KYCUpload.class);
                    context.startActivity(intent);
                }
                else if (fTxt.equals(context.getResources().getString(R.string.contactus))) {
                    intent = new Intent(context, ContactUs.class);
                    context.startActivity(intent);
                }
                else if (fTxt.equals(context.getResources().getString(R.string.bank_details))) {
                    intent = new Intent(context, BankDetails.class);
                    context.startActivity(intent);
                }
                 else if(fTxt.equals(context.getResources().getString(R.string.outstanding))) {
                    intent = new Intent(context, MemberOutstanding.class);
                    context.startActivity(intent);
                }
                else {
                    // Titles matching no entry show Coming Soon and keep the menu open.
                    Snackbar.make(snackbarParent, "Coming Soon", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                ((Activity) context).finish();


            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every item, including blank ones whose icon id is 0.
        return items.size();
    }

    /**
     * Caches the title and icon views of one grid cell, looked up once when the holder is created.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView iconImage;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_text);
            iconImage = itemView.findViewById(R.id.item_image);
        }
    }
}
