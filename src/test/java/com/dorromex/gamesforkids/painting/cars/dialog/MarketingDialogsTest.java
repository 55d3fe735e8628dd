/*
 * Robolectric tests that show three promotional dialog fragments over a real main menu and check
 * what their buttons do. A store tap must start an ACTION_VIEW intent with the exact expected
 * market URL and remove the fragment; a close tap must remove it and start nothing. Each dialog is
 * shown under the tag "promo" through show, which idles the main looper so the fragment's view
 * exists. The two assert helpers idle again before reading the next started activity, so
 * dismissals and starts posted by a click are seen.
 */
package com.dorromex.gamesforkids.painting.cars.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Dialogs no screen opens yet, shown here on the main menu as any caller would.
@RunWith(RobolectricTestRunner.class)
public class MarketingDialogsTest {

    /**
     * Shared middle of every expected store URL; each test appends the campaign name, "carsfull"
     * or "princessfull", so a wrong source or campaign fails the exact string comparison.
     */
    private static final String REFERRER = "&referrer=utm_source%3Dcross%26utm_medium%3D";

    // The id picks picture and store page together: 0 princess, 2 unicorns, any other animals.
    @Test
    public void crossMarketingDialogShowsAndOpensTheAppOfItsId() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both arrays are indexed by dialog id, so id 1 expects the animals package and the
        // animals picture.
        String[] apps = {"com.dorromex.gamesforkids.coloring.princess", "com.coloring.book.animals",
                "com.bros.games.coloring.game.kids.unicorn"};
        int[] pictures = {R.drawable.main_dialog_cross_princess, R.drawable.main_dialog_cross_animals,
                R.drawable.main_dialog_cross_unicorns};
        for (int id = 0; id < 3; id++) {
            View root = show(activity, CrossMarkeringDialog.newInstance(id));
            ImageView picture = root.findViewById(R.id.dialog_cross_bgr);
            // getCreatedFromResId compares the resource the drawable was inflated from, so a
            // dialog that shows any other picture fails even though it loads.
            assertEquals(pictures[id], shadowOf(picture.getDrawable()).getCreatedFromResId());
            picture.performClick();
            assertStoreOpenedAndClosed(activity, "market://details?id=" + apps[id] + REFERRER + "carsfull");
        }

        // The no button is checked on one id only; it must close the dialog and record no started
        // activity.
        show(activity, CrossMarkeringDialog.newInstance(1)).findViewById(R.id.dialog_cross_no).performClick();
        assertClosedWithoutStore(activity);

        // With no app for store links the picture's tap only closes the dialog.
        shadowOf(activity.getApplication()).checkActivities(true);
        show(activity, CrossMarkeringDialog.newInstance(0)).findViewById(R.id.dialog_cross_bgr).performClick();
        assertClosedWithoutStore(activity);
    }

    @Test
    public void adultMarketingDialogOpensStoreFromPanelAndImage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The background picture and the image panel open the same package but with different
        // campaign names, princessfull and carsfull, so each click target gets its own expected
        // URL.
        show(activity, AdultMarketingDialog.newInstance()).findViewById(R.id.dialog_cross_bgr).performClick();
        assertStoreOpenedAndClosed(activity, "market://details?id=com.adult.coloring.book.pages" + REFERRER + "princessfull");

        show(activity, AdultMarketingDialog.newInstance()).findViewById(R.id.adults_image_root).performClick();
        assertStoreOpenedAndClosed(activity, "market://details?id=com.adult.coloring.book.pages" + REFERRER + "carsfull");

        show(activity, AdultMarketingDialog.newInstance()).findViewById(R.id.dialog_cross_no).performClick();
        assertClosedWithoutStore(activity);
    }

    @Test
    public void rateDialogTwoClosesOnItsButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The rate button is expected only to close the dialog, with no store intent recorded.
        show(activity, RateDialogTwoFragment.newInstance()).findViewById(R.id.rate_rate_now).performClick();
        assertClosedWithoutStore(activity);
    }

    /**
     * Shows the dialog under the tag the assert helpers look up, idles so the fragment transaction
     * commits and the view is created, checks the window is showing and returns the root view for
     * finding buttons.
     */
    private static View show(MainActivity activity, DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "promo");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        return dialog.requireView();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each check sees only the start
     * caused by the latest tap.
     */
    private static void assertStoreOpenedAndClosed(MainActivity activity, String url) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(url, store.getDataString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("promo"));
    }

    /**
     * Because earlier checks already consumed their intents, a null here means this tap started
     * nothing.
     */
    private static void assertClosedWithoutStore(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("promo"));
    }
}
