package tw.ixbezo.ea;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;
import java.util.Random;

import tw.ixbezo.ea.model.AdsClassnewOne;
import tw.ixbezo.ea.model.Constant;
import tw.ixbezo.ea.model.PrefrenceADS;

/**
 * Keeps the file path in a field so the click handlers and onResume, which all run after onCreate,
 * read the same value.
 */
public class ShareActivity extends AppCompatActivity {
    private static final String TAG = "ShareActivity";
    ImageView whatsappshare,instagramshare,facebookshare,twittershare,snapshare,moreshare,home;
    ImageView shareimge;
    VideoView sharevideo;
    ProgressDialog progressDialog;
    /**
     * Set once in onCreate from the intent and read by every share handler and by onResume. It
     * must be a plain file path, since it is passed both to Uri.parse for the previews and to new
     * File for sharing.
     */
    String imagepath;
    /**
     * Preference wrapper that records whether the user tapped the rate button; onCreate reads it
     * and the rating dialog writes it.
     */
    PrefrenceADS preferenc;

    private int getRandomNumber(int min, int max) {
        return new Random().nextInt(max - min) + 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        preferenc = new PrefrenceADS(ShareActivity.this);
        Log.e(TAG, "onCreateShowrate: "  + Constant.showrateflag);
        // The rating dialog appears only when the global flag equals 1 and the saved isRated value
        // is still 0. A missing entry reads as 0, so a fresh install qualifies, and once the rate
        // button stores 1 the dialog no longer appears.
        if (Constant.showrateflag == 1 && preferenc.get_INT(Constant.isRated, 0) == 0) {
          showRateUsDailognew();
        }

        // Requests a banner ad for the layout's AdView with a default request; the load runs
        // asynchronously and does not hold up the rest of setup.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The dialog is not cancelable and is dismissed only further down when a path arrived; if
        // the extra is missing it stays on screen.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        shareimge = findViewById(R.id.shareimge);
        sharevideo = findViewById(R.id.sharevideo);

        whatsappshare = findViewById(R.id.whatsappshare);
        instagramshare = findViewById(R.id.instagramshare);
        facebookshare = findViewById(R.id.facebookshare);
        twittershare = findViewById(R.id.twittershare);
        snapshare = findViewById(R.id.snapshare);
        moreshare = findViewById(R.id.moreshare);
        home = findViewById(R.id.home);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The extra may be absent, in which case imagepath stays null and neither preview is set
        // up.
        imagepath = getIntent().getStringExtra("shareimagepath");
        Log.e(TAG, "onCreate: "+ imagepath );
        if (imagepath != null) {
            progressDialog.dismiss();
            // Image mode hides the VideoView and loads the file straight into the ImageView; video
            // mode does the reverse and starts playback.
            if (Constant.isfromimage) {
                shareimge.setVisibility(View.VISIBLE);
                sharevideo.setVisibility(View.GONE);
                shareimge.setImageURI(Uri.parse(imagepath));
            } else {
                shareimge.setVisibility(View.GONE);
                sharevideo.setVisibility(View.VISIBLE);
                sharevideo.setVideoURI(Uri.parse(imagepath));
                sharevideo.start();
                // Restarting from the completion callback makes the video preview loop without
                // end.
                sharevideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        sharevideo.start();
                    }
                });

            }
        }

        AdsClassnewOne.ShowADS(ShareActivity.this);

        // Shares through one fixed package; the image and video branches differ only in the MIME
        // type.
        whatsappshare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // The authority is this app's package name plus ".fileprovider", so for a package
                // a.b it is "a.b.fileprovider". It must match a provider declared for the app, and
                // the file must lie under one of that provider's configured paths, or
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, ShareActivity.this.getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                if (Constant.isfromimage) {
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    whatsappIntent.setType("image/*");
                    // The receiving app can open the content URI only because of this read grant.
                    whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // If the named package is not installed or has no activity that accepts
                    // ACTION_SEND for this type, startActivity throws ActivityNotFoundException,
                    // which becomes a long toast instead of a crash.
                    try {
                        startActivity(whatsappIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this, "Whatsapp doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction(Intent.ACTION_SEND);
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    whatsappIntent.setType("video/*");
                    whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(whatsappIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this, "Whatsapp doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        // Same pattern as the previous handler, with a different fixed package and toast text.
        instagramshare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, ShareActivity.this.getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                if (Constant.isfromimage) {
                    Intent instagramIntent = new Intent();
                    instagramIntent.setAction(Intent.ACTION_SEND);
                    instagramIntent.setPackage("com.instagram.android");
                    instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    instagramIntent.setType("image/*");
                    instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(instagramIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent instagramIntent = new Intent();
                    instagramIntent.setAction(Intent.ACTION_SEND);
                    instagramIntent.setPackage("com.instagram.android");
                    instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    instagramIntent.setType("video/*");
                    instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(instagramIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });

        // Same fixed-package pattern again, with its own package and toast text.
        facebookshare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, ShareActivity.this.getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                if (Constant.isfromimage) {
                    Intent facebookIntent = new Intent();
                    facebookIntent.setAction(Intent.ACTION_SEND);
                    facebookIntent.setPackage("com.facebook.katana");
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    facebookIntent.setType("image/*");
                    facebookIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(facebookIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent facebookIntent = new Intent();
                    facebookIntent.setAction(Intent.ACTION_SEND);
                    facebookIntent.setPackage("com.facebook.katana");
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    facebookIntent.setType("video/*");
                    facebookIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(facebookIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        // Unlike the other handlers, this one never calls setPackage. It first checks that the
        // package has a launch intent, then picks a target activity by name from the resolved
        // list.
        twittershare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, ShareActivity.this.getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                if (Constant.isfromimage) {
                    try {
                        // A null launch intent means the package is not installed or has no
                        // launcher entry, which leads to the toast branch.
                        PackageManager pm = getApplicationContext().getPackageManager();
                        Intent twitterLaunchIntent = pm.getLaunchIntentForPackage("com.twitter.android");
                        if (twitterLaunchIntent != null) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_STREAM, uri);

                            PackageManager pack_manager = getPackageManager();
                            // MATCH_DEFAULT_ONLY keeps only activities that declare the DEFAULT
                            // category, the same set startActivity considers for an implicit
                            // intent.
                            List<ResolveInfo> resInfo = pack_manager.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                            // share through the first activity whose name mentions twitter
                            for (ResolveInfo resolveInfo : resInfo) {
                                if (resolveInfo.activityInfo.name.contains("twitter")) {
                                    // setClassName makes the intent explicit, so startActivity
                                    // goes straight to that activity without a chooser. If no
                                    // entry in the list matches, the loop ends without starting
                                    // anything and no message appears.
                                    share.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                                    startActivity(share);
                                    break;
                                }
                            }
                        } else {
                            Toast.makeText(ShareActivity.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "You don't seem to have twitter installed on this device",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        PackageManager pm = getApplicationContext().getPackageManager();
                        Intent twitterLaunchIntent = pm.getLaunchIntentForPackage("com.twitter.android");
                        if (twitterLaunchIntent != null) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_STREAM, uri);

                            PackageManager pack_manager = getPackageManager();
                            List<ResolveInfo> resInfo = pack_manager.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfo) {
                                if (resolveInfo.activityInfo.name.contains("twitter")) {
                                    share.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                                    startActivity(share);
                                    break;
                                }
                            }
                        } else {
                            Toast.makeText(ShareActivity.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "You don't seem to have twitter installed on this device",
                                Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });

        // Same fixed-package pattern as the first three share handlers.
        snapshare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, ShareActivity.this.getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                if (Constant.isfromimage) {
                    Intent snapIntent = new Intent();
                    snapIntent.setAction(Intent.ACTION_SEND);
                    snapIntent.setPackage("com.snapchat.android");
                    snapIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    snapIntent.setType("image/*");
                    snapIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(snapIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this, "Snapchat doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent snapIntent = new Intent();
                    snapIntent.setAction(Intent.ACTION_SEND);
                    snapIntent.setPackage("com.snapchat.android");
                    snapIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    snapIntent.setType("video/*");
                    snapIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(snapIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this, "Snapchat doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }


            }
        });

        // With no package set, the system resolves the target among all apps that accept
        // ACTION_SEND for the type, and it may ask the user to choose.
        moreshare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, ShareActivity.this.getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                if (Constant.isfromimage) {
                    Intent moreIntent = new Intent();
                    moreIntent.setAction(Intent.ACTION_SEND);
                    moreIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    moreIntent.setType("image/*");
                    moreIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(moreIntent);
                    } catch (ActivityNotFoundException ex) {
                        // If nothing can handle the intent, the failure is only logged and the
                        // user sees no message.
                        ex.printStackTrace();
                    }
                } else {
                    Intent moreIntent = new Intent();
                    moreIntent.setAction(Intent.ACTION_SEND);
                    moreIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    moreIntent.setType("video/*");
                    moreIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(moreIntent);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Repeats the preview setup from onCreate each time the activity comes to the foreground, for
     * example after returning from a share target, so setVideoURI starts the video from the
     * beginning. On first launch it runs right after onCreate, so the same setup happens twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (imagepath != null) {
            // Dismissing a dialog that is already dismissed has no effect, so this call can repeat
            // on every resume.
            progressDialog.dismiss();
            if (Constant.isfromimage) {
                shareimge.setVisibility(View.VISIBLE);
                sharevideo.setVisibility(View.GONE);
                shareimge.setImageURI(Uri.parse(imagepath));
            } else {
                shareimge.setVisibility(View.GONE);
                sharevideo.setVisibility(View.VISIBLE);
                sharevideo.setVideoURI(Uri.parse(imagepath));
                sharevideo.start();
                sharevideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        sharevideo.start();
                    }
                });

            }
        }
    }

    /**
     * Builds the rating dialog from its layout, with a transparent window background so the
     * layout's own shape shows. Because the dialog is not cancelable, back presses and outside
     * taps do not close it; only the two buttons do.
     */
    private void showRateUsDailognew() {

        final Dialog dialog = new Dialog(ShareActivity.this);
        dialog.setContentView(R.layout.showratedilaog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        final Button OK = dialog.findViewById(R.id.rateapp);
        RelativeLayout nothnks = dialog.findViewById(R.id.rel_nothnks);

        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGooglePlay();
                // Storing 1 right after the store call stops the dialog on later launches, even
                // when no store handler was found and toGooglePlay started nothing.
                preferenc.save_INT(Constant.isRated, 1);
                dialog.dismiss();
            }
        });
        nothnks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only dismisses the dialog, so it appears again the next time onCreate
                // runs while the global flag is 1.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    public void toGooglePlay() {
        final String appName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
