/*
 * Declares four lifecycle methods: start, stop, pause and resume, with no arguments.
 */
package com.meltatec.client.android.sdk.core;

public interface FlowComponent {
    void start();

    void stop();

    void pause();

    void resume();
}
