/*
 * Checks five of the app's list adapters by building their row views directly, through getView,
 * getDropDownView or createViewHolder and bindViewHolder, and reading the texts back with
 * App.texts. App.texts puts each TextView's text on its own line. Each test builds its own data
 * list. Only the firm search signs in first, because FirmSearchAdapter is built on a HomePage. The
 * shared Login activity serves only as the themed context for inflation, and the FrameLayout
 * serves only as the parent that inflation needs.
 */
package com.torravan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvalia.beans.FirmInfo;
import com.norvalia.beans.MenuItem2;
import com.norvalia.chat.ChatMessage;
import com.norvalia.chat.MessageSender;
import com.norvalia.model.OperatorItem;
import com.torravan.adapter.ChatAdapter;
import com.torravan.adapter.DescriptionAdapter;
import com.torravan.adapter.DiscountAdapter;
import com.torravan.adapter.FirmSearchAdapter;
import com.torravan.adapter.HomeMenuAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** The list adapters that the app offers, shown with real data. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * The rule opens a fresh StandInServer and resets the app's static state around every test, so
     * even tests that never call the back end start from the same session.
     */
    @Rule
    public final App app = new App();

    /**
     * JUnit builds this field when it creates the test instance, and that happens before the
     * rule's before() runs, so this Login starts ahead of the reset that before() makes.
     */
    private final Activity activity = Robolectric.buildActivity(Login.class).setup().get();
    /**
     * This is never attached to a window. It lets the layouts inflate with the layout params of a
     * parent.
     */
    private final FrameLayout parent = new FrameLayout(activity);

    @Test
    public void chatRowsBySender() {
        // Both messages share one fixed instant, so the expected text can format it with the
        // adapter's own timeFormat.
        Date time = new Date(1_797_000_000_000L);
        ChatAdapter chat = new ChatAdapter(new ArrayList<>(Arrays.asList(
                new ChatMessage(MessageSender.SELF, "Is my top-up approved?", time),
                new ChatMessage(MessageSender.OTHER, "Yes, just now.", time))), activity);
        // View types go by sender: SELF rows are type 0 and OTHER rows are type 1, checked here in
        // the list's order.
        assertEquals(0, chat.getItemViewType(0));
        assertEquals(1, chat.getItemViewType(1));
        // A row reads as two TextViews: the message, then the time in ChatAdapter.timeFormat.
        // Using the public formatter keeps the test right if the format changes.
        assertEquals("Is my top-up approved?\n" + ChatAdapter.timeFormat.format(time) + "\n", App.texts(chat.getView(0, null, parent)));
        assertEquals("Yes, just now.\n" + ChatAdapter.timeFormat.format(time) + "\n", App.texts(chat.getView(1, null, parent)));
    }

    @Test
    public void descriptionsNameTheDetailExceptForSelect() {
        // The "Select" item has null details, unlike the operator item that follows it.
        DescriptionAdapter descriptions = new DescriptionAdapter(activity, R.layout.listview_raw, new ArrayList<>(Arrays.asList(
                new OperatorItem("Select", null, null, null), new OperatorItem("Airtel Postpaid", "201", "21", "ATP"))));
        // The "Select" item shows its bare name, with no " - " suffix, even though its detail is
        // null.
        assertEquals("Select\n", App.texts(descriptions.getView(0, null, parent)));
        // Other items join the name and the fourth constructor argument with " - ". The second and
        // third arguments do not appear in the row.
        assertEquals("Airtel Postpaid - ATP\n", App.texts(descriptions.getDropDownView(1, null, parent)));
    }

    @Test
    public void discountsAreColouredBySign() {
        DiscountAdapter discounts = new DiscountAdapter(activity, R.layout.discount_row, new ArrayList<>(Arrays.asList(
                new DiscountMatrix.DiscountItem("Prepaid", "2.5", "%"),
                new DiscountMatrix.DiscountItem("Postpaid", "-1", "Rs"),
                new DiscountMatrix.DiscountItem("DTH", "0.00", "%"))));
        // These colours are expected in the same order as the items: a positive value gives green,
        // a negative value gives red, and "0.00" gives black, so a zero written with decimals
        // counts as neither sign.
        int[] colours = {Color.GREEN, Color.RED, Color.BLACK};
        // The shown text is the value and the unit joined by one space, e.g. "2.5" and "%" give
        // "2.5 %".
        String[] texts = {"2.5 %", "-1 Rs", "0.00 %"};
        for (int i = 0; i < 3; i++) {
            TextView discount = discounts.getView(i, null, parent).findViewById(R.id.discount);
            assertEquals(texts[i], discount.getText().toString());
            assertEquals(colours[i], discount.getCurrentTextColor());
        }
    }

    @Test
    public void firmSearchListsTheMembersThatMatch() {
        // This signs in with an account of the data file other than the default retailer, because
        // the adapter needs the HomePage as its context.
        HomePage home = app.signIn("9123456780", "dist@123", "775120");
        ArrayList<FirmInfo> all = new ArrayList<>(Arrays.asList(new FirmInfo("Sai Mobiles", "9000011111", "RT7001"),
                new FirmInfo("Om Telecom", "9000022222", "RT7002")));
        FirmSearchAdapter firms = new FirmSearchAdapter(home, R.layout.firm_row, all);
        // A one-element array is used so that the anonymous observer can count, since a captured
        // local must be effectively final.
        int[] changes = new int[1];
        firms.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // No firm shows before any filter runs, even though the list holds two.
        assertEquals(0, firms.getCount());
        // Android filters run on a worker thread and publish on the main looper, so each result is
        // polled for with idleUntil rather than read at once.
        firms.getFilter().filter("RT7001");
        App.idleUntil(() -> firms.getCount() == 1);
        // A row shows the name, then the code, then the mobile number.
        assertEquals("Sai Mobiles\nRT7001\n9000011111\n", App.texts(firms.getView(0, null, parent)));
        firms.getFilter().filter("nobody");
        App.idleUntil(() -> firms.getCount() == 0);
        // There are two calls, one per published result, and the empty result of "nobody" counts
        // as one of them.
        assertEquals(2, changes[0]);
        // An empty constraint brings back both firms.
        firms.getFilter().filter("");
        App.idleUntil(() -> firms.getCount() == 2);
    }

    @Test
    public void aTileBoundAfterAnEmptyOneShowsItsTitleAndIcon() {
        // The first tile has an empty title and icon 0. The second tile has a real title and
        // drawable.
        HomeMenuAdapter tiles = new HomeMenuAdapter(activity, R.layout.gridview_row, new ArrayList<>(Arrays.asList(
                new MenuItem2("", 0), new MenuItem2(activity.getString(R.string.lbl_prepaid), R.drawable.tile_recharge))), null, null);
        // One holder is reused for both bindings, as a RecyclerView recycles its holders, so the
        // second binding has to undo what the first one set.
        HomeMenuAdapter.MenuViewHolder row = tiles.createViewHolder(parent, 0);
        tiles.bindViewHolder(row, 0);
        // An empty title hides the text view.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.item_text).getVisibility());
        // Binding a real tile into the same holder must make the text and the image visible again.
        // If the adapter only hid views, this holder would stay blank.
        tiles.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_text).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.item_image).getVisibility());
    }
}
