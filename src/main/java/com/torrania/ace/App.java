/*
 * Application subclass that, on process start, replaces the VM StrictMode policy with an empty
 * one, stores itself in a static field, and starts ACRA crash reporting, which POSTs reports over
 * HTTP.
 */
package com.torrania.ace;

import android.app.Application;
import android.os.StrictMode;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraHttpSender;
import org.acra.sender.HttpSender;

@AcraCore(buildConfigClass = BuildConfig.class)
@AcraHttpSender(httpMethod = HttpSender.Method.POST, uri = "https://crash-reports.example")
public class App extends Application {

    public static App instance;

    @Override
    public void onCreate() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        super.onCreate();
        // Assigned only here, so instance stays null until the Application's onCreate has run.
        instance = this;
        ACRA.init(this);
    }
}
