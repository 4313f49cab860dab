/*
 * The plain stand-in for Android's print system, which Robolectric lacks; on the test class path
 * only. print plays the system's print dialog: it runs the app's adapter through onStart,
 * onLayout, onWrite into a file of its own and onFinish, and keeps each job's name, the document
 * info that the adapter reported and the file written, so that what would go to the printer can
 * be looked at.
 */
package com.torrania.ace.stubs;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(PrintManager.class)
public class ShadowPrintManager {

    /** One job handed to the print system. */
    public static class Job {
        public final String name;
        public PrintDocumentInfo info;
        public File output;

        Job(String name) {
            this.name = name;
        }
    }

    private final List<Job> jobs = new ArrayList<>();

    /** The job is printed with the attributes given, or letter paper in colour when none are. */
    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter adapter, PrintAttributes attributes) {
        Job job = new Job(printJobName);
        jobs.add(job);
        PrintAttributes used = attributes != null ? attributes : new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .build();

        adapter.onStart();
        adapter.onLayout(null, used, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                job.info = info;
                write(job, adapter);
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                adapter.onFinish();
            }
        }, null);
        return null;
    }

    private static void write(Job job, PrintDocumentAdapter adapter) {
        try {
            File output = File.createTempFile("print-job", ".pdf", RuntimeEnvironment.getApplication().getCacheDir());
            // The adapter's stream closes the descriptor; Robolectric can't close it a second time.
            ParcelFileDescriptor destination = ParcelFileDescriptor.open(output,
                    ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE);
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            job.output = output;
                            adapter.onFinish();
                        }

                        @Override
                        public void onWriteFailed(CharSequence error) {
                            adapter.onFinish();
                        }
                    });
        } catch (IOException e) {
            throw new IllegalStateException("print job " + job.name, e);
        }
    }

    public List<Job> getJobs() {
        return jobs;
    }
}
