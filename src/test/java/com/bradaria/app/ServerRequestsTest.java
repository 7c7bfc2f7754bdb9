package com.bradaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belrolio.http_request.GiftCardRedeemRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.SignInRequest;
import com.belrolio.http_request.SignUpRequest;
import com.belrolio.util.ErrorParseUtil;
import com.bradaria.app.http_request.AnonCreateRequest;
import com.bradaria.app.http_request.DailyCheckinRequest;
import com.bradaria.app.http_request.EnterReferrerRequest;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.util.RequestAppUtil;
import com.bradaria.stubserver.State;
import com.bradaria.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;

/** The tree's request classes against the server stand-in: real, decrypted answers computed from what was sent. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final IRequestHelper helper = RequestAppUtil.initRequestHelper();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What a request's callback received: onSuccess's value or onError's, once onFinally has run. */
    static final class Reply<T> {
        Object success;
        ErrorParseUtil.ErrorObject error;
        boolean done;
        final T callback;

        @SuppressWarnings("unchecked")
        Reply(Class<T> type) {
            callback = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "onSuccess": success = args[0]; break;
                    case "onError": error = (ErrorParseUtil.ErrorObject) args[0]; break;
                    case "onFinally": done = true; break;
                    default: break;
                }
                return null;
            });
        }

        Reply<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    private State.User anonymousUser() throws Exception {
        Reply<AnonCreateRequest.IRequestResponse> r = new Reply<>(AnonCreateRequest.IRequestResponse.class);
        new AnonCreateRequest().createUser(null, r.callback, context);
        SharedPrefJson.saveUserInfo(((AnonCreateRequest.ResponseInfo) r.await().success).userInfo, context);
        return server.state().byClientId(SharedPrefJson.getUserInfo(context).clientUserId);
    }

    private ErrorParseUtil.ErrorObject signIn(String email, String password) throws Exception {
        Reply<SignInRequest.IRequestResponse> r = new Reply<>(SignInRequest.IRequestResponse.class);
        new SignInRequest().signIn(SignInRequest.SignInType.BOOTUP, email, password, helper, r.callback, context);
        return r.await().error;
    }

    @Test
    public void signUpThenSignInChecksThePassword() throws Exception {
        State.User user = anonymousUser();
        Reply<SignUpRequest.IRequestResponse> up = new Reply<>(SignUpRequest.IRequestResponse.class);
        new SignUpRequest().beginSignUp("kim@example.com", "kim_1", "secret1", null, null, helper, up.callback, context);
        assertNull(up.await().error);
        assertTrue(user.registered);

        assertNotNull(signIn("kim@example.com", "wrong-pass"));
        assertNull(signIn("kim@example.com", "secret1"));
    }

    @Test
    public void aRedeemNeedsEnoughPointsAndDeductsThem() throws Exception {
        State.User user = anonymousUser();
        Reply<GiftCardRedeemRequest.IRequestResponse> refused = new Reply<>(GiftCardRedeemRequest.IRequestResponse.class);
        new GiftCardRedeemRequest().redeemGiftCard("gc_amazon_us_5", null, helper, refused.callback, context);
        assertNotNull(refused.await().error);

        server.state().credit(user, 600, "Test", "credit");
        Reply<GiftCardRedeemRequest.IRequestResponse> redeemed = new Reply<>(GiftCardRedeemRequest.IRequestResponse.class);
        new GiftCardRedeemRequest().redeemGiftCard("gc_amazon_us_5", null, helper, redeemed.callback, context);
        assertNull(redeemed.await().error);
        assertEquals(1, user.cards.size());
        assertTrue(user.points < 600);
    }

    @Test
    public void aCheckInCountsOncePerDay() throws Exception {
        anonymousUser();
        DailyCheckinRequest request = new DailyCheckinRequest();
        Reply<DailyCheckinRequest.IRequestResponse> first = new Reply<>(DailyCheckinRequest.IRequestResponse.class);
        request.initStartCheckin(first.callback, context);
        assertNull(first.await().error);

        Reply<DailyCheckinRequest.IRequestResponse> again = new Reply<>(DailyCheckinRequest.IRequestResponse.class);
        request.initStartCheckin(again.callback, context);
        assertNotNull(again.await().error);

        server.state().advance(Duration.ofDays(1));
        Reply<DailyCheckinRequest.IRequestResponse> nextDay = new Reply<>(DailyCheckinRequest.IRequestResponse.class);
        request.initStartCheckin(nextDay.callback, context);
        assertNull(nextDay.await().error);
    }

    @Test
    public void aReferrerCodeMustBeSomeoneElsesAndExist() throws Exception {
        State.User friend = server.state().newUser();
        friend.registered = true;
        friend.code = "friend01";
        State.User user = anonymousUser();
        user.registered = true;
        user.code = "me01";

        for (String code : new String[]{"me01", "nobody99"}) {
            Reply<EnterReferrerRequest.IRequestResponse> refused = new Reply<>(EnterReferrerRequest.IRequestResponse.class);
            new EnterReferrerRequest().setReferrer(code, refused.callback, context);
            assertNotNull(code, refused.await().error);
        }
        Reply<EnterReferrerRequest.IRequestResponse> ok = new Reply<>(EnterReferrerRequest.IRequestResponse.class);
        new EnterReferrerRequest().setReferrer("friend01", ok.callback, context);
        assertNull(ok.await().error);
        assertEquals(friend, user.inviter);
    }

    @Test
    public void anOldClientGetsTheForcedUpdate() throws Exception {
        server.state().minVersion = "9.0.0";
        Reply<AnonCreateRequest.IRequestResponse> r = new Reply<>(AnonCreateRequest.IRequestResponse.class);
        new AnonCreateRequest().createUser(null, r.callback, context);

        assertEquals(ErrorParseUtil.KARMA_ERROR_FORCED_UPDATE, r.await().error.errorKarmaType);
        assertNotNull(r.error.forceUpdateLinkURL);
    }
}
