package com.torrania.ace;

import com.torrania.ace.domain.model.Flowmetry;
import com.torrania.ace.domain.model.PatientCard;
import com.torrania.ace.domain.service.flowmetry.FlowmetryStudyFile;
import com.torrania.ace.infrastructure.service.DateService;

/**
 * Studies for the tests. The known curve: raw flow 30 (6 ml/s) from sample 10 to 39, 60 (12
 * ml/s) from 40 to 49, 30 from 50 to 59; raw volume 3 a sample from 10 up to 150 at 59.
 */
public class Studies {

    public static Flowmetry knownFlowmetry() {
        int[] flow = new int[6000];
        int[] volume = new int[6000];
        for (int t = 10; t < 60; t++) {
            flow[t] = t >= 40 && t < 50 ? 60 : 30;
            volume[t] = 3 * (t - 9);
        }
        for (int t = 60; t < 1000; t++) volume[t] = 150;
        return new Flowmetry(0, 0, flow, volume);
    }

    /**
     * Saves a study of the known curve for the patient, dated yyyy-MM-dd; returns its path.
     */
    public static String saveStudy(String fullName, String date) {
        PatientCard card = new PatientCard();
        card.setFullName(fullName);
        card.setDate(new DateService().fromString(date));
        FlowmetryStudyFile study = new FlowmetryStudyFile();
        study.setPatientCard(card);
        study.setFlowmetry(knownFlowmetry());
        String path = study.getFlowmetryFileSavePath();
        if (!study.save(path)) throw new IllegalStateException("not saved: " + path);
        return path;
    }
}
