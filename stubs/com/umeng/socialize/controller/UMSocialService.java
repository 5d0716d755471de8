/*
 * Stand-in for the Umeng social SDK: the likes and comments server of one entity (one key),
 * kept in memory for the life of the process. The work is done at once on the calling
 * thread; each listener then gets onStart() and onComplete(200, ...) on the main thread.
 */
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.LIKESTATUS;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

	private static final int OK = 200;
	private static final int PAGE_SIZE = 10;
	private static final String ANONYMOUS_NAME = "游客";

	/** Last comment time handed out, so that every comment time is distinct. */
	private static long sLastTime;

	/** Oldest first. */
	private final List<UMComment> mComments = new ArrayList<UMComment>();
	private int mLikeCount;
	private LIKESTATUS mLikeStatus = LIKESTATUS.NONE;

	UMSocialService() {
	}

	public synchronized SocializeEntity getEntity() {
		return new SocializeEntity(mLikeCount, mLikeStatus, mComments.size());
	}

	public void initEntity(Context context, SocializeListeners.SocializeClientListener listener) {
		reply(listener, getEntity());
	}

	public void postLike(Context context, SocializeListeners.SocializeClientListener listener) {
		SocializeEntity entity;
		synchronized (this) {
			if (mLikeStatus != LIKESTATUS.LIKE) {
				mLikeStatus = LIKESTATUS.LIKE;
				mLikeCount++;
			}
			entity = getEntity();
		}
		reply(listener, entity);
	}

	public void postUnLike(Context context, SocializeListeners.SocializeClientListener listener) {
		SocializeEntity entity;
		synchronized (this) {
			if (mLikeStatus == LIKESTATUS.LIKE) {
				mLikeStatus = LIKESTATUS.NONE;
				mLikeCount--;
			}
			entity = getEntity();
		}
		reply(listener, entity);
	}

	/**
	 * Stores a copy of the comment with the current time in mDt; a missing name becomes the
	 * anonymous user name and a missing icon "".
	 */
	public void postComment(Context context, UMComment comment,
			final SocializeListeners.MulStatusListener listener) {
		UMComment stored = new UMComment();
		stored.mText = comment.mText == null ? "" : comment.mText;
		stored.mUname = TextUtils.isEmpty(comment.mUname) ? ANONYMOUS_NAME : comment.mUname;
		stored.mUserIcon = comment.mUserIcon == null ? "" : comment.mUserIcon;
		final SocializeEntity entity;
		synchronized (this) {
			stored.mDt = nextTime();
			mComments.add(stored);
			entity = getEntity();
		}
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onComplete(new MultiStatus(), OK, entity);
			}
		});
	}

	/**
	 * Answers a new list of up to PAGE_SIZE comments, newest first: the newest ones when since
	 * is -1, otherwise those whose mDt is strictly older than since.
	 */
	public void getComments(Context context, final SocializeListeners.FetchCommetsListener listener,
			long since) {
		final List<UMComment> page = new ArrayList<UMComment>();
		final SocializeEntity entity;
		synchronized (this) {
			for (int i = mComments.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
				UMComment comment = mComments.get(i);
				if (since == -1 || comment.mDt < since) {
					page.add(comment);
				}
			}
			entity = getEntity();
		}
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onComplete(OK, page, entity);
			}
		});
	}

	private void reply(final SocializeListeners.SocializeClientListener listener,
			final SocializeEntity entity) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onComplete(OK, entity);
			}
		});
	}

	private static synchronized long nextTime() {
		long now = System.currentTimeMillis();
		sLastTime = now > sLastTime ? now : sLastTime + 1;
		return sLastTime;
	}
}
