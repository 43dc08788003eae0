// Stand-in for androidx.media3 (its POM breaks the AndroidX versions aapt v1 accepts): loads and plays the ads of a media source.
package androidx.media3.exoplayer.source.ads;

import androidx.media3.common.Player;

public interface AdsLoader {
    void setPlayer(Player player);

    void release();
}
