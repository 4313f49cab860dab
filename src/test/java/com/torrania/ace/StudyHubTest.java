/*
 * Exercises the study hub, FlowmetryResultActivity, opened the way a capture's accept opens it:
 * with the known flowmetry under the "flowmetryData" extra. Each test clicks a hub button, checks
 * which screen it starts, and builds that screen from the same intent. Screens that return data
 * are fed back through returnAndSave, which delivers the screen's result to the hub, presses save
 * and reloads the single file the save wrote. Other tests check report labels, graph ceilings,
 * IPSS scoring, survey answer mapping and the nomogram curves and points.
 */
package com.torrania.ace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.Series;
import com.torrania.ace.domain.model.Flowmetry;
import com.torrania.ace.domain.model.PatientCard;
import com.torrania.ace.domain.service.flowmetry.FlowmetryStudyFile;
import com.torrania.ace.domain.service.survey.Survey;
import com.torrania.ace.domain.service.survey.SurveyQuestion;
import com.torrania.ace.infrastructure.service.FileService;
import com.torrania.ace.infrastructure.service.GraphPrinterService;
import com.torrania.ace.view.activity.FlowmetryCaptureActivity;
import com.torrania.ace.view.activity.FlowmetryReportActivity;
import com.torrania.ace.view.activity.FlowmetryResultActivity;
import com.torrania.ace.view.activity.LiverpoolNomogramFemalesActivity;
import com.torrania.ace.view.activity.LiverpoolNomogramMalesActivity;
import com.torrania.ace.view.activity.MedicReportActivity;
import com.torrania.ace.view.activity.PatientCardActivity;
import com.torrania.ace.view.activity.SurveyIPSSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class StudyHubTest {

    /** The hub as a capture's accept opens it: the known flowmetry, a new patient card. */
    private final FlowmetryResultActivity hub = Robolectric.buildActivity(FlowmetryResultActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), FlowmetryResultActivity.class)
                    .putExtra("flowmetryData", Studies.knownFlowmetry())).setup().get();

    private <T extends Activity> T open(int button, Class<T> screen) {
        hub.findViewById(button).performClick();
        // Peeking leaves the intent queued, so returnAndSave can still take it as the pending
        // for-result request.
        Intent started = shadowOf(hub).peekNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Hands the screen's result back to the hub, then saves the study and opens the file again. */
    private FlowmetryStudyFile returnAndSave(Activity screen) {
        ShadowActivity.IntentForResult request = shadowOf(hub).getNextStartedActivityForResult();
        // The screen's result code and result intent, set by its shadow, are passed to the hub as
        // the reply to that request.
        shadowOf(hub).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Saving writes into the study directory, and exactly one file there means this save wrote
        // one study.
        hub.findViewById(R.id.save_flowmetry_but).performClick();
        File[] files = new File(new FileService().getStudySaveDir()).listFiles();
        assertEquals(1, files.length);
        FlowmetryStudyFile saved = new FlowmetryStudyFile();
        saved.load(files[0].getPath());
        return saved;
    }

    @Test
    public void reportShowsTheCapturedResults() {
        FlowmetryReportActivity report = open(R.id.see_flowmetry_report_but, FlowmetryReportActivity.class);
        // The 7.8125 average is shown with two decimals as 7.81, while 12.0, 37.5 and 4.8 show
        // one.
        assertEquals("12.0 ml/seg", text(report, R.id.lblQMaximoVal));
        assertEquals("7.81 ml/seg", text(report, R.id.lblQPromedioVal));
        assertEquals("37.5 ml", text(report, R.id.lblVolTotalVal));
        assertEquals("4.8 seg", text(report, R.id.lblTiempoTotalVal));
        assertEquals("Q Máximo:", text(report, R.id.lblQMaximo));
        // The label and its value share one parent view.
        assertSame(report.findViewById(R.id.lblQMaximo).getParent(), report.findViewById(R.id.lblQMaximoVal).getParent());
    }

    @Test
    public void graphShowsTheRecordedCurve() {
        FlowmetryCaptureActivity graph = open(R.id.see_graph, FlowmetryCaptureActivity.class);
        // The GraphView is the first child of the graph container.
        GraphView view = (GraphView) ((ViewGroup) graph.findViewById(R.id.graph1)).getChildAt(0);
        assertEquals(12.0, view.getSeries().get(0).getHighestValueY(), 0);
        // When opened from the hub, the start button is hidden and the end button reads "quit".
        assertEquals(View.INVISIBLE, graph.findViewById(R.id.start_but).getVisibility());
        assertEquals(graph.getString(R.string.quit), text(graph, R.id.end_but));

        // A history without an end is drawn whole. A 40 ml/s flow after a 60 ml/s one leaves the
        // ceiling of both graphs, this screen's and the printed one's, at the peak + 5.
        int[] flow = new int[100];
        // Raw 300 is 60 ml/s and raw 200 is 40 ml/s, so both graphs' maximum Y is 60 + 5 = 65.
        flow[10] = 300;
        flow[20] = 200;
        FlowmetryCaptureActivity whole = Robolectric.buildActivity(FlowmetryCaptureActivity.class, new Intent()
                .putExtra("flowHist", flow).putExtra("volumHist", new int[100])).setup().get();
        assertEquals(65, ((GraphView) ((ViewGroup) whole.findViewById(R.id.graph1)).getChildAt(0)).getViewport().getMaxY(false), 0);
        double[] printed = new double[1];
        // The series is given as samples 0 to 99, covering the whole history.
        GraphPrinterService.drawFlowmetryGraph(hub, new Flowmetry(0, 99, flow, new int[100]),
                layout -> printed[0] = ((GraphView) ((ViewGroup) layout).getChildAt(0)).getViewport().getMaxY(false));
        // The printed graph is drawn through posted work, so the looper is idled before the
        // captured ceiling is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(65, printed[0], 0);
    }

    @Test
    public void questionnaireAnswersGoBackIntoTheStudy() {
        SurveyIPSSActivity survey = open(R.id.see_ipss_but, SurveyIPSSActivity.class);
        ListView options = survey.findViewById(R.id.listViewQuestions);
        // Question n is answered with option n mod 6, giving 0 to 5 and then 0 and 1. Next is
        // pressed after every question but the eighth.
        for (int question = 0; question < 8; question++) {
            options.performItemClick(null, question % 6, 0);
            if (question < 7) survey.findViewById(R.id.btnNextQuestion).performClick();
        }
        // Finishing the survey sets the result that returnAndSave hands back, and the saved
        // answers equal the chosen positions.
        survey.finish();
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 0, 1), returnAndSave(survey).getAnswers());
    }

    @Test
    public void reportTemplateIsSavedAndOpenedThenTheReportGoesBack() throws Exception {
        MedicReportActivity report = open(R.id.see_report_but, MedicReportActivity.class);
        EditText text = report.findViewById(R.id.txtReport);
        text.setText("Vaciamiento normal.");
        // Saving a template asks for confirmation. The positive button confirms, and idling lets
        // the write finish before the file is read as UTF-8.
        report.findViewById(R.id.btnSaveTemplate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File template = new File(new FileService().getReportSaveDir(), "informetipo.txt");
        assertEquals("Vaciamiento normal.", new String(Files.readAllBytes(template.toPath()), "UTF-8"));

        text.setText("");
        report.findViewById(R.id.btnOpenTemplate).performClick();
        AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
        // The open dialog's view holds the file list as its first child, with the saved template
        // at position 1.
        ListView files = (ListView) ((ViewGroup) shadowOf(open).getView()).getChildAt(0);
        assertEquals("informetipo.txt", files.getAdapter().getItem(1));
        files.performItemClick(null, 1, 1);
        // The loaded template text comes back with a trailing newline.
        assertEquals("Vaciamiento normal.\n", text.getText().toString());
        // a template gone before it is read leaves the report as it is
        report.findViewById(R.id.btnOpenTemplate).performClick();
        files = (ListView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        // The template is deleted after the list is already shown, so the click tries to read a
        // file that no longer exists.
        assertTrue(template.delete());
        files.performItemClick(null, 1, 1);
        assertEquals("Vaciamiento normal.\n", text.getText().toString());

        // Saving the report sets the result carrying the editor's current text.
        report.findViewById(R.id.btnSave).performClick();
        assertEquals("Vaciamiento normal.\n", returnAndSave(report).getReport());
    }

    @Test
    public void patientCardGoesBackAndNamesTheStudyFile() {
        PatientCardActivity card = open(R.id.see_patient_card_but, PatientCardActivity.class);
        ((EditText) card.findViewById(R.id.patient_name_edit)).setText("Ana López");
        ((EditText) card.findViewById(R.id.age_edit)).setText("61");
        ((EditText) card.findViewById(R.id.welfare_edit)).setText("OSDE");
        ((EditText) card.findViewById(R.id.flowmetryNumber_edit)).setText("4");
        ((Spinner) card.findViewById(R.id.gender_spinner)).setSelection(1);
        ((DatePicker) card.findViewById(R.id.card_date_sel)).updateDate(2024, 2, 5);
        // Saving the card returns it to the hub. Gender selection 1 is read back as "Mujer".
        card.findViewById(R.id.save_card_but).performClick();

        FlowmetryStudyFile saved = returnAndSave(card);
        // The study file is named from the card's name and date, not from the capture.
        assertTrue(new File(new FileService().getStudySaveDir(), "Ana_López_2024-03-05.ace").exists());
        PatientCard read = saved.getPatientCard();
        assertEquals(Arrays.asList("Ana López", 61, "OSDE", 4, "Mujer"),
                Arrays.asList(read.getFullName(), read.getAge(), read.getMedicalInsurance(), read.numEst, read.getGender()));
    }

    @Test
    public void nomogramsShowTheStudysPoint() {
        // The study's point is in series 3 and shows whole parts: volume 37.5 becomes 37, and qMax
        // 12 stays 12. On the female average graph, 7.81 becomes 7.
        GraphView males = nomogram(open(R.id.see_liverpool_males, LiverpoolNomogramMalesActivity.class), R.id.layoutMaxVol);
        assertEquals(new DataPoint(37, 12).toString(), last(males).toString());
        GraphView femalesAverage = nomogram(open(R.id.see_liverpool_females, LiverpoolNomogramFemalesActivity.class), R.id.layoutAve);
        assertEquals(new DataPoint(37, 7).toString(), last(femalesAverage).toString());
    }

    @Test
    public void nomogramFormulasAtAKnownVolume() {
        // Series 1 is the 50th-percentile curve. At volume 100, sqrt(v) is 10.
        GraphView males = nomogram(open(R.id.see_liverpool_males, LiverpoolNomogramMalesActivity.class), R.id.layoutMaxVol);
        // the 50th curve: (0.18 sqrt v + 1.58)^2
        assertEquals(Math.pow(0.18 * 10 + 1.58, 2), valueAt(males, 1, 100), 1e-9);
        LiverpoolNomogramFemalesActivity females = open(R.id.see_liverpool_females, LiverpoolNomogramFemalesActivity.class);
        // exp(0.505 ln v + 0.511), and (0.869 ln v - 0.920)^2 on the average graph
        assertEquals(Math.exp(0.505 * Math.log(100) + 0.511), valueAt(nomogram(females, R.id.layoutMaxVol), 1, 100), 1e-9);
        GraphView average = nomogram(females, R.id.layoutAve);
        assertEquals(Math.pow(0.869 * Math.log(103) - 0.920, 2), valueAt(average, 1, 103), 1e-9);
        // the 95th curve over the 50th, the 5th under it
        assertEquals("95th", average.getSeries().get(0).getTitle());
        assertTrue(valueAt(average, 0, 113) > valueAt(average, 1, 113));
        assertTrue(valueAt(average, 1, 113) > valueAt(average, 2, 113));
    }

    @Test
    public void ipssScoreAndLifeIndexLeaveUnansweredOut() {
        // Only three questions are answered: the first with option 3, the second with option 5 and
        // the eighth with option 4. The score sums the first two to 8, the eighth gives the life
        // index 4, and questions three to seven count as 5 unanswered.
        SurveyIPSSActivity survey = open(R.id.see_ipss_but, SurveyIPSSActivity.class);
        ListView options = survey.findViewById(R.id.listViewQuestions);
        options.performItemClick(null, 3, 0);
        survey.findViewById(R.id.btnNextQuestion).performClick();
        options.performItemClick(null, 5, 0);
        for (int question = 1; question < 7; question++) survey.findViewById(R.id.btnNextQuestion).performClick();
        options.performItemClick(null, 4, 0);
        survey.findViewById(R.id.btnScores).performClick();
        assertEquals(String.format("IPSS: 8 - Indice Vida: 4 %nSin responder: 5"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void surveySetsAndGetsAnswers() {
        // Three questions, each with options a = 10 and b = 20.
        Survey<Integer> survey = new Survey<>();
        for (int i = 0; i < 3; i++) {
            SurveyQuestion<Integer> question = survey.AddQuestion("Q" + i, "", 0);
            question.addOption("a", 10);
            question.addOption("b", 20);
        }
        survey.GetQuestion(1).setPositionSelected(0);
        // -1 keeps a question as it is; a value no option holds clears it
        survey.SetAnswers(new ArrayList<>(Arrays.asList(20, -1, 30)), -1);
        // 20 selects b on the first question, -1 keeps the second at its preselected a (10), and
        // 30 matches no option, so the third reads back as -1, or as null in the typed array.
        assertEquals(Arrays.asList(20, 10, -1), survey.GetAnswers(-1));
        assertEquals(Arrays.asList(20, 10, null), Arrays.asList(survey.GetAnswers(Integer.class)));
        // With three questions, index 2 is the last.
        assertTrue(survey.IsLastQuestion(2));
    }

    private static GraphView nomogram(Activity screen, int layout) {
        return (GraphView) ((ViewGroup) screen.findViewById(layout)).getChildAt(0);
    }

    /**
     * Series 3 holds the study's point, and its first value between 0 and 600 is taken.
     */
    private static DataPoint last(GraphView graph) {
        return (DataPoint) graph.getSeries().get(3).getValues(0, 600).next();
    }

    /**
     * The iterator for the range x..x may begin at an earlier point, so earlier points are skipped
     * until x is reached and x is then asserted to be exact.
     */
    private static double valueAt(GraphView graph, int series, double x) {
        Iterator<DataPoint> values = ((Series<DataPoint>) graph.getSeries().get(series)).getValues(x, x);
        DataPoint point = values.next();
        while (point.getX() < x) point = values.next();
        assertEquals(x, point.getX(), 0);
        return point.getY();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
