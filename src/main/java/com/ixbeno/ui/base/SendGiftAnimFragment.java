/*
 * Plays a short gift-received overlay. onCreateView inflates the layout and loads five view
 * animations once. showGift fills in the gift icon and the "+count" text, makes the overlay
 * visible and starts the animations on the light, background, icon and text views. Each showGift
 * call also schedules hideGiftView 1600 ms later on a main-thread Handler, and that method fades
 * the whole root out and then sets it GONE. showGift uses the views from onCreateView, so it must
 * come after the view is created.
 */
package com.ixbeno.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torririx.base.util.GlideApps;
import com.sudy.dating.R;
import com.ixbeno.content.response.Sugar;

public class SendGiftAnimFragment extends Fragment {
    private View rootView;
    private ImageView giftIcon;
    private View bgView;
    private View lightView;
    private TextView plusText;
    private Animation bgAlphaAnim;
    private Animation scaleUpAnim;
    private Animation bgAlphaShowAnim;
    private Animation bgAlphaHideAnim;

    private Animation textAnim;

    private final Handler hideHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one Runnable instance so that removeCallbacks in showGift can find and cancel the
     * pending hide.
     */
    private final Runnable hideRunnable = this::hideGiftView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_send_gift_anim, null);
        giftIcon = rootView.findViewById(R.id.ac_send_sugar_anim_sugar);
        bgView = rootView.findViewById(R.id.ac_send_gifts_anim_bg);
        lightView = rootView.findViewById(R.id.ac_send_gifts_anim_light);
        plusText = rootView.findViewById(R.id.ac_send_gifts_anim_plus);

        bgAlphaAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.sugar_bg_alpha);

        scaleUpAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.sugar_scale_up);

        bgAlphaShowAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.sugar_bg_bg_alpha_show);

        bgAlphaHideAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.sugar_bg_bg_alpha_hide);

        textAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.sugar_text_anim);

        return rootView;
    }

    /**
     * The listener is attached right after the fade starts, but both run on the main thread, so it
     * is in place before the animation's end can fire and hide the root.
     */
    private void hideGiftView() {
        rootView.startAnimation(bgAlphaHideAnim);
        bgAlphaHideAnim.setAnimationListener(new Animation.AnimationListener() {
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

    @SuppressLint("SetTextI18n")
    public void showGift(Sugar sugar, String count) {
        GlideApps.with(giftIcon).load(sugar.getSugar_icon()).into(giftIcon);
        // count is shown as given after a plus sign, so "3" becomes "+3".
        plusText.setText("+" + count);
        rootView.setVisibility(View.VISIBLE);
        lightView.startAnimation(bgAlphaAnim);
        bgView.startAnimation(bgAlphaShowAnim);
        giftIcon.startAnimation(scaleUpAnim);
        plusText.startAnimation(textAnim);
        // Cancelling first means a gift shown while another is still on screen restarts the 1600
        // ms timer instead of hiding the overlay early.
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, 1600);
    }

}
