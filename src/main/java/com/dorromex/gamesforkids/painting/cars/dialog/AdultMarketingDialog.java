package com.dorromex.gamesforkids.painting.cars.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;

public class AdultMarketingDialog extends DialogFragment {
    /**
     * Fetched once in onCreate. The click listeners depend on it being set before the view is
     * built.
     */
    private MySoundManager mSoundManager;

    public static AdultMarketingDialog newInstance() {
        return new AdultMarketingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);

        mSoundManager = MySoundManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.dialog_adult_marketing, container, false);

        root.findViewById(R.id.dialog_cross_bgr).setOnClickListener(view ->  {
            mSoundManager.playTap();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adult.coloring.book.pages&referrer=utm_source%3Dcross%26utm_medium%3Dprincessfull")));
            } catch (ActivityNotFoundException e) {
                Log.e("error", e.toString());
            }
            dismiss();
        });
        root.findViewById(R.id.dialog_cross_no).setOnClickListener(view ->  {
            mSoundManager.playTap();
            dismiss();
        });
        root.findViewById(R.id.adults_image_root).setOnClickListener(view ->  {
            mSoundManager.playTap();
            try {
                // Opens the same store page as the background tap. Only the referrer's medium
                // value differs, so the two entry points stay distinguishable.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adult.coloring.book.pages&referrer=utm_source%3Dcross%26utm_medium%3Dcarsfull")));
            } catch (ActivityNotFoundException e) {
                Log.e("error", e.toString());
            }
            dismiss();
        });

        return root;
    }
}
