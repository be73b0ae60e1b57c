/*
 * Runnable given to the agreement dialog after a failed policy request; running it repeats
 * FjdSdk.init.
 */
package com.mellevia.sdk.api;

public class InitOnFailure implements Runnable {

	public final InitCallBack outer;

	public InitOnFailure(InitCallBack outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		FjdSdk.init(outer.activity, outer.showAgreement, outer.type, outer.callback);
	}

}
