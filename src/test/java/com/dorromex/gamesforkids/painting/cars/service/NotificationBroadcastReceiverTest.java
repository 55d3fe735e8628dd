/*
 * Drives the reminder path end to end under Robolectric. Launching the loading screen schedules an
 * alarm, which the test fires by hand. It then drains the main looper so the receiver's work runs,
 * checks that exactly one notification was posted, and checks that sending its content intent
 * starts the loading activity.
 */
package com.dorromex.gamesforkids.painting.cars.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorromex.gamesforkids.painting.cars.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

    // The reminder alarm set by the loading screen posts a notification; tapping it opens the
    // app at its launcher screen.
    @Test
    public void reminderAlarmPostsNotificationThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the alarm must be scheduled by then for
        // peekNextScheduledAlarm to find one.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());

        // Drops any activities already recorded as started, so the one read below can only come
        // from sending the notification's intent.
        shadowOf(app).clearNextStartedActivities();
        posted.get(0).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
    }
}
