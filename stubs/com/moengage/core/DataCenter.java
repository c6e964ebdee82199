/* Stand-in for the marketing SDK (not served): the back-end region an app is set up for. */
package com.moengage.core;

public enum DataCenter {
    DATA_CENTER_1,
    DATA_CENTER_2
}
