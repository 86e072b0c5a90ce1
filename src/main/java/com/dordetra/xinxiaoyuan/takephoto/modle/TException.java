/*
 * An exception built from a TExceptionType, whose string value is used both as the superclass
 * message and as the value getDetailMessage returns.
 */
package com.dordetra.xinxiaoyuan.takephoto.modle;

public class TException extends Exception {

    String detailMessage;

    public TException(TExceptionType exceptionType) {
        super(exceptionType.getStringValue());
        detailMessage = exceptionType.getStringValue();

    }

    public String getDetailMessage() {
        return detailMessage;
    }


}
