/*
 * Receives the top-up request rows that a list load produced.
 */
package com.norvalia.interfaces;

import com.norvalia.beans.TopupRequestItem;

import java.util.ArrayList;

public interface ApiCallback {
    void onResponse(ArrayList<TopupRequestItem> list);
}
