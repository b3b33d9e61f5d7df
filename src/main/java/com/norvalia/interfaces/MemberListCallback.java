/*
 * Receives the member rows that a GetMemberList load produced.
 */
package com.norvalia.interfaces;

import com.norvalia.beans.MemberItem;

import java.util.ArrayList;

public interface MemberListCallback {
    void onMemberListLoaded(ArrayList<MemberItem> members);
}
