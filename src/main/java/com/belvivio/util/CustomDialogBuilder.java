/*
 * Creates alert dialogs with a blue dialog theme and recolours the divider line under a dialog's
 * title. The colour setters look up the platform title-divider view by its resource name on the
 * dialog, and they do nothing when no such view is found.
 */
package com.belvivio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belvivio.dogoodsoftjiami.R;

public class CustomDialogBuilder {
    public static final int SKIN_GREEN = 1;
    public static final int SKIN_RED = 2;
    public static int DEFAULT_COLOR = 0;

    /**
     * 应用于Activity中
     * 
     * @param activity
     * @return
     */
    public static AlertDialog.Builder getCustomDialog(Activity activity) {
        // The second constructor argument applies the app's blue dialog theme to every dialog made
        // from this builder.
        return new AlertDialog.Builder(activity, R.style.Theme_DeviceDefault_Dialog_AlertBlue);
    }

    /**
     * 自定义dialog title线颜色
     * 
     * @param dialog
     * @param color
     */
    public static void dialogTitleLineColor(Dialog dialog, int color) {
        View v = getView(dialog);
        if (v != null) {
            v.setBackgroundColor(color);
        }
    }

    /**
     * 默认蓝色区分
     * 
     * @param dialog
     * @param context
     */
    public static void dialogTitleLineColor(Dialog dialog, Context context) {
        // Resolves btn_blue through the given context's resources and passes it to the int
        // overload, so the same null check applies.
        dialogTitleLineColor(dialog, context.getResources().getColor(R.color.btn_blue));
    }

    private static View getView(Dialog dialog) {
        Context context = dialog.getContext();
        // getIdentifier accepts the full package:type/name form, so the type and package arguments
        // can be null; it returns 0 when no such resource exists.
        int divierId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        return dialog.findViewById(divierId);
    }
}
