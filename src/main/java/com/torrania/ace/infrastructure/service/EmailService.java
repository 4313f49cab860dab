/*
 * Builds share choosers limited to apps that handle mailto links and uses them to send a study
 * file as an attachment. createSendChooseIntent copies the given intent once per mail app package,
 * makes the first copy the chooser's target and adds the rest as extra initial intents. When no
 * mail app is found it falls back to a plain chooser over every app that can handle the intent.
 */
package com.torrania.ace.infrastructure.service;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import com.torrania.ace.App;

import java.io.File;
import java.util.List;
import java.util.Stack;

public class EmailService {

    public Intent createSendChooseIntent(Activity activity, Intent intentToSend, CharSequence title) {

        Stack<Intent> intents = new Stack<Intent>();

        // mail apps are found by resolving a SENDTO intent addressed to the user's email
        String user_email = new UserEmailService().getEmail(activity);

        // Without a stored address the filter uses an empty URI instead of a mailto one.
        Intent filterIntent = new Intent(Intent.ACTION_SENDTO,
                (user_email != null ? Uri.fromParts("mailto", user_email, null) : Uri.EMPTY)
        );

        List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(
                filterIntent,
                0);

        for (ResolveInfo info : activities) {

            // Each copy is pinned to one package, so the chooser offers only mail apps and the
            // caller's intent is left unchanged.
            Intent targetedShareIntent = new Intent(intentToSend);
            targetedShareIntent.setPackage(info.activityInfo.packageName);
            intents.add(targetedShareIntent);
        }

        if (!intents.isEmpty()) {

            // Removing the first-added intent keeps it from appearing a second time among the
            // initial intents.
            Intent chooserIntent = Intent.createChooser(intents.remove(0), title);
            chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    intents.toArray(new Parcelable[intents.size()]));

            return chooserIntent;

        } else {

            return Intent.createChooser(intentToSend, title);
        }
    }

    public void sendFlowmetryFileByMail(Activity activity,
                                        String file_path) {

        // file to send from mail

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // A wildcard type lets any app accept the attachment whatever the file's format.
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Estudio Flujometria");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Se adjunta archivo del estudio.");

        // Without this flag the receiving app could not open the content URI built below.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The authority must match a FileProvider declared with that name; getUriForFile throws
        // IllegalArgumentException for files outside the provider's configured paths.
        shareIntent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                        App.instance, "com.torrania.ace", new File(file_path))
        );

        activity.startActivity(
                createSendChooseIntent(activity, shareIntent,"Enviar estudio por mail"));
    }
}
