/*
 * Shows a dialog of eight promoted apps, each slot with an icon, a name and a button labelled
 * "play" if its package is installed or "free" if not, plus a count of how many are installed. A
 * caller may pass entries through setCrossMarketing before the view is built. onCreate loads the
 * bounce animators and the sound manager. onCreateView first makes sure the entry list has at
 * least eight items, then binds each slot by index, with entry values overriding local fallbacks
 * field by field, and finally fills in the installed count. Tapping a slot opens the installed app
 * or its store link and closes the dialog, while every touchable view shares one pair of bounce
 * animator sets.
 */
package com.dorromex.gamesforkids.painting.cars.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;

import java.util.ArrayList;

/**
 * DialogFragment hosting the slot grid; instances come from newInstance(), and the entry list is
 * set through setCrossMarketing, not through arguments.
 */
public class MoreDialogFragment extends DialogFragment {
    /**
     * Shrink animation played on ACTION_DOWN; one instance is shared by all touchable views and
     * re-targeted to the touched view on every press.
     */
    private AnimatorSet mButtonInAnimator;
    /**
     * Restore animation played on release, cancel or drag-out, shared and re-targeted the same way
     * as the press animation.
     */
    private AnimatorSet mButtonOutAnimator;
    /**
     * Played on every tap of the OK button and of a slot, before the click's own action.
     */
    private MySoundManager mMySoundManager;

    /**
     * Entries indexed by slot 0 to 7; a null list, or one with fewer than eight items, is replaced
     * by the built-in list when the view is created.
     */
    private ArrayList<CrossMarketingEntity> mCrossMarketingList;

    public static MoreDialogFragment newInstance() {
        return new MoreDialogFragment();
    }

    /**
     * Takes effect only if called before onCreateView, because slots are bound once there and
     * never rebound; the list is stored by reference.
     */
    public void setCrossMarketing(ArrayList<CrossMarketingEntity> crossMarketingList){
        this.mCrossMarketingList = crossMarketingList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the dialog title bar and applies the app's dialog theme; setStyle has to be
        // called before the dialog is created, which is why it runs in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppDialogTheme);
        // Both animator resources are loaded once per fragment and reused for every touch, so they
        // have to exist before setTouchEffect runs in onCreateView.
        mButtonInAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_small_in);
        mButtonOutAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_small_out);
        mMySoundManager = MySoundManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates with attachToRoot false because the dialog attaches the returned view itself.
        View view = inflater.inflate(R.layout.dialog_more, container, false);
        // Runs before any slot is bound, so each binding below finds a list of at least eight
        // entries and only falls back where an entry or one of its fields is null.
        setupCrossMarketing();

        // Each font is read from assets on every view creation; a missing asset file throws here
        // and view creation fails.
        Typeface tfTitle = Typeface.createFromAsset(getActivity().getAssets(), "fonts/porky_sheavy.ttf");
        Typeface tfTimes = Typeface.createFromAsset(getActivity().getAssets(), "fonts/severina.ttf");
        Typeface tfOk = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gretoon.ttf");
        Typeface tfButton = Typeface.createFromAsset(getActivity().getAssets(), "fonts/cooper_black.ttf");

        TextView tvTitle = view.findViewById(R.id.share_title);
        tvTitle.setTypeface(tfTitle);

        TextView tvTimes = view.findViewById(R.id.share_count);
        tvTimes.setTypeface(tfTimes);

        TextView tvOK = view.findViewById(R.id.share_ok);
        tvOK.setTypeface(tfOk);
        // OK plays the tap sound and closes the dialog; nothing else is done on close.
        tvOK.setOnClickListener(v -> {
            mMySoundManager.playTap();
            dismiss();
        });
        // The touch effect only animates and returns false, so the click listener above still
        // fires.
        setTouchEffect(tvOK);

        TextView tvButton1 = view.findViewById(R.id.share_btn_1);
        tvButton1.setTypeface(tfButton);

        TextView tvButton2 = view.findViewById(R.id.share_btn_2);
        tvButton2.setTypeface(tfButton);

        TextView tvButton3 = view.findViewById(R.id.share_btn_3);
        tvButton3.setTypeface(tfButton);

        TextView tvButton4 = view.findViewById(R.id.share_btn_4);
        tvButton4.setTypeface(tfButton);

        TextView tvButton5 = view.findViewById(R.id.share_btn_5);
        tvButton5.setTypeface(tfButton);

        TextView tvButton6 = view.findViewById(R.id.share_btn_6);
        tvButton6.setTypeface(tfButton);

        TextView tvButton7 = view.findViewById(R.id.share_btn_7);
        tvButton7.setTypeface(tfButton);

        TextView tvButton8 = view.findViewById(R.id.share_btn_8);
        tvButton8.setTypeface(tfButton);

        TextView tvText1 = view.findViewById(R.id.share_text_1);
        TextView tvText2 = view.findViewById(R.id.share_text_2);
        TextView tvText3 = view.findViewById(R.id.share_text_3);
        TextView tvText4 = view.findViewById(R.id.share_text_4);
        TextView tvText5 = view.findViewById(R.id.share_text_5);
        TextView tvText6 = view.findViewById(R.id.share_text_6);
        TextView tvText7 = view.findViewById(R.id.share_text_7);
        TextView tvText8 = view.findViewById(R.id.share_text_8);

        ImageView imv1 = view.findViewById(R.id.share_image_1);
        ImageView imv2 = view.findViewById(R.id.share_image_2);
        ImageView imv3 = view.findViewById(R.id.share_image_3);
        ImageView imv4 = view.findViewById(R.id.share_image_4);
        ImageView imv5 = view.findViewById(R.id.share_image_5);
        ImageView imv6 = view.findViewById(R.id.share_image_6);
        ImageView imv7 = view.findViewById(R.id.share_image_7);
        ImageView imv8 = view.findViewById(R.id.share_image_8);

        LinearLayout linearLayout1 = view.findViewById(R.id.share_root_1);
        setTouchEffect(linearLayout1);

        LinearLayout linearLayout2 = view.findViewById(R.id.share_root_2);
        setTouchEffect(linearLayout2);

        LinearLayout linearLayout3 = view.findViewById(R.id.share_root_3);
        setTouchEffect(linearLayout3);

        LinearLayout linearLayout4 = view.findViewById(R.id.share_root_4);
        setTouchEffect(linearLayout4);

        LinearLayout linearLayout5 = view.findViewById(R.id.share_root_5);
        setTouchEffect(linearLayout5);

        LinearLayout linearLayout6 = view.findViewById(R.id.share_root_6);
        setTouchEffect(linearLayout6);

        LinearLayout linearLayout7 = view.findViewById(R.id.share_root_7);
        setTouchEffect(linearLayout7);

        LinearLayout linearLayout8 = view.findViewById(R.id.share_root_8);
        setTouchEffect(linearLayout8);

        // Fallback entries, used where the cross marketing list has no value
        ArrayList<CrossMarketingEntity> list = new ArrayList<>();
        // Local fallback entry: its store URL, package name and name apply only when slot 0 of the
        // entry list is null or lacks that field; its null second argument is never used for
        // icons.
        CrossMarketingEntity entity1 = new CrossMarketingEntity("market://details?id=com.adult.coloring.book.pages", null, "com.adult.coloring.book.pages", "Best Coloring Book");
        // The index argument picks the matching item of mCrossMarketingList, so each slot shows
        // that index's entry, for example index 1 shows the second entry.
        setupCrossMarketing(entity1, 0, tvText1, imv1, linearLayout1, tvButton1);

        CrossMarketingEntity entity2 = new CrossMarketingEntity("market://details?id=com.rmsgamesforkids.abclearning", null, "com.rmsgamesforkids.abclearning", "ABC learning");
        setupCrossMarketing(entity2, 1, tvText2, imv2, linearLayout2, tvButton2);

        CrossMarketingEntity entity3 = new CrossMarketingEntity("market://details?id=com.rmsgamesforkids.abclearning", null, "com.rmsgamesforkids.abclearning", "ABC learning");
        setupCrossMarketing(entity3, 2, tvText3, imv3, linearLayout3, tvButton3);

        CrossMarketingEntity entity4 = new CrossMarketingEntity("market://details?id=com.rmsgamesforkids.abclearning", null, "com.rmsgamesforkids.abclearning", "ABC learning");
        setupCrossMarketing(entity4, 3, tvText4, imv4, linearLayout4, tvButton4);

        CrossMarketingEntity entity5 = new CrossMarketingEntity("market://details?id=com.rmsgamesforkids.abclearning", null, "com.rmsgamesforkids.abclearning", "ABC learning");
        setupCrossMarketing(entity5, 4, tvText5, imv5, linearLayout5, tvButton5);

        CrossMarketingEntity entity6 = new CrossMarketingEntity("market://details?id=com.rmsgamesforkids.abclearning", null, "com.rmsgamesforkids.abclearning", "ABC learning");
        setupCrossMarketing(entity6, 5, tvText6, imv6, linearLayout6, tvButton6);

        CrossMarketingEntity entity7 = new CrossMarketingEntity("market://details?id=com.rmsgamesforkids.abclearning", null, "com.rmsgamesforkids.abclearning", "ABC learning");
        setupCrossMarketing(entity7, 6, tvText7, imv7, linearLayout7, tvButton7);

        CrossMarketingEntity entity8 = new CrossMarketingEntity("market://details?id=com.rmsgamesforkids.abclearning", null, "com.rmsgamesforkids.abclearning", "ABC learning");
        setupCrossMarketing(entity8, 7, tvText8, imv8, linearLayout8, tvButton8);

        // Order has to match the slot indices, because getInstalledAppsCount reads this list by
        // position 0 to 7.
        list.add(entity1);
        list.add(entity2);
        list.add(entity3);
        list.add(entity4);
        list.add(entity5);
        list.add(entity6);
        list.add(entity7);
        list.add(entity8);

        // Shows the number of slots whose resolved package is installed, for example " 3 / 12 "
        // when three of the eight packages are found.
        tvTimes.setText(" " + String.valueOf(getInstalledAppsCount(list)) + " / 12 ");

        return view;
    }

    /**
     * Reports whether a package is on the device; a null context gives false without asking the
     * PackageManager.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        if(context == null) return false;

        PackageManager pm = context.getPackageManager();
        try
        {
            // getPackageInfo throws when the package is not found, so reaching the next line means
            // it is installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (Exception e)
        {
            // Every exception, including the not-found case, is logged and counted as "not
            // installed".
            Log.e("MoreDialogFragment", "error: " + e.toString());
        }

        return false;
    }

    /**
     * Binds one slot: it starts from the fallback entity's URL, name and package, lets any
     * non-null field of the list entry at the same index override each of them, loads the icon,
     * sets the name, wires the click and labels the button.
     */
    private void setupCrossMarketing(CrossMarketingEntity entity, int entityNumberInList, TextView textView, ImageView imageView, View linearLayout, TextView button){

        String storeUrl = entity.getStoreUrl();
        String name = entity.getName();
        String packageName = entity.getPackageName();

        // Bounds and null checks let a caller's list hold null slots; after setupCrossMarketing()
        // has run, only a null entry can reach the else branch.
        if(mCrossMarketingList != null && mCrossMarketingList.size() > entityNumberInList && mCrossMarketingList.get(entityNumberInList) != null){

            // A remote icon URL takes priority over the bundled resource; it is fetched without
            // disk caching and shows a placeholder while loading.
            if(mCrossMarketingList.get(entityNumberInList).getIconUrl() != null){
                Glide.with(this)
                        .load(mCrossMarketingList.get(entityNumberInList).getIconUrl())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.background_main_dialog_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .centerCrop()
                        )
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }

            else{
                // With no URL the entry's drawable resource id is loaded; entries from the
                // built-in list always carry one.
                Glide.with(this)
                        .load(mCrossMarketingList.get(entityNumberInList).getIconRes())
                        .apply(new RequestOptions().centerCrop())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }

            //------------------------------------

            if(mCrossMarketingList.get(entityNumberInList).getStoreUrl() != null){
                // Each of the three fields is overridden on its own, so an entry may supply only a
                // name and keep the fallback URL and package.
                storeUrl = mCrossMarketingList.get(entityNumberInList).getStoreUrl();
            }

            if(mCrossMarketingList.get(entityNumberInList).getName() != null){
                name = mCrossMarketingList.get(entityNumberInList).getName();
            }

            if(mCrossMarketingList.get(entityNumberInList).getPackageName() != null){
                packageName = mCrossMarketingList.get(entityNumberInList).getPackageName();
            }
        }

        else{
            // A null entry at this index gets a fixed default icon, while its text and links come
            // wholly from the fallback entity.
            Glide.with(this)
                    .load(R.drawable.ic_1)
                    .apply(new RequestOptions().centerCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }

        //------------------------------------

        textView.setText(name);

        // The installed state is captured now, at bind time, so both the click action and the
        // label reflect the device at the moment the dialog opened.
        setRootListener(storeUrl, linearLayout, isPackageInstalled(packageName, getActivity()), packageName);

        // Queries the PackageManager again for the same package; the result decides between the
        // "play" and "free" string resources, both prefixed with "ADS : ".
        if(isPackageInstalled(packageName, getActivity()) == true){
            button.setText("ADS : " + getString(R.string.more_dialog_play));
        }
        else{
            button.setText("ADS : " + getString(R.string.more_dialog_free));
        }
    }

    /**
     * Counts installed packages over the eight slots, resolving each package name the same way
     * setupCrossMarketing does so the count matches the button labels.
     */
    private int getInstalledAppsCount(ArrayList<CrossMarketingEntity> list){

        int count = 0;
        // Reads the local list by position, so it needs at least eight items; onCreateView always
        // passes exactly eight.
        String packageName = list.get(0).getPackageName();
        // Same override rule as slot binding: a non-null entry with a non-null package name
        // replaces the fallback name for slot 0, and the same check repeats for slots 1 to 7.
        if(mCrossMarketingList != null && mCrossMarketingList.size() > 0 && mCrossMarketingList.get(0) != null && mCrossMarketingList.get(0).getPackageName() != null){
            packageName = mCrossMarketingList.get(0).getPackageName();
        }
        // Each installed slot adds one, so duplicate package names across slots are counted once
        // per slot.
        if(isPackageInstalled(packageName, getActivity()) == true) count++;

        packageName = list.get(1).getPackageName();
        if(mCrossMarketingList != null && mCrossMarketingList.size() > 1 && mCrossMarketingList.get(1) != null && mCrossMarketingList.get(1).getPackageName() != null){
            packageName = mCrossMarketingList.get(1).getPackageName();
        }
        if(isPackageInstalled(packageName, getActivity()) == true) count++;

        packageName = list.get(2).getPackageName();
        if(mCrossMarketingList != null && mCrossMarketingList.size() > 2 && mCrossMarketingList.get(2) != null && mCrossMarketingList.get(2).getPackageName() != null){
            packageName = mCrossMarketingList.get(2).getPackageName();
        }
        if(isPackageInstalled(packageName, getActivity()) == true) count++;

        packageName = list.get(3).getPackageName();
        if(mCrossMarketingList != null && mCrossMarketingList.size() > 3 && mCrossMarketingList.get(3) != null && mCrossMarketingList.get(3).getPackageName() != null){
            packageName = mCrossMarketingList.get(3).getPackageName();
        }
        if(isPackageInstalled(packageName, getActivity()) == true) count++;

        packageName = list.get(4).getPackageName();
        if(mCrossMarketingList != null && mCrossMarketingList.size() > 4 && mCrossMarketingList.get(4) != null && mCrossMarketingList.get(4).getPackageName() != null){
            packageName = mCrossMarketingList.get(4).getPackageName();
        }
        if(isPackageInstalled(packageName, getActivity()) == true) count++;

        packageName = list.get(5).getPackageName();
        if(mCrossMarketingList != null && mCrossMarketingList.size() > 5 && mCrossMarketingList.get(5) != null && mCrossMarketingList.get(5).getPackageName() != null){
            packageName = mCrossMarketingList.get(5).getPackageName();
        }
        if(isPackageInstalled(packageName, getActivity()) == true) count++;

        packageName = list.get(6).getPackageName();
        if(mCrossMarketingList != null && mCrossMarketingList.size() > 6 && mCrossMarketingList.get(6) != null && mCrossMarketingList.get(6).getPackageName() != null){
            packageName = mCrossMarketingList.get(6).getPackageName();
        }
        if(isPackageInstalled(packageName, getActivity()) == true) count++;

        packageName = list.get(7).getPackageName();
        if(mCrossMarketingList != null && mCrossMarketingList.size() > 7 && mCrossMarketingList.get(7) != null && mCrossMarketingList.get(7).getPackageName() != null){
            packageName = mCrossMarketingList.get(7).getPackageName();
        }
        if(isPackageInstalled(packageName, getActivity()) == true) count++;

        return count;
    }

    /**
     * Wires a slot's tap: it plays the tap sound, then either launches the installed app or opens
     * the store link, and closes the dialog in both cases.
     */
    private void setRootListener(String url, View rootView, boolean isInstalled, String packageName){

        // The URI is parsed once here rather than on every tap; parsing only builds the object and
        // checks nothing.
        final Uri uri = Uri.parse(url);
        rootView.setOnClickListener(view -> {
            mMySoundManager.playTap();
            if(isInstalled == true){
                // Uses the launch intent the PackageManager gives for the package, resolved at tap
                // time from the activity the fragment is attached to.
                startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(packageName));
            }
            else{
                try {
                    // With no activity able to view the URI, the error is only logged and the
                    // dialog still closes.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Log.e("MoreDialogFragment", "error: " + e.toString());
                }
            }

            // Runs after either branch, so the dialog closes even when nothing could be opened.
            dismiss();
        });
    }

    /**
     * Adds the press-and-release bounce to a view through the shared animator sets, and leaves
     * click handling to the view by never consuming events.
     */
    private void setTouchEffect(View view){
        view.setOnTouchListener((v, motionEvent) -> {
            // Builds the view's bounds in screen coordinates so they can be compared with raw
            // touch positions: a view at screen (100, 200) sized 50 by 40 gives the rect (100,
            // 200, 150, 240).
            Rect viewRect = new Rect();
            int[] xy = new int[2];
            v.getDrawingRect(viewRect);
            v.getLocationOnScreen(xy);
            viewRect.offset(xy[0], xy[1]);

            // On press the shared animator is moved to this view and started, replacing any target
            // it had before.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                //bounce in start
                mButtonInAnimator.setTarget(v);
                mButtonInAnimator.start();
            }

            else if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                //bounce in end
                if(mButtonInAnimator.isRunning()){
                    // If the press animation is still running on release, the restore animation is
                    // queued for its end, so the shrink always finishes before the view grows
                    // back.
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The queued listener clears all listeners once it fires, so each
                            // release adds at most one pending restore to the shared animator.
                            mButtonInAnimator.removeAllListeners();

                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();


                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }

                // If nothing is restoring and the view is still scaled by more than 0.01 (for
                // example scaleX 0.95), the press animation is stopped and the restore starts at
                // once.
                if(mButtonOutAnimator.isRunning() == false && Math.abs(v.getScaleX() - 1) > 0.01){
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            }

            else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                // Uses the screen rect built above: with the view at (100, 200, 150, 240), a move
                // to raw (160, 210) lies outside it and triggers the restore while the finger is
                // still down.
                if(viewRect.contains((int)motionEvent.getRawX(), (int)motionEvent.getRawY()) == false){
                    // The scale check keeps the restore from replaying on every move event once
                    // the view is back at about scale 1.
                    if(mButtonOutAnimator.isRunning() == false && Math.abs(v.getScaleX() - 1) > 0.01){
                        mButtonOutAnimator.setTarget(v);
                        mButtonOutAnimator.start();
                    }
                }
            }

            else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                //bounce in end
                if(mButtonInAnimator.isRunning()){
                    // A cancelled gesture gets the same handling as a release: the restore is
                    // queued behind a running press animation and the listener clears itself when
                    // it fires.
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mButtonInAnimator.removeAllListeners();

                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }

                // Unlike the release path, the press animation is not cancelled here before the
                // restore starts.
                if(mButtonOutAnimator.isRunning() == false && Math.abs(v.getScaleX() - 1) > 0.01){
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            }

            // Returning false lets the view's own touch handling run, which is how the click
            // listeners on these views still fire.
            return false;
        });
    }

    /**
     * Makes sure the list has at least eight entries; a shorter or null list is replaced entirely,
     * not padded, so any caller entries in it are dropped.
     */
    private void setupCrossMarketing(){

        // A caller list of eight or more is kept as is, including any null entries or null fields,
        // which slot binding then fills from its fallbacks.
        if(mCrossMarketingList == null || mCrossMarketingList.size() < 8){
            mCrossMarketingList = new ArrayList<>();

            // Built-in entries carry a store URL, a package name, a display name and a bundled
            // icon resource; the second argument, used as an icon URL when present, is null here,
            // so these slots always load the bundled drawable.
            CrossMarketingEntity cross1 = new CrossMarketingEntity("market://details?id=com.coloring.book.pages.colordodo&referrer=utm_source%3Dcross_animals", null, "com.coloring.book.pages.colordodo", "Best Coloring Book", R.drawable.ic_1);
            CrossMarketingEntity cross2 = new CrossMarketingEntity("market://details?id=com.coloring.book.animals&referrer=utm_source%3Dcross_animals", null, "com.coloring.book.animals", "Animals Coloring Book", R.drawable.ic_3);
            CrossMarketingEntity cross3 = new CrossMarketingEntity("market://details?id=com.dorromex.gamesforkids.coloring.princess&referrer=utm_source%3Dcross_animals", null, "com.dorromex.gamesforkids.coloring.princess", "Princess Coloring Book", R.drawable.ic_4);
            CrossMarketingEntity cross4 = new CrossMarketingEntity("market://details?id=com.bros.games.coloring.game.kids.unicorn&referrer=utm_source%3Dcross_animals", null, "com.bros.games.coloring.game.kids.unicorn", "Unicorns Coloring Book", R.drawable.ic_6);
            CrossMarketingEntity cross5 = new CrossMarketingEntity("market://details?id=com.dorromex.gamesforkids.painting.christmas&referrer=utm_source%3Dcross_animals", null, "com.dorromex.gamesforkids.painting.christmas", "Christmas Coloring Book", R.drawable.ic_8);
            CrossMarketingEntity cross6 = new CrossMarketingEntity("market://details?id=com.rmsgamesforkids.colorslearning&referrer=utm_source%3Dcross_animals", null, "com.rmsgamesforkids.colorslearning", "Colors Learning Game", R.drawable.ic_9);
            CrossMarketingEntity cross7 = new CrossMarketingEntity("market://details?id=com.dorromex.gamesforkids.painting.helloween&referrer=utm_source%3Dcross_animals", null, "com.dorromex.gamesforkids.painting.helloween", "Halloween Coloring Book", R.drawable.ic_11);
            CrossMarketingEntity cross8 = new CrossMarketingEntity("market://details?id=com.developdroid.mathforkids&referrer=utm_source%3Dcross_animals", null, "com.developdroid.mathforkids", "Math Game For Kids", R.drawable.ic_12);

            // Order sets which slot shows each entry: the first entry added appears in slot 0, the
            // last in slot 7.
            mCrossMarketingList.add(cross1);
            mCrossMarketingList.add(cross2);
            mCrossMarketingList.add(cross3);
            mCrossMarketingList.add(cross4);
            mCrossMarketingList.add(cross5);
            mCrossMarketingList.add(cross6);
            mCrossMarketingList.add(cross7);
            mCrossMarketingList.add(cross8);
        }
    }
}
