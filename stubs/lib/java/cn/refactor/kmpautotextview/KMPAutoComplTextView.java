/*
 * Stand-in for KMPAutoCompleteTextView (no Maven artifact): a text field that suggests, from the
 * list given to setDatas, every entry that contains the typed text, ignoring case. Picking one
 * calls the popup listener with the entry and its position.
 */
package cn.refactor.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KMPAutoComplTextView extends AutoCompleteTextView {

    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence text, int position);
    }

    public KMPAutoComplTextView(Context context) {
        super(context);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(final List<String> items) {
        setThreshold(1);
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<>(items)) {
            @Override
            public Filter getFilter() {
                return new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence typed) {
                        List<String> found = new ArrayList<>();
                        String part = typed == null ? "" : typed.toString().toLowerCase(Locale.ROOT);
                        for (String item : items) {
                            if (item.toLowerCase(Locale.ROOT).contains(part)) {
                                found.add(item);
                            }
                        }
                        FilterResults results = new FilterResults();
                        results.values = found;
                        results.count = found.size();
                        return results;
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    protected void publishResults(CharSequence typed, FilterResults results) {
                        clear();
                        addAll((List<String>) results.values);
                        notifyDataSetChanged();
                    }
                };
            }
        });
    }

    public void setOnPopupItemClickListener(final OnPopupItemClickListener listener) {
        setOnItemClickListener((parent, view, position, id) ->
                listener.onPopupItemClick((CharSequence) parent.getItemAtPosition(position), position));
    }
}
