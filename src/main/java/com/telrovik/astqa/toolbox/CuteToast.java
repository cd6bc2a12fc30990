/*
 * Builds a toast whose view is replaced by the cute_toast layout, with the given text placed in
 * its text view.
 */
package com.telrovik.astqa.toolbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telrovik.astqa.R;

public class CuteToast extends Toast {

    public static Toast makeCuteToast(Context context, CharSequence text, int duration) {
        Toast result = Toast.makeText(context, text, duration);
        LayoutInflater inflater = (LayoutInflater) context.
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the plain system toast view is kept, still carrying the text.
        if (inflater != null) {
            View v = inflater.inflate(R.layout.cute_toast, null);
            TextView tv = v.findViewById(R.id.text);
            tv.setText(text);
            result.setView(v);
        }

        return result;
    }

    /**
     * Protected; toasts are made through makeCuteToast.
     */
    protected CuteToast() {
        super(null);
    }
}
