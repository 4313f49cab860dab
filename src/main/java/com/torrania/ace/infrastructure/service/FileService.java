package com.torrania.ace.infrastructure.service;

import com.torrania.ace.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folders of the app under its external files folder, made when missing. Each path ends with a
 * separator, so callers append the file name.
 */
public class FileService {

    private String getDir(String name) {
        File dir = new File(App.instance.getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public String getStudySaveDir() {
        return getDir("Estudios");
    }

    public String getReportSaveDir() {
        return getDir("Informes");
    }

    public String getPdfSaveDir() {
        return getDir("PDF");
    }

    /**
     * Names of the .ace and .flj files of the study folder, sorted.
     */
    public List<String> getStudyFiles() {
        List<String> names = new ArrayList<>();
        String[] files = new File(getStudySaveDir()).list((dir, name) -> name.endsWith(".ace") || name.endsWith(".flj"));
        if (files != null) {
            Arrays.sort(files);
            names.addAll(Arrays.asList(files));
        }
        return names;
    }
}
