/*
 * A final class with no fields, methods or constructors declared.
 */
package com.dorsavia.android.driver;

public final class ConstantsHolder {
}
