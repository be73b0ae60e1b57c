package com.belritra.zyry;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends TestSupport {

    @Test
    public void launchShowsConsentDialogWithItsTwoLinks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.pri_alert_dialog_message);
        assertTrue(message.getText().toString().startsWith("欢迎您进入《荣耀之剑》"));
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertTrue(links.length == 2);
        assertTrue(text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString().equals("《用户服务协议》"));
    }
}
