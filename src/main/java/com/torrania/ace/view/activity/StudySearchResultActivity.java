package com.torrania.ace.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torrania.ace.R;
import com.torrania.ace.domain.model.PatientCardFile;
import com.torrania.ace.infrastructure.service.PatientCardFileService;
import com.torrania.ace.view.adapter.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The saved studies whose name holds the searched name (any case) and whose date (yyyy-MM-dd) lies
 * in the searched range, first and last day included. An empty name or date does not filter.
 * Tapping a study opens it.
 */
public class StudySearchResultActivity extends BaseActivity {

    public static final String NAME_PARAM = "name";
    public static final String START_DATE_PARAM = "start";
    public static final String END_DATE_PARAM = "end";

    protected SearchResultAdapter adapter;

    public static void newInstance(Context context, String name, String start, String end) {
        Intent intent = new Intent(context, StudySearchResultActivity.class);
        intent.putExtra(NAME_PARAM, name);
        intent.putExtra(START_DATE_PARAM, start);
        intent.putExtra(END_DATE_PARAM, end);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_search_result);
        setTitle(R.string.search_results);

        ListView listView = findViewById(R.id.search_result_listview);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        loadStudies();
    }

    protected void loadStudies() {
        String name = getParam(NAME_PARAM).toLowerCase(Locale.ROOT);
        String start = getParam(START_DATE_PARAM);
        String end = getParam(END_DATE_PARAM);

        List<PatientCardFile> found = new ArrayList<>();
        for (PatientCardFile card : new PatientCardFileService().getStudies()) {
            if (!card.fullName.toLowerCase(Locale.ROOT).contains(name)) continue;
            if (!start.isEmpty() && card.dateFormated.compareTo(start) < 0) continue;
            if (!end.isEmpty() && (card.dateFormated.isEmpty() || card.dateFormated.compareTo(end) > 0)) continue;
            found.add(card);
        }

        adapter = new SearchResultAdapter(this, getItemLayout(), found.toArray(new PatientCardFile[0]));
        ((ListView) findViewById(R.id.search_result_listview)).setAdapter(adapter);
        findViewById(R.id.no_result_text).setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String getParam(String param) {
        String value = getIntent().getStringExtra(param);
        return value == null ? "" : value.trim();
    }

    protected void onItemClick(int position) {
        FlowmetryResultActivity.newInstance(this, adapter.getCard(position).path);
    }

    protected int getItemLayout() {
        return R.layout.item_search_result;
    }
}
