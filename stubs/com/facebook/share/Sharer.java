/*
 * Stand-in for the Facebook SDK's Sharer: only its Result, what a successful share gives (the
 * id of the post, when the share screen tells it).
 */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
