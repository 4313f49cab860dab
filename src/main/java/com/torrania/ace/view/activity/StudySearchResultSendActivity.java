/*
 * Shows the study search results in a send mode. Tapping a row hands that study's file path to
 * EmailService for mailing, and the title marks this screen as the send variant.
 */
package com.torrania.ace.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torrania.ace.R;
import com.torrania.ace.infrastructure.service.EmailService;

import java.io.File;

public class StudySearchResultSendActivity extends StudySearchResultActivity {

    public static void newInstance(Context context, String name, String start, String end) {
        Intent intent = new Intent(context, StudySearchResultSendActivity.class);
        intent.putExtra(NAME_PARAM, name);
        intent.putExtra(START_DATE_PARAM, start);
        intent.putExtra(END_DATE_PARAM, end);
        context.startActivity(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitle(R.string.send_study);
    }

    @Override
    protected void onItemClick(int position) {
        final String path = adapter.getCard(position).path;
        File file = new File(path);
        // Only regular files whose path ends in .ace or .flj are mailed. A directory, a missing
        // file or any other extension makes the tap do nothing.
        if (file.isFile() && (file.getPath().endsWith(".ace") || file.getPath().endsWith(".flj"))) {
            new EmailService().sendFlowmetryFileByMail(this, path);
        }

    }

}
