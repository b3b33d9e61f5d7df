/*
 * Base adapter for beneficiary lists. It keeps its own copy of the items, and binds each row's
 * title and detail through the subclass. A tap on a row goes to select, and a tap on its delete
 * button goes to delete with the item at the row's current position. A subclass deletes by calling
 * sendDelete, which posts a SOAP request and passes an accepted reply to deleted, or else shows an
 * error dialog. The animation methods need the adapter to be attached to a RecyclerView first.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.torravan.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The beneficiary list of a money-transfer screen: a row per beneficiary (name and mobile, bank
 * and account, a delete button), the list's entry animation, and the delete request. Each module
 * says what a row shows, what a tap does and what an accepted delete does.
 */
public abstract class RecipientListAdapter<T> extends RecyclerView.Adapter<RecipientListAdapter.Row> {
    /** The entry animations that the animation types 1, 2, ... choose in turn. */
    private static final int[] ANIMATIONS = {android.R.anim.fade_in, android.R.anim.slide_in_left, R.anim.pull_in_right, R.anim.pull_in_left};
    protected final Context context;
    protected final ArrayList<T> items = new ArrayList<>();
    /**
     * Set only in onAttachedToRecyclerView; initAnimation and startAnimation throw
     * NullPointerException if called before the adapter is attached.
     */
    private RecyclerView list;
    /**
     * A 1-based type; the default of 1 chooses fade_in.
     */
    private int animationType = 1;

    protected RecipientListAdapter(Context context) {
        this.context = context;
    }

    protected abstract String title(T item);

    protected abstract String detail(T item);

    protected abstract void select(int position);

    protected abstract void delete(T item);

    /** A delete request was accepted (STCODE 0). */
    protected abstract void deleted(T item, JSONObject reply) throws JSONException;

    /** Shows a copy of these items. */
    public void setItems(ArrayList<T> items) {
        this.items.clear();
        // Copying means later changes to the caller's list do not reach the rows until setItems is
        // called again.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void initAnimation() {
        // Types wrap around the four animations: type 1 is fade_in, 4 is pull_in_left and 5 is
        // fade_in again. A type of 0 or less gives a negative index and throws
        // ArrayIndexOutOfBoundsException.
        list.setLayoutAnimation(new LayoutAnimationController(
                AnimationUtils.loadAnimation(context, ANIMATIONS[(animationType - 1) % ANIMATIONS.length])));
    }

    public void startAnimation() {
        // Replays the current layout animation on the next layout pass, so initAnimation must have
        // set one for a new type to show.
        list.scheduleLayoutAnimation();
    }

    /** Shows the rows again with another entry animation. */
    public void setAnimationType(int type) {
        animationType = type;
        initAnimation();
        startAnimation();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        list = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.beneficiary_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final Row row, int position) {
        T item = items.get(position);
        row.title.setText(title(item));
        row.detail.setText(detail(item));
        // The position is read at tap time, not bind time, so a row that has moved reports its
        // current index. While an update is pending it can be -1, which items.get rejects in the
        // delete handler.
        row.itemView.setOnClickListener(v -> select(row.getAdapterPosition()));
        row.delete.setOnClickListener(v -> delete(items.get(row.getAdapterPosition())));
    }

    /** Posts a delete request; an accepted one goes to deleted, a refusal or failure is said in a message. */
    protected void sendDelete(final T item, String url, String method, String request) {
        // Opens the shared progress dialog; every outcome below closes it before showing anything
        // else.
        BasePage.showProgressDialog(context);
        // The SOAP 1.2 content type matches buildSoapRequest's envelope, sent as bytes in the
        // platform default charset. The method name is the request's tag, so cancelling that tag
        // in AndroidNetworking cancels this request.
        AndroidNetworking.post(url)
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.buildSoapRequest(request, method).getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            JSONObject reply = BasePage.readReply(response);
                            // STCODE 0 means the delete was accepted; any other code shows the
                            // server's STMSG text.
                            if (reply.getInt("STCODE") == 0) {
                                deleted(item, reply);
                            } else {
                                new DMRCMNBasePage().showErrorDialog(context, reply.getString("STMSG"));
                            }
                        } catch (JSONException | RuntimeException e) {
                            // An unreadable reply, a missing key, or an exception thrown by
                            // deleted all end here with the generic error. onError ignores its
                            // argument, so null is enough.
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        BasePage.closeProgressDialog();
                        new DMRCMNBasePage().showErrorDialog(context, context.getString(R.string.common_error));
                    }
                });
    }

    /**
     * Holds the three views of beneficiary_row, looked up once when each row is created.
     */
    public static class Row extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;
        final View delete;

        Row(View view) {
            super(view);
            title = view.findViewById(R.id.recipient_title);
            detail = view.findViewById(R.id.recipient_detail);
            delete = view.findViewById(R.id.recipient_delete);
        }
    }
}
