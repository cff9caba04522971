/*
 * A Binder that keeps a reference to the CoreService it was created with.
 */
package com.dorsavia.android.driver.service;

import android.os.Binder;

public class CoreBinder extends Binder {

	final CoreService service;
	
	public CoreBinder(CoreService service) {
		this.service = service;
	}
}
