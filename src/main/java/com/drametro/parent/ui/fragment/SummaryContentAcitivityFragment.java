/*
 * Shows an editable summary text, prefilled from the hosting activity's intent extra "sumContent".
 * A tap on sum_tv_select adds a SelectStudentFragment into summary_containt under the tag "select"
 * and records that tag in ConstantValue.fragTag.
 */
package com.drametro.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SummaryContentAcitivityFragment extends Fragment {
    @ViewInject(R.id.sum_content)
    private EditText sumContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.summary_content_activity_fragment, container , false);
        // Also binds the @OnClick handler on sum_tv_select. Without it, select is never called.
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String content = getActivity().getIntent().getStringExtra("sumContent");
        // TextUtils.isEmpty is true both for a missing extra (null) and for an empty string, and
        // in those cases the layout's own text is kept.
        if(!TextUtils.isEmpty(content)){
            sumContent.setText(content);
        }
    }

    /**
     * Bound to the sum_tv_select view by ViewUtils.inject in onCreateView.
     */
    @OnClick(R.id.sum_tv_select)
    public void select(View view){
        // The transaction uses add rather than replace, so this fragment stays in the container
        // beneath the new one.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        SelectStudentFragment fragment = new SelectStudentFragment();
        // Set to the tag string that is passed to the add call.
        ConstantValue.fragTag = "select";
        //显示并添加到activity中去
        //参数1代表是在哪个容器显示，参数2代表要传输的Fragment对象
        ft.add(R.id.summary_containt, fragment, "select");
        // commit only schedules the transaction; the fragment is attached later on the main
        // thread.
        ft.commit();
    }



}
