/*
 * Base for the app's activities that removes the action bar's shadow on creation, sends titles to
 * the support action bar, can keep the screen on, and shows one-button MaterialDialog alerts.
 * Every alertMessage and errorMessage overload ends in the four-argument alertMessage, filling in
 * the OK label, the error title or a null callback.
 */
package com.torrania.ace.view.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torrania.ace.R;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme may give no support action bar, so each use checks for null first.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
    }

    /**
     * If there is no action bar, the title is silently dropped.
     */
    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource id, then uses the String overload and its null check.
        setTitle(getString(titleId));
    }

    public void keepScreenOn() {
        // The flag stays on the window until it is cleared.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void alertMessage(String title, String content, String positive, MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(positive)
                .onPositive(callback)
                .show();
    }
    public void alertMessage(String title, String content, String positive) {
        // A null callback means pressing the button only dismisses the dialog.
        alertMessage(title, content, positive, null);
    }

    public void alertMessage(String title, String content, MaterialDialog.SingleButtonCallback callback) {
        alertMessage(title, content, getString(R.string.ok), callback);
    }

    public void alertMessage(String title, String content) {
        alertMessage(title, content, getString(R.string.ok), null);
    }

    public void errorMessage(String content) {
        alertMessage(getString(R.string.error), content, getString(R.string.ok));
    }

    public void errorMessage(String content, MaterialDialog.SingleButtonCallback callback) {
        alertMessage(getString(R.string.error), content, getString(R.string.ok), callback);
    }
}
