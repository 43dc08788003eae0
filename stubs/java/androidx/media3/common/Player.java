// Stand-in for androidx.media3 (its POM breaks the AndroidX versions aapt v1 accepts): a media player.
package androidx.media3.common;

public interface Player {
    MediaItem getCurrentMediaItem();

    void release();
}
