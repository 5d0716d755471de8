/*
 * Stand-in for the Umeng social SDK: the likes and comments of one entity (one key) as the
 * in-memory service saw them when this object was made.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final int mLikeCount;
	private final LIKESTATUS mLikeStatus;
	private final int mCommentCount;

	public SocializeEntity(int likeCount, LIKESTATUS likeStatus, int commentCount) {
		mLikeCount = likeCount;
		mLikeStatus = likeStatus;
		mCommentCount = commentCount;
	}

	public int getLikeCount() {
		return mLikeCount;
	}

	public LIKESTATUS getLikeStatus() {
		return mLikeStatus;
	}

	public int getCommentCount() {
		return mCommentCount;
	}
}
