/*
 * Callback for a tapped profile picture, passing its URL and its position in the list.
 */
package com.lorvozo.Interface;

public interface ProfilePicClickListner {
    void onPicClick(String url, int position);
}
