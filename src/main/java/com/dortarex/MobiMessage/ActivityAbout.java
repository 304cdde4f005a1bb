/*
 * Shows a static about screen by inflating the about layout and setting the window title from a
 * string resource.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.os.Bundle;

public class ActivityAbout extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.about);

    setTitle(R.string.ABOUT_MOBIMESSAGE);
  }
}
