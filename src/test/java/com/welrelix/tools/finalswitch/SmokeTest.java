package com.welrelix.tools.finalswitch;

import static org.junit.Assert.*;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.welrelix.tools.finalswitch.framework.GoWidgetApplication", app.getClass().getName());
        assertEquals("Final Switch", app.getString(R.string.app_name));
    }
}
