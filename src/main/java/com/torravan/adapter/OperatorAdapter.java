/*
 * Adapts operators to rows of name and image, where each image file is named prefix + operator id
 * + ".jpg". The constructor asks the BaseActivity to download every image that is not yet on disk,
 * and getView loads the file with Picasso whether or not the download has finished. The context
 * must be a BaseActivity, because both steps cast it.
 */
package com.torravan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.model.OperatorItem;
import com.norvalia.model.StorageInfo;
import com.squareup.picasso.Picasso;
import com.torravan.BaseActivity;
import com.torravan.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Operators with their images, which are saved as prefix + operator id. Making the adapter
 * fetches the images that are not saved yet.
 */
public class OperatorAdapter extends ArrayAdapter<OperatorItem> {
    private final int rowLayout;
    private final String prefix;

    public OperatorAdapter(Context context, int rowLayout, ArrayList<OperatorItem> operators, String prefix) {
        super(context, rowLayout, operators);
        this.rowLayout = rowLayout;
        this.prefix = prefix;
        // Existence is checked once, when the adapter is made; a file that later fails to download
        // is not requested again here.
        for (OperatorItem operator : operators) {
            if (!imageFile(operator).exists()) {
                ((BaseActivity) context).downloadOperatorImage(context, operator.getServiceId(), prefix + operator.getOperatorId(), "OperatorAdapter");
            }
        }
    }

    /**
     * For prefix "po" and operator id 7, this points to "po7.jpg" inside the storage folder under
     * the activity's image directory.
     */
    private File imageFile(OperatorItem operator) {
        return new File(((BaseActivity) getContext()).getImageDirectory(),
                StorageInfo.getFolderName() + "/" + prefix + operator.getOperatorId() + ".jpg");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        OperatorItem operator = getItem(position);
        ((TextView) row.findViewById(R.id.operator_name)).setText(operator.getOperatorName());
        // The placeholder shows while loading, and the same image shows on error, for example when
        // the file is not downloaded yet.
        Picasso.get().load(imageFile(operator)).placeholder(R.drawable.imagenotavailable)
                .error(R.drawable.imagenotavailable).into((ImageView) row.findViewById(R.id.operator_image));
        return row;
    }
}
