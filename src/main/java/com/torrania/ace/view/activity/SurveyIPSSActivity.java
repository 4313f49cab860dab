/*
 * Runs an eight-question questionnaire one question at a time and hands the answers back to the
 * caller. onCreate builds the questions, seeds earlier answers from the launching intent's
 * "surveyIPSS" list, and shows question 0. The Next and Previous buttons move currentQuestion,
 * list taps record the choice on the question currently shown, and the Scores button totals the
 * answers per group in a dialog. On finish the answers go back under the same "surveyIPSS" key, so
 * a caller can pass them in again to resume.
 */
package com.torrania.ace.view.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrania.ace.R;
import com.torrania.ace.domain.service.survey.Survey;
import com.torrania.ace.domain.service.survey.SurveyQuestion;

import java.util.ArrayList;

public class SurveyIPSSActivity extends BaseActivity {

    /**
     * Index of the question on screen. Only loadQuestion sets it, and the list listener reads it
     * to know which question a tap belongs to.
     */
    int currentQuestion;
    Survey<Integer> survey;
    private AdapterView.OnItemClickListener itemClickListener=
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap only records the choice on the question currently shown. Nothing is
                    // totalled until the Scores button is pressed.
                    survey.GetQuestion(currentQuestion).setPositionSelected(position);
                }
            };
    private View.OnClickListener onClickListener=
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.btnNextQuestion:
                            loadQuestion(currentQuestion + 1);
                            break;
                        case R.id.btnPreviousQuestion:
                            loadQuestion(currentQuestion - 1);
                            break;
                        case R.id.btnScores:
                            showResults();
                            break;
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_ipss);

        Button btnNext=findViewById(R.id.btnNextQuestion);
        Button btnPrevious=findViewById(R.id.btnPreviousQuestion);
        Button btnScores=findViewById(R.id.btnScores);
        ListView listViewOpciones = findViewById(R.id.listViewQuestions);
        btnNext.setOnClickListener(onClickListener);
        btnPrevious.setOnClickListener(onClickListener);
        btnScores.setOnClickListener(onClickListener);
        listViewOpciones.setOnItemClickListener(itemClickListener);

        // The questions must exist before setAnswers applies the saved list and before
        // loadQuestion(0) reads question 0, so this order is required.
        survey=new Survey<>();
        addQuestions();
        setAnswers();

        loadQuestion(0);


    }
    private void setAnswers(){
        Intent parentIntent = getIntent();
        // The extra is optional; when it is absent, the answers are left as the survey builds
        // them.
        ArrayList<Integer> answers = parentIntent.getIntegerArrayListExtra("surveyIPSS");
        if(answers != null) {
            // -1 is passed here as it is in finish, which writes -1 for each unanswered question.
            survey.SetAnswers(answers, -1);
        }
    }
    /**
     * Rebuilds the screen for one question: both labels, a fresh single-choice adapter over the
     * option texts, and the Next/Previous enabled state. The views are looked up again on every
     * call.
     */
    private void loadQuestion(int questionNumber){
        currentQuestion = questionNumber;

        SurveyQuestion<Integer> q=survey.GetQuestion(questionNumber);

        TextView lblQuestionType, lblQuestionDescription;
        Button btnNext,btnPrevious;
        ListView listOpciones;

        lblQuestionType=findViewById(R.id.lblQuestionType);
        lblQuestionType.setText(q.getQuestionType());

        lblQuestionDescription=findViewById(R.id.lblQuestionDescription);
        lblQuestionDescription.setText(q.getDescription());

        listOpciones=findViewById(R.id.listViewQuestions);
        listOpciones.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_single_choice,
                q.optionsText);

        listOpciones.setAdapter(adapter);
        // A fresh adapter starts with no row checked, so a stored answer has to be re-checked and
        // scrolled into view when the user returns to a question.
        if(q.isSelected()) {
            listOpciones.setItemChecked(q.getOptionSelectedPosition(), true);
            listOpciones.setSelection(q.getOptionSelectedPosition());
        }

        btnNext=findViewById(R.id.btnNextQuestion);
        // Disabling Next on the last question and Previous on the first keeps currentQuestion
        // between 0 and the last index.
        btnNext.setEnabled(!survey.IsLastQuestion(questionNumber));
        btnPrevious=findViewById(R.id.btnPreviousQuestion);
        btnPrevious.setEnabled(currentQuestion > 0);
    }
    /**
     * Sums the selected options into two totals by group index: group 0 (the first seven
     * questions) goes into ipss, and any other group (the last question) goes into indiceVida. It
     * also counts the unanswered questions. For example, picking the highest option everywhere
     * gives 7 × 5 = 35, 6, and 0 unanswered. Leaving the seventh question blank instead gives 30,
     * 6 and 1.
     */
    private void showResults(){
        int ipss,indiceVida;
        AlertDialog.Builder builder = new AlertDialog.Builder(SurveyIPSSActivity.this);
        int sinResponder=0;
        ipss=0;
        indiceVida=0;
        for(int i=0;i<survey.GetQuestionCount();i++){
            SurveyQuestion<Integer> q = survey.GetQuestion(i);
            if(q.isSelected()){
                if(q.getGroupIndex()==0)
                    ipss+=q.getOptionSelected();
                else
                    indiceVida+=q.getOptionSelected();
            }
            else
                sinResponder++;
        }
        builder.setMessage(String.format("IPSS: %s - Indice Vida: %s %nSin responder: %s",ipss,indiceVida,sinResponder))
                .setTitle("Resultados");
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Adds the questions in display order. The first six share one six-option frequency scale. The
     * seventh has its own count scale valued 0 to 5. The eighth is the only question in group 1,
     * with seven options valued 0 to 6.
     */
    private void addQuestions(){
        SurveyQuestion<Integer> q=survey.AddQuestion("Vaciamiento Incompleto",
                "Durante el último mes: ¿Cuántas veces ha tenido la sensación de no haber vaciado completamente su vejiga después de orinar?",
                0);
        addDefaultOptions(q);
        q=survey.AddQuestion("Frecuencia",
                "Durante el último mes: ¿Cuántas veces debió orinar nuevamente antes de las dos horas?",
                0);
        addDefaultOptions(q);
        q=survey.AddQuestion("Intermitencia",
                "Durante el último mes: ¿Cuántas veces notó que su chorro de orina se detenía y comenzaba nuevamente?",
                0);
        addDefaultOptions(q);
        q=survey.AddQuestion("Urgencia",
                "Durante el último mes: ¿Cuántas veces le resultó dificil controlar el deseo de orinar?",
                0);
        addDefaultOptions(q);
        q=survey.AddQuestion("Chorro Débil",
                "Durante el último mes: ¿Cuántas veces ha notado que su chorro de orina es débil o sin fuerza?",

                0);
        addDefaultOptions(q);
        q=survey.AddQuestion("Esfuerzo",
                "Durante el último mes: ¿Cuántas veces tuvo que esforzarse para orinar?",

                0);
        addDefaultOptions(q);
        q=survey.AddQuestion("Nocturia",
                "Durante el último mes: ¿Cuántas veces ha orinado desde que se acostó por la noche hasta que se levantó por la mañana?",

                0);
        q.addOption("Ninguna vez",0);
        q.addOption("1 vez",1);
        q.addOption("2 veces",2);
        q.addOption("3 veces",3);
        q.addOption("4 veces",4);
        q.addOption("5 o más",5);

        q=survey.AddQuestion("Calidad de Vida relacionada a los síntomas miccionales",
                "¿Si tuviera que orinar el resto de su vida como lo hace ahora, cómo se sentiría?",

                1);
        q.addOption("Encantado",0);
        q.addOption("Agradable",1);
        q.addOption("Satisfecho",2);
        q.addOption("+/- Satisfecho",3);
        q.addOption("Insatisfecho",4);
        q.addOption("Infeliz",5);
        q.addOption("Terrible",6);
    }
    /**
     * Each option's value equals its list position, 0 to 5, so one answer adds at most 5 to its
     * group total.
     */
    private void addDefaultOptions(SurveyQuestion<Integer> q){
        q.addOption("Ninguna",0);
        q.addOption("Menos de 1 vez cada 5 veces",1);
        q.addOption("Menos de la mitad de las veces",2);
        q.addOption("La mitad de las veces",3);
        q.addOption("Más de la mitad de las veces",4);
        q.addOption("Casi siempre",5);
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // -1 is the value given for unanswered questions, and the loop below counts each -1 as
        // blank.
        ArrayList<Integer> answers = survey.GetAnswers(-1);
        int blankAnswers = 0;

        for(int answer :  answers) {
            if(answer == -1) {
                ++blankAnswers;
            }
        }
        // The list is returned whether or not every question is answered; the toasts only tell the
        // user how many are still blank.
        data.putExtra("surveyIPSS", answers);
        if (blankAnswers != 0){
            Toast.makeText(getBaseContext(),
                            "Hay " + blankAnswers + " pregunta(s) sin responder",
                            Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getBaseContext(),
                    "Cuestionario completo",
                    Toast.LENGTH_LONG).show();
        }
        // The result must be set before super.finish, or the caller would not receive this data.
        setResult(RESULT_OK, data);

        super.finish();
    }
}
