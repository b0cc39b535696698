/*
 * Base for activities, each of which must supply init_ctrl.
 */
package com.drametro.parent;

import android.app.Activity;

/**
 * 抽象类
 */

public abstract class BasicActivity extends Activity {
    public abstract void init_ctrl();
}
