/*
 * A lookup table indexed by ErrorType ordinal: FACE_NOT_FOUND maps to 1, PERMISSION_DENY to 2, and
 * every other constant to 0.
 */
package net.teldalix.did.face_auth.transaction;

import net.teldalix.faceid.authenticator.model.ErrorType;

// Maps ErrorType ordinals to switch case indices
class ErrorTypeMap {
  static final int[] errorTypeSwitchMap = new int[ErrorType.values().length];

  static {
    // Each NoSuchFieldError is ignored, so an absent constant leaves its slot at 0.
    try {
      errorTypeSwitchMap[ErrorType.FACE_NOT_FOUND.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      errorTypeSwitchMap[ErrorType.PERMISSION_DENY.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
  }
}
