// Stand-in for androidx.media3 (its POM breaks the AndroidX versions aapt v1 accepts): a playable source made from a media item.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;

public interface MediaSource {
    MediaItem getMediaItem();

    interface Factory {
        MediaSource createMediaSource(MediaItem mediaItem);
    }
}
