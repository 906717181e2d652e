/*
 * Plays a coins-received overlay. onCreateView inflates the layout, loads the show, hide, star and
 * text animations, and makes the root clickable. showCoins fades the background and coin image in,
 * shows "+count" and starts the left star. Through animHandler it shows the right star at 800 ms
 * and runs hideCoins at 1400 ms, which fades both views out and sets the root GONE when the coin
 * fade ends. updateHandler holds a per-message count-up of the displayed number measured from
 * startTime, which showCoins resets.
 */
package com.ixbeno.ui.coin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sudy.dating.R;

import java.util.Locale;

public class GetCoinsAnimFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private View bgView;
    private View leftStarView;
    private View rightStarView;
    private View coinsView;
    private TextView coinsText;
    private int coinCount;
    private Animation bgShowAnim;
    private Animation coinsShowAnim;
    private Animation bgHideAnim;
    private Animation coinsHideAnim;
    private Animation leftStarAnim;
    private Animation rightStarAnim;
    private Animation coinsTextAnim;
    private long startTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_get_coins_anim, null);
        coinsText = rootView.findViewById(R.id.fm_get_coins_anim_text);
        bgView = rootView.findViewById(R.id.fm_get_coins_anim_bg);
        leftStarView = rootView.findViewById(R.id.fm_get_coins_anim_left_star);
        rightStarView = rootView.findViewById(R.id.fm_get_coins_anim_right_star);
        coinsView = rootView.findViewById(R.id.fm_get_coins_anim_coins);

        // The background and the coins each get their own Animation instance loaded from the same
        // resource, so each view's fade keeps its own start time and progress.
        bgShowAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.sugar_bg_bg_alpha_show);

        coinsShowAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.sugar_bg_bg_alpha_show);

        bgHideAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.sugar_bg_bg_alpha_hide);

        coinsHideAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.sugar_bg_bg_alpha_hide);

        leftStarAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.coin_star_alpha);

        rightStarAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.coin_star_alpha);

        coinsTextAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.sugar_text_anim);
        // With a listener set, the root is clickable, so taps on the overlay are consumed here
        // rather than reaching the views below it.
        rootView.setOnClickListener(this);
        return rootView;
    }

    private void showRightStar() {
        rightStarView.setVisibility(View.VISIBLE);
        rightStarView.startAnimation(rightStarAnim);
    }

    private void hideCoins() {
        coinsView.startAnimation(coinsHideAnim);
        bgView.startAnimation(bgHideAnim);
        // The root is hidden when the coin fade ends; the background fade uses the same resource
        // and starts in the same call.
        coinsHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private final Handler animHandler = new Handler();

    // Counts the displayed number up to coinCount over one second.
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With coinCount 200 and 500 ms elapsed, 200 × 0.5 shows "+100". Each message posts
            // the next one at once, and once 1000 ms have passed the exact coinCount is shown and
            // no further message is sent.
            long now = System.currentTimeMillis();
            if ((now - startTime) < 1000) {
                int coin = (int) (coinCount * ((now - startTime) / 1000.0F));
                coinsText.setText(String.format(Locale.getDefault(), "+%d", coin));
                updateHandler.sendEmptyMessage(0);
            } else {
                coinsText.setText(String.format(Locale.getDefault(), "+%d", coinCount));
            }
        }
    };

    public void showCoins(String count) {
        rootView.setVisibility(View.VISIBLE);
        bgView.startAnimation(bgShowAnim);
        coinsView.startAnimation(coinsShowAnim);
        startTime = System.currentTimeMillis();
        coinsText.setText(String.format("+%s", count));
        coinsText.startAnimation(coinsTextAnim);
        leftStarView.startAnimation(leftStarAnim);
        leftStarView.setVisibility(View.VISIBLE);
        // Clearing all pending callbacks lets a repeated showCoins restart the 800 ms and 1400 ms
        // schedule, instead of the overlay being hidden by an earlier call's timer.
        animHandler.removeCallbacksAndMessages(null);
        animHandler.postDelayed(this::showRightStar, 800);
        animHandler.postDelayed(this::hideCoins, 1400);
    }
}
