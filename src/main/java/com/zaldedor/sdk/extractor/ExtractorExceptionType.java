package com.zaldedor.sdk.extractor;

import androidx.annotation.NonNull;

/**
 * The Extractor SDK.
 * Exceptions thrown by the Extractor SDK.
 *
 * @enum ExtractorExceptionType
 * @brief Type of extractor exceptions.
 */
@SuppressWarnings("unused")
public enum ExtractorExceptionType {
    /**
     * Undefined extractor exception.
     */
    Undefined(10000),
    /**
     * Invalid min interocular distance.
     */
    InvalidMinIOD(10001),
    /**
     * Invalid max interocular distance.
     */
    InvalidMaxIOD(10002),
    /**
     * Invalid quality precision.
     */
    InvalidQualityPrecision(10003),
    /**
     * Invalid liveness precision.
     */
    InvalidLivenessPrecision(10004),
    /**
     * Invalid number of samples.
     */
    InvalidNumSamples(10101),
    /**
     * Invalid number of patterns.
     */
    InvalidNumPatterns(10102),
    /**
     * Pattern detection has failed.
     */
    DetectionProcessError(10103),
    /**
     * Extraction process not started.
     */
    ExtractionProcessNotStarted(10104),
    /**
     * Extraction process in progress.
     */
    ExtractionProcessInProgress(10105),
    /**
     * Left eye error.
     */
    InvalidLeftEye(10106),
    /**
     * Right eye error.
     */
    InvalidRightEye(10107),
    /**
     * The eye position does not meet.
     */
    InvalidEyes(10108),
    /**
     * Generic extraction error.
     */
    ExtractionProcessError(10109),
    /**
     * Invalid liveness sequence.
     */
    InvalidLivenessSequence(10110);


    /**
     * The native error code, separate from the ordinal.
     */
    private int _value;
    ExtractorExceptionType(int value)
    {
        _value = value;
    }

    /**
     * Linear search by code; returns null when no constant has the value.
     */
    public static ExtractorExceptionType getEnum(int value)
    {
        for(int i=0; i < ExtractorExceptionType.values().length; i++)
            if(ExtractorExceptionType.values()[i]._value == value)
                return ExtractorExceptionType.values()[i];
        return null;
    }

    public static int getValue(@NonNull ExtractorExceptionType exceptionType) {
        return exceptionType._value;
    }
}
