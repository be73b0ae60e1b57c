/*
 * Starts the app the way a launcher would and prints the first dialog's text to standard output.
 */
package com.belritra.zyry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (not part of the default test run): Robolectric creates MyApplication and
 * launches the manifest's launcher activity, with the stand-in servers on loopback, and this
 * prints what the screen shows.
 */
public class AppStart extends TestSupport {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher activity is found from the manifest's launch intent rather than named here,
        // so the command follows a change of launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume before the latest dialog is
        // read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== " + activity.getClass().getName() + " shows ==");
        // Assumes the latest dialog has these three views; any other dialog makes this line throw.
        System.out.println(((TextView) dialog.findViewById(R.id.pri_alert_dialog_message)).getText());
        System.out.println("[" + ((TextView) dialog.findViewById(R.id.pri_alert_dialog_pri)).getText() + "] ["
                + ((TextView) dialog.findViewById(R.id.pri_alert_dialog_yes)).getText() + "]");
    }
}
