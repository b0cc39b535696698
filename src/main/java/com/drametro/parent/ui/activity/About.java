/*
 * Shows the about screen from R.layout.about, with a fixed title and the shared back area made
 * visible. Clicks are handled in onClick.
 */
package com.drametro.parent.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;

public class About extends BRBaseActivity {
    private TextView title;
    private LinearLayout goBack;
    @Override
    protected int setView() {
        return R.layout.about;
    }

    @Override
    protected void findViews() {
        super.findViews();
        title= (TextView) findViewById(R.id.title);
        title.setText("晨光介绍");
        // Makes the back area visible and sends its clicks to this activity's onClick.
        goBack= (LinearLayout) findViewById(R.id.goBackLinear);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a view with id add_micro_button finishes the screen; any other id falls through
        // with no action.
        switch (v.getId()){
            case R.id.add_micro_button:
                finish();
                break;

        }
    }
}
