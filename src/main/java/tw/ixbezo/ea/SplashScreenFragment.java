/*
 * Splash screen that shows copy progress, fetches a remote app list, and then replaces itself with
 * PhotoListFragment. A worker thread polls StorageHelper every 100 ms to move the progress bar
 * until copying finishes or the view is destroyed. onActivityCreated starts an HTTP GET whose JSON
 * fills two static lists, and an AsyncTask that initializes DataManager. The task and the HTTP
 * callbacks each schedule the same replacement one second later, guarded by isAdded().
 */
package tw.ixbezo.ea;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.example.asp_win_7.makemeold.Exit.Exitmodel;
import com.example.asp_win_7.makemeold.Exit.Popupmodel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.ixbezo.ea.datamanager.DataManager;
import tw.ixbezo.ea.datamanager.StorageHelper;
import tw.ixbezo.ea.model.AdsClassnewOne;

public class SplashScreenFragment extends Fragment {

    public static final int REQUEST_CODE_NO_PHOTOS = 5;
    private static final String TAG = SplashScreenFragment.class.getSimpleName();
    /**
     * Delay in milliseconds before switching to the photo list, shared by every navigation path.
     */
    private static int SPLASH_TIME_OUT = 1000;
    public static Random randomGenerator;

    String URL;
    View view;
    Thread progressThread;
    /**
     * Static, so the parsed list outlives this fragment; each successful fetch clears it before
     * refilling it.
     */
    public static ArrayList<Exitmodel> exitmodelArrayList = new ArrayList<Exitmodel>();
    public static ArrayList<Popupmodel> popupdata=new ArrayList<Popupmodel>();

    public SplashScreenFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        randomGenerator = new Random();
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // The bar's range is 0 to 100, and values from StorageHelper.getProgress go in unscaled.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        // poll the copy progress until the storage helper reports it is done
        progressThread = new Thread() {
            @Override
            public void run() {

                // Polls every 100 ms and ends once getFinishedCopying returns true, or when
                // onDestroyView interrupts it.
                while (!StorageHelper.getFinishedCopying()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                    progressBar.setProgress(StorageHelper.getProgress());
                }
            }
        };
        progressThread.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The interrupt makes a sleeping thread return. If it arrives between sleeps, the flag
        // stays set and the next sleep throws at once, so the loop still exits.
        progressThread.interrupt();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        URL = getString(R.string.app_list_url);
        // The request runs asynchronously, and its handler also schedules navigation, so the
        // splash ends whether or not the network answers.
        new AsyncHttpClient().get(URL, new getdata());
        new AsyncTask<Void, Void, File[]>() {

            protected void onPreExecute() {
            }

            protected File[] doInBackground(Void... params) {

                // Initialization is skipped while the fragment is detached, because getActivity
                // would then return null; getAllImageDirs is still called either way.
                if (isAdded()) {
                    DataManager.initialize(getActivity());
                }
                return DataManager.getAllImageDirs();
            }

            protected void onPostExecute(File[] result) {
                AdsClassnewOne.loadgoogle(getActivity());
                Log.e(TAG, "onPostExecute: " + AdData.extraparameter );

                // Waits SPLASH_TIME_OUT after initialization. isAdded prevents a replace on a
                // removed fragment, and commitAllowingStateLoss lets the transaction run even
                // after the activity has saved its state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            getFragmentManager().beginTransaction().replace(android.R.id.content, new PhotoListFragment(), "PhotoListFragment").commitAllowingStateLoss();
                        }
                    }
                }, SPLASH_TIME_OUT);
            }
        }.execute();
    }

    /**
     * An inner, non-static class, so its callbacks can call the enclosing fragment's isAdded and
     * getFragmentManager.
     */
    public class getdata extends AsyncHttpResponseHandler {
        public getdata() {
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Clearing first makes a refetch replace the lists rather than append duplicates.
            exitmodelArrayList.clear();
            popupdata.clear();
            try {
                // The body is decoded with the platform default charset and must hold an "apps"
                // array; any missing key or wrong type throws and lands in the catch.
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                JSONArray jsonArray = jsonObject.getJSONArray("apps");
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Exitmodel exitmodel = new Exitmodel();
                    exitmodel.setTitle(obj.getString("title"));
                    exitmodel.setFree_tag(obj.getString("free_tag"));
                    exitmodel.setThumbnail(obj.getString("thumbnail"));
                    exitmodel.setPackage_name(obj.getString("package_name"));
                    exitmodel.setSort(obj.getInt("sort"));
                    exitmodel.setMessage(obj.getString("message"));
                    exitmodel.setIs_popup_app(obj.getInt("is_popup_app"));


                    exitmodelArrayList.add(exitmodel);
                    // Sorting again after each add keeps the list ascending by sort; for example,
                    // entries with sort 3, 1, 2 end up as 1, 2, 3.
                    Collections.sort(exitmodelArrayList, new Comparator<Exitmodel>() {
                        @Override
                        public int compare(Exitmodel exitmodel, Exitmodel t1) {

                            return exitmodel.sort - t1.sort;
                        }
                    });
                }

                for (int i = 0; i < exitmodelArrayList.size(); i++) {
                    // Copies each entry whose is_popup_app is 1 into popupdata, keeping the
                    // already sorted order.
                    if (exitmodelArrayList.get(i).getIs_popup_app() == 1) {
                        Popupmodel popupmodel = new Popupmodel();
                        popupmodel.setTitle(exitmodelArrayList.get(i).getTitle());
                        popupmodel.setFree_tag(exitmodelArrayList.get(i).getFree_tag());
                        popupmodel.setThumbnail(exitmodelArrayList.get(i).getThumbnail());
                        popupmodel.setPackage_name(exitmodelArrayList.get(i).getPackage_name());
                        popupmodel.setSort(exitmodelArrayList.get(i).getSort());
                        popupmodel.setMessage(exitmodelArrayList.get(i).getMessage());
                        popupdata.add(popupmodel);
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @SuppressLint("ResourceType")
                    @Override
                    public void run() {
                        if (isAdded()) {
                            getFragmentManager().beginTransaction().replace(android.R.id.content, new PhotoListFragment(),"PhotoListFragment").commitAllowingStateLoss();
                        }
                    }
                }, SPLASH_TIME_OUT);
            } catch (Exception e1) {
                // A parse error leaves the lists partly filled and skips this handler's
                // navigation; the AsyncTask path still switches screens.
                e1.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // On network failure the lists are left as they were, and navigation proceeds after
            // the same delay.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("ResourceType")
                @Override
                public void run() {
                    if (isAdded()) {
                        getFragmentManager().beginTransaction().replace(android.R.id.content, new PhotoListFragment(),"PhotoListFragment").commitAllowingStateLoss();
                    }
                }
            }, SPLASH_TIME_OUT);
        }
    }
}
