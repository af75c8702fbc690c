package com.ds.launcher;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupProbeTest {
    @Test
    public void loads() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Launcher", c.getString(com.ds.launcher.db.R.string.app_name));
    }
}
