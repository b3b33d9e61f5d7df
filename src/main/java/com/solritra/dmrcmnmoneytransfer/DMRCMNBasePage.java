/*
 * Builds a printable payment receipt and shows the app's standard error and success dialogs.
 * showReceipt fills an HTML template with the transaction fields and a timestamped footer, then
 * loads it into an off-screen WebView. When the page finishes loading, the view's client passes it
 * to printWebView, closes the shared progress dialog and clears receiptView. printWebView only
 * acts on API 19 or later, where the Android print framework exists, so on older devices the
 * receipt is loaded but nothing is printed. The two dialog methods are independent helpers: each
 * builds a non-cancelable dialog titled from AppConfig, with a single OK button whose handler runs
 * no further action.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvalia.BasePage;
import com.norvalia.base.BaseHelper;
import com.norvalia.model.AppConfig;
import com.norvalia.model.SessionData;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Each public method takes the Context it works with as an argument, and apart from receiptView
 * the class keeps no state between calls.
 */
public class DMRCMNBasePage extends BaseHelper
{
    /**
     * Holds the WebView from the moment showReceipt queues the receipt until onPageFinished sets
     * it back to null after printing; a second call made before the first finishes simply
     * overwrites it.
     */
    private WebView receiptView;

    /**
     * @param context Activity Context
     * @param webView Activity View
     * @Directions
     * <pre>
     *     Uses Android print api to print the web view
     * </pre>
     */
    private void printWebView(Context context, WebView webView)
    {
        //print manager is available from KitKat (API 19), otherwise it stays null
        PrintManager printManager = null;

        // Both stay null below API 19, and every later use sits behind the same SDK_INT check, so
        // neither is dereferenced on older devices.
        PrintDocumentAdapter printAdapter = null;

        if(Build.VERSION.SDK_INT  >=  19)
        {
           // The print service is looked up through the PRINT_SERVICE constant, reached here
           // through the instance; the cast is needed because getSystemService returns Object.
           printManager = (PrintManager) context.getSystemService(context.PRINT_SERVICE);
        }

        //create object of print adapter (before API 21 it takes no name)
        if(Build.VERSION.SDK_INT  >=  21)
        {
            // From API 21 the adapter takes a document name, matching the job name passed to print
            // below; API 19 and 20 fall through to the no-argument form.
            printAdapter = webView.createPrintDocumentAdapter("Document");
        }
        else if(Build.VERSION.SDK_INT  >=  19)
        {
            printAdapter = webView.createPrintDocumentAdapter();
        }

        //sends the document to the print service
        if(Build.VERSION.SDK_INT  >=  19)
        {
            // Starts a print job named Document with default attributes, so the user picks paper
            // size and orientation in the system print dialog; the @page rule in the HTML asks for
            // zero margins on that output.
            printManager.print("Document", printAdapter, new PrintAttributes.Builder().build()); //print
        }
    }

    /**
     * @param context Activity Context
     * @param bankRefNo Bank Reference No.
     * @param trnId Transaction Id
     * @param senderName Sender Name
     * @param senderMobile Sender Mobile No.
     * @param beneficiaryName Beneficiary Name
     * @param bankName Not shown on the receipt
     * @param acc Beneficiary A/c No.
     * @param amount Amount Transacted
     * @param doneDate Transaction Date
     * @param status Transaction Status
     * @param mode Transaction Mode
     * @Directions
     * <pre>
     *     Uses Webview to load transaction data on to a
     *     HTML page and then calls the printWebView() method
     *     once the page is finished loading.
     * </pre>
     */
    public void showReceipt(final Context context, String bankRefNo, String trnId, String senderName, String senderMobile, String beneficiaryName, String bankName, String acc, String amount, String doneDate, String status, String mode)
    {
        // The WebView is created in code and never added to a layout; it only renders the receipt
        // so the print adapter can lay it out.
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient()
        {
            // Returning false lets this WebView load any URL it navigates to by itself, instead of
            // handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return false;
            }
            /*
             * Prints the receipt once the page has loaded
             */
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Printing is triggered here rather than right after loadDataWithBaseURL because
                // loading is asynchronous, and the page is only complete once this callback fires.
                printWebView(context, view);
                // The progress dialog is closed here, not in showReceipt, so it stays up until the
                // receipt has rendered and been sent to printing.
                BasePage.closeProgressDialog();
                // Drops the reference kept in receiptView once the page has been handed to the
                // print service.
                receiptView = null;
            }
        });

        //calender object to get date
        Calendar calendar = Calendar.getInstance();
        //Indian timezone
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        //gets current calender date year, month and date values
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is read as 0 and printed as 1 after adding one.
        int month = calendar.get(Calendar.MONTH) + 1;
        // Day, month, year and time of day are joined with colons and no zero padding, giving a
        // stamp of the form day:month:year:hour:minute:second after the firm name; for example,
        // nine minutes past the hour appears as 9 rather than 09.
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        //Forms message footer
        String footer = SessionData.getFirmName() + "<br/> at " + String.valueOf(day) + ":" + String.valueOf(month) + ":" + String.valueOf(year) + ":" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);

        //Loads HTML page
        webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                   <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + trnId +"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + senderName +"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + senderMobile +"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + beneficiaryName +"</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + acc +"</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + amount +"</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + doneDate +"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + bankRefNo +"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + status +"</td>\n" +
                "                    </tr>\n" +
                "                   <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + mode +"</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">" + footer +"</span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>", "text/HTML", "UTF-8", null);
        // Assigned after loading has been queued; loadDataWithBaseURL returns before the page
        // loads, and onPageFinished later resets this field to null.
        receiptView = webView;
    }

    /**
     * @param context Activity Context
     * @param msg Message to show
     * @Directions
     * <pre>
     *     Displays error dialog with only an OK button
     *     and the error message on it
     * </pre>
     */
    public void showErrorDialog(Context context, String msg)
    {
        // The circle and button both use the error background color, and setCancelable(false)
        // means the user has to tap OK to leave the dialog.
        AwesomeErrorDialog dialogBuilder = new AwesomeErrorDialog(context);
        dialogBuilder.setTitle(AppConfig.getDialogTitle());
        dialogBuilder.setMessage(msg);
        dialogBuilder.setColoredCircle(R.color.dialogErrorBackgroundColor);
        dialogBuilder.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setButtonText(context.getString(R.string.dialog_ok_button));
        dialogBuilder.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
        dialogBuilder.setButtonText(context.getString(R.string.dialog_ok_button));
        // The click handler is empty, so tapping OK performs no extra action beyond what the
        // dialog itself does.
        dialogBuilder.setErrorButtonClick(new Closure() {
            @Override
            public void exec() {

            }
        });
        dialogBuilder.show();
    }

    /**
     * @param context Activity Context
     * @param msg Message to show
     * @Directions
     * <pre>
     *     Display Success dialog with OK button only
     * </pre>
     */
    public void showSuccessDialog(Context context, String msg)
    {
        // Mirrors showErrorDialog with the success colors and icon; this dialog type exposes
        // positive-button setters, so the OK button is configured through them, with white text on
        // the success color.
        AwesomeSuccessDialog dialogBuilder = new AwesomeSuccessDialog(context);
        dialogBuilder.setTitle(AppConfig.getDialogTitle());
        dialogBuilder.setMessage(msg);
        dialogBuilder.setColoredCircle(R.color.dialogSuccessBackgroundColor);
        dialogBuilder.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButtonText(context.getString(R.string.dialog_ok_button));
        dialogBuilder.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
        dialogBuilder.setPositiveButtonTextColor(R.color.white);
        // Empty handler, as in showErrorDialog; callers that need follow-up work build their own
        // dialog, as SoapResponseListener does with SuccessDialogOkAction.
        dialogBuilder.setPositiveButtonClick(new Closure() {
            @Override
            public void exec() {

            }
        });
        dialogBuilder.show();
    }
}
