// Stand-in for Google Play services, which are not served here: the result of a failed connection (a GoogleApiClient here always connects).
package com.google.android.gms.common;

public class ConnectionResult {
}
