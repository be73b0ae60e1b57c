/*
 * Shows the consent dialog with three tinted, clickable titles: the user agreement, the privacy
 * policy and the third-party SDK data notice. Tapping a title hides the dialog and opens its
 * LocalConfig URL in ProxyWebActivity, with a callback that shows the dialog again. Accepting
 * records consent through LocalStore.setAgreed, then runs onConfirm and dismisses. Refusing kills
 * the app's process instead of returning to the caller.
 */
package com.mellevia.sdk.moduel.init;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Process;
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
import com.mellevia.sdk.local.LocalStore;
import com.mellevia.sdk.moduel.web.ProxyWebActivity;

public class FullAgreementDialog extends BaseDialog {

    /**
     * The three titles are located in this text with indexOf, which uses the first match, so each
     * must appear exactly as written here.
     */
    public String agreementText = "感谢您使用本产品，您使用本产品前应当阅读并同意《用户协议》、《隐私政策》、《第三方SDK收集使用信息说明》。当您点击接受并开始使用产品服务时，即表示您已理解并同意该条款内容，该条款将对您产生法律约束力。如您拒绝，将无法进入该游戏。";
    public SpannableStringBuilder spannableText = new SpannableStringBuilder(agreementText);
    public Button cancelButton;
    public Button confirmButton;
    public TextView contentView;
    public Context context;
    public Runnable onConfirm;
    public ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#89dce5"));

    public FullAgreementDialog(Activity context, Runnable onConfirm) {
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
        // Cancel does not just close the dialog: it kills the app's own process, so no consent is
        // stored and onConfirm never runs.
        cancelButton = (Button) findView("ch_dialog_bound_btn_cancel");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 退出
                Process.killProcess(Process.myPid());
            }
        });

        confirmButton = (Button) findView("ch_dialog_bound_btn_ok");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 同意,进入
                LocalStore.setAgreed(context);
                // Consent is stored before onConfirm runs, so it is already recorded for anything
                // the callback starts. The dismiss comes last.
                onConfirm.run();
                dialog.dismiss();
            }
        });


        contentView = (TextView) findView("fjd_dialog_agreenment_content");
        // A transparent highlight color keeps a pressed title from being tinted.
        contentView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        // Including brackets, the titles are 6, 6 and 16 chars long, which gives the + 6 and + 16
        // offsets. A title missing from the text makes indexOf return -1, and setSpan then throws
        // IndexOutOfBoundsException.
        int agreement1_start = agreementText.indexOf("《用户协议》");
        int agreement1_end = agreementText.indexOf("《用户协议》") + 6;
        int agreement2_start = agreementText.indexOf("《隐私政策》");
        int agreement2_end = agreementText.indexOf("《隐私政策》") + 6;
        int agreement3_start = agreementText.indexOf("《第三方SDK收集使用信息说明》");
        int agreement3_end = agreementText.indexOf("《第三方SDK收集使用信息说明》") + 16;
        // wrap gives each range its own wrapper, because a single span object can sit on only one
        // range.
        spannableText.setSpan(CharacterStyle.wrap(highlightSpan), agreement1_start, agreement1_end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(CharacterStyle.wrap(highlightSpan), agreement2_start, agreement2_end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(CharacterStyle.wrap(highlightSpan), agreement3_start, agreement3_end,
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
                    // hide keeps the dialog so that the callback can show it again after the page.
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
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = LocalConfig.getInstance().getFileUrl();
                if (!TextUtils.isEmpty(url)) {
                    ProxyWebActivity.open(activity, url, new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    });
                    dialog.hide();
                }  else {
                    // Each title has its own toast for a missing URL, and in that case the dialog
                    // stays visible.
                    Toast.makeText(activity,"还未配置该文件",Toast.LENGTH_SHORT).show();
                }
            }

        };
        spannableText.setSpan(clickableSpan, agreement1_start, agreement1_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(clickableSpan1, agreement2_start, agreement2_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(clickableSpan2, agreement3_start, agreement3_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes taps reach the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(spannableText);


    }
}
