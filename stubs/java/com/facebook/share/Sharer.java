// Stand-in for the Facebook SDK's Sharer; see README.
package com.facebook.share;

/** Holds the result type of a share. */
public interface Sharer {
    /** A successful share: the id of the post (null when the answer carried none). */
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
