package com.dorromex.gamesforkids.painting.cars.firebase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConfigSingletonTest {

    // The flags are res/xml/remote_config_defaults' values (each unlike its getter's
    // fallback for usa and cross), and the failed fetch leaves them.
    @Test
    public void flagsComeFromDefaultsXml() {
        ConfigSingleton config = ConfigSingleton.getInstance();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(config.isReklamyOn());
        assertFalse(config.isUSA());
        assertTrue(config.isCrossOn());
    }
}
