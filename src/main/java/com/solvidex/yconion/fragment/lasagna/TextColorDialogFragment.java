package com.solvidex.yconion.fragment.lasagna;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * Text or background colour choice for a doc. Nothing in the app shows it; WordEditActivityFragment
 * implements its callbacks (requestCode 200 is the text colour).
 */
public class TextColorDialogFragment extends DialogFragment {

    public interface TextColorDialogCallbacks {
        void onPositiveButtonClick(DialogInterface dialog, int which, int requestCode);

        void onNeutralButtonClick(DialogInterface dialog, int which, int requestCode);

        void onNegativeButtonClick(DialogInterface dialog);
    }
}
