/*
 * Screen activity that wires a URL listener into the view events, builds the controller over them,
 * loads the "act_account" layout and asks the controller to refresh on every resume.
 */
package com.lorrazo.account;

import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CvActivity;

public class AccountActivity extends CvActivity {
	private AccountController controller;

	@Override
	protected void doOnCreate() {
		CtActEnvHelper.CtEnvViewEvents evts = CtActEnvHelper.createCtTagUIEvt(this, null, new AccountUrlExecListener(this));
		this.controller = new AccountController(this,evts);
		this.doCreateWithLayout("act_account");
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Relies on doOnCreate having set the controller before the first resume.
		this.controller.refresh();
	}
}
