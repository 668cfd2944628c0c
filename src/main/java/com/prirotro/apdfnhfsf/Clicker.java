/*
 * Forwards each view click to a no-argument onClick(), which is empty by default.
 */
package com.prirotro.apdfnhfsf;

import android.view.View;

public class Clicker implements View.OnClickListener {
	   public void onClick(View v) {
	       onClick();
	   }
	   public void onClick() {
	   }
}
