/* Stand-in for the marketing SDK (not served): the rule a data clearing is made under. */
package com.moengage.core.internal.model;

public enum ComplianceType {
    GDPR,
    OTHER
}
