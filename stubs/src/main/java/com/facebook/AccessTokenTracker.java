// Stand-in for the Facebook SDK, which is not served here: the app only declares a field of this type.
package com.facebook;

public abstract class AccessTokenTracker {
}
