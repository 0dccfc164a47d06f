/*
 * Builds a two-button alert whose message puts the doc title from the arguments into a string
 * resource. It hands OK or Cancel, with the clicked dialog, to a fragment found in the same
 * fragment manager.
 */
package com.solvidex.yconion.fragment.lasagna;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.solvidex.yconion.R;

/**
 * Asks before a doc is deleted; argument "extra_doc_name" is the doc's title. The answer goes to
 * the fragment beside it that implements DeleteConfirmDialogCallbacks.
 */
public class DeleteConfirmDialogFragment extends DialogFragment {

    public interface DeleteConfirmDialogCallbacks {
        void onConfirmDeleteDocument(DialogInterface dialog);

        void onCancelDeleteDocument(DialogInterface dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DeleteConfirmDialogCallbacks callbacks = null;
        // Scans every fragment the manager holds. The loop never breaks, so when several fragments
        // implement the callbacks, the last one in the list wins.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof DeleteConfirmDialogCallbacks) {
                callbacks = (DeleteConfirmDialogCallbacks) fragment;
            }
        }
        // Copied into a final local so the button lambdas can capture it.
        final DeleteConfirmDialogCallbacks answer = callbacks;
        // The arguments bundle must be set before the dialog is created, because the doc name is
        // read from it here.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.tele_delete_doc, getArguments().getString("extra_doc_name")))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> answer.onConfirmDeleteDocument(dialog))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> answer.onCancelDeleteDocument(dialog))
                .create();
    }
}
