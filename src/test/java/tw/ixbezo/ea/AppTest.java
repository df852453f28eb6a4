/*
 * Drives the whole app under Robolectric. Each test starts a local HTTP server on the host, port
 * and path of R.string.app_list_url, launches MainActivity through launch, and polls with
 * idleUntil while the copy and the request run on other threads. status and body set the server's
 * answer, and requests counts the answered calls. Static state that outlives a test is reset by
 * hand before the launch that depends on it.
 */
package tw.ixbezo.ea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.example.asp_win_7.makemeold.Exit.Exitmodel;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tw.ixbezo.ea.datamanager.StorageHelper;
import tw.ixbezo.ea.model.AdsClassnewOne;
import tw.ixbezo.ea.model.Constant;

/** The app as launched from its launcher activity, with the app-list server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The entries come in sort order 3, 1, 2, and only C and B have is_popup_app 1, so the
     * expected lists are A, B, C and B, C.
     */
    static final String APPS = "{\"apps\":["
            + "{\"title\":\"C\",\"free_tag\":\"free\",\"thumbnail\":\"c.png\",\"package_name\":\"p.c\",\"sort\":3,\"message\":\"m\",\"is_popup_app\":1},"
            + "{\"title\":\"A\",\"free_tag\":\"free\",\"thumbnail\":\"a.png\",\"package_name\":\"p.a\",\"sort\":1,\"message\":\"m\",\"is_popup_app\":0},"
            + "{\"title\":\"B\",\"free_tag\":\"paid\",\"thumbnail\":\"b.png\",\"package_name\":\"p.b\",\"sort\":2,\"message\":\"m\",\"is_popup_app\":1}]}";

    HttpServer server;
    int status = 200;
    String body = APPS;
    /**
     * Volatile because the server thread increments it while the test thread reads it.
     */
    volatile int requests;

    @Before
    public void startAppListServer() throws Exception {
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.app_list_url));
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            // Counted only after the body is written, so a value above 0 means a full answer was
            // sent.
            requests++;
        });
        server.start();
    }

    @After
    public void stopAppListServer() {
        // Frees the port for the next test, which binds the same address.
        server.stop(0);
    }

    /**
     * Each round sleeps 10 ms of real time so that other threads can progress, then runs 50 ms of
     * main-looper time. After 500 rounds, about 5 s, the final assert fails the test.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Launches the app as a new process would: nothing copied yet, no ad loaded. */
    static Activity launch() throws Exception {
        // finishedCopying is static and can stay true from an earlier test, so it is reset to make
        // every launch start from an unfinished copy, as a fresh process does.
        Field finished = StorageHelper.class.getDeclaredField("finishedCopying");
        finished.setAccessible(true);
        finished.set(null, false);
        AdsClassnewOne.mInterstitialAd = null;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void splashFollowsTheCopyThenShowsThePhotoListAndLoadsTheInterstitial() throws Exception {
        final Activity activity = launch();
        // Taken while the splash is shown, because that fragment is replaced later.
        final ProgressBar progressBar = shown(activity).getView().findViewById(R.id.progressBar);
        assertTrue(shown(activity) instanceof SplashScreenFragment);
        idleUntil(() -> shown(activity) instanceof PhotoListFragment && progressBar.getProgress() == 100);
        assertEquals(3, ((GridView) shown(activity).getView()).getCount());
        // The stub interstitial reports loading only after a unit id and loadAd, which shows that
        // loadgoogle ran.
        assertTrue(AdsClassnewOne.mInterstitialAd.isLoading());
    }

    /**
     * Finds the polling thread by its stack: a run frame of a nested class of
     * SplashScreenFragment, named like SplashScreenFragment$1, on any thread other than this one.
     */
    static boolean splashPollingRuns() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && frame.getMethodName().equals("run")
                        && frame.getClassName().startsWith(SplashScreenFragment.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void removingTheSplashBeforeTheCopyEndsStopsItsProgressPolling() throws Exception {
        // Every AsyncTask is dropped without running, which keeps the splash waiting, so its
        // polling is still alive when the splash is removed.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        Activity activity = launch();
        assertTrue(splashPollingRuns());
        activity.getFragmentManager().beginTransaction().remove(shown(activity)).commitNow();
        idleUntil(() -> !splashPollingRuns());
    }

    @Test
    public void tappingAPhotoOpensShareActivityWithItsPath() throws Exception {
        final Activity activity = launch();
        idleUntil(() -> shown(activity) instanceof PhotoListFragment);
        // Cleared first so that the final assert proves the click set it.
        Constant.isfromimage = false;
        GridView grid = (GridView) shown(activity).getView();
        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("shareimagepath").endsWith("/photos/album2/photo3.png"));
        assertTrue(Constant.isfromimage);
    }

    @Test
    public void splashFetchesTheAppListIntoBothListsInOrder() throws Exception {
        // The lists are static and keep entries from earlier tests.
        SplashScreenFragment.exitmodelArrayList.clear();
        launch();
        idleUntil(() -> SplashScreenFragment.popupdata.size() == 2);
        assertEquals("A", SplashScreenFragment.exitmodelArrayList.get(0).getTitle());
        assertEquals("B", SplashScreenFragment.exitmodelArrayList.get(1).getTitle());
        assertEquals("C", SplashScreenFragment.exitmodelArrayList.get(2).getTitle());
        assertEquals("B", SplashScreenFragment.popupdata.get(0).getTitle());
        assertEquals("paid", SplashScreenFragment.popupdata.get(0).getFree_tag());
        assertEquals("C", SplashScreenFragment.popupdata.get(1).getTitle());
    }

    @Test
    public void failedRequestKeepsTheListsAndStillLeavesTheSplash() throws Exception {
        status = 500;
        // Added before launch; after the 500 answer it must be the only entry, so a failed request
        // neither clears nor refills the list.
        Exitmodel kept = new Exitmodel();
        SplashScreenFragment.exitmodelArrayList.clear();
        SplashScreenFragment.exitmodelArrayList.add(kept);
        final Activity activity = launch();
        idleUntil(() -> requests > 0 && shown(activity) instanceof PhotoListFragment);
        // Two more seconds of looper time let any delayed work run before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, SplashScreenFragment.exitmodelArrayList.size());
        assertTrue(SplashScreenFragment.exitmodelArrayList.contains(kept));
    }

    @Test
    public void badAppListKeepsEntriesBeforeTheErrorAndNoPopups() {
        // The inner handler is built from a bare fragment so that its onSuccess can be fed bodies
        // without a request.
        SplashScreenFragment.getdata handler = new SplashScreenFragment().new getdata();
        handler.onSuccess(200, null, APPS.getBytes());
        handler.onSuccess(200, null, APPS.replace("\"sort\":1,", "").getBytes());
        // The second body lacks sort in entry A, its second entry. The list was rebuilt from empty
        // and keeps only C, which was parsed before the error, and the popups stay empty.
        assertEquals(1, SplashScreenFragment.exitmodelArrayList.size());
        assertEquals("C", SplashScreenFragment.exitmodelArrayList.get(0).getTitle());
        assertEquals(0, SplashScreenFragment.popupdata.size());
        // A null body leaves the list empty.
        handler.onSuccess(200, null, null);
        assertEquals(0, SplashScreenFragment.exitmodelArrayList.size());
    }
}
