/*
 * Handles the policy request that FjdSdk.init makes on first run. On success it stores whichever
 * of the privacy, user and collection policy texts are present. On either outcome it shows
 * FullAgreementDialog with a runnable that repeats init with the saved arguments.
 */
package com.mellevia.sdk.api;

import android.app.Activity;

import com.mellevia.sdk.http.HttpCallBack;
import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.moduel.init.FullAgreementDialog;

import org.json.JSONObject;

public class InitCallBack implements HttpCallBack<JSONObject> {
	
	/**
	 * The original init arguments, kept so the dialog's runnable can replay that call unchanged.
	 */
	public final Activity activity;
	public final boolean showAgreement;
	public final int type;
	public final Runnable callback;
	
	public InitCallBack(Activity activity, boolean showAgreement, int type, Runnable callback){
		this.activity = activity;
		this.showAgreement = showAgreement;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public void onSuccess(JSONObject object) {
		try {
			if (object.has("private"))
				LocalConfig.getInstance().setPrivacyPolicy(object.getString("private"));
			if (object.has("user"))
				LocalConfig.getInstance().setUserAgreement(object.getString("user"));
			if (object.has("collect"))
				LocalConfig.getInstance().setCollectPolicy(object.getString("collect"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		FullAgreementDialog dialog = new FullAgreementDialog(activity, new InitOnSuccess(this));
		dialog.showDialog();
	}
	@Override
	public void onFailure(int code, String msg) {
		FullAgreementDialog dialog = new FullAgreementDialog(activity, new InitOnFailure(this));
		dialog.showDialog();
	}
	
}
