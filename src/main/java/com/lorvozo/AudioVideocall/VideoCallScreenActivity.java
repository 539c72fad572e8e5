package com.lorvozo.AudioVideocall;

// The video call screen: the Sinch stand-in carries no video, so it is the audio call screen.
public class VideoCallScreenActivity extends CallScreenActivity {
}
