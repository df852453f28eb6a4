/*
 * Checks ShareActivity against real files. saveMedia writes a photo and an empty video under
 * photos/saved in the files folder, and open sets Constant.isfromimage and launches with the path.
 * click taps a button and returns the activity it started, and ratePrompt finds the open rate
 * dialog. Robolectric's package manager decides which share targets exist, so each test registers
 * only the apps and stores it needs.
 */
package tw.ixbezo.ea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import tw.ixbezo.ea.model.Constant;
import tw.ixbezo.ea.model.PrefrenceADS;

/** The share screen opened on a saved photo or video inside the FileProvider's paths. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Parallel arrays: BUTTONS[i] shares to the app with package PACKAGES[i], which is named
     * TOASTS[i] when that app is missing.
     */
    static final int[] BUTTONS = {R.id.whatsappshare, R.id.instagramshare, R.id.facebookshare, R.id.snapshare};
    static final String[] PACKAGES = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.snapchat.android"};
    static final String[] TOASTS = {"Whatsapp", "Instagram", "Facebook", "Snapchat"};

    Application app;
    File image;
    File video;

    @Before
    public void saveMedia() throws Exception {
        // FileProvider caches its roots for the process; each test gets a new files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // Inside the files folder, so the FileProvider can map the files to a content URI ending
        // in photos/saved.
        File album = new File(app.getFilesDir(), "photos/saved");
        album.mkdirs();
        image = new File(album, "photo.png");
        video = new File(album, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Left empty, because only its path is used.
        new FileOutputStream(video).close();
    }

    ShareActivity open(File media, boolean isImage) {
        // Set before building, since it tells ShareActivity whether the path is an image.
        Constant.isfromimage = isImage;
        Intent intent = new Intent(app, ShareActivity.class);
        // With null media the extra is left out, for the no-path case.
        if (media != null) {
            intent.putExtra("shareimagepath", media.getPath());
        }
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    Intent click(ShareActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Gives null when nothing was started, which the missing-app test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    Dialog ratePrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a dialog that holds the rateapp view and is still open counts as the prompt.
            if (dialog.findViewById(R.id.rateapp) != null && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void previewShowsTheImageOrLoopsTheVideoOrWaitsWithoutAPath() {
        ShareActivity activity = open(image, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareimge).getVisibility());
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.shareimge)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.sharevideo).getVisibility());
        // With a path, the dialog created last is not left open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        VideoView videoView = open(video, false).findViewById(R.id.sharevideo);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(video.getPath(), shadowVideo.getVideoURIString());
        videoView.stopPlayback();
        // Playback is stopped first, so reaching START again after completion shows that the
        // listener restarts the video.
        shadowVideo.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        open(null, true);
        // Without a path the screen shows a progress dialog and keeps it open.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharesSendTheContentUriWithTypeAndGrantToEachApp() {
        for (boolean isImage : new boolean[]{true, false}) {
            ShareActivity activity = open(isImage ? image : video, isImage);
            for (int i = 0; i < BUTTONS.length; i++) {
                Intent intent = click(activity, BUTTONS[i]);
                assertEquals(Intent.ACTION_SEND, intent.getAction());
                assertEquals(PACKAGES[i], intent.getPackage());
                assertEquals(isImage ? "image/*" : "video/*", intent.getType());
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // The FileProvider authority is tw.ixbezo.ea.fileprovider, and the path keeps the
                // folders below the files folder.
                assertEquals("content://tw.ixbezo.ea.fileprovider/photos/saved/" + (isImage ? "photo.png" : "clip.mp4"), uri.toString());
                // The read grant lets the receiving app open the content URI.
                assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            }
            Intent more = click(activity, R.id.moreshare);
            // There is no package, so any app able to receive the send may take it, and the type
            // is the same.
            assertNull(more.getPackage());
            assertEquals(isImage ? "image/*" : "video/*", more.getType());
        }
    }

    @Test
    public void shareToAMissingAppShowsAToast() {
        // Makes startActivity fail for intents that nothing resolves, so no share app counts as
        // installed and nothing is started.
        shadowOf(app).checkActivities(true);
        ShareActivity activity = open(image, true);
        for (int i = 0; i < BUTTONS.length; i++) {
            assertNull(click(activity, BUTTONS[i]));
            assertEquals(TOASTS[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
        // Twitter shows the same message when it is absent.
        assertNull(click(activity, R.id.twittershare));
        assertEquals("Twitter doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterShareStartsItsShareActivityFoundByName() {
        // Registers a Twitter composer as a launcher activity and as a receiver of image sends, so
        // the share button can find it and target it directly.
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(composer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(composer, launcher);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), share);

        Intent intent = click(open(image, true), R.id.twittershare);
        assertEquals(composer, intent.getComponent());
        assertEquals("image/*", intent.getType());
        assertEquals(Uri.parse("content://tw.ixbezo.ea.fileprovider/photos/saved/photo.png"), intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeGoesBack() {
        ShareActivity activity = open(image, true);
        activity.findViewById(R.id.home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAndTheStoredFlagKeepsThePromptAway() {
        // A store activity for the market link lets startActivity succeed when rate is tapped.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=tw.ixbezo.ea"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("store", "store.Details"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);

        ShareActivity activity = open(image, true);
        Dialog prompt = ratePrompt();
        prompt.findViewById(R.id.rateapp).performClick();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(prompt.isShowing());
        // Tapping rate stores 1 under isRated, which is read back here through a new PrefrenceADS
        // on the same preferences file.
        assertEquals(1, new PrefrenceADS(app).get_INT(Constant.isRated, 0));
        open(image, true);
        // The stored 1 keeps the prompt away on the next open.
        assertNull(ratePrompt());
    }

    @Test
    public void noThanksClosesThePromptWithoutStoringAnything() {
        open(image, true);
        Dialog prompt = ratePrompt();
        prompt.findViewById(R.id.rel_nothnks).performClick();
        assertFalse(prompt.isShowing());
        // 0 is the default passed here, so the result shows that nothing was stored.
        assertEquals(0, new PrefrenceADS(app).get_INT(Constant.isRated, 0));
    }

    @Test
    public void bannerLoadsAnAdRequest() {
        // The stub AdView reports loading only after loadAd, so this shows that the banner was
        // requested.
        assertTrue(((AdView) open(image, true).findViewById(R.id.adView)).isLoading());
    }
}
