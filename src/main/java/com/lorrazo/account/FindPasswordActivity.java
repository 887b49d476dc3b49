/*
 * Sets the find-password layout and points the inherited first and second step ids at this
 * screen's step views.
 */
package com.lorrazo.account;

public class FindPasswordActivity extends VerPwdActivity {
	public static int stepOneId = 710088;
	public static int stepTwoId = 710089;

	@Override
	protected final void initContentView() {
		setContentView(AccountResourceIds.layout.findPassword);
		firstStepId = stepOneId;
		secondStepId = stepTwoId;
	}

}
