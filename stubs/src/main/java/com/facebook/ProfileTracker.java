// Stand-in for the Facebook SDK, which is not served here: told when the current Profile changes; it tracks from construction
// until stopTracking().
package com.facebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ProfileTracker {

    private static final Set<ProfileTracker> trackers = Collections.newSetFromMap(new WeakHashMap<ProfileTracker, Boolean>());

    public ProfileTracker() {
        synchronized (trackers) {
            trackers.add(this);
        }
    }

    public void stopTracking() {
        synchronized (trackers) {
            trackers.remove(this);
        }
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    static void notifyTrackers(Profile oldProfile, Profile currentProfile) {
        ArrayList<ProfileTracker> copy;
        synchronized (trackers) {
            copy = new ArrayList<>(trackers);
        }
        for (ProfileTracker tracker : copy) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
