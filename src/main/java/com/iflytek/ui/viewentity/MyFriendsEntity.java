package com.iflytek.ui.viewentity;

/**
 * The friends' news page. Its broadcast ACITON_HAS_NEW_FRIENDS_DYNAMIC tells that the friends
 * have news; the home then lights the "mine" tab's tip.
 */
public class MyFriendsEntity {

	public static final String ACITON_HAS_NEW_FRIENDS_DYNAMIC = "com.iflytek.ringdiyclient.has_new_friends_dynamic";
}
