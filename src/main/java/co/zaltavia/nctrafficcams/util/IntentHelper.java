/*
 * Opens outside screens, the store listing and an email chooser for feedback, and logs an event
 * through the app's camera logger only when the launch succeeds.
 */
package co.zaltavia.nctrafficcams.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import timber.log.Timber;

import co.zaltavia.nctrafficcams.app.TrafficApp;

import com.emuneee.nctrafficcams.R;

public class IntentHelper {
    public static void openPlayStore(Context context) {
        Intent openPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_play_store)));
        try {
            // If no activity handles the intent, startActivity throws, the logging line is skipped
            // and the catch only writes a debug log.
            context.startActivity(openPlayStore);
            TrafficApp.getInstance().getCameraLogger().logEvent("view_play_store_listing");
        } catch (Exception e) {
            Timber.d(e, "Cannot go to the play store");
        }
    }

    public static void sendFeedback(Context context) {
        Intent sendFeedback = new Intent(Intent.ACTION_SEND);
        sendFeedback.setType("plain/text");
        sendFeedback.putExtra(Intent.EXTRA_EMAIL, new String[]{ context.getString(R.string.feedback_email_address) });
        // The subject resource is formatted with a fixed version string.
        sendFeedback.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_email_subject, "3.2.1"));
        sendFeedback.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.feedback_email_body));

        try {
            // The chooser lets the user pick a mail app; failures are caught and skipped as in
            // openPlayStore.
            context.startActivity(Intent.createChooser(sendFeedback, context.getString(R.string.feedback_chooser)));
            TrafficApp.getInstance().getCameraLogger().logEvent("send_feedback");
        } catch (Exception e) {
            Timber.d(e, "Cannot start email choser");
        }
    }
}
