package com.torrania.ace.domain.model;

import com.google.common.io.LittleEndianDataInputStream;
import com.google.common.io.LittleEndianDataOutputStream;
import com.torrania.ace.infrastructure.helper.StreamHelper;
import com.torrania.ace.infrastructure.service.DateService;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The patient's data of a study. A new card is dated now.
 */
public class PatientCard implements Serializable {

    private String fullName = "";
    private int age = 0;
    private String city = "";
    private String email = "";
    private String phoneNumber = "";
    private String medicalInsurance = "";
    private String gender = "Hombre";
    private String observations = "";
    private Date date = new Date();

    /**
     * Number of the study.
     */
    public int numEst = 0;

    /**
     * Version 2005 reads what writeToDataOutputStream writes, field for field. Version 2004 has
     * zero-ended text fields of fixed size: name 50, age 4, city 30, phone 20, medical insurance
     * 30, gender 10, observations 200 and the date as day/month/year in 12, then numEst as an int.
     */
    public void readFromDataInputStream(int version, LittleEndianDataInputStream in) throws IOException {
        if (2004 == version) {
            fullName = StreamHelper.getStringFromStream(in, 50);
            age = NumberUtils.toInt(StreamHelper.getStringFromStream(in, 4).trim());
            city = StreamHelper.getStringFromStream(in, 30);
            phoneNumber = StreamHelper.getStringFromStream(in, 20);
            medicalInsurance = StreamHelper.getStringFromStream(in, 30);
            gender = StreamHelper.getStringFromStream(in, 10);
            observations = StreamHelper.getStringFromStream(in, 200);
            Date fileDate = new DateService().fromStringFile(StreamHelper.getStringFromStream(in, 12));
            if (fileDate != null) date = fileDate;
            numEst = in.readInt();
        } else if (2005 == version) {
            fullName = in.readUTF();
            age = in.readInt();
            city = in.readUTF();
            email = in.readUTF();
            phoneNumber = in.readUTF();
            medicalInsurance = in.readUTF();
            gender = in.readUTF();
            numEst = in.readInt();
            observations = in.readUTF();
            date = new Date(in.readLong());
        }
    }

    public void writeToDataOutputStream(LittleEndianDataOutputStream out) throws IOException {
        out.writeUTF(fullName);
        out.writeInt(age);
        out.writeUTF(city);
        out.writeUTF(email);
        out.writeUTF(phoneNumber);
        out.writeUTF(medicalInsurance);
        out.writeUTF(gender);
        out.writeInt(numEst);
        out.writeUTF(observations);
        out.writeLong(date.getTime());
    }

    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }

    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public String getMedicalInsurance() { return medicalInsurance; }
    public void setMedicalInsurance(String medicalInsurance) { this.medicalInsurance = medicalInsurance; }

    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }

    public String getObservations() { return observations; }
    public void setObservations(String observations) { this.observations = observations; }

    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }

    public String getFullDateString() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
    }

    /**
     * yyyy-MM-dd, the date that PatientCardFile reads back from a file name.
     */
    public String getNiceDateString() {
        return new DateService().getDateString(date);
    }
}
