/*
 * Checks several SDK services separately, calling the shared init first where the SDK is needed.
 * The tests cover the point manager after sign-in, and article fetching through both the SDK's
 * Retrofit and a client whose interceptor answers every call with an empty JSON object. They also
 * cover the tracking flag before and after remote-config init, the app-info handler against an
 * in-memory repository, and the pop and roulette probes. Asynchronous results are collected into
 * lists and awaited by polling, while Rx singles are read with blockingGet.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvitec.bi.domain.AppInfoRepository;
import com.zenvitec.bi.domain.GetAppInfo;
import com.zenvitec.bi.entity.AppInfo;
import com.zenvitec.bi.presentation.AppInfoHandler;
import com.zenvitec.buzzad.benefit.core.article.ArticleCategory;
import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleRemoteDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleRequest;
import com.zenvitec.buzzad.benefit.core.article.domain.model.ArticleResult;
import com.zenvitec.buzzad.benefit.core.network.ApiException;
import com.zenvitec.buzzad.benefit.core.point.PointManager;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule;
import com.zenvitec.buzzad.benefit.interactor.PopInteractor;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.remoteconfig.AppTrackerRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Points, articles, the tracking flag, BI app info, pop and roulette probes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkServicesTest {

    /** Points need the session's token. */
    @Test
    public void pointsOnceSessionOpen() {
        ZenvitecTestSupport.init();
        ZenvitecTestSupport.signIn("u-1");
        // signIn has already waited for registration, so the session token exists when blockingGet
        // reads the activation.
        PointManager points = ZenvitecTestSupport.component().pointManager();
        assertTrue(points.isActivated().blockingGet());
    }

    /** Articles through the SDK's HTTP client; a reply without a result is a server error. */
    @Test
    public void articles() {
        Application app = ZenvitecTestSupport.init();
        ArticleRequest request = new ArticleRequest(false, "feed-unit", 5, List.of(ArticleCategory.NEWS),
                BuzzAdBenefit.getUserProfile(), null);
        List<Object> got = new ArrayList<>();
        new ArticleRemoteDataSourceRetrofit(app, app.getPackageName(), ZenvitecTestSupport.component().getRetrofit())
                .fetchArticles(request).subscribe(got::add, got::add);
        ZenvitecTestSupport.await(() -> !got.isEmpty());
        assertTrue(got.get(0) instanceof ArticleResult);

        // The interceptor answers every request locally with HTTP 200 and body {}, so the reserved
        // .invalid host is never contacted and the converter yields a reply with no result.
        Retrofit noResult = new Retrofit.Builder().baseUrl("https://test.invalid/")
                .client(new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                        .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("application/json"), "{}")).build()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        // Cleared so that await waits for the second answer rather than seeing the first.
        got.clear();
        new ArticleRemoteDataSourceRetrofit(app, app.getPackageName(), noResult).fetchArticles(request).subscribe(got::add, got::add);
        ZenvitecTestSupport.await(() -> !got.isEmpty());
        // A 200 reply whose body lacks a result is mapped to SERVER_ERROR.
        assertEquals(ApiException.ErrorType.SERVER_ERROR, ((ApiException) got.get(0)).getErrorType());
    }

    /** Tracking is off until the remote config is set up; a config without the key turns it on. */
    @Test
    public void trackingFlag() {
        Application app = ZenvitecTestSupport.init();
        AppTrackerRemoteConfig config = AppTrackerRemoteConfig.getInstance();
        // Before init the flag reads false.
        assertFalse(config.fetchAppTrackingEnabled().blockingGet());
        // The config is a singleton, so this init also changes what later fetches in the same
        // process see.
        config.init(app, app.getPackageName(), "ad-id", "token");
        assertTrue(config.fetchAppTrackingEnabled().blockingGet());
    }

    /** Stored app info is used, and fetched again once older than an hour. */
    @Test
    public void appInfoRefetchedAfterAnHour() {
        List<String> fetched = new ArrayList<>();
        // A one-element array lets the anonymous repository replace the stored value; it starts 10
        // minutes old, inside the hour.
        AppInfo[] stored = {new AppInfo("guid-1", System.currentTimeMillis() - 10 * 60_000L)};
        AppInfoRepository repository = new AppInfoRepository() {
            @Override
            public void getStoredAppInfo(OnAppInfoLoadedListener l) { l.onAppInfoLoaded(stored[0]); }

            @Override
            public void fetchAppInfo(String appId, String guid, OnAppInfoLoadedListener l) {
                fetched.add(appId + "/" + guid);
                // A null guid would become "guid-new"; otherwise the guid is kept and the creation
                // time set to now.
                l.onAppInfoLoaded(new AppInfo(guid == null ? "guid-new" : guid, System.currentTimeMillis()));
            }

            @Override
            public void storeAppInfo(AppInfo info) { stored[0] = info; }
        };
        AppInfoHandler handler = new AppInfoHandler("app", new GetAppInfo(repository));
        // 10 minutes is under 60, so the stored info is used and fetched stays empty.
        handler.init(null);
        assertEquals(List.of(), fetched);
        assertEquals("guid-1", handler.getAppInfo().getGuid());

        // 61 minutes is past the hour, so the next init fetches with the app id and stored guid,
        // recording "app/guid-1", and stores the result.
        stored[0] = new AppInfo("guid-1", System.currentTimeMillis() - 61 * 60_000L);
        handler.init(null);
        assertEquals(List.of("app/guid-1"), fetched);
        // A stored creation time within the last minute shows that the fetched info replaced the
        // old one.
        assertTrue(stored[0].getCreationTime() > System.currentTimeMillis() - 60_000L);
    }

    /** Neither the pop module nor the roulette game is integrated. */
    @Test
    public void popAndRouletteNotIntegrated() {
        ZenvitecTestSupport.init();
        assertFalse(PopInteractor.isPopIntegrated());
        assertNull(PopInteractor.getPopProvider());
        // The roulette game comes from the SDK module's singleton provider rather than from the
        // component.
        SdkFeedGame game = BuzzAdBenefitModule.INSTANCE.providesBuzzRoulette();
        assertFalse(game.isIntegrated());
        assertFalse(game.isAvailable());
    }
}
