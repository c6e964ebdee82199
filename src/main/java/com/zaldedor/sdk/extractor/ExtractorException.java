/*
 * Checked exception whose only state is an ExtractorExceptionType, set once by either constructor
 * and read back through getExceptionType.
 */
package com.zaldedor.sdk.extractor;

/**
 * Exceptions thrown by the Extractor SDK.
 */
@SuppressWarnings("unused")
public class ExtractorException extends Exception {

    private ExtractorExceptionType exceptionType;

    public ExtractorException(int exceptionType){
        // A code that matches no constant leaves the type null.
        this.exceptionType = ExtractorExceptionType.getEnum(exceptionType);
    }

    public ExtractorException(ExtractorExceptionType exceptionType){
        this.exceptionType = exceptionType;
    }

    public ExtractorExceptionType getExceptionType(){ return this.exceptionType; }
}
