package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ds.launcher.db.R;
import com.ds.util.device.SimpleChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void manifestApplicationStartsOnDefaultChannel() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(MyApplication.platform instanceof SimpleChannel);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MonitorService.class.getName(), started.getComponent().getClassName());
        assertEquals(app.getString(R.string.app_name), app.getPackageManager()
                .getApplicationLabel(app.getApplicationInfo()).toString());
    }
}
