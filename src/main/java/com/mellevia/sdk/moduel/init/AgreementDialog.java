/*
 * Shows a dialog that asks the user to accept a user agreement and a privacy policy, with both
 * titles in the message tinted and clickable. initViews wires the two buttons and builds the
 * spans. Tapping a title hides the dialog and opens the URL from LocalConfig in ProxyWebActivity,
 * passing a callback that shows the dialog again. Confirm runs the caller's onConfirm and then
 * dismisses, while cancel goes through dismiss2.
 */
package com.mellevia.sdk.moduel.init;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mellevia.sdk.base.BaseDialog;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.moduel.web.ProxyWebActivity;

public class AgreementDialog extends BaseDialog {

    /**
     * Span positions are found by searching this text, so both bracketed titles must stay in it
     * exactly as written.
     */
    public String agreementText = "为了更好地保障您的合法权益，进入下一步前，请阅读并同意《用户协议》和《隐私政策》";
    public SpannableStringBuilder spannableText = new SpannableStringBuilder(agreementText);
    public Button cancelButton;
    public Button confirmButton;
    public TextView contentView;
    public Context context;
    public Runnable onConfirm;
    public ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#89dce5"));

    public AgreementDialog(Activity context, Runnable onConfirm) {
        super(context);
        this.context = context;
        this.onConfirm = onConfirm;
    }

    @Override
    public String getLayoutName() {
        return "fjd_dialog_agreenment";
    }

    @Override
    public void initViews() {
        cancelButton = (Button) findView("ch_dialog_bound_btn_cancel");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss2();
            }
        });

        confirmButton = (Button) findView("ch_dialog_bound_btn_ok");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 同意,进入
                onConfirm.run();
                dialog.dismiss();
            }
        });


        contentView = (TextView) findView("fjd_dialog_agreenment_content");
        // A transparent highlight color stops the TextView from painting a tint over a title while
        // it is pressed.
        contentView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        // Each title is 6 chars including its brackets, hence the + 6. In this text 《用户协议》 runs
        // from 27 to 33 and 《隐私政策》 from 34 to 40, which is the end of the string. If a title were
        // removed, indexOf would return -1 and setSpan would throw IndexOutOfBoundsException.
        int agreement1_start = agreementText.indexOf("《用户协议》");
        int agreement1_end = agreementText.indexOf("《用户协议》") + 6;
        int agreement2_start = agreementText.indexOf("《隐私政策》");
        int agreement2_end = agreementText.indexOf("《隐私政策》") + 6;
        // CharacterStyle.wrap returns a new wrapper on each call, because one span object can be
        // attached to only one range of a Spannable.
        spannableText.setSpan(CharacterStyle.wrap(highlightSpan), agreement1_start, agreement1_end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(CharacterStyle.wrap(highlightSpan), agreement2_start, agreement2_end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = LocalConfig.getInstance().getUserAgreementUrl();
                if (!TextUtils.isEmpty(url)) {
                    ProxyWebActivity.open(activity, url, new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });
                    // hide, rather than dismiss, keeps the dialog object alive so that the
                    // callback above can show it again. When no URL is configured, a toast appears
                    // and the dialog stays as it is.
                    dialog.hide();
                } else {
                    Toast.makeText(activity,"还未配置用户协议",Toast.LENGTH_SHORT).show();
                }
            }
        };

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = LocalConfig.getInstance().getPrivacyUrl();
                if (!TextUtils.isEmpty(url)) {
                    ProxyWebActivity.open(activity, url, new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });
                    dialog.hide();
                }

                else {
                    Toast.makeText(activity,"还未配置隐私政策",Toast.LENGTH_SHORT).show();
                }
            }
        };
        spannableText.setSpan(clickableSpan, agreement1_start, agreement1_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(clickableSpan1, agreement2_start, agreement2_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not route taps to the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spannableText);
    }
}
