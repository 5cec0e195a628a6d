/*
 * Stand-in for LikeButton (jd-alexander; not served by any registry here): told when a
 * LikeButton is toggled by the user.
 */
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
