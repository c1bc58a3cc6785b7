/*
 * Checks the static helpers of ElectionManager: picking a package from vote counts, deciding
 * whether a package can be elected, and saving a result and reading it back. They run against the
 * Robolectric application, whose own package counts as installed. The test of the saved result
 * reports external storage as mounted, and it switches the static electionDisabled flag and
 * restores it in finally so later tests see it off.
 */
package com.taobao.accs.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.Map;

// the push channel's election among the apps that share it
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ElectionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void thePackageWithTheMostVotesIsElected() {
        Map<String, Integer> votes = new HashMap<String, Integer>();
        votes.put("a.app", 3);
        votes.put("b.app", 5);
        votes.put("c.app", 1);
        // b.app has the most votes, 5 against 3 and 1; an empty map gives null.
        assertEquals("b.app", ElectionManager.selectElectionTarget(context, votes));
        assertNull(ElectionManager.selectElectionTarget(context, new HashMap<String, Integer>()));
    }

    @Test
    public void onlyAnInstalledPackageOfTheRightVersionCanBeElected() {
        // The same package passes with 1 and fails with 2, so the number given is checked against
        // the installed package; a package that is not installed, or an empty name, fails.
        assertTrue(ElectionManager.canElectService(context, context.getPackageName(), 1));
        assertFalse(ElectionManager.canElectService(context, context.getPackageName(), 2));
        assertFalse(ElectionManager.canElectService(context, "not.installed.app", 1));
        assertFalse(ElectionManager.canElectService(context, "", 1));
    }

    @Test
    public void aSavedResultIsTheOneGivenBackUnlessElectionIsOff() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ElectionManager.ElectionResult result = new ElectionManager.ElectionResult();
        result.electedPackage = context.getPackageName();
        result.votes = 2;
        ElectionManager.saveElectionResult(context, result);
        // assertSame shows the read gives back the very object that was saved.
        assertSame(result, ElectionManager.getElectionResult(context));

        ElectionManager.electionDisabled = true;
        try {
            // With election off, the result names an empty package instead of the saved one.
            assertEquals("", ElectionManager.getElectionResult(context).electedPackage);
        } finally {
            // electionDisabled is static, so it is reset here even if the assertion fails.
            ElectionManager.electionDisabled = false;
        }
    }
}
