/*
 * Screen titled "班级通知" that binds a list view and a back button. The back area finishes the
 * activity. loadData does nothing beyond the base call, so nothing is ever put into the list.
 */
package com.drametro.parent.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.libs.widget.MMListView;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;

public class NurseryNotifacationActivity extends BRBaseActivity {
    private LinearLayout goback;
    private TextView title;
    private String module;
    private MMListView n_noti_list;

    @Override
    protected int setView() {
        return R.layout.nursery_notifacation_act;
    }

    @Override
    protected void findViews() {
        super.findViews();
        goback = (LinearLayout) findViewById(R.id.goBackLinear);
        goback.setVisibility(View.VISIBLE);
        goback.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("班级通知");
        n_noti_list = (MMListView) findViewById(R.id.n_noti_list);
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    public void onClick(View v) {
        // Only the back area is given this listener, so goBackLinear is the only id handled here.
        switch (v.getId()) {
            case R.id.goBackLinear:
                finish();
                break;
        }
    }
}
