package com.torrania.ace.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrania.ace.R;
import com.torrania.ace.domain.model.PatientCardFile;

public class PatientCardFileHolder extends BaseHolder<PatientCardFile> {

    private final TextView name;
    private final TextView date;

    public PatientCardFileHolder(View view) {
        super(view);
        name = view.findViewById(R.id.item_name);
        date = view.findViewById(R.id.item_date);
    }

    @Override
    public void setData(Context context, PatientCardFile item) {
        name.setText(item.fullName);
        date.setText(item.dateFormated);
    }
}
