// Stands in for the voice-activity engine (com.github.vesung.vadsdk, not served): a frame of 16-bit PCM counts as
// speech ("1") when any sample is louder than a small threshold, else silence ("0").
package com.github.vesung.vadsdk.asr;

public class AsrLiveEngine {
    public void vadOpen() {
    }

    public String vadProcessFrame(byte[] pcm) {
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            if (Math.abs((short) ((pcm[i] & 0xff) | pcm[i + 1] << 8)) > 500) {
                return "1";
            }
        }
        return "0";
    }
}
