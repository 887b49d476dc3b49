/*
 * Unchecked exception, so methods need not declare it; CryptoUtil.decodeSecure wraps decryption
 * failures in it, and its constructors mirror RuntimeException's.
 */
package com.lorrazo.ba.util;

public class CtRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -4746226492222665536L;

	public CtRuntimeException() {
		super();
	}

	public CtRuntimeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CtRuntimeException(String detailMessage) {
		super(detailMessage);
	}

	public CtRuntimeException(Throwable throwable) {
		super(throwable);
	}

}
