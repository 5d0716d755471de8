/*
 * Stand-in for the Umeng social SDK: the callbacks of UMSocialService. Each is called with
 * onStart() and then onComplete(...) on the main thread.
 */
package com.umeng.socialize.controller.listener;

import java.util.List;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMComment;

public class SocializeListeners {

	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}

	public interface FetchCommetsListener {
		void onStart();

		void onComplete(int status, List<UMComment> comments, SocializeEntity entity);
	}

	public interface MulStatusListener {
		void onStart();

		void onComplete(MultiStatus multiStatus, int status, SocializeEntity entity);
	}
}
