/*
 * Specialises the holder adapter to patient study files shown through PatientCardFileHolder,
 * adding the typed getCard lookup that the search result screens call.
 */
package com.torrania.ace.view.adapter;

import android.content.Context;

import com.torrania.ace.domain.model.PatientCardFile;
import com.torrania.ace.view.holder.PatientCardFileHolder;

public class SearchResultAdapter extends HolderAdapter<PatientCardFile> {
    public SearchResultAdapter(Context context, int layout, PatientCardFile[] items) {
        super(context, layout, items, PatientCardFileHolder.class);
    }

    public PatientCardFile getCard(int position) {
        // Returns null for a position at or past the end, as getItem does.
        return (PatientCardFile)getItem(position);
    }
}
