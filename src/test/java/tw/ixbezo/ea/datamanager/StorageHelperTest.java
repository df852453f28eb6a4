/*
 * Checks the two outcomes of copyAssets that pollers depend on: finishing when there is nothing to
 * copy and finishing after a failure.
 */
package tw.ixbezo.ea.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {

    @Test
    public void copyFinishesWithNothingToCopyAndWhenAFileFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File none = new File(app.getFilesDir(), "none");
        // No asset folder named none exists, so nothing is listed: progress is forced to 100 and
        // the target is never created.
        StorageHelper.copyAssets(app.getAssets(), "none", none);
        assertTrue(StorageHelper.getFinishedCopying());
        assertEquals(100, StorageHelper.getProgress());
        assertFalse(none.exists());

        File blocked = new File(app.getFilesDir(), "blocked");
        // A plain file named blocked stands where the album folders must go, so the first file
        // cannot be written and progress stays 0.
        assertTrue(blocked.createNewFile());
        try {
            StorageHelper.copyAssets(app.getAssets(), "photos", blocked);
            fail();
        } catch (IOException expected) {
            assertTrue(StorageHelper.getFinishedCopying());
            assertEquals(0, StorageHelper.getProgress());
        }
    }
}
