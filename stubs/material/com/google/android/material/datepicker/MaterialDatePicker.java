/*
 * Stand-in, not the Material library: IndexedClickListener's last branch calls this one member,
 * which the served library does not have, and the app uses nothing else of it. It does nothing.
 */
package com.google.android.material.datepicker;

import android.view.View;

public class MaterialDatePicker {
    public static void a(MaterialDatePicker picker, View view) {
    }
}
