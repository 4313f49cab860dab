package com.torrania.ace.view.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.torrania.ace.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The search form: a name and a range of dates (yyyy-MM-dd), then the list the main menu asked for.
 */
public class StudySearchActivity extends BaseActivity {

    public static final String MODE_PARAM = "mode";
    public static final int LOAD = 0;
    public static final int SEND = 1;
    public static final int DELETE = 2;

    public static void newInstance(Context context, int mode) {
        context.startActivity(new Intent(context, StudySearchActivity.class).putExtra(MODE_PARAM, mode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_search);
        setTitle(R.string.search_study);

        TextView startDate = findViewById(R.id.start_date_text);
        TextView endDate = findViewById(R.id.end_date_text);
        findViewById(R.id.start_date_container).setOnClickListener(v -> pickDate(startDate));
        findViewById(R.id.end_date_container).setOnClickListener(v -> pickDate(endDate));

        findViewById(R.id.submit_button).setOnClickListener(v -> {
            String name = ((EditText) findViewById(R.id.name_search)).getText().toString();
            String start = startDate.getText().toString();
            String end = endDate.getText().toString();
            switch (getIntent().getIntExtra(MODE_PARAM, LOAD)) {
                case SEND:
                    StudySearchResultSendActivity.newInstance(this, name, start, end);
                    break;
                case DELETE:
                    StudySearchResultDeleteActivity.newInstance(this, name, start, end);
                    break;
                default:
                    StudySearchResultActivity.newInstance(this, name, start, end);
            }
        });
    }

    private void pickDate(TextView target) {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) ->
                target.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day)),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }
}
