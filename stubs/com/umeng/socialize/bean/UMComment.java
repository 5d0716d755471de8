/*
 * Stand-in for the Umeng social SDK: one comment on an entity. The app sets mText (and
 * sometimes mUname and mUserIcon) before posting; the in-memory service fills in mDt and the
 * anonymous name and icon.
 */
package com.umeng.socialize.bean;

public class UMComment {

	public String mText;
	public String mUname;
	public String mUserIcon;
	/** Time the comment was stored, in milliseconds. */
	public long mDt;
}
