/*
 * Robolectric test of the loading screen: after setup it checks the alarm the screen scheduled,
 * then advances the main looper in two 1000 ms steps to time its hand-over to the main menu.
 */
package com.dorromex.gamesforkids.painting.cars.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorromex.gamesforkids.painting.cars.service.NotificationBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    // The loading screen sets the 17:30 reminder, then opens the main menu and finishes.
    @Test
    public void countdownOpensMainMenuAndSetsReminder() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity activity = controller.get();

        // The shadow exposes alarms set through the real AlarmManager, with their trigger time,
        // interval and PendingIntent.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // An interval of one day means a repeating daily alarm, not a single one.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Calendar uses the default time zone, so 17:30 is read as local time.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(17, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The PendingIntent's saved intent names the receiver by its component class.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationBroadcastReceiver.class.getName(), broadcast.getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 1 s nothing has started, and after 2 s the menu has, so the countdown lasts more
        // than 1 s and at most 2 s.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
