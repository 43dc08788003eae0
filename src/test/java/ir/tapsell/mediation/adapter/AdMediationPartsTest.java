/*
 * Runs two of the ad-mediation SDK's adapters and records each callback as a string in log.
 * requests logs loads and failures per id, and States logs ad events. await idles the main looper
 * until a condition on log holds or five seconds pass, then fails with the log as its message. The
 * first test loads two AdMob rewarded ads and shows one of them. The second gives a recording
 * player to a PlayerView, loads a pre-roll, checks that its VAST URL reached the player, and
 * checks that destroying the ad releases the player.
 */
package ir.tapsell.mediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.ui.PlayerView;
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener;
import ir.tapsell.mediation.ad.request.AdapterRequest;
import ir.tapsell.mediation.adapter.admob.AdmobRewardedAdapter;
import ir.tapsell.mediation.adapter.admob.RequestStateAdapter;
import ir.tapsell.mediation.adapter.legacy.adaptation.preroll.LegacyPreRollAdapter;
import ir.tapsell.mediation.adnetwork.adapter.AdNotFoundException;
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad-mediation SDK's AdMob rewarded and legacy pre-roll adapters. */
@RunWith(RobolectricTestRunner.class)
public class AdMediationPartsTest {
    /**
     * Callbacks may write here from other threads while await reads it, and a copy-on-write list
     * keeps iteration free of ConcurrentModificationException.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and log.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private final AdNetworkRequestListener requests = new AdNetworkRequestListener() {
        @Override
        public void onSuccess(String id, List<?> list) {
            log.add("loaded " + id);
        }

        @Override
        public void onFailure(String id, String msg, List<?> list) {
            log.add("failed " + id);
        }
    };

    /**
     * Loops with a 10 ms sleep between looper idles and gives up after 5000 ms. The final assert
     * carries the log, so a timeout shows which callbacks did arrive.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(log.toString(), done.getAsBoolean());
    }

    /**
     * Implements both the rewarded and the pre-roll listener, so one class serves both tests.
     */
    private class States implements AdapterAdStateListener.Rewarded, AdapterAdStateListener.PreRoll {
        public void onAdClicked() { log.add("clicked"); }
        public void onAdImpression() { log.add("impression"); }
        public void onRewarded() { log.add("rewarded"); }
        public void onAdClosed() { log.add("closed"); }
        public void onAdFailed(String message) { log.add("failed " + message); }
        public void onVastAvailable(String url) { log.add("vast " + url); }
    }

    @Test
    public void admobRewardedAdLoadsPerIdAndRewardsWhenShown() throws Exception {
        AdmobRewardedAdapter adapter = new AdmobRewardedAdapter(new RequestStateAdapter(), activity);
        adapter.requestNewAd(new AdapterRequest.Rewarded("zone-1", List.of("m1", "m2")), activity, requests);
        await(() -> log.containsAll(List.of("loaded m1", "loaded m2")));
        // The cache is keyed by the requested ids, so both m1 and m2 must be there.
        assertEquals(Set.of("m1", "m2"), adapter.getAdCache().keySet());
        adapter.showAd("m1", null, activity, new States());
        await(() -> log.containsAll(List.of("impression", "rewarded", "closed")));
        // An id that was never requested throws instead of calling back.
        assertThrows(AdNotFoundException.class, () -> adapter.showAd("m3", null, activity, new States()));
    }

    @Test
    public void legacyPreRollLoadsAnImaAdAndPlaysItUntilDestroyed() throws Exception {
        // A recording player: addMediaSource logs the ad tag uri of the item it receives, and
        // release logs its call.
        ExoPlayer player = new ExoPlayer() {
            public MediaItem getCurrentMediaItem() { return null; }
            public void addMediaSource(MediaSource source) { log.add("ad " + source.getMediaItem().localConfiguration.adsConfiguration.adTagUri); }
            public void release() { log.add("player released"); }
        };
        PlayerView view = new PlayerView(activity, null);
        view.setPlayer(player);
        activity.setContentView(view);
        LegacyPreRollAdapter adapter = new LegacyPreRollAdapter(activity);
        adapter.requestNewAd(new AdapterRequest.PreRoll.Ima("zone-2", List.of("p1"), view, null, new FrameLayout(activity), null), requests);
        await(() -> log.contains("loaded p1"));
        adapter.showAd("p1", null, new States());
        await(() -> log.contains("impression"));
        // Entry 1 must be the VAST event that follows the load. For "vast X", substring(5) gives
        // "X", and "ad X" must be in the log, so the player got that same ad tag.
        assertTrue(log.toString(), log.get(1).startsWith("vast ") && log.contains("ad " + log.get(1).substring(5)));
        assertFalse(log.toString(), log.stream().anyMatch(e -> e.startsWith("failed")));
        // Destroying the ad must end in the player's release.
        adapter.destroyAd("p1");
        await(() -> log.contains("player released"));
    }
}
