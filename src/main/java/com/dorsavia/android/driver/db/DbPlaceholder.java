/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorsavia.android.driver.db;

class DbPlaceholder {

}
