/*
 * Receives taps on items of sectioned lists, with two positions per tap.
 */
package com.rentevel.Utils;

import android.view.View;

/**
 * position is the item inside a section, position2 the section.
 */
public interface ItemClickListenerNew {
    void itemClicked(View view, int position, int position2);
}
