/*
 * Keeps each NativeCallBack call as one string in calls, in arrival order, so tests can read a
 * callback's argument with only() or clear the list between rounds.
 */
package com.belranor.ads;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

/** Plays the Unity game's NativeCallBack in the tests: keeps each call as "name argument". */
class RecordingCallBack implements NativeCallBack {
    /**
     * Package-visible so tests can clear it between rounds.
     */
    final List<String> calls = new ArrayList<>();

    /** The argument of the one call by that name. */
    String only(String name) {
        List<String> args = new ArrayList<>();
        for (String call : calls) {
            // The trailing space keeps one name from matching another that starts with it; "closed
            // true" gives "true" for "closed".
            if (call.startsWith(name + " ")) {
                args.add(call.substring(name.length() + 1));
            }
        }
        // Fails, listing all calls, on zero or duplicate calls, so a test also proves an event
        // came once.
        assertEquals(calls.toString(), 1, args.size());
        return args.get(0);
    }

    @Override
    public void onNativeAdLoaded(String adJson) {
        calls.add("loaded " + adJson);
    }

    @Override
    public void onNativeAdLoadFailed(String errorMessage) {
        calls.add("loadFailed " + errorMessage);
    }

    @Override
    public void onNativeAdClicked(String adJson) {
        calls.add("clicked " + adJson);
    }

    @Override
    public void onNativeAdExpired() {
        // The space lets only("expired") match and return an empty argument.
        calls.add("expired ");
    }

    @Override
    public void onRevenuePaid(String adJson) {
        calls.add("revenue " + adJson);
    }

    @Override
    public void onAdClosed(boolean user) {
        calls.add("closed " + user);
    }
}
