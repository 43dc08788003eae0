/*
 * Tests the ring game and 2048 by driving the main looper by hand. open() resets the backend,
 * signs in, switches tab, pauses the Choreographer and clicks the game button, so animations move
 * only as idle() advances the clock. Game state is seeded and checked through SharedPreferences:
 * the ring level is kept in SNetworkPrefs and the 2048 board in game2048, and the games read both
 * when they start. Touches are dispatched to the activity as MotionEvents, and dialogs are read
 * through ShadowDialog.
 */
package com.ralvato.snetwork;

import static com.ralvato.snetwork.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The ring game from the messages tab and 2048 from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Advances the main looper in 10 ms steps so animations and posted callbacks run in order; ms
     * is rounded up to a multiple of 10, so 25 gives three steps.
     */
    static void idle(int ms) { for (int t = 0; t < ms; t += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); }

    static void touch(Activity a, int action, float x, float y) {
        // The down time and event time are both the current uptime; the event is not recycled.
        a.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static <T extends Activity> T open(int tab, int button) {
        backend();
        signedIn("09123000370", "Nima");
        MainActivity main = NavigateTest.tab(tab);
        ShadowChoreographer.setPaused(true);       // animations run as the clock goes
        main.findViewById(button).performClick();
        return next(main);
    }

    /** Taps when the ring has turned to turn - 6 degrees: the ball lands 100 ms later at 180 - turn on the ring (clockwise). */
    static void shoot(GameActivity g, float turn) {
        View ring = g.findViewById(R.id.gameLyt);
        // The absolute rotation lets the same check serve counter-clockwise levels, where the
        // rotation is negative; the assert stops the loop after 6000 ms of looper time.
        for (int t = 0; Math.abs(ring.getRotation()) < turn - 6; t += 10) { assertTrue("the ring turns", t < 6000); idle(10); }
        touch(g, MotionEvent.ACTION_DOWN, 10, 10);
        // 800 ms lets the shot land and any win or fail dialog appear.
        idle(800);
    }

    @Test
    public void ringShotsHitThenCollide() {
        GameActivity g = open(R.id.navigation_messages, R.id.game_btn);
        idle(100);
        assertEquals(View.VISIBLE, g.findViewById(R.id.tapsell_native_ad_container).getVisibility());
        assertEquals("1", text(g, R.id.centerView));
        for (float turn : new float[] {6, 120, 240}) shoot(g, turn);   // level 1: balls at 0, 120, 240; shots land at 174, 60, 300
        // The stored level goes from 0 to 1 after the win, while the ring's centre shows the level
        // as 1 more.
        assertEquals(1, g.getSharedPreferences("SNetworkPrefs", Context.MODE_PRIVATE).getInt("level", 0));
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(win.isShowing());
        win.findViewById(R.id.win_next_btn).performClick();
        // Next on the win dialog starts a new GameActivity for level 2.
        GameActivity g2 = next(g);
        idle(100);
        assertEquals("2", text(g2, R.id.centerView));
        shoot(g2, 90);                                     // level 2: balls at 0, 90, 180, 270; the shot meets 90
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(fail.isShowing());
        // A failed shot leaves the stored level at 1.
        assertEquals(1, g2.getSharedPreferences("SNetworkPrefs", Context.MODE_PRIVATE).getInt("level", 0));
        fail.findViewById(R.id.fail_close_btn).performClick();   // the interstitial closes, then the game
        assertTrue(g2.isFinishing());
    }

    static void swipeLeft(Game2Activity g) { swipe(g, -100, 0); }

    static void swipe(Game2Activity g, int dx, int dy) {
        int[] at = new int[2];
        View middle = g.findViewById(R.id.middleLyt);
        middle.getLocationOnScreen(at);
        // The swipe starts at the centre of the middle layout in screen coordinates and moves by
        // dx, dy in a single step with no up event; the 400 ms idle lets the tiles slide.
        float x = at[0] + middle.getWidth() / 2f, y = at[1] + middle.getHeight() / 2f;
        touch(g, MotionEvent.ACTION_DOWN, x, y);
        touch(g, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        idle(400);
    }

    /**
     * Writes a 16-cell board in row order to saved_number0 through saved_number15 and marks a game
     * as started, so Game2Activity restores it; commit writes at once, before the activity is
     * built.
     */
    static void board(SharedPreferences p, int... cells) {
        SharedPreferences.Editor e = p.edit().putBoolean("gameStarted", true);
        // cells must hold at least 16 values.
        for (int i = 0; i < 16; i++) e.putInt("saved_number" + i, cells[i]);
        e.commit();
    }

    @Test
    public void game2048MergesSavesRestoresAndEnds() {
        SharedPreferences p = ctx().getSharedPreferences("game2048", Context.MODE_PRIVATE);
        board(p, 2, 2, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // A score of 10 and a move count of 3 are seeded so the swipe's changes can be checked
        // against them.
        p.edit().putInt("saved_score_plus_now", 10).putInt("saved_move_number", 3).commit();
        Game2Activity g = open(R.id.navigation_home, R.id.game_btn2);
        idle(100);
        assertEquals("10", text(g, R.id.scorePlusNowTv));
        assertEquals(View.VISIBLE, g.findViewById(R.id.tapsell_native_ad_container).getVisibility());
        swipeLeft(g);                                    // 2 2 4 _ becomes 4 4 _ _, and a new tile comes
        // The merge of 2 and 2 adds 4, so the score goes from 10 to 14 and the move count from 3
        // to 4.
        assertEquals("14", text(g, R.id.scorePlusNowTv));
        assertEquals("4" + g.getString(R.string.game2_act_movment), text(g, R.id.moveNmbrTv));
        assertEquals(4, p.getInt("saved_number0", 0));
        assertEquals(4, p.getInt("saved_number1", 0));
        int tiles = 0;
        for (int i = 0; i < 16; i++) if (p.getInt("saved_number" + i, 0) > 0) tiles++;
        // Three tiles: the two 4s and the new tile.
        assertEquals(3, tiles);

        g.findViewById(R.id.newGameBtn).performClick();  // the new-game dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.new_yes_btn).performClick();
        assertEquals("0", text(g, R.id.scorePlusNowTv));
        // A new game resets the score and the saved move count to 0.
        assertEquals(0, p.getInt("saved_move_number", -1));

        // Only cell 2 is free, and no two neighbours match in any row or column.
        board(p, 8, 16, 0, 32, 64, 128, 256, 512, 8, 16, 32, 64, 128, 256, 512, 1024);
        // A fresh activity is built so that the saved board is read on start.
        g = org.robolectric.Robolectric.buildActivity(Game2Activity.class).setup().get();
        idle(100);
        // The second cell shows the 16 seeded at index 1.
        assertEquals("16", text(g, R.id.tvid1));         // the saved board comes back
        swipeLeft(g);                                    // the last free cell fills: no merge is left
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertEquals(g.getString(R.string.full_dialog_message, 1, 0, 2), ((TextView) full.findViewById(R.id.gameOverTv)).getText().toString());
        full.findViewById(R.id.full_home_btn).performClick();
        assertTrue(g.isFinishing());
        // Going home from the game-over dialog clears gameStarted, so the next start does not
        // restore this board.
        assertFalse(p.getBoolean("gameStarted", true));
    }

    @Test
    public void counterClockwiseShotNearAFullTurnMeetsTheBallAtZero() {
        ctx().getSharedPreferences("SNetworkPrefs", Context.MODE_PRIVATE).edit().putInt("level", 2).commit();
        GameActivity g = open(R.id.navigation_messages, R.id.game_btn);
        idle(100);
        assertEquals("3", text(g, R.id.centerView));       // level 3 turns counter-clockwise, balls at 0, -72, ..., -288
        shoot(g, 183);                                     // the shot lands near -357, next to the ball at 0
        Dialog fail = ShadowDialog.getLatestDialog();
        assertNotNull(fail);
        assertNotNull(fail.findViewById(R.id.fail_close_btn));
        assertTrue(fail.isShowing());
    }

    @Test
    public void game2048FullBoardOpensOneDialog() {
        // This board differs from the earlier full one only in its first row, 8 _ 16 32.
        board(ctx().getSharedPreferences("game2048", Context.MODE_PRIVATE), 8, 0, 16, 32, 64, 128, 256, 512, 8, 16, 32, 64, 128, 256, 512, 1024);
        ShadowChoreographer.setPaused(true);
        Game2Activity g = org.robolectric.Robolectric.buildActivity(Game2Activity.class).setup().get();
        idle(100);
        swipeLeft(g);                                    // 16 and 32 both slide, the last free cell fills: no merge is left
        // Only dialogs still showing are counted, so a second game-over dialog opened over the
        // first would fail the test.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void game2048RecordStaysAfterANewGame() {
        SharedPreferences p = ctx().getSharedPreferences("game2048", Context.MODE_PRIVATE);
        // Two 64s in the first row merge into 128 on a left swipe.
        board(p, 64, 64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        ShadowChoreographer.setPaused(true);
        Game2Activity g = org.robolectric.Robolectric.buildActivity(Game2Activity.class).setup().get();
        idle(100);
        swipeLeft(g);                                    // 128 is the record
        // The record is saved as soon as the merge happens.
        assertEquals(128, p.getInt("plusRecord", 0));
        g.findViewById(R.id.newGameBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_yes_btn).performClick();
        // Left, up, right and down, used in turn.
        int[][] ways = {{-100, 0}, {0, -100}, {100, 0}, {0, 100}};
        // Swipes in turn until the score leaves 0, and fails after 200 swipes.
        for (int k = 0; text(g, R.id.scorePlusNowTv).equals("0"); k++) { assertTrue("a merge comes", k < 200); swipe(g, ways[k % 4][0], ways[k % 4][1]); }
        int now = Integer.parseInt(text(g, R.id.scorePlusNowTv));
        // The new game keeps the record at 128 unless its own score passes it.
        assertEquals(Math.max(128, now), p.getInt("plusRecord", 0));
    }
}
