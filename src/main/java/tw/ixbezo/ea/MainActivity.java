/*
 * Launcher activity whose only work is placing SplashScreenFragment in the content frame when it
 * is first created.
 */
package tw.ixbezo.ea;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher activity: it shows SplashScreenFragment, which moves on to the photo list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the restored fragment stays, and replacing it again would restart the
        // splash.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SplashScreenFragment()).commit();
        }
    }
}
