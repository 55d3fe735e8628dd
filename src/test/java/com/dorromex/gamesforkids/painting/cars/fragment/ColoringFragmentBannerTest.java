/*
 * Robolectric tests of the colouring screen's bottom ad banner across screen sizes and the
 * remove-ads preference. launch opens picture 3 and advances the main looper by 400 ms, so work
 * the screen posts with a delay has run before views are measured. The asserts compare view edges
 * to prove the stacking: banner container at the parent's bottom, palettes directly above it,
 * picture directly above the palettes.
 */
package com.dorromex.gamesforkids.painting.cars.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.ColoringActivity;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ColoringFragmentBannerTest {

    // On a sw600dp screen with ads applying, a 50dp banner sits at the bottom, under the
    // palettes, and the picture keeps the room between the bars.
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void tabletShowsBanner() {
        ColoringActivity activity = launch();
        FrameLayout container = activity.findViewById(R.id.adMobViewMain);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The AdView is the container's first child; the premium case checks that this child is
        // absent.
        AdView banner = (AdView) container.getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;
        // Heights are in px, so dividing by density gives dp; rounding absorbs a fractional
        // density.
        assertEquals(50, Math.round(banner.getHeight() / density));
        // A bottom equal to the parent's height means the container touches the parent's bottom
        // edge.
        assertEquals(((View) container.getParent()).getHeight(), container.getBottom());
        // Only that banner_bgr has some background is checked, not which drawable.
        assertNotNull(activity.findViewById(R.id.banner_bgr).getBackground());
        View palettes = activity.findViewById(R.id.coloring_bottom_bar);
        assertEquals(container.getTop(), palettes.getBottom());
        View picture = activity.findViewById(R.id.coloring_view);
        assertEquals(palettes.getTop(), picture.getBottom());
        assertTrue(picture.getHeight() > 0);
    }

    // No banner when ads are bought off, and none on phones, where the palettes then take the
    // bottom and the picture the space between the bars.
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void noBannerWhenPremiumOrOnPhones() {
        // Preferences writes persist for this test's application, so the launch below reads
        // premium on while the tablet qualifiers still apply.
        new Preferences(RuntimeEnvironment.getApplication()).setPremiumRemoveAds(true);
        assertNull(((FrameLayout) launch().findViewById(R.id.adMobViewMain)).getChildAt(0));

        // Premium is switched back off so the phone case has no banner only because of the screen
        // size.
        new Preferences(RuntimeEnvironment.getApplication()).setPremiumRemoveAds(false);
        // A 400dp-wide screen is below sw600dp, so the second launch takes the phone layout.
        RuntimeEnvironment.setQualifiers("w400dp-h700dp");
        ColoringActivity activity = launch();
        // GONE takes no room, which is why the palettes then sit at the parent's bottom.
        assertEquals(View.GONE, activity.findViewById(R.id.adMobViewMain).getVisibility());
        View palettes = activity.findViewById(R.id.coloring_bottom_bar);
        assertEquals(((View) palettes.getParent()).getHeight(), palettes.getBottom());
        View picture = activity.findViewById(R.id.coloring_view);
        assertEquals(palettes.getTop(), picture.getBottom());
        assertTrue(picture.getHeight() > 0);
    }

    private static ColoringActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColoringActivity.class)
                .putExtra(ColoringActivity.INTENT_IMAGE_RESOURCE, 3);
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return activity;
    }
}
