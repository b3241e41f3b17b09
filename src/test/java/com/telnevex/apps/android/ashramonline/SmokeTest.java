package com.telnevex.apps.android.ashramonline;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.setContentView(R.layout.activity_main);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new PriestHomeFragment()).commitNow();
        assertNotNull(a.findViewById(R.id.welcomeMsg));
    }
}
