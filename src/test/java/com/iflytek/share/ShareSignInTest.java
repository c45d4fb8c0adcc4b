/*
 * Signs in to Renren and Sina Weibo through their invokers and reads the user's name back,
 * checking the order of listener events and the account fields. listen() attaches recording
 * listeners to any AuthorizeBaseInvoker. The sign-in completes before the call returns, and the
 * name lookup ends with a success or failure callback that counts down mDone. A third test unbinds
 * Sina Weibo between sign-in and lookup and expects the lookup to fail with no account delivered.
 */
package com.iflytek.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iflytek.share.renren.Renren;
import com.iflytek.share.sina.SsoHandler;
import com.iflytek.share.sina.Weibo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing in to a network and reading the signed-in user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSignInTest {

    private Activity mActivity;
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
    private final List<ShareAccountInfo> mAccounts = Collections.synchronizedList(new ArrayList<ShareAccountInfo>());
    /**
     * A count of one, because only the lookup's end counts it down. JUnit makes a new instance for
     * each test, so every test gets a fresh latch.
     */
    private final CountDownLatch mDone = new CountDownLatch(1);

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareConstants.initRenrenConfig("renren-api-key", "renren-secret", "renren-app-id");
        ShareConstants.initSinaWeiboConfig("sina-app-key", "sina-secret", "http://127.0.0.1/sina/callback");
    }

    /**
     * Takes the common base type, so one recorder serves the invokers of both networks.
     */
    private void listen(AuthorizeBaseInvoker invoker) {
        invoker.setAuthorizeResultListener(new AuthorizeResultListener() {
            @Override
            public void onAuthorizeComplete(String shareId) {
                mEvents.add("authorized " + shareId);
            }

            @Override
            public void onAuthorizeError(String shareId) {
                mEvents.add("authorize error " + shareId);
            }
        });
        invoker.setGetUserInfoListener(new GetUserInfoListener() {
            @Override
            public void onGetUserInfoStart(String shareId) {
                mEvents.add("user info start " + shareId);
            }

            @Override
            public void onGetUserInfoSuccess(ShareAccountInfo shareAccountInfo, String shareId) {
                mAccounts.add(shareAccountInfo);
                mEvents.add("user info " + shareId);
                mDone.countDown();
            }

            @Override
            public void onGetUserInfoFailed(String shareId) {
                mEvents.add("user info failed " + shareId);
                mDone.countDown();
            }
        });
    }

    @Test
    public void signingInToRenrenYieldsTheUsersName() throws Exception {
        AuthorizeRenrenInvoker invoker = new AuthorizeRenrenInvoker(mActivity);
        listen(invoker);
        invoker.authorizeRenren();
        assertEquals(Renren.ACCOUNT_UID, invoker.getRenrenUserId());

        invoker.getRenrenUserInfo();
        // The lookup may report from another thread, so the test waits up to ten seconds of real
        // time.
        assertTrue(mDone.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("authorized renren", "user info start renren", "user info renren"), mEvents);
        ShareAccountInfo account = mAccounts.get(0);
        assertEquals(Renren.ACCOUNT_NAME, account.getName());
        // The uid is compared in its String.valueOf form.
        assertEquals(String.valueOf(Renren.ACCOUNT_UID), account.getUid());
        // A separate Renren object, built with empty keys on the same activity, is expected to
        // give the same token. This shows the account's token is read from storage tied to the
        // context, not from the invoker's own object.
        assertEquals(new Renren("", "", "", mActivity).getAccessToken(), account.getAccessToken());
    }

    @Test
    public void signingInToSinaWeiboYieldsTheUsersName() throws Exception {
        AuthorizeSinaWBInvoker invoker = new AuthorizeSinaWBInvoker(mActivity);
        listen(invoker);
        invoker.authorizeSinaWeiboWithSso(new SsoHandler(mActivity));
        assertEquals(Weibo.ACCOUNT_UID, invoker.getSinaUserId());

        invoker.getSinaUserInfo();
        assertTrue(mDone.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("authorized sina_weibo", "user info start sina_weibo", "user info sina_weibo"),
                mEvents);
        ShareAccountInfo account = mAccounts.get(0);
        assertEquals(Weibo.ACCOUNT_NAME, account.getName());
        assertEquals(Weibo.ACCOUNT_SCREEN_NAME, account.getNickName());
        assertEquals(Weibo.ACCOUNT_UID, account.getUid());
        assertEquals(invoker.getSinaAccessToken(), account.getAccessToken());
    }

    @Test
    public void afterUnbindingTheUserInfoLookupFails() throws Exception {
        AuthorizeSinaWBInvoker invoker = new AuthorizeSinaWBInvoker(mActivity);
        listen(invoker);
        invoker.authorizeSinaWeiboWithSso(new SsoHandler(mActivity));
        // The authorized event is already logged by now, and once unbound the user id reads null.
        invoker.clearSinaWeiboBindInfo();
        assertNull(invoker.getSinaUserId());

        // Without a binding the lookup still reports its start, then fails without delivering an
        // account.
        invoker.getSinaUserInfo();
        assertTrue(mDone.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("authorized sina_weibo", "user info start sina_weibo",
                "user info failed sina_weibo"), mEvents);
        assertTrue(mAccounts.isEmpty());
    }
}
