package com.torrania.ace.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.torrania.ace.R;
import com.torrania.ace.domain.model.PatientCard;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.Calendar;

/**
 * Edits the patient card received under PATIENT_CARD_PARAM and hands it back under the same name.
 */
public class PatientCardActivity extends BaseActivity {

    public static final String PATIENT_CARD_PARAM = "patientCard";

    private PatientCard card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_card);
        setTitle(R.string.title_activity_patient_card);

        card = (PatientCard) getIntent().getSerializableExtra(PATIENT_CARD_PARAM);
        if (card == null) card = new PatientCard();

        Spinner gender = findViewById(R.id.gender_spinner);
        ArrayAdapter<CharSequence> genders = ArrayAdapter.createFromResource(this, R.array.gender_array, android.R.layout.simple_spinner_item);
        genders.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gender.setAdapter(genders);
        gender.setSelection(Math.max(0, genders.getPosition(card.getGender())));

        text(R.id.patient_name_edit).setText(card.getFullName());
        text(R.id.age_edit).setText(String.valueOf(card.getAge()));
        text(R.id.city_edit).setText(card.getCity());
        text(R.id.email_edit).setText(card.getEmail());
        text(R.id.phone_edit).setText(card.getPhoneNumber());
        text(R.id.welfare_edit).setText(card.getMedicalInsurance());
        text(R.id.flowmetryNumber_edit).setText(String.valueOf(card.numEst));
        text(R.id.observations_edit).setText(card.getObservations());

        Calendar date = Calendar.getInstance();
        date.setTime(card.getDate());
        DatePicker datePicker = findViewById(R.id.card_date_sel);
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

        findViewById(R.id.save_card_but).setOnClickListener(v -> {
            card.setFullName(value(R.id.patient_name_edit));
            card.setAge(NumberUtils.toInt(value(R.id.age_edit)));
            card.setCity(value(R.id.city_edit));
            card.setEmail(value(R.id.email_edit));
            card.setPhoneNumber(value(R.id.phone_edit));
            card.setMedicalInsurance(value(R.id.welfare_edit));
            card.numEst = NumberUtils.toInt(value(R.id.flowmetryNumber_edit));
            card.setObservations(value(R.id.observations_edit));
            card.setGender(gender.getSelectedItem().toString());
            // the day picked, at the time of day the card had
            date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            card.setDate(date.getTime());

            setResult(RESULT_OK, new Intent().putExtra(PATIENT_CARD_PARAM, card));
            finish();
        });
    }

    private EditText text(int id) {
        return findViewById(id);
    }

    private String value(int id) {
        return text(id).getText().toString().trim();
    }
}
