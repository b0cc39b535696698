/*
 * Detail screen titled "班级通知" that binds a teacher avatar, name, time and content fields, a reply
 * list and three menu items with icons and labels. Only the back area gets a click listener, and
 * it finishes the activity. loadData calls loadDatas, which does nothing, so every view keeps
 * whatever the layout sets.
 */
package com.drametro.parent.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CircularImage;

public class NurseryNotifacationDetailActivity extends BRBaseActivity {

    private TextView title;
    private LinearLayout goback;
    private ListView n_n_lv_replay;
    private CircularImage n_n_head;
    private TextView n_n_teacher, n_n_time, n_n_content;
    private LinearLayout menu_left, menu_center, menu_right;
    private ImageView im_zan, im_zhuang, im_ping;
    private TextView zan, zhuan, ping;

    @Override
    protected int setView() {
        return R.layout.nursery_notifacation_detail_act;
    }

    @Override
    protected void findViews() {
        super.findViews();
        goback = (LinearLayout) findViewById(R.id.goBackLinear);
        goback.setVisibility(View.VISIBLE);
        goback.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("班级通知");
        n_n_lv_replay = (ListView) findViewById(R.id.n_n_lv_replay);
        n_n_head = (CircularImage) findViewById(R.id.n_n_head);

        n_n_teacher = (TextView) findViewById(R.id.n_n_teacher);
        n_n_time = (TextView) findViewById(R.id.n_n_time);
        n_n_content = (TextView) findViewById(R.id.n_n_content);

        // The three menu containers and their icons and labels are looked up here, but none of
        // them get a listener.
        menu_left = (LinearLayout) findViewById(R.id.nn_left);
        menu_center = (LinearLayout) findViewById(R.id.nn_center);
        menu_right = (LinearLayout) findViewById(R.id.nn_right);
        im_zan = (ImageView) findViewById(R.id.nn_im_zan);
        im_zhuang = (ImageView) findViewById(R.id.nn_im_zhuang);
        im_ping = (ImageView) findViewById(R.id.nn_im_ping);
        zan = (TextView) findViewById(R.id.nn_zan);
        ping = (TextView) findViewById(R.id.nn_ping);
        zhuan = (TextView) findViewById(R.id.nn_zhuan);
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadDatas();
    }

    /**
     * Called from loadData, but it has an empty body, so no data is fetched or shown.
     */
    private void loadDatas() {

    }

    @Override
    public void onClick(View v) {
        // goBackLinear is the only id handled here, since the back area is the only view given
        // this listener.
        switch (v.getId()) {
            case R.id.goBackLinear:
                finish();
                break;
        }
    }
}
