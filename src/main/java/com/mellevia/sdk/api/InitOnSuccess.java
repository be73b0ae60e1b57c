/*
 * Runnable given to the agreement dialog after policy texts load; running it repeats FjdSdk.init.
 */
package com.mellevia.sdk.api;

public class InitOnSuccess implements Runnable {
	
	public final InitCallBack outer;

	public InitOnSuccess(InitCallBack outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		FjdSdk.init(outer.activity, outer.showAgreement, outer.type, outer.callback);
	}

}
