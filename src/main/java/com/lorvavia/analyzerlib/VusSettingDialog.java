package com.lorvavia.analyzerlib;

import android.app.Activity;

/** Placeholder so the map screen compiles; the analyzer issue's screen replaces it. */
public class VusSettingDialog extends Activity {
}
