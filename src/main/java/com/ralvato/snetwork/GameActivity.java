/*
 * Runs one level of a ring game: a ring of balls on spokes rotates around a numbered centre, and
 * each tap fires a ball upward that joins the ring at the point now facing the bottom of the
 * screen. The saved level sets the starting ball count, the number of shots and the speed and
 * direction of the spin, and all sizes are worked out after the first layout pass. Every ball's
 * angle is kept in fuldRad, and each shot is checked against that list. An overlap ends the level
 * in failure; firing every shot without one saves the next level and shows the win dialog. Ads are
 * loaded only when Globals.getSubscription returns 0.
 */
package com.ralvato.snetwork;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import ir.tapsell.mediation.Tapsell;
import ir.tapsell.mediation.ad.AdStateListener;
import ir.tapsell.mediation.ad.request.RequestResultListener;
import ir.tapsell.mediation.ad.show.AdShowCompletionState;
import ir.tapsell.mediation.ad.views.ntv.NativeAdView;
import ir.tapsell.mediation.ad.views.ntv.NativeAdViewContainer;

import java.util.ArrayList;

public class GameActivity extends AppCompatActivity {
    private RelativeLayout rootLyt, middleLyt, btmLyt;
    private TextView centerView;
    private ConstraintLayout gameLyt;
    /**
     * Angles in degrees, in the ring's own unrotated frame, of every ball on the ring. It starts
     * with the cnt initial balls and grows by one per shot, including a shot that collides. Values
     * carry the sign of mainDir, so a counter-clockwise level stores zero or negative angles.
     */
    private final ArrayList<Float> fuldRad = new ArrayList<>();
    private ObjectAnimator mainAnimator, mainAnimator2;
    /**
     * Angular gap, in degrees, inside which two balls on the ring would overlap. For ball diameter
     * d on a ring of radius (size - d) / 2, two touching centres are d apart, which is 2·asin(d /
     * (size - d)) apart in angle.
     */
    private float teta;
    /**
     * mainAnimTime is one full turn in milliseconds. cnt is the starting ball count, pcnt the
     * number of shots the player must fire and mcnt the shots fired so far. mainDir is 1 or -1 for
     * the direction of spin.
     */
    private int mainAnimTime, gameLytSize, mainDir, tahSzanSize, cnt, pcnt, mcnt = 0;
    /**
     * Blocks new shots while a shot is in flight, and again after the level has been won or lost.
     */
    private boolean canTch = true;
    private AppCompatTextView point;
    private SharedPreferences preferences;
    /**
     * Response id of a loaded interstitial that is shown on leaving. It is null when none is ready
     * or after the ad has made an impression.
     */
    private String respid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        rootLyt = findViewById(R.id.rootLyt);
        middleLyt = findViewById(R.id.middleLyt);
        btmLyt = findViewById(R.id.btmLyt);
        gameLyt = findViewById(R.id.gameLyt);
        centerView = findViewById(R.id.centerView);
        preferences = getSharedPreferences("SNetworkPrefs", MODE_PRIVATE);
        // The level cycles every 200: cylLvl is lvl % 200.
        int lvl = preferences.getInt("level", 0);
        int cylLvl = lvl % 200;
        // Each band of 66 levels raises the starting ball count by 6, and cylLvl % 6 adds 0 to 5.
        // For example, cylLvl 70 is in band 1 and 70 % 6 = 4, so cnt = 13. cylLvl 198 and 199 land
        // in band 3, which shares band 2's range of 15 to 20.
        switch (cylLvl / 66) {
            case 0:
                cnt = (cylLvl % 6) + 3;
                break;
            case 1:
                cnt = (cylLvl % 6) + 9;
                break;
            case 2:
            case 3:
                cnt = (cylLvl % 6) + 15;
                break;
        }
        // The shots needed grow linearly, after truncation, from 3 at cylLvl 0 to 20 at cylLvl
        // 199. cylLvl 70 gives 3 × (1.33333 + 1.8767) = 9.63, which truncates to 9.
        pcnt = (int) (3 * (1.33333 + (0.02681 * cylLvl)));
        // Turn duration in ms grows with cnt (up to 60 units) and shrinks as cylLvl rises (up to
        // 40 units), at 150 ms per unit. cylLvl 70 with cnt 13 gives (35.29 + 25.93) × 150 ≈ 9183
        // ms.
        mainAnimTime = (int) (((((cnt - 3.0) / 17.0) * 60.0) + (((199.0 - cylLvl) / 199.0) * 40.0)) * 150);
        mainDir = 1;
        // Every third level in the cycle (cylLvl 2, 5, 8 and so on) spins counter-clockwise.
        if (cylLvl % 3 == 2) mainDir = -1;
        centerView.setText(String.valueOf(lvl + 1));
        // Every size depends on middleLyt's measured size, so the ring is built only after the
        // first layout pass.
        rootLyt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layout passes do not rebuild the
                // ring or start more animators.
                rootLyt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int midWidth = middleLyt.getWidth();
                int midHeight = middleLyt.getHeight();
                // The square's side is the smaller of width and height, rounded down to a multiple
                // of 4; for example, 1083 becomes 1080.
                gameLytSize = (Math.min(midWidth, midHeight) / 4) * 4;
                RelativeLayout.LayoutParams gameLytParams = new RelativeLayout.LayoutParams(gameLytSize, gameLytSize);
                gameLyt.setLayoutParams(gameLytParams);
                mainAnimator = ObjectAnimator.ofFloat(gameLyt, "rotation", 0f, mainDir * 360f);
                mainAnimator.setDuration(mainAnimTime);
                mainAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mainAnimator.setInterpolator(new LinearInterpolator());
                mainAnimator.start();
                // The centre label spins the opposite way at the same rate. This cancels the
                // ring's rotation, so the level number stays upright.
                mainAnimator2 = ObjectAnimator.ofFloat(centerView, "rotation", 0f, mainDir * -1 * 360f);
                mainAnimator2.setDuration(mainAnimTime);
                mainAnimator2.setRepeatCount(ValueAnimator.INFINITE);
                mainAnimator2.setInterpolator(new LinearInterpolator());
                mainAnimator2.start();
                // Ball diameter is about a fifteenth of the side, in steps of 4: a side of 1080
                // gives 18 × 4 = 72 px.
                tahSzanSize = (gameLytSize / 60) * 4;
                // With a side of 1080 and a diameter of 72, this is 2·asin(72 / 1008) ≈ 8.19
                // degrees.
                teta = (float) (2 * Math.asin(tahSzanSize * 1.0 / (gameLytSize - tahSzanSize)) * 180 / Math.PI);
                float spacing = 360.f / cnt;
                // Spreads the starting balls evenly from angle 0. For example, cnt 4 puts them at
                // 0, 90, 180 and 270, negated when mainDir is -1.
                for (int i = 0; i < cnt; i++) {
                    float spinRad = mainDir * i * spacing;
                    addSozan(spinRad, 0);
                    fuldRad.add(spinRad);
                }
                // The ball waiting below the ring. Its label shows how many shots remain, and it
                // is the view animated on each tap.
                point = new AppCompatTextView(GameActivity.this);
                point.setBackgroundResource(R.drawable.black_circle);
                LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(tahSzanSize, tahSzanSize);
                point.setLayoutParams(pParams);
                point.setText(String.valueOf(pcnt));
                point.setTextColor(Color.WHITE);
                point.setGravity(Gravity.CENTER);
                point.setPadding(2, 2, 2, 2);
                TextViewCompat.setAutoSizeTextTypeWithDefaults(point, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                btmLyt.addView(point);
            }
        });
        if (Globals.getSubscription(this) == 0) {
            NativeAdViewContainer mNativeAdViewContainer = findViewById(R.id.tapsell_native_ad_container);
            View.inflate(this, R.layout.native_ad_temp, mNativeAdViewContainer);
            NativeAdView nativeAdView = new NativeAdView.Builder(mNativeAdViewContainer)
                    .withLogo(findViewById(R.id.tapsell_native_ad_logo))
                    .withTitle(findViewById(R.id.tapsell_native_ad_title))
                    .withDescription(findViewById(R.id.tapsell_native_ad_description))
                    .withCtaButton(findViewById(R.id.tapsell_native_ad_cta))
                    .build();
            Tapsell.requestNativeAd("YOUR_NATIVE_ZONE_ID", this, new RequestResultListener() {
                @Override
                public void onSuccess(@NonNull String responseId) {
                    // The container is shown once a native ad is returned, and hidden again if
                    // showing it fails.
                    mNativeAdViewContainer.setVisibility(View.VISIBLE);
                    Tapsell.showNativeAd(responseId, nativeAdView, GameActivity.this, new AdStateListener.Native() {
                        @Override
                        public void onAdFailed(@NonNull String error) {
                            mNativeAdViewContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdImpression() {
                        }

                        @Override
                        public void onAdClicked() {
                        }
                    });
                }

                @Override
                public void onFailure() {
                }
            });
            // Preloads the interstitial used on leaving. On displayed levels 5, 10, 15 and so on,
            // a second interstitial is also shown as soon as it loads.
            loadAd();
            if (lvl % 5 == 4) LoadInterstitialBanner();
        }
    }

    /**
     * Adds one ball on the ring at angle spinRad in the ring's own frame (0 at the top, growing
     * clockwise, per ConstraintLayout circle constraints), plus a spoke from the centre to it.
     * Type 0 draws a black ball and any other value a red one.
     */
    private void addSozan(float spinRad, int type) {
        AppCompatTextView ball = new AppCompatTextView(this);
        if (type == 0) ball.setBackgroundResource(R.drawable.black_circle);
        else ball.setBackgroundResource(R.drawable.red_circle);
        gameLyt.addView(ball);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(tahSzanSize, tahSzanSize);
        lp.leftToLeft = R.id.gameLyt;
        lp.rightToRight = R.id.gameLyt;
        lp.topToTop = R.id.gameLyt;
        lp.bottomToBottom = R.id.gameLyt;
        lp.circleConstraint = R.id.centerView;
        // Ball centres sit half a diameter inside the edge: a side of 1080 and a diameter of 72
        // give a radius of 504.
        lp.circleRadius = (gameLytSize - tahSzanSize) / 2;
        lp.circleAngle = spinRad;
        ball.setLayoutParams(lp);
        View spoke = new View(this);
        spoke.setRotation(spinRad);
        spoke.setBackgroundColor(Color.BLACK);
        gameLyt.addView(spoke);
        // The 3 px spoke is as long as the radius to the ball's inner edge (540 - 72 = 468) and is
        // centred halfway out, at 234. Once rotated by spinRad, it runs from the centre to the
        // ball.
        ConstraintLayout.LayoutParams spokeParams = new ConstraintLayout.LayoutParams(3, gameLytSize / 2 - tahSzanSize);
        spokeParams.leftToLeft = R.id.gameLyt;
        spokeParams.rightToRight = R.id.gameLyt;
        spokeParams.topToTop = R.id.gameLyt;
        spokeParams.bottomToBottom = R.id.gameLyt;
        spokeParams.circleConstraint = R.id.centerView;
        spokeParams.circleRadius = (gameLytSize / 2 - tahSzanSize) / 2;
        spokeParams.circleAngle = spinRad;
        spoke.setLayoutParams(spokeParams);
        // Keeps the label drawn above the spokes just added on top of it.
        centerView.bringToFront();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked here, before any child view handles the event, so a press anywhere on the screen
        // fires. The event is still passed on below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (canTch) {
                // The shot is counted at the tap, before it lands.
                mcnt += 1;
                canTch = false;
                // Moves the waiting ball 400 px up over 100 ms as a view animation. The view
                // itself stays in place, so it is back below the ring for the next shot.
                TranslateAnimation tAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -400f);
                tAnim.setDuration(100);
                tAnim.setInterpolator(new LinearInterpolator());
                tAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Touch is re-enabled before the outcome is known; the win and fail
                        // branches turn it off again.
                        canTch = true;
                        // Current ring rotation in degrees, taken from the animator's play time
                        // within one turn. At 9183 ms per turn, 2295 ms in gives about 90.
                        float rr = (float) (((float) mainAnimator.getCurrentPlayTime() * 360.0) / (mainAnimTime * 1.0) % 360);
                        // Maps the screen's bottom point (angle 180) into the ring's frame as 180
                        // minus the rotation, wrapped into (0, 360]. rr 30 gives 150, and rr 200
                        // gives 540 - 200 = 340. mainDir -1 negates the result, which is the same
                        // point on a ring turning the other way.
                        float degreeRad = mainDir * (180 - rr);
                        if (rr >= 180) degreeRad = mainDir * (540 - rr);
                        // A hit is any stored ball within teta of the new angle, meaning the two
                        // balls would overlap.
                        boolean isRedExisting = false;
                        for (int i = 0; i < fuldRad.size(); i++) {
                            float tRR = fuldRad.get(i) + teta;
                            float tLL = fuldRad.get(i) - teta;
                            // A ball more than half a turn away is compared one turn nearer, so
                            // the 0/360 seam wraps both ways. For example, 355 against stored 0
                            // gives the range [351.81, 368.19], and -358 against stored 0 gives
                            // [-368.19, -351.81].
                            float gap = degreeRad - fuldRad.get(i);
                            if (Math.abs(gap) > 180) {
                                tRR += Math.signum(gap) * 360;
                                tLL += Math.signum(gap) * 360;
                            }
                            if (degreeRad <= tRR && degreeRad >= tLL) {
                                isRedExisting = true;
                                break;
                            }
                        }
                        // On an overlap the new ball is still drawn, in red. The ring and label
                        // stop, and the label fades to red over 600 ms before the fail dialog
                        // opens.
                        if (isRedExisting) {
                            addSozan(degreeRad, 1);
                            mainAnimator.pause();
                            mainAnimator2.pause();
                            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, Color.RED);
                            colorAnimation.addUpdateListener(animator -> centerView.setTextColor((int) animator.getAnimatedValue()));
                            colorAnimation.setDuration(600);
                            colorAnimation.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    showDialogFail();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            colorAnimation.start();
                            // Undoes the re-enable at the top, so no further tap is accepted after
                            // a loss.
                            canTch = false;
                        } else {
                            addSozan(degreeRad, 0);
                            // Reached when the last needed shot lands without overlap. The ring
                            // stops and the label fades to green over 300 ms before the win dialog
                            // opens.
                            if (mcnt >= pcnt) {
                                mainAnimator.pause();
                                mainAnimator2.pause();
                                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, Color.GREEN);
                                colorAnimation.addUpdateListener(animator -> centerView.setTextColor((int) animator.getAnimatedValue()));
                                colorAnimation.setDuration(300);
                                colorAnimation.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        showDialogWin();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                                colorAnimation.start();
                                canTch = false;
                                int lvl = preferences.getInt("level", 0);
                                // The level is advanced before the dialog opens, so restarting the
                                // activity from the dialog builds the next level.
                                preferences.edit().putInt("level", lvl + 1).apply();
                                point.setVisibility(View.GONE);
                            }
                            // Runs on every clean shot, including the winning one, where it shows
                            // 0 on the now hidden ball.
                            point.setText(String.valueOf(pcnt - mcnt));
                        }
                        // Stored on both paths, so a red ball is in the list too.
                        fuldRad.add(degreeRad);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                point.startAnimation(tAnim);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Leaving shows a loaded interstitial first, then finishes when the ad closes or fails.
        // Without a loaded ad, the normal back handling applies.
        if (respid != null) {
            Tapsell.showInterstitialAd(respid, this, new AdStateListener.Interstitial() {

                @Override
                public void onAdClosed(@NonNull AdShowCompletionState state) {
                    finish();
                }

                @Override
                public void onAdFailed(@NonNull String error) {
                    finish();
                }

                @Override
                public void onAdImpression() {
                    // Clearing the id lets a later back press go straight to the normal handling
                    // instead of showing the same response again.
                    respid = null;
                }

                @Override
                public void onAdClicked() {
                }

            });
        } else super.onBackPressed();
    }

    /**
     * Requests the interstitial kept in respid for onBackPressed. A failed request leaves respid
     * null, so leaving is not delayed.
     */
    private void loadAd() {
        Tapsell.requestInterstitialAd("YOUR_INTERSTITIAL_ZONE_ID", this, new RequestResultListener() {
            @Override
            public void onSuccess(@NonNull String responseId) {
                respid = responseId;
            }

            @Override
            public void onFailure() {
                respid = null;
            }
        });
    }

    private void showDialogWin() {
        final Dialog dialog = new Dialog(GameActivity.this, R.style.dialogAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_win);
        // The dialog cannot be cancelled, so the player must pick one of the three buttons.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.win_close_btn).setOnClickListener(view -> {
            dialog.dismiss();
            onBackPressed();
        });
        // Restarts this activity with its own intent. The saved level is already one higher, so
        // the new instance builds the next level.
        dialog.findViewById(R.id.win_next_btn).setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        });
        // Close and home both go through onBackPressed, so a loaded interstitial is shown before
        // finishing.
        dialog.findViewById(R.id.win_home_btn).setOnClickListener(view -> {
            dialog.dismiss();
            onBackPressed();
        });
        if (!dialog.isShowing()) dialog.show();
    }

    private void showDialogFail() {
        final Dialog dialog = new Dialog(GameActivity.this, R.style.dialogAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_fail);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.fail_close_btn).setOnClickListener(view -> {
            dialog.dismiss();
            onBackPressed();
        });
        // Restarts with the same intent. A loss does not change the saved level, so the same level
        // is rebuilt.
        dialog.findViewById(R.id.fail_again_btn).setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        });
        dialog.findViewById(R.id.fail_home_btn).setOnClickListener(view -> {
            dialog.dismiss();
            onBackPressed();
        });
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * Requests an interstitial and shows it as soon as it loads, without using respid. A failed
     * request or a failed show does nothing.
     */
    private void LoadInterstitialBanner() {
        Tapsell.requestInterstitialAd("YOUR_INTERSTITIAL_ZONE_ID", this, new RequestResultListener() {
            @Override
            public void onSuccess(@NonNull String responseId) {
                Tapsell.showInterstitialAd(responseId, GameActivity.this, new AdStateListener.Interstitial() {
                    @Override
                    public void onAdClosed(@NonNull AdShowCompletionState state) {
                    }

                    @Override
                    public void onAdFailed(@NonNull String error) {
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdClicked() {
                    }


                });
            }

            @Override
            public void onFailure() {
            }
        });
    }

}
