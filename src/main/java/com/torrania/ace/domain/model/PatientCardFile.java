/*
 * Builds a card entry from a file name in the study save folder, splitting a trailing date off the
 * patient name. The name without extension is matched against a date at its end with - or _
 * separators; on a match the month and day are zero-padded, DateService parses the result, and
 * name, date and epoch are set together. With no match or no parse, the whole name becomes
 * fullName and the date fields are empty, null and 0.
 */
package com.torrania.ace.domain.model;

import com.torrania.ace.infrastructure.service.DateService;
import com.torrania.ace.infrastructure.service.FileService;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatientCardFile extends BaseItem {

    public Date date;
    public String fullName;
    public  String dateFormated;
    public  String path;
    public  long epoch;

    public PatientCardFile(String fileName) {
        path = new FileService().getStudySaveDir() + fileName;

        // The name must contain a dot; everything from the last dot on is dropped.
        fileName = fileName.substring(0, fileName.lastIndexOf('.'));

        String patternStr = "(\\d{4}[-_]\\d{1,2}[-_]\\d{1,2})$";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher m = pattern.matcher(fileName);

        if (m.find() && m.groupCount() >= 1) {
            String strDate = m.group(1);
            String[] dateGroups = strDate.split("[-_]");
            // Month and day groups such as 3 and 7 become 03 and 07; the year stays as matched.
            String formattedDate = String.format("%s-%02d-%02d",
                    dateGroups[0],
                    Integer.parseInt(dateGroups[1]),
                    Integer.parseInt(dateGroups[2])
            );

            String name = fileName.substring(0, m.start());
            // strip a trailing " - " or "_" separator before the date
            if(name.endsWith(" - "))
                name =  name.substring(0, name.length() - 3);
            else if(name.endsWith("_"))
                name = name.substring(0, name.length() - 1);

            // Underscores become spaces in the displayed name.
            fullName = name.replace('_', ' ').trim();

            DateService ds = new DateService();
            Date parsedDate = ds.fromString(formattedDate);
            if(parsedDate != null) {
                dateFormated = formattedDate;
                this.date = parsedDate;
                epoch = parsedDate.getTime();
            }else{
                fullName = fileName.replace('_', ' ').trim();
                dateFormated = "";
                this.date = null;
                epoch = 0;
            }
        } else {
            fullName = fileName.replace('_', ' ').trim();
            dateFormated = "";
            this.date = null;
            epoch = 0;
        }
    }

    @Override
    public long getPrimaryKeyValue() {
        // Name plus epoch is hashed to an int and widened, so files with the same name and date
        // share a key, and different pairs can still collide.
        String uniqueID = fullName + epoch;
        return uniqueID.hashCode();
    }
}
