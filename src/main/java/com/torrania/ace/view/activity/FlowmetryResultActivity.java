package com.torrania.ace.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.torrania.ace.R;
import com.torrania.ace.domain.model.Flowmetry;
import com.torrania.ace.domain.model.PatientCard;
import com.torrania.ace.domain.service.flowmetry.FlowmetryStudyFile;
import com.torrania.ace.view.export.FlowmetryEscPos;
import com.torrania.ace.view.export.FlowmetryPdf;

/**
 * The study hub. It holds one study: the flowmetry just captured ("flowmetryData") with a new
 * patient card, or a study file opened by its path ("path"), and opens the screens that show or
 * complete it.
 */
public class FlowmetryResultActivity extends BaseActivity {

    public static final String PATH_PARAM = "path";
    private static final int REQUEST_SURVEY = 1;
    private static final int REQUEST_REPORT = 2;
    private static final int REQUEST_PATIENT_CARD = 3;

    protected FlowmetryStudyFile study = new FlowmetryStudyFile();

    public static void newInstance(Context context, String path) {
        context.startActivity(new Intent(context, FlowmetryResultActivity.class).putExtra(PATH_PARAM, path));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowmetry_result);
        setTitle(R.string.title_activity_flowmetry_result);

        String path = getIntent().getStringExtra(PATH_PARAM);
        if (path != null) {
            study.load(path);
        } else {
            study.setFlowmetry(getIntent().getParcelableExtra("flowmetryData"));
            study.setPatientCard(new PatientCard());
        }

        findViewById(R.id.see_flowmetry_report_but).setOnClickListener(v ->
                startActivity(withFlowmetry(FlowmetryReportActivity.class)));
        findViewById(R.id.see_graph).setOnClickListener(v -> {
            Flowmetry flowmetry = study.getFlowmetry();
            startActivity(new Intent(this, FlowmetryCaptureActivity.class)
                    .putExtra("flowHist", flowmetry.getFlowHist())
                    .putExtra("volumHist", flowmetry.getVolumHist())
                    .putExtra("timeInit", flowmetry.getTimeInit())
                    .putExtra("timeEnd", flowmetry.getTimeEnd()));
        });
        findViewById(R.id.see_ipss_but).setOnClickListener(v ->
                startActivityForResult(new Intent(this, SurveyIPSSActivity.class)
                        .putExtra("surveyIPSS", study.getAnswers()), REQUEST_SURVEY));
        findViewById(R.id.see_report_but).setOnClickListener(v ->
                startActivityForResult(new Intent(this, MedicReportActivity.class)
                        .putExtra("report", study.getReport()), REQUEST_REPORT));
        findViewById(R.id.see_patient_card_but).setOnClickListener(v ->
                startActivityForResult(new Intent(this, PatientCardActivity.class)
                        .putExtra(PatientCardActivity.PATIENT_CARD_PARAM, study.getPatientCard()), REQUEST_PATIENT_CARD));
        findViewById(R.id.see_liverpool_males).setOnClickListener(v ->
                startActivity(withFlowmetry(LiverpoolNomogramMalesActivity.class)));
        findViewById(R.id.see_liverpool_females).setOnClickListener(v ->
                startActivity(withFlowmetry(LiverpoolNomogramFemalesActivity.class)));
        findViewById(R.id.save_flowmetry_but).setOnClickListener(v -> save());
        findViewById(R.id.print_flowmetry_but).setOnClickListener(v -> print());
        findViewById(R.id.report_goout_but).setOnClickListener(v -> finish());
    }

    private Intent withFlowmetry(Class<?> activity) {
        return new Intent(this, activity).putExtra("flowmetryData", study.getFlowmetry());
    }

    private void save() {
        String path = study.getFlowmetryFileSavePath();
        if (study.save(path)) {
            Toast.makeText(this, "Estudio guardado: " + study.getFlowmetryFileName(), Toast.LENGTH_LONG).show();
        } else {
            errorMessage("No se pudo guardar el estudio");
        }
    }

    /**
     * R.array.pdf_options: thermal printer, share PDF, print PDF, save PDF; each of two pages.
     */
    private void print() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.print)
                .setItems(R.array.pdf_options, (dialog, which) -> {
                    Flowmetry flowmetry = study.getFlowmetry();
                    PatientCard card = study.getPatientCard();
                    if (which == 0) {
                        new FlowmetryEscPos(this, flowmetry, card, study.getReport(), 2);
                    } else {
                        new FlowmetryPdf(this, flowmetry, card, study.getReport(), FlowmetryPdf.Mode.values()[which - 1], 2);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;

        switch (requestCode) {
            case REQUEST_SURVEY:
                study.setAnswers(data.getIntegerArrayListExtra("surveyIPSS"));
                break;
            case REQUEST_REPORT:
                study.setReport(data.getStringExtra("report"));
                break;
            case REQUEST_PATIENT_CARD:
                study.setPatientCard((PatientCard) data.getSerializableExtra(PatientCardActivity.PATIENT_CARD_PARAM));
                break;
        }
    }
}
