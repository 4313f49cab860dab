/*
 * Shows the study search results in a delete mode. Tapping a row opens a confirmation dialog;
 * confirming removes that study's file from storage and then calls the inherited loadStudies
 * again. The parent search screen supplies the adapter, the parameter keys and the row click hook
 * that this class fills in.
 */
package com.torrania.ace.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torrania.ace.R;
import com.torrania.ace.domain.model.PatientCardFile;

import java.io.File;

public class StudySearchResultDeleteActivity extends StudySearchResultActivity {

    /**
     * Starts the activity directly. The name and date range travel as intent extras under the keys
     * the parent class defines.
     */
    public static void newInstance(Context context, String name, String start, String end) {
        Intent intent = new Intent(context, StudySearchResultDeleteActivity.class);
        intent.putExtra(NAME_PARAM, name);
        intent.putExtra(START_DATE_PARAM, start);
        intent.putExtra(END_DATE_PARAM, end);
        context.startActivity(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle(R.string.delete_study);
    }

    @Override
    protected void onItemClick(int position) {
        final PatientCardFile card = adapter.getCard(position);

        new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content(getString(R.string.sure_erase, card.fullName))
                .positiveText(R.string.erase)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    // Nothing is removed unless the positive button is pressed. A path that no
                    // longer exists is skipped, but loadStudies still runs.
                    File file = new File(card.path);
                    if (file.exists()) {
                        file.delete();
                    }

                    loadStudies();
                })
                .show();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_delete_result;
    }
}
