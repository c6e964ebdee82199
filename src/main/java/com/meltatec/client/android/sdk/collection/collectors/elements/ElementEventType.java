package com.meltatec.client.android.sdk.collection.collectors.elements;

/**
 * A list of event types that are supported by the elements collector.
 * Note: DO NOT ASSIGN VALUES TO THESE ENUMS.
 * They were listed intentionally in an arbitrary order.
 * The order of appearance is the order that the values are expected to output.
 */
public enum ElementEventType {
    /**
     * Indicates an input-event happened to the query. (equals to focus)
     */
    INPUT,

    /**
     * Indicates an init-event. Represents an initial value scan of the element, to collect its initial value.
     */
    INITIAL,

    /**
     * Indicates a focus-event happened to the query. (equals to input)
     */
    FOCUS,

    /**
     * Indicates a blur-event happened to the query.
     */
    BLUR,

    /**
     * Indicates a "change"-event happened to the query.
     */
    CHANGE,

    /**
     * Indicates a click-event happened to the query.
     */
    CLICK,

    /**
     * Indicates a submit-event happened to the query.
     */
    SUBMIT
}
