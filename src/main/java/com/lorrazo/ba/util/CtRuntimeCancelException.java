/*
 * Narrower CtRuntimeException, so any handler catching CtRuntimeException also catches it; its
 * four constructors hand their arguments straight to the parent.
 */
package com.lorrazo.ba.util;

public class CtRuntimeCancelException extends CtRuntimeException {

	private static final long serialVersionUID = -1273223116570415161L;

	public CtRuntimeCancelException() {
		super();
	}

	public CtRuntimeCancelException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CtRuntimeCancelException(String detailMessage) {
		super(detailMessage);
	}

	public CtRuntimeCancelException(Throwable throwable) {
		super(throwable);
	}

}
