/*
 * Runs a 4x4 sliding-number game. Tiles are TextViews in gameLyt whose ids name their cell (tvid0
 * to tvid15, row-major) and whose text is the number, while lane records which cells are filled. A
 * swipe seen in dispatchTouchEvent calls one direction method, which builds a condition array
 * (empty, occupied, has an equal partner) and derives each cell's move distance and merge action.
 * moveIt then starts the slide animations, chngTvs renames and restyles the views, and chngLns
 * updates occupancy. The first finished animation of a move spawns a random tile and checks for a
 * stuck full board, and every finished animation saves the board to the game2048 preferences, from
 * which getLastGame rebuilds an unfinished game.
 */
package com.ralvato.snetwork;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import ir.tapsell.mediation.Tapsell;
import ir.tapsell.mediation.ad.AdStateListener;
import ir.tapsell.mediation.ad.request.RequestResultListener;
import ir.tapsell.mediation.ad.show.AdShowCompletionState;
import ir.tapsell.mediation.ad.views.ntv.NativeAdView;
import ir.tapsell.mediation.ad.views.ntv.NativeAdViewContainer;

import java.util.Random;

/**
 * Grid indices throughout are row * 4 + column, so index 6 is row 1, column 2. lane, the condition
 * and move arrays, xPos, yPos and the tvid ids all share that numbering, which lets one index pick
 * a cell in each of them.
 */
public class Game2Activity extends AppCompatActivity {

    /**
     * Scratch rectangle, used together with location, that isViewInBounds reuses on each
     * touch-down instead of allocating new objects per event.
     */
    private final Rect              outRect      = new Rect();
    /**
     * Pixel offset of each cell's top-left corner inside gameLyt, filled once the layout size is
     * known. With a 1000 px board, column 2 sits at x = 2 * 200 + 3 * 40 = 520.
     */
    private final int[]             xPos         = new int[16];
    private final int[]             yPos         = new int[16];
    private final int[]             location     = new int[2];
    /**
     * Occupancy per cell: true when a tile view carrying that cell's tvid id is on the board.
     * chngLns, newGame and getLastGame keep it in step with the views, and getTvs lookups depend
     * on it.
     */
    private final boolean[]         lane         = new boolean[16];

    private RelativeLayout          rootLyt;
    private RelativeLayout          middleLyt;
    private RelativeLayout          gameLyt;
    private RelativeLayout          btmLyt;

    private TextView                maxNmbrTv;
    private TextView                scorePlusNowTv;
    private TextView                scorePlusRcrdTv;
    private TextView                moveNmbrTv;
    private TextView                timerTv;

    /**
     * Set on touch-down when the finger lands in middleLyt or btmLyt, and cleared once a swipe
     * fires, so one gesture produces at most one move.
     */
    private boolean                 isTchd       = false;
    /**
     * True while slide animations run. Direction methods ignore swipes until an animation end
     * clears it.
     */
    private boolean                 gameIsLocked = false;
    /**
     * Reset by moveIt and set by the first animation end of that move, so only one tile spawns per
     * move even when several tiles slide.
     */
    private boolean                 blddRunTv;

    /**
     * Side of the square board in pixels, the smaller of middleLyt's width and height.
     */
    private int                     gameLytSize;
    private int                     gameMarginW;
    private int                     gameCartW;
    /**
     * Signed distance in cells for each tile in the current move: positive is right or down,
     * negative is left or up. Written by a direction method and read by moveIt, chngTvs and
     * chngLns.
     */
    private int[]                   move;
    /**
     * Per cell, 0 means empty, 1 occupied, and 2 occupied with an equal-valued nearest neighbour
     * in its row. colCond holds the same along columns.
     */
    private int[]                   rowCond;
    private int[]                   colCond;
    /**
     * Merge action per cell for the current move: 1 doubles the tile, -1 removes it because its
     * partner takes the doubled value, and 0 only moves it.
     */
    private int[]                   plusRemove;
    /**
     * Pixel distance between the same edge of two adjacent cells (margin plus cell). It is the
     * animation step per cell moved.
     */
    private int                     gameGm;

    private int                     scorePlusNow = 0;
    /**
     * Best score ever reached, loaded from plusRecord once the layout is ready.
     */
    private int                     scorePlusRcrd;
    private int                     moveNmbr     = 0;
    private int                     xStartTch;
    private int                     yStartTch;

    /**
     * Id of a loaded interstitial, or null when none is ready. onBackPressed decides on it.
     */
    private String                  respid       = null;

    private Random                  random;

    private SharedPreferences       preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game2);
        rootLyt = findViewById(R.id.rootLyt);
        middleLyt = findViewById(R.id.middleLyt);
        gameLyt = findViewById(R.id.gameLyt);
        btmLyt = findViewById(R.id.btmLyt);
        maxNmbrTv = findViewById(R.id.maxNmbrTv);
        scorePlusNowTv = findViewById(R.id.scorePlusNowTv);
        scorePlusRcrdTv = findViewById(R.id.scorePlusRcrdTv);
        moveNmbrTv = findViewById(R.id.moveNmbrTv);
        timerTv = findViewById(R.id.timerTv);
        preferences = getSharedPreferences("game2048", Context.MODE_PRIVATE);
        random = new Random();
        // The chronometer starts with the activity and each tick copies its formatted text to
        // timerTv. newGame does not reset it.
        Chronometer chronometer = findViewById(R.id.chronometer);
        chronometer.setOnChronometerTickListener(chronometer1 -> timerTv.setText(chronometer1.getText().toString()));
        chronometer.start();
        // Sizing waits for the first global layout because middleLyt reports a width and height of
        // 0 before it is measured. The listener removes itself, so the board is built only once.
        rootLyt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLyt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scorePlusRcrd = preferences.getInt("plusRecord", 0);
                scorePlusRcrdTv.setText(String.valueOf(scorePlusRcrd));
                findViewById(R.id.newGameBtn).setOnClickListener(view -> showNewDialog());
                int middleLytSizeW = middleLyt.getWidth();
                int middleLytSizeH = middleLyt.getHeight();
                // The board is a square that fits the smaller side of middleLyt.
                gameLytSize = Math.min(middleLytSizeW, middleLytSizeH);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(gameLytSize, gameLytSize);
                gameLyt.setLayoutParams(lp);
                // Board width is split into 25 units: 4 cells of 5 units and 5 margins of 1 unit,
                // so 4 * 5 + 5 = 25. For 1000 px this gives margin 40, cell 200 and step 240. For
                // 1010 px it gives 40, 202 and 242, leaving 2 px unused at the far edge.
                gameMarginW = gameLytSize / 25;
                gameCartW = gameLytSize * 5 / 25;
                gameGm = gameMarginW + gameCartW;
                for (int i = 0; i < 16; i++) {
                    // Column is i % 4 and row is i / 4, and each cell has one more margin before
                    // it than cells. For example, i = 6 gives x = 2 * 200 + 3 * 40 = 520 and y = 1
                    // * 200 + 2 * 40 = 280.
                    xPos[i] = (i % 4) * gameCartW + (i % 4 + 1) * gameMarginW ;
                    yPos[i] = (i / 4) * gameCartW + (i / 4 + 1) * gameMarginW;
                }
                // Empty background squares are added before any tile, so tiles added later are
                // drawn above them.
                for (int i = 0; i < 16; i++) {
                    RelativeLayout relativeLayout = new RelativeLayout(Game2Activity.this);
                    RelativeLayout.LayoutParams lyparms = new RelativeLayout.LayoutParams(gameCartW, gameCartW);
                    relativeLayout.setLayoutParams(lyparms);
                    relativeLayout.setBackgroundResource(R.drawable.gamelyt_itms_shape);
                    relativeLayout.setX(xPos[i]);
                    relativeLayout.setY(yPos[i]);
                    gameLyt.addView(relativeLayout);
                }
                // gameStarted is set by newGame and cleared only by the game-over dialog's close
                // and home buttons, so an interrupted game resumes here on the next launch.
                if (preferences.getBoolean("gameStarted", false)) {
                    getLastGame();
                } else {
                    newGame();
                }
            }
        });
        // Ad setup runs only when Globals.getSubscription returns 0.
        if (Globals.getSubscription(this) == 0) {
            NativeAdViewContainer mNativeAdViewContainer = findViewById(R.id.tapsell_native_ad_container);
            getLayoutInflater().inflate(R.layout.native_ad_tempg2, mNativeAdViewContainer, true);
            // Binds the inflated template's title, description and call-to-action views so the ad
            // library can fill them.
            NativeAdView nativeAdView = new NativeAdView.Builder(mNativeAdViewContainer)
                    .withTitle(findViewById(R.id.tapsell_native_ad_title))
                    .withDescription(findViewById(R.id.tapsell_native_ad_description))
                    .withCtaButton(findViewById(R.id.tapsell_native_ad_cta))
                    .build();
            Tapsell.requestNativeAd("YOUR_TAPSELL_NATIVE_ZONE_ID", this, new RequestResultListener() {
                @Override
                public void onSuccess(String adId) {
                    // The container is made visible only once a native ad is available, and is
                    // hidden again if showing it fails.
                    mNativeAdViewContainer.setVisibility(View.VISIBLE);
                    Tapsell.showNativeAd(adId, nativeAdView, Game2Activity.this,
                            new AdStateListener.Native() {
                                @Override
                                public void onAdFailed(String errorMessage) {
                                    mNativeAdViewContainer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdClicked() {}

                                @Override
                                public void onAdImpression() {}
                            }
                    );
                }

                @Override
                public void onFailure() {}
            });
            // Preloads an interstitial so the back button can show it later.
            loadAd();
        }
    }

    /**
     * Marks every cell empty. newGame calls it after removing the tile views, so lane matches the
     * emptied board.
     */
    private void setLaneFalse() {
        for (int i = 0; i < 16; i++) {
            lane[i] = false;
        }
    }

    /**
     * Spawns one tile on a random empty cell. rndNumber % 11 == 0 holds for 0, 11, ..., 99, which
     * is 10 of 100 values. Below a stored largest tile of 1024 a 4 appears about one time in ten.
     * Up to 16383, that tenth is split evenly between 4 and 8. From 16384 on it is split between
     * 4, 8 and 16. Every other spawn is a 2.
     */
    private void buildRandTv() {
        boolean isTvLks;
        int maxNumberTv = preferences.getInt("saved_max_number", 2);
        int rndNumber = random.nextInt(100);
        int rndVal = 2;
        if (maxNumberTv < 1024) {
            if (rndNumber % 11 == 0) {
                rndVal = 4;
            }
        } else if (maxNumberTv < 16384) {
            if (rndNumber % 11 == 0) {
                switch (random.nextInt(2)) {
                    case 0:
                        rndVal = 4;
                        break;
                    case 1:
                        rndVal = 8;
                        break;
                }
            }
        } else {
            if (rndNumber % 11 == 0) {
                switch (random.nextInt(3)) {
                    case 0:
                        rndVal = 4;
                        break;
                    case 1:
                        rndVal = 8;
                        break;
                    case 2:
                        rndVal = 16;
                        break;
                }
            }
        }
        // Draws random cells until an empty one turns up, so the call relies on lane having at
        // least one false entry. With one gap left, each draw hits it with odds of 1 in 16.
        do {
            isTvLks = false;
            int rnd = random.nextInt(16);
            if (!lane[rnd]) {
                AppCompatTextView aTextView = new AppCompatTextView(Game2Activity.this);
                LinearLayout.LayoutParams lyparms = new LinearLayout.LayoutParams(gameCartW, gameCartW);
                aTextView.setLayoutParams(lyparms);
                aTextView.setX(xPos[rnd]);
                aTextView.setY(yPos[rnd]);
                aTextView.setText(String.valueOf(rndVal));
                // The id is how all later code finds the tile by cell, so it must match the cell
                // the view is placed on.
                aTextView.setId(getResIdTvs(rnd));
                aTextView.setGravity(Gravity.CENTER);
                // Background and text colour are looked up by name from the value, so each value
                // that can appear needs shape_num<value> and clrTv<value> resources.
                aTextView.setBackgroundResource(getResources().getIdentifier("shape_num" + rndVal, "drawable", getPackageName()));
                int idTxtColor = getResources().getIdentifier("clrTv" + rndVal, "color", getPackageName());
                aTextView.setTextColor(getResources().getColor(idTxtColor));
                TextViewCompat.setAutoSizeTextTypeWithDefaults(aTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                // Fades the new tile in over 250 ms when it is first drawn.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(250);
                aTextView.setAnimation(anim);
                gameLyt.addView(aTextView);
                lane[rnd] = true;
                isTvLks = true;
            }
        } while (!isTvLks);
    }

    //TOUCH
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swipes are read at dispatch level so they are seen before any child consumes the touch.
        // The event is always passed on to super, so buttons keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            xStartTch = (int) ev.getRawX();
            yStartTch = (int) ev.getRawY();
            // Only gestures that start inside the board area or the bottom bar can trigger a move.
            isTchd = isViewInBounds(middleLyt, xStartTch, yStartTch) | isViewInBounds(btmLyt, xStartTch, yStartTch);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int xMove = (int) ev.getRawX() - xStartTch;
            int yMove = (int) ev.getRawY() - yStartTch;

            // Nothing happens until the finger has travelled more than 50 px on either axis, which
            // filters out taps and small jitters.
            if (Math.abs(xMove) > 50 | Math.abs(yMove) > 50) {
                if (isTchd) {
                    // The dominant axis picks the direction. Since one distance is above 50, the
                    // dominant one is too, so the divisions below never divide by zero.
                    if (Math.abs(xMove) > Math.abs(yMove)) {
                        // The minor axis must be under 75 percent of the major one. For x 100, y
                        // 60 the ratio is 60, so the move goes right. For x 100, y 80 the ratio is
                        // 80, so nothing happens and isTchd stays set while the finger keeps
                        // moving.
                        if (Math.abs(yMove) * 100 / Math.abs(xMove) < 75) {
                            if (xMove > 0) {
                                right();
                            } else {
                                left();
                            }
                            isTchd = false;
                        }
                    } else {
                        if (Math.abs(xMove) * 100 / Math.abs(yMove) < 75) {
                            // Screen y grows downwards, so a negative yMove is an upward swipe.
                            if (yMove < 0) {
                                top();
                            } else {
                                bottom();
                            }
                            isTchd = false;
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * getDrawingRect gives the view's bounds in its own coordinates. Offsetting them by its
     * position on screen turns them into the same raw screen coordinates that getRawX and getRawY
     * report.
     */
    private boolean isViewInBounds(View view, int x, int y) {
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    //Matrix & Arr
    //    0   1   2   3
    //   0-  1-  2-  3-
    // 0|   |   |   |   |
    //   --  --  --  --
    // 1|   |   |   |   |
    //   --  --  --  --
    // 2|   |   |   |   |
    //   --  --  --  --
    // 3|   |   |   |   |
    //   --  --  --  --
    //
    //Matrix
    // 0,0 | 0,1 | 0,2 | 0,3
    // 1,0 | 1,1 | 1,2 | 1,3
    // 2,0 | 2,1 | 2,2 | 2,3
    // 3,0 | 3,1 | 3,2 | 3,3
    //
    //Arr
    // 0, 1, 2, 3
    // 4, 5, 6, 7
    // 8, 9, 10, 11
    // 12, 13, 14, 15

    private void right() {
        // Conditions are recomputed from the current board, then distances and merge actions.
        // moveIt must run before chngTvs because it finds views by their old ids, and chngLns
        // comes last because chngTvs reads lane as it was before the move.
        if (!gameIsLocked) {
            // Example row [2,2,_,_] in cells 0 to 3: rowCond is [2,2,0,0], move is [3,2,0,0] and
            // plusRemove is [1,-1,0,0]. Tile 0 becomes 4 and lands in cell 3, while tile 1 slides
            // to cell 3 and is removed.
            rowCond = getRowCond(lane);
            move = getMoveR(rowCond);
            plusRemove = getPlusRemoveR(rowCond);
            moveIt(lane, "x", xPos, move, gameGm);
            chngTvs("r");
            chngLns("r");
        }
    }

    private void left() {
        // Example row [4,4,_,_]: rowCond is [2,2,0,0], move is [0,-1,0,0] and plusRemove is
        // [-1,1,0,0]. The wall tile stays and is removed, while cell 1 doubles to 8 and slides
        // onto cell 0.
        if (!gameIsLocked) {
            rowCond = getRowCond(lane);
            move = getMoveL(rowCond);
            plusRemove = getPlusRemoveL(rowCond);
            moveIt(lane, "x", xPos, move, gameGm);
            chngTvs("l");
            chngLns("l");
        }
    }

    private void top() {
        if (!gameIsLocked) {
            // Columns are handled as rows through transposeIndex. Distances count rows, so moveIt
            // animates y with the same gameGm step.
            colCond = getColCond(lane);
            move = getMoveT(colCond);
            plusRemove = getPlusRemoveT(colCond);
            moveIt(lane, "y", yPos, move, gameGm);
            chngTvs("t");
            chngLns("t");
        }
    }

    private void bottom() {
        if (!gameIsLocked) {
            // Mirror of top: distances are positive row counts towards row 3, computed with the
            // same column conditions.
            colCond = getColCond(lane);
            move = getMoveB(colCond);
            plusRemove = getPlusRemoveB(colCond);
            moveIt(lane, "y", yPos, move, gameGm);
            chngTvs("b");
            chngLns("b");
        }
    }

    /**
     * Applies the move to the views: each tile takes the tvid id of its destination, merging tiles
     * are doubled and restyled, and absorbed tiles are dropped. Cells are visited from the side
     * tiles move towards (for r: 15, 14, 13 and so on). That way the tile already at a destination
     * has been renamed or removed before another tile takes its id. The reverse order could leave
     * two views sharing an id, and getTvs could then return the wrong one.
     */
    private void chngTvs(String direction) {
        int idxA = 0;
        int idxB = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                switch (direction) {
                    case "r":
                        // For r, rows run from 3 up to 0 and columns from 3 down to 0, and idxB is
                        // the same row shifted by move.
                        idxA = 3 - j + (3 - i) * 4;
                        idxB = idxA + move[idxA];
                        break;
                    case "l":
                        idxA = (3 - i) * 4 + j;
                        idxB = idxA + move[idxA];
                        break;
                    case "t":
                        // For t, transposing (3 - i) * 4 + j makes j walk down a column from row
                        // 0, and i walk the columns from right to left. move is added before
                        // transposing, so it shifts the row. For example, cell 14 (row 3, column
                        // 2) with move -3 goes to cell 2.
                        idxA = transposeIndex((3 - i) * 4 + j);
                        idxB = transposeIndex((3 - i) * 4 + j + move[idxA]);
                        break;
                    case "b":
                        // For b, the row walk starts at row 3 so the lowest tiles of each column
                        // are renamed first.
                        idxA = transposeIndex((3 - i) * 4 + (3 - j));
                        idxB = transposeIndex((3 - i) * 4 + (3 - j) + move[idxA]);
                        break;
                    default:
                        idxA = 0;
                        idxB = 0;
                        break;
                }
                if (lane[idxA]) {
                    AppCompatTextView tvA = getTvs(idxA);
                    int idTvB = getResIdTvs(idxB);
                    // -1 drops the view because its partner carries the doubled value to the same
                    // destination, and 0 only renames the view.
                    switch (plusRemove[idxA]) {
                        case -1:
                            gameLyt.removeView(tvA);
                            break;
                        case 0:
                            tvA.setId(idTvB);
                            break;
                        case 1:
                            // Example: two 8s merge, the surviving view shows 16, the score rises
                            // by 16, and saved_max_number becomes 16 if it was lower.
                            int oldNumberTv = Integer.parseInt(tvA.getText().toString());
                            int newNumberTv = oldNumberTv * 2;
                            tvA.setText(String.valueOf(newNumberTv));
                            // The stored largest tile is read before it is updated, so the header
                            // test below still compares against the old value.
                            int maxNumberTv = preferences.getInt("saved_max_number", 2);
                            if (newNumberTv > maxNumberTv) {
                                preferences.edit().putInt("saved_max_number", newNumberTv).apply();
                            }
                            // The header keeps showing 2048 until a larger tile exists, so only
                            // values above it and above the best tile so far replace its text and
                            // background.
                            if (newNumberTv > 2048 && newNumberTv > maxNumberTv) {
                                maxNmbrTv.setText(String.valueOf(newNumberTv));
                                @SuppressLint("DiscouragedApi")
                                int idTxtD = getResources().getIdentifier("shape_num" + newNumberTv, "drawable", getPackageName());
                                maxNmbrTv.setBackgroundResource(idTxtD);
                            }


                            // The score grows by the new value of every merged tile, and each
                            // change is stored at once so a resumed game keeps it.
                            scorePlusNow += newNumberTv;
                            scorePlusNowTv.setText(String.valueOf(scorePlusNow));
                            preferences.edit().putInt("saved_score_plus_now", scorePlusNow).apply();

                            // scorePlusRcrd follows the stored record, so a later game this
                            // session must pass the new record to rewrite it.
                            if (scorePlusNow > scorePlusRcrd) {
                                scorePlusRcrd = scorePlusNow;
                                preferences.edit().putInt("plusRecord", scorePlusNow).apply();
                                scorePlusRcrdTv.setText(String.valueOf(scorePlusNow));
                            }


                            // The doubled value gets the drawable and colour named after it, as
                            // spawned tiles do.
                            @SuppressLint("DiscouragedApi")
                            int idTxtD = getResources().getIdentifier("shape_num" + newNumberTv, "drawable", getPackageName());
                            tvA.setBackgroundResource(idTxtD);

                            @SuppressLint("DiscouragedApi")
                            int idTxtColor = getResources().getIdentifier("clrTv" + newNumberTv, "color", getPackageName());
                            tvA.setTextColor(getResources().getColor(idTxtColor));

                            // The merged tile takes its destination id last, after its value has
                            // been read and updated through tvA.
                            tvA.setId(idTvB);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Updates lane with the same traversal as chngTvs, clearing each occupied cell and setting its
     * destination. Because destination-side cells come first, a cell a tile has just left is
     * cleared before a later tile claims it, so the claim is not undone. An absorbed tile sets the
     * shared destination too, which its partner then sets again.
     */
    private void chngLns(String direction) {
        int idxA = 0;
        int idxB = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                switch (direction) {
                    case "r":
                        idxA = 3 - j + (3 - i) * 4;
                        idxB = idxA + move[idxA];
                        break;
                    case "l":
                        idxA = (3 - i) * 4 + j;
                        idxB = idxA + move[idxA];
                        break;
                    case "t":
                        idxA = transposeIndex((3 - i) * 4 + j);
                        idxB = transposeIndex((3 - i) * 4 + j + move[idxA]);
                        break;
                    case "b":
                        idxA = transposeIndex((3 - i) * 4 + (3 - j));
                        idxB = transposeIndex((3 - i) * 4 + (3 - j) + move[idxA]);
                        break;
                    default:
                        idxA = 0;
                        idxB = 0;
                        break;
                }
                if (lane[idxA]) {
                    lane[idxA] = false;
                    lane[idxB] = true;
                }
            }
        }
    }

    /**
     * Classifies cells for horizontal moves: 0 empty, 1 occupied, 2 equal to a nearby occupied
     * tile, skipping gaps. Edge columns look only inwards. Inner columns first test the neighbour
     * on the outer side and otherwise the nearest tile towards the far side. For example,
     * [2,2,2,_] gives [2,2,2,0], and [2,4,4,_] gives [1,2,2,0] because 2 and 4 differ. Values are
     * read from the views, so each occupied cell needs its tvid view.
     */
    private int[] getRowCond(boolean[] occupied) {
        int[] rowCond = new int[16];
        for (int i = 0; i < 16; i++) {
            if (!occupied[i]) {
                rowCond[i] = 0;
            } else {
                rowCond[i] = 1;
                switch (i % 4) {
                    case 0:
                        // Column 0 compares only with the first occupied cell to its right; an
                        // unequal first tile ends the search.
                        if (occupied[i + 1]) {
                            if (getStringNumTvs(i).equals(getStringNumTvs(i + 1))) {
                                rowCond[i] = 2;
                            }
                        } else if (occupied[i + 2]) {
                            if (getStringNumTvs(i).equals(getStringNumTvs(i + 2))) {
                                rowCond[i] = 2;
                            }
                        } else if (occupied[i + 3]) {
                            if (getStringNumTvs(i).equals(getStringNumTvs(i + 3))) {
                                rowCond[i] = 2;
                            }
                        }
                        break;
                    case 1:
                        // Column 1 has a single cell to its left. If that cell is empty or
                        // unequal, the search turns right and takes the first occupied of the two
                        // cells there.
                        if (occupied[i - 1] && getStringNumTvs(i).equals(getStringNumTvs(i - 1))) {
                            rowCond[i] = 2;
                        } else if (occupied[i + 1]) {
                            if (getStringNumTvs(i).equals(getStringNumTvs(i + 1))) {
                                rowCond[i] = 2;
                            }
                        } else if (occupied[i + 2]) {
                            if (getStringNumTvs(i).equals(getStringNumTvs(i + 2))) {
                                rowCond[i] = 2;
                            }
                        }
                        break;
                    case 2:
                        // Column 2 mirrors column 1: it checks its right neighbour first, then the
                        // nearest occupied cell to its left.
                        if (occupied[i + 1] && getStringNumTvs(i).equals(getStringNumTvs(i + 1))) {
                            rowCond[i] = 2;
                        } else if (occupied[i - 1]) {
                            if (getStringNumTvs(i).equals(getStringNumTvs(i - 1))) {
                                rowCond[i] = 2;
                            }
                        } else if (occupied[i - 2]) {
                            if (getStringNumTvs(i).equals(getStringNumTvs(i - 2))) {
                                rowCond[i] = 2;
                            }
                        }
                        break;
                    case 3:
                        // Column 3 compares only with the first occupied cell to its left.
                        if (occupied[i - 1]) {
                            if (getStringNumTvs(i).equals(getStringNumTvs(i - 1))) {
                                rowCond[i] = 2;
                            }
                        } else if (occupied[i - 2]) {
                            if (getStringNumTvs(i).equals(getStringNumTvs(i - 2))) {
                                rowCond[i] = 2;
                            }
                        } else if (occupied[i - 3]) {
                            if (getStringNumTvs(i).equals(getStringNumTvs(i - 3))) {
                                rowCond[i] = 2;
                            }
                        }
                        break;
                }
            }
        }
        return rowCond;
    }

    /**
     * Same classification as getRowCond, but along columns. Here i runs over transposed positions,
     * so i % 4 is the row within the column and i + 1 is the cell below, and results are stored at
     * the real cell index. For example, 8 and 8 in cells 2 and 6 of column 2 both get 2.
     */
    private int[] getColCond(boolean[] occupied) {
        int[] colCond = new int[16];
        for (int i = 0; i < 16; i++) {
            if (!occupied[transposeIndex(i)]) {
                colCond[transposeIndex(i)] = 0;
            } else {
                colCond[transposeIndex(i)] = 1;
                switch (i % 4) {
                    case 0:
                        if (occupied[transposeIndex(i + 1)]) {
                            if (getStringNumTvs(transposeIndex(i)).equals(getStringNumTvs(transposeIndex(i + 1)))) {
                                colCond[transposeIndex(i)] = 2;
                            }
                        } else if (occupied[transposeIndex(i + 2)]) {
                            if (getStringNumTvs(transposeIndex(i)).equals(getStringNumTvs(transposeIndex(i + 2)))) {
                                colCond[transposeIndex(i)] = 2;
                            }
                        } else if (occupied[transposeIndex(i + 3)]) {
                            if (getStringNumTvs(transposeIndex(i)).equals(getStringNumTvs(transposeIndex(i + 3)))) {
                                colCond[transposeIndex(i)] = 2;
                            }
                        }
                        break;
                    case 1:
                        if (occupied[transposeIndex(i - 1)] && getStringNumTvs(transposeIndex(i)).equals(getStringNumTvs(transposeIndex(i - 1)))) {
                            colCond[transposeIndex(i)] = 2;
                        } else if (occupied[transposeIndex(i + 1)]) {
                            if (getStringNumTvs(transposeIndex(i)).equals(getStringNumTvs(transposeIndex(i + 1)))) {
                                colCond[transposeIndex(i)] = 2;
                            }
                        } else if (occupied[transposeIndex(i + 2)]) {
                            if (getStringNumTvs(transposeIndex(i)).equals(getStringNumTvs(transposeIndex(i + 2)))) {
                                colCond[transposeIndex(i)] = 2;
                            }
                        }
                        break;
                    case 2:
                        if (occupied[transposeIndex(i + 1)] && getStringNumTvs(transposeIndex(i)).equals(getStringNumTvs(transposeIndex(i + 1)))) {
                            colCond[transposeIndex(i)] = 2;
                        } else if (occupied[transposeIndex(i - 1)]) {
                            if (getStringNumTvs(transposeIndex(i)).equals(getStringNumTvs(transposeIndex(i - 1)))) {
                                colCond[transposeIndex(i)] = 2;
                            }
                        } else if (occupied[transposeIndex(i - 2)]) {
                            if (getStringNumTvs(transposeIndex(i)).equals(getStringNumTvs(transposeIndex(i - 2)))) {
                                colCond[transposeIndex(i)] = 2;
                            }
                        }
                        break;
                    case 3:
                        if (occupied[transposeIndex(i - 1)]) {
                            if (getStringNumTvs(transposeIndex(i)).equals(getStringNumTvs(transposeIndex(i - 1)))) {
                                colCond[transposeIndex(i)] = 2;
                            }
                        } else if (occupied[transposeIndex(i - 2)]) {
                            if (getStringNumTvs(transposeIndex(i)).equals(getStringNumTvs(transposeIndex(i - 2)))) {
                                colCond[transposeIndex(i)] = 2;
                            }
                        } else if (occupied[transposeIndex(i - 3)]) {
                            if (getStringNumTvs(transposeIndex(i)).equals(getStringNumTvs(transposeIndex(i - 3)))) {
                                colCond[transposeIndex(i)] = 2;
                            }
                        }
                        break;
                }
            }
        }
        return colCond;
    }

    /**
     * Each tile travels right by the empty cells on its right plus half the flagged cells from
     * itself to the wall, rounded down, since each merge frees one cell. Column 3 never moves. For
     * [2,2,2,_]: cell 0 counts 1 gap and 3 flags, 1 + 3/2 = 2. Cell 1 counts 1 gap and 2 flags, 1
     * + 1 = 2. Cell 2 counts 1 gap and 1 flag, 1 + 0 = 1. The result is [_,_,2,4].
     */
    private int[] getMoveR(int[] cond) {
        int[] move = new int[16];
        for (int i = 0; i < 16; i++) {
            move[i] = 0;
            if (cond[i] != 0) {
                switch (i % 4) {
                    case 0:
                        int c = 0;
                        for (int j = 1; j < 4; j++) {
                            if (cond[i + j] == 0) {
                                move[i]++;
                            } else if (cond[i + j] == 2) {
                                c++;
                            }
                        }
                        if (cond[i] == 2) {
                            c++;
                        }
                        // Integer halving: an odd flag count leaves one unpaired tile, which takes
                        // no extra step.
                        move[i] += c / 2;
                        break;
                    case 1:
                        c = 0;
                        for (int j = 1; j < 3; j++) {
                            if (cond[i + j] == 0) {
                                move[i]++;
                            } else if (cond[i + j] == 2) {
                                c++;
                            }
                        }
                        if (cond[i] == 2) {
                            c++;
                        }
                        move[i] += c / 2;
                        break;
                    case 2:
                        // Column 2 starts c at 1 as if counting its right neighbour, then takes it
                        // back unless that neighbour is flagged. The count ends up as the loops in
                        // the other cases would build it: both flagged gives c = 2 and one extra
                        // cell.
                        c = 1;
                        if (cond[i + 1] == 0) {
                            move[i]++;
                            c--;
                        } else if (cond[i + 1] != 2) {
                            c--;
                        }
                        if (cond[i] == 2) {
                            c++;
                        }
                        move[i] += c / 2;
                        break;
                }
            }
        }
        return move;
    }

    /**
     * Mirror of getMoveR towards column 0, with negative distances; column 0 never moves. For
     * [4,4,_,_], cell 1 sees its left neighbour and itself flagged, so c = 2 and it moves -1 onto
     * cell 0.
     */
    private int[] getMoveL(int[] cond) {
        int[] move = new int[16];
        for (int i = 0; i < 16; i++) {
            move[i] = 0;
            if (cond[i] != 0) {
                switch (i % 4) {
                    case 1:
                        int c = 1;
                        if (cond[i - 1] == 0) {
                            move[i]--;
                            c--;
                        } else if (cond[i - 1] != 2) {
                            c--;
                        }
                        if (cond[i] == 2) {
                            c++;
                        }
                        move[i] -= c / 2;
                        break;
                    case 2:
                        c = 0;
                        for (int j = 1; j < 3; j++) {
                            if (cond[i - j] == 0) {
                                move[i]--;
                            } else if (cond[i - j] == 2) {
                                c++;
                            }
                        }
                        if (cond[i] == 2) {
                            c++;
                        }
                        move[i] -= c / 2;
                        break;
                    case 3:
                        c = 0;
                        for (int j = 1; j < 4; j++) {
                            if (cond[i - j] == 0) {
                                move[i]--;
                            } else if (cond[i - j] == 2) {
                                c++;
                            }
                        }
                        if (cond[i] == 2) {
                            c++;
                        }
                        move[i] -= c / 2;
                        break;
                }
            }
        }
        return move;
    }

    /**
     * getMoveL applied along columns: row 0 never moves, and each value is a negative row count
     * stored at the real cell index.
     */
    private int[] getMoveT(int[] cond) {
        int[] move = new int[16];
        for (int i = 0; i < 16; i++) {
            move[transposeIndex(i)] = 0;
            if (cond[transposeIndex(i)] != 0) {
                switch (i % 4) {
                    case 1:
                        int c = 1;
                        if (cond[transposeIndex(i - 1)] == 0) {
                            move[transposeIndex(i)]--;
                            c--;
                        } else if (cond[transposeIndex(i - 1)] != 2) {
                            c--;
                        }
                        if (cond[transposeIndex(i)] == 2) {
                            c++;
                        }
                        move[transposeIndex(i)] -= c / 2;
                        break;
                    case 2:
                        c = 0;
                        for (int j = 1; j < 3; j++) {
                            if (cond[transposeIndex(i - j)] == 0) {
                                move[transposeIndex(i)]--;
                            } else if (cond[transposeIndex(i - j)] == 2) {
                                c++;
                            }
                        }
                        if (cond[transposeIndex(i)] == 2) {
                            c++;
                        }
                        move[transposeIndex(i)] -= c / 2;
                        break;
                    case 3:
                        c = 0;
                        for (int j = 1; j < 4; j++) {
                            if (cond[transposeIndex(i - j)] == 0) {
                                move[transposeIndex(i)]--;
                            } else if (cond[transposeIndex(i - j)] == 2) {
                                c++;
                            }
                        }
                        if (cond[transposeIndex(i)] == 2) {
                            c++;
                        }
                        move[transposeIndex(i)] -= c / 2;
                        break;
                }
            }
        }
        return move;
    }

    /**
     * getMoveR applied along columns: row 3 never moves, and each value is a positive row count
     * stored at the real cell index.
     */
    private int[] getMoveB(int[] cond) {
        int[] move = new int[16];
        for (int i = 0; i < 16; i++) {
            move[transposeIndex(i)] = 0;
            if (cond[transposeIndex(i)] != 0) {
                switch (i % 4) {
                    case 0:
                        int c = 0;
                        for (int j = 1; j < 4; j++) {
                            if (cond[transposeIndex(i + j)] == 0) {
                                move[transposeIndex(i)]++;
                            } else if (cond[transposeIndex(i + j)] == 2) {
                                c++;
                            }
                        }
                        if (cond[transposeIndex(i)] == 2) {
                            c++;
                        }
                        move[transposeIndex(i)] += c / 2;
                        break;
                    case 1:
                        c = 0;
                        for (int j = 1; j < 3; j++) {
                            if (cond[transposeIndex(i + j)] == 0) {
                                move[transposeIndex(i)]++;
                            } else if (cond[transposeIndex(i + j)] == 2) {
                                c++;
                            }
                        }
                        if (cond[transposeIndex(i)] == 2) {
                            c++;
                        }
                        move[transposeIndex(i)] += c / 2;
                        break;
                    case 2:
                        c = 1;
                        if (cond[transposeIndex(i + 1)] == 0) {
                            move[transposeIndex(i)]++;
                            c--;
                        } else if (cond[transposeIndex(i + 1)] != 2) {
                            c--;
                        }
                        if (cond[transposeIndex(i)] == 2) {
                            c++;
                        }
                        move[transposeIndex(i)] += c / 2;
                        break;
                }
            }
        }
        return move;
    }

    /**
     * Swaps row and column of a row-major index: 6 (row 1, column 2) maps to 9 (row 2, column 1).
     * Applying it twice returns the original index, so the same call converts in both directions.
     */
    private int transposeIndex(int i) {
        return (i % 4) * 4 + i / 4;
    }

    /**
     * Pairs form from the right wall. In each pair the tile farther from the wall doubles and the
     * nearer one is removed. Column 0 doubles only when its row has an even flag count; with an
     * odd count it is the unpaired tile. [2,2,2,2] gives [1,-1,1,-1], which yields [_,_,4,4].
     * [2,2,2,4] has flags [2,2,2,1] and gives [0,1,-1,0], which yields [_,2,4,4].
     */
    private int[] getPlusRemoveR(int[] cond) {
        int[] equalNumberRow = getEqNumRow(cond);
        int[] plusRemove = new int[16];
        for (int i = 0; i < 16; i++) {
            plusRemove[i] = 0;
            if (cond[i] == 2) {
                switch (i % 4) {
                    case 0:
                        if (equalNumberRow[i/4] % 2 == 0) {
                            plusRemove[i] = 1;
                        }
                        break;
                    case 1:
                        if (equalNumberRow[i/4] % 2 == 0) {
                            if (cond[i-1] == 2) {
                                plusRemove[i] = -1;
                            } else {
                                plusRemove[i] = 1;
                            }
                        } else {
                            if (cond[i-1] == 2) {
                                plusRemove[i] = 1;
                            }
                        }
                        break;
                    case 2:
                        // Column 2 pairs with column 3 when that cell is flagged, and then it is
                        // the farther tile and doubles. Otherwise it pairs leftwards and is
                        // absorbed.
                        if (cond[i+1] == 2) {
                            plusRemove[i] = 1;
                        } else {
                            plusRemove[i] = -1;
                        }
                        break;
                    case 3:
                        plusRemove[i] = -1;
                        break;
                }
            }
        }
        return plusRemove;
    }

    /**
     * Mirror of getPlusRemoveR with the wall at column 0. Column 0 is always the nearer tile of
     * its pair, and column 3 is left unpaired when the row's flag count is odd. For [2,4,4,_],
     * flags [1,2,2,0] give [0,-1,1,0], which yields [2,8,_,_].
     */
    private int[] getPlusRemoveL(int[] cond) {
        int[] equalNumberRow = getEqNumRow(cond);
        int[] plusRemove = new int[16];
        for (int i = 0; i < 16; i++) {
            plusRemove[i] = 0;
            if (cond[i] == 2) {
                switch (i % 4) {
                    case 0:
                        plusRemove[i] = -1;
                        break;
                    case 1:
                        if (cond[i-1] == 2) {
                            plusRemove[i] = 1;
                        } else {
                            plusRemove[i] = -1;
                        }
                        break;
                    case 2:
                        if (equalNumberRow[i/4] % 2 == 0) {
                            if (cond[i+1] == 2) {
                                plusRemove[i] = -1;
                            } else {
                                plusRemove[i] = 1;
                            }
                        } else {
                            if (cond[i+1] == 2) {
                                plusRemove[i] = 1;
                            }
                        }
                        break;
                    case 3:
                        if (equalNumberRow[i/4] % 2 == 0) {
                            plusRemove[i] = 1;
                        }
                        break;
                }
            }
        }
        return plusRemove;
    }

    /**
     * getPlusRemoveL along columns: row 0 is always absorbed when flagged, and row 3 doubles only
     * with an even column flag count.
     */
    private int[] getPlusRemoveT(int[] cond) {
        int[] equalNumberCol = getEqNumCol(cond);
        int[] plusRemove = new int[16];
        for (int i = 0; i < 16; i++) {
            plusRemove[transposeIndex(i)] = 0;
            if (cond[transposeIndex(i)] == 2) {
                switch (i % 4) {
                    case 0:
                        plusRemove[transposeIndex(i)] = -1;
                        break;
                    case 1:
                        if (cond[transposeIndex(i-1)] == 2) {
                            plusRemove[transposeIndex(i)] = 1;
                        } else {
                            plusRemove[transposeIndex(i)] = -1;
                        }
                        break;
                    case 2:
                        if (equalNumberCol[i/4] % 2 == 0) {
                            if (cond[transposeIndex(i+1)] == 2) {
                                plusRemove[transposeIndex(i)] = -1;
                            } else {
                                plusRemove[transposeIndex(i)] = 1;
                            }
                        } else {
                            if (cond[transposeIndex(i+1)] == 2) {
                                plusRemove[transposeIndex(i)] = 1;
                            }
                        }
                        break;
                    case 3:
                        if (equalNumberCol[i/4] % 2 == 0) {
                            plusRemove[transposeIndex(i)] = 1;
                        }
                        break;
                }
            }
        }
        return plusRemove;
    }

    /**
     * getPlusRemoveR along columns: row 3 is always absorbed when flagged, and row 0 doubles only
     * with an even column flag count.
     */
    private int[] getPlusRemoveB(int[] cond) {
        int[] equalNumberCol = getEqNumCol(cond);
        int[] plusRemove = new int[16];
        for (int i = 0; i < 16; i++) {
            plusRemove[transposeIndex(i)] = 0;
            if (cond[transposeIndex(i)] == 2) {
                switch (i % 4) {
                    case 0:
                        if (equalNumberCol[i/4] % 2 == 0) {
                            plusRemove[transposeIndex(i)] = 1;
                        }
                        break;
                    case 1:
                        if (equalNumberCol[i/4] % 2 == 0) {
                            if (cond[transposeIndex(i-1)] == 2) {
                                plusRemove[transposeIndex(i)] = -1;
                            } else {
                                plusRemove[transposeIndex(i)] = 1;
                            }
                        } else {
                            if (cond[transposeIndex(i-1)] == 2) {
                                plusRemove[transposeIndex(i)] = 1;
                            }
                        }
                        break;
                    case 2:
                        if (cond[transposeIndex(i+1)] == 2) {
                            plusRemove[transposeIndex(i)] = 1;
                        } else {
                            plusRemove[transposeIndex(i)] = -1;
                        }
                        break;
                    case 3:
                        plusRemove[transposeIndex(i)] = -1;
                        break;
                }
            }
        }
        return plusRemove;
    }

    /**
     * Counts flagged cells per row. The parity tells the plus/remove helpers whether the tile
     * farthest from the wall has a partner; for example, [2,2,2,0] gives 3.
     */
    private int[] getEqNumRow(int[] cond) {
        int[] counts = new int[4];
        for (int i = 0; i < 4; i++) {
            int count = 0;
            for (int j = 0; j < 4; j++) {
                if (cond[i*4+j] == 2) {
                    count++;
                }
            }
            counts[i] = count;
        }
        return counts;
    }

    /**
     * Counts flagged cells per column: transposeIndex(i * 4 + j) is row j of column i.
     */
    private int[] getEqNumCol(int[] cond) {
        int[] counts = new int[4];
        for (int i = 0; i < 4; i++) {
            int count = 0;
            for (int j = 0; j < 4; j++) {
                if (cond[transposeIndex(i*4+j)] == 2) {
                    count++;
                }
            }
            counts[i] = count;
        }
        return counts;
    }

    /**
     * Starts the slide animations for one move. pos[i] + step * move[i] is the destination because
     * neighbouring cells are exactly step = gameGm apart. With gameGm 240, a tile at xPos 40 moved 2
     * cells ends at 520. Views are found by their pre-move ids, so this must run before chngTvs
     * renames them. If no cell moves, no animation starts, the counter is unchanged and no tile
     * spawns.
     */
    private void moveIt(boolean[] occupied, String property, int[] pos , int[] move, int step) {
        // Cleared before any animation starts, so the first end callback of this move spawns the
        // new tile.
        blddRunTv = false;
        // The counter rises once per swipe that moves at least one tile, not once per tile. A
        // swipe that moves nothing starts no animation, so nothing spawns.
        for (int i = 0; i < 16; i++) {
            if (move[i] != 0) {
                moveNmbr++;
                String num = moveNmbr + getString(R.string.game2_act_movment);
                moveNmbrTv.setText(num);
                preferences.edit().putInt("saved_move_number", moveNmbr).apply();
                break;
            }
        }
        for (int i = 0; i < 16; i++) {
            if (occupied[i]) {
                if (move[i] != 0) {
                    // The view is looked up now by its old cell id and the animator keeps it as
                    // its target, so the renaming that chngTvs does right after does not change
                    // which view slides.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(getResIdTvs(i)), property, pos[i] + step * move[i]);
                    anim.setDuration(200);
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // Locking on start blocks further swipes while tiles are still
                            // sliding.
                            gameIsLocked = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (!blddRunTv) {
                                buildRandTv();
                                // Once per move, so a full board opens a single dialog.
                                checkEnd();
                                blddRunTv = true;
                            }
                            // By the time any animation ends, chngTvs and chngLns have already
                            // updated ids, values and lane, so the stored board matches the state
                            // after the move.
                            saveNumbers();
                            gameIsLocked = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    anim.start();
                }
            }
        }
    }

    //NEW GAME
    private void newGame() {
        // Resets score, largest tile and move counter, clears the board and deals two tiles.
        // saved_max_number is reset to 2 before dealing, so the first tiles use the lowest value
        // table.
        scorePlusNow = 0;
        preferences.edit().putInt("saved_score_plus_now", scorePlusNow).apply();
        scorePlusNowTv.setText(String.valueOf(scorePlusNow));
        preferences.edit().putInt("saved_max_number", 2).apply();
        maxNmbrTv.setText("2048");
        maxNmbrTv.setBackgroundResource(R.drawable.shape_num2048);

        moveNmbr = 0;
        preferences.edit().putInt("saved_move_number", moveNmbr).apply();
        String num = moveNmbr + getString(R.string.game2_act_movment);
        moveNmbrTv.setText(num);

        // Views are removed by cell id while lane still describes the old board, which is why
        // setLaneFalse comes afterwards.
        for (int i = 0; i < 16; i++) {
            if (lane[i]) {
                gameLyt.removeView(getTvs(i));
            }
        }
        setLaneFalse();
        // The two tiles land on different cells, since the first sets its lane entry before the
        // second draws.
        buildRandTv();
        buildRandTv();

        // Stores the fresh board and marks a game as in progress so the next launch resumes it.
        saveNumbers();
        preferences.edit().putBoolean("gameStarted", true).apply();
    }

    private void getLastGame() {
        // The header never shows less than 2048, so a stored largest tile of 512 still displays
        // 2048 with its drawable.
        int maxN = preferences.getInt("saved_max_number", 2);
        if (maxN < 2048) {
            maxN = 2048;
        }
        maxNmbrTv.setText(String.valueOf(maxN));
        @SuppressLint("DiscouragedApi")
        int idTxtD = getResources().getIdentifier("shape_num" + maxN, "drawable", getPackageName());
        maxNmbrTv.setBackgroundResource(idTxtD);
        scorePlusNow = preferences.getInt("saved_score_plus_now", 0);
        scorePlusNowTv.setText(String.valueOf(scorePlusNow));
        moveNmbr = preferences.getInt("saved_move_number", 0);
        String num = moveNmbr + getString(R.string.game2_act_movment);
        moveNmbrTv.setText(num);

        // A stored 0 means an empty cell. Other values get views with the same id, position, style
        // and fade-in that buildRandTv gives new tiles.
        for (int i = 0; i < 16; i++) {
            int lastNmb = preferences.getInt("saved_number" + i, 0);
            if (lastNmb == 0) {
                lane[i] = false;
            } else {
                AppCompatTextView aTextView = new AppCompatTextView(Game2Activity.this);
                LinearLayout.LayoutParams lyparms = new LinearLayout.LayoutParams(gameCartW, gameCartW);
                aTextView.setLayoutParams(lyparms);
                aTextView.setX(xPos[i]);
                aTextView.setY(yPos[i]);
                aTextView.setText(String.valueOf(lastNmb));
                aTextView.setId(getResIdTvs(i));
                aTextView.setGravity(Gravity.CENTER);
                @SuppressLint("DiscouragedApi")
                int idTxtDD = getResources().getIdentifier("shape_num" + lastNmb, "drawable", getPackageName());
                aTextView.setBackgroundResource(idTxtDD);
                @SuppressLint("DiscouragedApi")
                int idClrTxtDD = getResources().getIdentifier("clrTv" + lastNmb, "color", getPackageName());
                aTextView.setTextColor(getResources().getColor(idClrTxtDD));
                TextViewCompat.setAutoSizeTextTypeWithDefaults(aTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(250);
                aTextView.setAnimation(anim);
                gameLyt.addView(aTextView);
                lane[i] = true;
            }
        }
    }

    /**
     * Finds the tile at a cell through its tvid<i> id. This works only while each view's id
     * matches the cell it occupies.
     */
    private AppCompatTextView getTvs(int i) {
        @SuppressLint("DiscouragedApi")
        int idTvA = getResources().getIdentifier("tvid" + i, "id", getPackageName());
        return findViewById(idTvA);
    }

    /**
     * Resolves the id resource named tvid<i> by name at runtime. Spawning and renaming use it to
     * give a view its cell id.
     */
    private int getResIdTvs(int i) {
        @SuppressLint("DiscouragedApi")
        int idTvA = getResources().getIdentifier("tvid" + i, "id", getPackageName());
        return idTvA;
    }

    /**
     * getRowCond and getColCond compare values as text, so both tiles must be present in the view
     * tree.
     */
    private String getStringNumTvs(int index) {
        AppCompatTextView aTextView = getTvs(index);
        return aTextView.getText().toString();
    }

    private int getIntegerNumTvs(int index) {
        AppCompatTextView aTextView = getTvs(index);
        return Integer.parseInt(aTextView.getText().toString());
    }

    /**
     * Writes all 16 cells under saved_number0 to saved_number15. Empty cells are stored as 0,
     * which getLastGame reads back as empty.
     */
    private void saveNumbers() {
        for (int i = 0; i < 16; i++) {
            if (lane[i]) {
                int lastNmb = getIntegerNumTvs(i);
                preferences.edit().putInt("saved_number" + i, lastNmb).apply();
            } else {
                preferences.edit().putInt("saved_number" + i, 0).apply();
            }
        }
    }

    //END GAME
    private void checkEnd() {
        // Counting stops at the first empty cell, so laneCount reaches 16 only on a full board.
        int laneCount = 0;
        for (int i = 0; i < 16; i++) {
            if (lane[i]) {
                laneCount++;
            } else {
                break;
            }
        }
        if (laneCount == 16) {
            // A full board still has a move if any cell has an equal neighbour in its row or
            // column. Only when neither condition array contains a 2 does the game-over dialog
            // open, filled from the stored move count, score and largest tile.
            boolean isRow = false;
            int[] rowCondEnd = getRowCond(lane);
            int[] colCondEnd = getColCond(lane);
            for (int i = 0; i <16; i++) {
                isRow |= rowCondEnd[i] == 2 | colCondEnd[i] == 2;
                if (isRow) {
                    break;
                }
            }
            if (!isRow) {
                showFullDialog(getResources().getString(R.string.full_dialog_message,
                                                        preferences.getInt("saved_move_number", 0),
                                                        preferences.getInt("saved_score_plus_now", 0),
                                                        preferences.getInt("saved_max_number", 2)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With an interstitial ready, back shows it and finishes the activity once it closes or
        // fails to show; otherwise back behaves normally.
        if (respid != null) {
            Tapsell.showInterstitialAd(respid, Game2Activity.this,
                    new AdStateListener.Interstitial() {
                        @Override
                        public void onAdClosed(AdShowCompletionState adShowCompletionState) {
                            finish();
                        }

                        @Override
                        public void onAdFailed(String error) {
                            finish();
                        }

                        @Override
                        public void onAdClicked() {}

                        @Override
                        public void onAdImpression() {}
                    }
               );

        } else {
            super.onBackPressed();
        }
    }

    //ADS
    private void loadAd() {
        // respid is set on success and cleared on failure, so it is null whenever no interstitial
        // is known to be ready.
        Tapsell.requestInterstitialAd("YOUR_TAPSELL_INTERSTITIAL_ZONE_ID", this, new RequestResultListener() {
            @Override
            public void onSuccess(String adId) {
                respid = adId;
            }

            @Override
            public void onFailure() {
                respid = null;
            }
        });
    }


    //DIALOGS
    private void showNewDialog() {
        // Confirmation for starting over: only the yes button resets the game, while close and no
        // just dismiss the dialog.
        Dialog dialog = new Dialog(this, R.style.dialogAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_new);
        dialog.findViewById(R.id.new_close_btn).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.new_yes_btn).setOnClickListener(view -> {
            dialog.dismiss();
            newGame();
        });
        dialog.findViewById(R.id.new_no_btn).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    private void showFullDialog(String text) {
        Dialog dialog = new Dialog(this, R.style.dialogAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_full);
        // The dialog cannot be cancelled with back, so the player must pick one of its three
        // buttons.
        dialog.setCancelable(false);
        TextView gameOverTv = dialog.findViewById(R.id.gameOverTv);
        gameOverTv.setText(text);
        dialog.findViewById(R.id.full_close_btn).setOnClickListener(view -> {
           dialog.dismiss();
           // Clearing gameStarted makes the next launch start a new game instead of restoring this
           // finished board.
           preferences.edit().putBoolean("gameStarted", false).apply();
           finish();
        });
        dialog.findViewById(R.id.full_new_btn).setOnClickListener(view -> {
           dialog.dismiss();
           // newGame sets gameStarted again and deals a fresh board in this same activity.
           newGame();
        });
        dialog.findViewById(R.id.full_home_btn).setOnClickListener(view -> {
            dialog.dismiss();
            preferences.edit().putBoolean("gameStarted", false).apply();
            finish();
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
