/*
 * Wraps each study file name from FileService in a PatientCardFile, keeping that order; no names
 * gives an empty list.
 */
package com.torrania.ace.infrastructure.service;

import com.torrania.ace.domain.model.PatientCardFile;

import java.util.ArrayList;
import java.util.List;

public class PatientCardFileService {

    public List<PatientCardFile> getStudies() {
        List<PatientCardFile> files = new ArrayList<>();

        //Create a list of files
        for (String fileName : new FileService().getStudyFiles()) {
            files.add(new PatientCardFile(fileName));
        }

        return files;
    }
}
