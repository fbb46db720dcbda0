/*
 * Builds an AlertDialog holding a single-line text field. On OK the trimmed id is checked for
 * emptiness and then sent to FaceRecognitionActivity as both "employeeId" and "employeeName", with
 * "needTrain" set to true. Cancel just dismisses the dialog.
 */
package com.oblero.empresslite.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.oblero.empresslite.activities.FaceRecognitionActivity;
import com.oblero.empresslite.utils.Util;

/**
 * Asks for another employee's id and opens face recognition for that employee, which first
 * fetches and trains that employee's face data (needTrain).
 */
public class OthersUserAttendanceIdInputDialogFragment extends DialogFragment {

    /**
     * The empty public constructor lets the framework recreate the fragment after a configuration
     * change or process restart.
     */
    public OthersUserAttendanceIdInputDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created in code rather than from a layout, so it is built afresh each time the dialog is
        // recreated.
        final EditText employeeIdText = new EditText(requireContext());
        employeeIdText.setHint("Employee ID");
        employeeIdText.setInputType(InputType.TYPE_CLASS_TEXT);
        employeeIdText.setSingleLine(true);

        return new AlertDialog.Builder(requireContext())
                .setTitle("Others Attendance")
                .setMessage("Please enter the employee ID")
                .setView(employeeIdText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String employeeId = employeeIdText.getText().toString().trim();
                        // An empty id only shows a toast; the AlertDialog button still closes the
                        // dialog, so the user must reopen it to retry.
                        if (employeeId.isEmpty()) {
                            Util.showToast(requireContext(), "Please enter employee ID", false);
                            return;
                        }
                        // The id is sent as the name extra too. requireContext works here because
                        // the dialog can only be shown while its fragment is attached.
                        startActivity(new Intent(requireContext(), FaceRecognitionActivity.class)
                                .putExtra("employeeName", employeeId)
                                .putExtra("employeeId", employeeId)
                                .putExtra("needTrain", true));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
