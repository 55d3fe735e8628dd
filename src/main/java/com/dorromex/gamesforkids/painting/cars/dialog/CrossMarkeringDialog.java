/*
 * Shows one of three promotional images, chosen by an integer id passed in the arguments. Tapping
 * the image opens the matching store page and closes the dialog, while the other button only
 * closes it. The same id selects both the image and the link, so the two stay paired.
 */
package com.dorromex.gamesforkids.painting.cars.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.utility.MySoundManager;

public class CrossMarkeringDialog extends DialogFragment {
    /**
     * Values 0 and 2 each select their own image and link, and any other value takes the third
     * pair. With no arguments it stays 0, and a missing key also reads as 0.
     */
    private int mId;

    private MySoundManager mSoundManager;

    public static CrossMarkeringDialog newInstance(int id) {
        CrossMarkeringDialog dialog = new CrossMarkeringDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("id_dialog", id);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mId = getArguments().getInt("id_dialog", 0);
        }
        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);

        mSoundManager = MySoundManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.dialog_cross_marketing, container, false);

        ImageView iv = root.findViewById(R.id.dialog_cross_bgr);
        iv.setOnClickListener(view ->  {
            mSoundManager.playTap();
            try {
                // For example, newInstance(2) picks the second link here and the matching image
                // below. newInstance(1) and newInstance(5) both fall to the else branch.
                if (mId == 0) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorromex.gamesforkids.coloring.princess&referrer=utm_source%3Dcross%26utm_medium%3Dcarsfull")));
                } else if (mId == 2) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bros.games.coloring.game.kids.unicorn&referrer=utm_source%3Dcross%26utm_medium%3Dcarsfull")));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.coloring.book.animals&referrer=utm_source%3Dcross%26utm_medium%3Dcarsfull")));
                }
            } catch (ActivityNotFoundException e) {
                // A missing store handler is only logged, and dismiss() still runs.
                Log.e("error", e.toString());
            }
            dismiss();
        });

        // Must keep the same branch order as the link selection above, so the image shown matches
        // where the tap leads.
        if (mId == 0) {
            iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.main_dialog_cross_princess, null));
        } else if (mId == 2) {
            iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.main_dialog_cross_unicorns, null));
        } else {
            iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.main_dialog_cross_animals, null));
        }

        root.findViewById(R.id.dialog_cross_no).setOnClickListener(view ->  {
            mSoundManager.playTap();
            dismiss();
        });

        return root;
    }
}
