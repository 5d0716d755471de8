/*
 * Stand-in for the Umeng social SDK: whether this user has liked an entity.
 */
package com.umeng.socialize.bean;

public enum LIKESTATUS {
	LIKE,
	NONE
}
