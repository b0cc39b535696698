/*
 * Activity subclass whose click handler ignores every view click.
 */
package com.drametro.parent.ui.activity;

import android.view.View;

import com.drametro.parent.ui.base.BRBaseActivity;

public class NotifyActivity extends BRBaseActivity {
    @Override
    public void onClick(View v) {

    }
}
