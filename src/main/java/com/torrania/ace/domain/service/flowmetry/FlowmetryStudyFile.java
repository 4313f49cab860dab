/*
 * Holds one study (patient card, flowmetry, eight answer codes, report text) and reads or writes
 * it as a little-endian binary file. load understands layouts tagged 2004 and 2005, discarding
 * 2004 sections it does not keep; save always writes 2005, so a loaded 2004 study is converted on
 * the next save.
 */
package com.torrania.ace.domain.service.flowmetry;

import android.util.Log;

import com.torrania.ace.domain.model.Flowmetry;
import com.torrania.ace.domain.model.PatientCard;
import com.torrania.ace.infrastructure.helper.StreamHelper;
import com.torrania.ace.infrastructure.service.FileService;
import com.google.common.io.LittleEndianDataInputStream;
import com.google.common.io.LittleEndianDataOutputStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FlowmetryStudyFile {

    private PatientCard patientCard;
    private Flowmetry flowmetry;
    private ArrayList<Integer> answers = new ArrayList<>();
    private String report = "";

    /**
     * Eight answers, indices 0 to 7, each -1 until set or loaded.
     */
    public FlowmetryStudyFile() {
        for (int i = 0; i <= 7; i++) {
            this.answers.add(-1);
        }
    }

    /**
     * Card and flowmetry are replaced before reading, so an unknown version leaves defaults and
     * the answers unchanged. An IOException is only logged, keeping whatever was read before it.
     */
    public void load(String filePath) {
        flowmetry = new Flowmetry();
        this.patientCard = new PatientCard();
        try (FileInputStream fileInput = new FileInputStream(filePath)) {
            LittleEndianDataInputStream in = new LittleEndianDataInputStream(fileInput);


            int version = in.readInt();

            if (2004 == version) {
                this.patientCard.readFromDataInputStream(version, in);
                in.readInt();
                flowmetry.setTimeCount(in.readInt());

                // A count of 0 becomes 1, so one block is always skipped and the card keeps 1.
                if (this.patientCard.numEst == 0) {
                    this.patientCard.numEst = 1;
                }

                if (this.patientCard.numEst > 0) {
                    // Each block is one int, two runs of 12 ints, a 30-byte string and two more
                    // bytes, all discarded.
                    for (int block = 0; block < this.patientCard.numEst; block++) {
                        in.readInt();
                        for (int i = 0; i < 12; i++) {
                            in.readInt();
                        }
                        for (int i = 0; i < 12; i++) {
                            in.readInt();
                        }
                        StreamHelper.getStringFromStream(in, 30);
                        in.skipBytes(2);
                    }
                }
                for (int i = 0; i < 12; i++) {
                    in.readShort();
                }
                this.answers.clear();
                for (int i = 0; i <= 7; i++) {
                    this.answers.add((int) in.readShort());
                }
                in.readFloat();
                int recordCount = in.readInt();
                in.readInt();
                in.readInt();
                in.readInt();
                // skip data of the old format that is not used
                in.skipBytes(208);

                // recordCount records of 218 bytes each follow the fixed 208 bytes.
                if (recordCount > 0) {
                    in.skipBytes(recordCount * 218);
                }
                flowmetry.readFromDataInputStream(version, in);

                // A positive int marks a report preceded by one skipped int; otherwise report
                // stays empty.
                if (in.readInt() > 0) {
                    in.readInt();
                    report = in.readUTF();
                }

            } else if (2005 == version) {
                // This branch reads exactly what save writes.
                this.patientCard.readFromDataInputStream(version, in);

                this.answers.clear();
                for (int i = 0; i <= 7; i++) {
                    this.answers.add((int) in.readShort());
                }

                flowmetry.readFromDataInputStream(version, in);

                report = in.readUTF();
            }
        }catch (IOException e){
            Log.d("Leyendo estudio", e.getMessage() != null ? e.getMessage() : "");
        }

    }

    /**
     * Truncates any existing file and returns false on IOException; a null patientCard or
     * flowmetry throws instead. Every answer in the list is written while load reads eight, so the
     * list must hold eight to load back.
     */
    public boolean save(String filePath) {
        try (FileOutputStream fileOutput = new FileOutputStream(filePath, false);
             LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(fileOutput)) {
            out.writeInt(2005);

            patientCard.writeToDataOutputStream(out);
            if(answers!=null){
                for(Integer a: answers){
                    out.writeShort(a);
                }
            }else{
                for (int i = 0; i <= 7; i++) {
                    out.writeShort(-1);
                }
            }

            flowmetry.writeToDataOutputStream(out);

            out.writeUTF(report);
            return true;
        }catch(IOException e){
            e.printStackTrace();
            return false;

        }

    }

    public PatientCard getPatientCard() {
        return patientCard;
    }

    public void setPatientCard(PatientCard patientCard) {
        this.patientCard = patientCard;
    }

    public Flowmetry getFlowmetry() {
        return flowmetry;
    }

    public void setFlowmetry(Flowmetry flowmetry) {
        this.flowmetry = flowmetry;
    }

    public ArrayList<Integer> getAnswers() {
        return answers;
    }

    /**
     * Stored as given, so caller changes show in the next save.
     */
    public void setAnswers(ArrayList<Integer> answers) {
        this.answers = answers;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    /**
     * Whitespace becomes underscores: "first last" gives "first_last_" plus the date string and
     * ".ace".
     */
    public String getFlowmetryFileName(){
        return this.patientCard.getFullName().replaceAll("\\s", "_")+"_"+patientCard.getNiceDateString()+".ace";
    }

    /**
     * No separator is inserted between directory and name here.
     */
    public String getFlowmetryFileSavePath(){

        return new FileService().getStudySaveDir()+this.getFlowmetryFileName();

    }
}
