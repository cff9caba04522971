/*
 * Declares StateMarker, a package-private class with no members.
 */
package com.dorsavia.android.driver.state;

class StateMarker
{
    
}
