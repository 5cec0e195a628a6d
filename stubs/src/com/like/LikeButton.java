/*
 * Stand-in for LikeButton (jd-alexander; not served by any registry here): a star image (the
 * framework's btn_star_big_on/off) that a click toggles, telling its OnLikeListener.
 */
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Unlike the library's LikeButton, which reads its icon from XML attributes and plays a burst
 * animation when liked, this stub ignores its attributes and only swaps the framework star image.
 */
public class LikeButton extends ImageView implements View.OnClickListener {

    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        showState();
    }

    public void setLiked(Boolean status) {
        liked = status;
        showState();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        onLikeListener = likeListener;
    }

    @Override
    public void onClick(View v) {
        liked = !liked;
        showState();
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
    }

    private void showState() {
        setImageResource(liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        setActivated(liked);
    }
}
