/* Stand-in for Google Play services' ConnectionResult: the in-process Data Layer (stubs/) never fails to connect. */
package com.google.android.gms.common;

/**
 * Empty here, unlike the library's class, which carries an error code.
 */
public class ConnectionResult {
}
