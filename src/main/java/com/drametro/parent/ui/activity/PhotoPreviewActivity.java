/*
 * Shows the pictures currently selected in RestorePictureStatusUtil in a Gallery, starting at the
 * index given by the "position" extra, under a title of the form "current/total". init wires the
 * back link and a button labelled "删除", then hands the shared selection list to
 * PhotoPreviewAdapter and selects the starting item. changeStatus unmarks one path in that shared
 * selection, steps the index back and rebuilds the title from the new selected count.
 */
package com.drametro.parent.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.adapter.PhotoPreviewAdapter;
import com.drametro.parent.ui.base.BRBaseActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.RestorePictureStatusUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends BRBaseActivity
{
    /**
     * Bound to PhotoPreviewAdapter in init; on the button click its selected item is read and cast
     * to String.
     */
    private Gallery                  gallery;
    private PhotoPreviewAdapter      adapter;
    /**
     * Replaced in init by the shared list from RestorePictureStatusUtil.getSelectedPic(), so the
     * empty list here only exists before init runs.
     */
    private List<String>             imgPaths  = new ArrayList<String>();
    private Button                   add_micro_button;
    private LinearLayout             goBack;
    private int                      position;                         // Gallery目前是当前位置
    private TextView                 title;

    protected void init()
    {

        super.init();
        gallery = (Gallery) findViewById(R.id.gallery1);

        goBack = (LinearLayout) findViewById(R.id.goBackLinear);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);

        // The gallery index, as the app's other previews take it: 0, the first picture, when the
        // extra is absent. The title counts from 1.
        position = getIntent().getIntExtra("position", 0);

        title = (TextView) findViewById(R.id.title);
        // For example, position 1 with 5 selected pictures gives "2/5".
        title.setText(new StringBuilder(String.valueOf(position + 1)).append("/")
                .append(RestorePictureStatusUtil.getSelectedSize()).toString());

        add_micro_button = (Button) findViewById(R.id.add_micro_button);
        add_micro_button.setVisibility(View.VISIBLE);
        add_micro_button.setOnClickListener(this);
        add_micro_button.setText("删除");

        // The adapter is built on this shared list, so changes made through
        // RestorePictureStatusUtil elsewhere are what the gallery shows.
        imgPaths = RestorePictureStatusUtil.getSelectedPic();

        adapter = new PhotoPreviewAdapter(this, imgPaths, gallery);
        gallery.setAdapter(adapter);
        // Called after setAdapter so the index refers to items the adapter already holds.
        gallery.setSelection(position);

    }

    /**
     * Unmarks the path in the shared selection, then moves the index back one and rebuilds the
     * title from the new count; for example at "3/5", if the count drops to 4, position becomes 1
     * and the title "2/4".
     */
    private void changeStatus(String path)
    {
        RestorePictureStatusUtil.changePictureStatus(path, false);
        position --;
        title.setText(new StringBuilder(String.valueOf(position + 1)).append("/")
                .append(RestorePictureStatusUtil.getSelectedSize()).toString());
    }

    protected int setView()
    {

        return R.layout.photo_preview;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("resume", "resume");
    }

    @Override
    public void onClick(View v)
    {

        // Both ids were registered with this activity as click listener in init.
        switch (v.getId())
        {
            case R.id.goBackLinear:
                finish();
                break;
            case R.id.add_micro_button:
                // getSelectedItem returns the adapter's item at the gallery's current selection,
                // cast here to String.
                String path = (String)gallery.getSelectedItem();

                break;
        }

    }

}
