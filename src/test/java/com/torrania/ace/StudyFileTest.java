/*
 * Checks the study file format and the parsing services around it. A fully filled study is saved
 * as .ace, reopened and listed. A legacy version-2004 file is assembled byte by byte in
 * little-endian order with fixed-width text fields and then loaded. The settings screen is shown
 * to write what PreferenceService reads back. The known curve's computed results are checked value
 * by value, and sample counts outside the series are refused. File names are parsed into name and
 * date, and DateService's accepted formats are probed. Every file is written to and read from
 * FileService's study save directory.
 */
package com.torrania.ace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import com.google.common.io.LittleEndianDataInputStream;
import com.google.common.io.LittleEndianDataOutputStream;
import com.torrania.ace.domain.model.Flowmetry;
import com.torrania.ace.domain.model.PatientCard;
import com.torrania.ace.domain.model.PatientCardFile;
import com.torrania.ace.domain.service.flowmetry.FlowmetryStudyFile;
import com.torrania.ace.infrastructure.service.DateService;
import com.torrania.ace.infrastructure.service.FileService;
import com.torrania.ace.infrastructure.service.PatientCardFileService;
import com.torrania.ace.infrastructure.service.PreferenceService;
import com.torrania.ace.view.activity.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyFileTest {

    @Test
    public void savedStudyOpensAgainAndIsListed() {
        PatientCard card = new PatientCard();
        // The accented name and the newline in the observations check that text survives the round
        // trip as written.
        card.setFullName("Ana María López");
        card.setAge(61);
        card.setCity("Rosario");
        card.setEmail("ana@example.com");
        card.setPhoneNumber("341 555 0101");
        card.setMedicalInsurance("OSDE");
        card.setGender("Mujer");
        card.setObservations("Sin\nnovedades");
        // numEst is a public field and is set directly rather than through a setter.
        card.numEst = 3;
        card.setDate(new DateService().fromString("2024-03-05 10:20:00"));
        FlowmetryStudyFile study = new FlowmetryStudyFile();
        study.setPatientCard(card);
        study.setFlowmetry(Studies.knownFlowmetry());
        // The answers include 0 and -1, which must come back unchanged and in the same order.
        study.setAnswers(new java.util.ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 0, -1, 6)));
        study.setReport("Flujo normal.");
        // The save path comes from the study itself. The load below rebuilds the same name: spaces
        // become underscores, accents are kept, the date is yyyy-MM-dd and the extension is
        // ".ace".
        assertEquals(true, study.save(study.getFlowmetryFileSavePath()));

        FlowmetryStudyFile loaded = new FlowmetryStudyFile();
        loaded.load(new FileService().getStudySaveDir() + "Ana_María_López_2024-03-05.ace");
        PatientCard read = loaded.getPatientCard();
        // The date is compared with the card's own value, so the 10:20:00 time of day must survive
        // too.
        assertEquals(Arrays.asList("Ana María López", 61, "Rosario", "ana@example.com", "341 555 0101", "OSDE", "Mujer", "Sin\nnovedades", 3, card.getDate()),
                Arrays.asList(read.getFullName(), read.getAge(), read.getCity(), read.getEmail(), read.getPhoneNumber(), read.getMedicalInsurance(), read.getGender(), read.getObservations(), read.numEst, read.getDate()));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 0, -1, 6), loaded.getAnswers());
        assertEquals("Flujo normal.", loaded.getReport());
        // Results are recomputed from the loaded series. Raw peak 60 gives 12 ml/s, final raw
        // volume 150 gives 37.5 ml, and samples 11 to 59 give 4.8 s.
        assertEquals(12f, loaded.getFlowmetry().getQMax(), 0);
        assertEquals(37.5f, loaded.getFlowmetry().getTotalVol(), 0);
        assertEquals(4.8f, loaded.getFlowmetry().getTotalTime(), 0.001);

        // The listing finds exactly the one saved study.
        List<PatientCardFile> studies = new PatientCardFileService().getStudies();
        assertEquals(1, studies.size());
        assertEquals("Ana María López", studies.get(0).fullName);
        // dateFormated carries only the date, with no time.
        assertEquals("2024-03-05", studies.get(0).dateFormated);
    }

    @Test
    public void opensA2004File() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(bytes);
        // The version number comes first and selects the legacy layout on load.
        out.writeInt(2004);
        // the card: name 50, age 4, city 30, phone 20, insurance 30, gender 10, observations 200, date 12
        for (String[] field : new String[][]{{"Juan Pérez", "50"}, {"72", "4"}, {"Paraná", "30"}, {"343 555", "20"},
                {"PAMI", "30"}, {"Hombre", "10"}, {"Control", "200"}, {"7/11/2003", "12"}}) {
            // Each field is encoded as ISO-8859-1, so accents take one byte each, then zero-padded
            // or cut to its width. For example, "72" becomes 4 bytes for the age.
            out.write(Arrays.copyOf(field[0].getBytes(StandardCharsets.ISO_8859_1), Integer.parseInt(field[1])));
        }
        out.writeInt(0); // numEst 0: one block
        // Along with numEst 0 above, this stored layout is read back as a card with numEst 1, as
        // asserted below.
        out.writeInt(0);
        out.writeInt(70); // samples
        out.write(new byte[4 + 24 * 4 + 30 + 2]); // the block
        out.write(new byte[12 * 2]);
        // Eight answers are stored as shorts and read back as integers in the same order.
        for (int answer : new int[]{5, 4, 3, 2, 1, 0, 5, 6}) out.writeShort(answer);
        out.writeFloat(0);
        out.writeInt(1); // one record of 218 bytes after the fixed 208
        out.write(new byte[3 * 4 + 208 + 218]);
        // Raw flow 25 over samples 5 to 39 is read back as a 5 ml/s peak.
        for (int t = 0; t < 70; t++) out.writeShort(t >= 5 && t < 40 ? 25 : 0);
        // Raw volume climbs by 2 per sample to 80 at sample 40 and stays there, which loads as 20
        // ml.
        for (int t = 0; t < 70; t++) out.writeShort(Math.min(t, 40) * 2);
        out.writeInt(1);
        out.writeInt(0);
        // The report string is the file's last item, written with writeUTF.
        out.writeUTF("Informe antiguo");
        // The name and date in the file name are not asserted. The card's date comes from the
        // "7/11/2003" field, read day-first as 2003-11-07.
        String path = new FileService().getStudySaveDir() + "Juan_Perez_2003-11-07.flj";
        try (FileOutputStream file = new FileOutputStream(path)) {
            file.write(bytes.toByteArray());
        }

        FlowmetryStudyFile study = new FlowmetryStudyFile();
        study.load(path);
        PatientCard card = study.getPatientCard();
        assertEquals(Arrays.asList("Juan Pérez", 72, "Paraná", "343 555", "PAMI", "Hombre", "Control", 1, "2003-11-07"),
                Arrays.asList(card.getFullName(), card.getAge(), card.getCity(), card.getPhoneNumber(), card.getMedicalInsurance(),
                        card.getGender(), card.getObservations(), card.numEst, card.getNiceDateString()));
        assertEquals(Arrays.asList(5, 4, 3, 2, 1, 0, 5, 6), study.getAnswers());
        assertEquals("Informe antiguo", study.getReport());
        assertEquals(5f, study.getFlowmetry().getQMax(), 0);
        assertEquals(20f, study.getFlowmetry().getTotalVol(), 0);
    }

    @Test
    public void settingsScreenSetsWhatPreferenceServiceReads() {
        // Setting an EditTextPreference's text or a CheckBoxPreference's state persists it. A new
        // PreferenceService then reads those stored values, with the latency text "250" returned
        // as the int 250.
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ((EditTextPreference) activity.findPreference(PreferenceService.BLUETOOTH_NAME)).setText("ACE-01");
        ((EditTextPreference) activity.findPreference(PreferenceService.LATENCY)).setText("250");
        ((CheckBoxPreference) activity.findPreference(PreferenceService.SHOW_BATTERY)).setChecked(false);

        PreferenceService preferences = new PreferenceService();
        assertEquals("ACE-01", preferences.getBluetoothName());
        assertEquals(250, preferences.getLatency());
        assertEquals(false, preferences.getShowBattery());
    }

    @Test
    public void findResultsOnAKnownCurve() {
        Flowmetry flowmetry = Studies.knownFlowmetry();
        // eleven samples of flow >= 3 from 10 set the start at 11; 301 still ones after 59 the end
        assertEquals(11, flowmetry.getTimeInit());
        assertEquals(59, flowmetry.getTimeEnd());
        // Expected values, traced on the known curve: the peak's last sample is 49, so time to
        // peak is (49 - 11) / 10 = 3.8 s and the volume there is 3 * 40 = 120 raw, or 30 ml. The
        // flow at 2 s, sample 31, is raw 30, or 6 ml/s. The fall from 49 to 59 takes 1.0 s. The
        // average is 37.5 / 4.8 = 7.8125.
        assertArrayEquals(new float[]{12f, 3.8f, 4.8f, 4.8f, 1.0f, 0f, 6f, 37.5f, 30f, 7.8125f},
                new float[]{flowmetry.getQMax(), flowmetry.getQMaxTime(), flowmetry.getTotalTime(), flowmetry.getNetTime(),
                        flowmetry.getTotalDescTime(), flowmetry.getTimePaused(), flowmetry.getQAt2Seconds(),
                        flowmetry.getTotalVol(), flowmetry.getVolAtQMaxTime(), flowmetry.getQAverage()}, 0.0001f);

        // an average that would reach the peak is put 0.6 below it
        int[] flow = new int[6000];
        int[] volume = new int[6000];
        // A constant raw flow of 10, which is a 2 ml/s peak, with fast-rising volume makes the
        // average cap apply, giving 2 - 0.6 = 1.4.
        for (int t = 0; t < 40; t++) {
            flow[t] = 10;
            volume[t] = 40 * t;
        }
        assertEquals(2f - 0.6f, new Flowmetry(0, 0, flow, volume).getQAverage(), 0.0001f);

        // series that end within 2 s of the start have no flow at 2 s
        int[] shortFlow = new int[15];
        Arrays.fill(shortFlow, 30);
        // A 15-sample series spanning samples 0 to 14 ends before the 2 s mark.
        assertEquals(0f, new Flowmetry(0, 14, shortFlow, new int[15]).getQAt2Seconds(), 0f);
    }

    @Test
    public void sampleCountOutsideTheSeriesIsRefused() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new LittleEndianDataOutputStream(bytes).writeInt(6001);
        // A count of 6001, one past the 6000-sample series, is refused with a message naming the
        // count.
        IOException error = assertThrows(IOException.class, () -> new Flowmetry().readFromDataInputStream(2005,
                new LittleEndianDataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
        assertEquals("Invalid sample count: 6001", error.getMessage());

        // On the 2004 path, a time count of -1 with an empty stream also ends in an IOException.
        Flowmetry old = new Flowmetry();
        old.setTimeCount(-1);
        assertThrows(IOException.class, () -> old.readFromDataInputStream(2004,
                new LittleEndianDataInputStream(new ByteArrayInputStream(new byte[0]))));
    }

    @Test
    public void patientCardFileReadsNameAndDateFromTheFileName() {
        // The "Name - yyyy_M_d" form is read with zero padding, so 2024_3_5 becomes 2024-03-05,
        // and epoch equals that date's milliseconds.
        PatientCardFile dashed = new PatientCardFile("Juan Perez - 2024_3_5.flj");
        assertEquals(Arrays.asList("Juan Perez", "2024-03-05", new DateService().fromString("2024-03-05").getTime()),
                Arrays.asList(dashed.fullName, dashed.dateFormated, dashed.epoch));
        // In the underscore form, the underscores in the name become spaces and the trailing part
        // is the date.
        PatientCardFile underscored = new PatientCardFile("Ana_Lopez_2024-11-20.ace");
        assertEquals(Arrays.asList("Ana Lopez", "2024-11-20"), Arrays.asList(underscored.fullName, underscored.dateFormated));
        // With no date part, the whole stem becomes the name, dateFormated is empty, epoch is 0
        // and date is null.
        PatientCardFile undated = new PatientCardFile("Sin_fecha.ace");
        assertEquals(Arrays.asList("Sin fecha", "", 0L), Arrays.asList(undated.fullName, undated.dateFormated, undated.epoch));
        assertNull(undated.date);
        // path is the study directory string joined directly to the file name, with no separator
        // added.
        assertEquals(new FileService().getStudySaveDir() + "Sin_fecha.ace", undated.path);
    }

    @Test
    public void dateServiceParsing() {
        // fromStringFile reads day/month/year to midnight, returns null when the year is missing
        // and null on null input. fromString accepts a date-time, a date alone (midnight), or a
        // date and a separate time, and returns null on null or unparseable text.
        DateService dates = new DateService();
        assertEquals("2003-11-07 00:00:00", dates.getDateTimeString(dates.fromStringFile("7/11/2003")));
        assertNull(dates.fromStringFile("7/11"));
        assertNull(dates.fromStringFile(null));
        assertEquals("2024-03-05 10:20:30", dates.getDateTimeString(dates.fromString("2024-03-05 10:20:30")));
        assertEquals("2024-03-05 00:00:00", dates.getDateTimeString(dates.fromString("2024-03-05")));
        assertEquals("2024-03-05 08:00:00", dates.getDateTimeString(dates.fromString("2024-03-05", "08:00:00")));
        assertNull(dates.fromString(null));
        assertNull(dates.fromString("5 de marzo"));
    }
}
