// Stand-in for androidx.media3 (its POM breaks the AndroidX versions aapt v1 accepts): the player that plays a playlist of media sources.
package androidx.media3.exoplayer;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.MediaSource;

public interface ExoPlayer extends Player {
    void addMediaSource(MediaSource mediaSource);
}
