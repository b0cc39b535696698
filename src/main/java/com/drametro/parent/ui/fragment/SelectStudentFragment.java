/*
 * Shows the contacts of the user's first class as an expandable list, where ticking students
 * builds a shared selection. onActivityCreated starts the contact request, attaches the
 * child-click listener and relabels the host's title, action button and back control. The back
 * control removes the fragment registered under ConstantValue.fragTag. When the response arrives,
 * the contacts become one Group of City items. Each tap then flips a City's check state and adds
 * it to or removes it from ConstantValue.selectedStudents.
 */
package com.drametro.parent.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.parent.adapter.MyAdapter;
import com.drametro.parent.bean.City;
import com.drametro.parent.bean.ContactInfo;
import com.drametro.parent.bean.Group;
import com.drametro.parent.ui.activity.PraiseActivity;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.CommonUtils;
import com.drametro.parent.utils.ConstantValue;
import com.drametro.parent.utils.GsonUtils;
import com.drametro.parent.utils.HttpCommonUtils;
import com.drametro.parent.utils.LogUtil;
import com.drametro.parent.utils.MyHeader;
import com.drametro.parent.utils.PromptManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectStudentFragment extends Fragment {
    @ViewInject(R.id.ex_list)//获取列表控件
    private ExpandableListView listView;

    private List<String> groupArray;//组元素
    private List<String> childArray;//子元素

    MyAdapter myAdapter;

    /**
     * The same list is handed to MyAdapter, so the group and child positions in the click handler
     * index straight into it.
     */
    private List<Group> groupList = new ArrayList<Group>();
    private List<Object> gridList = new ArrayList<Object>();

    ChildClickListener childClickListener; //需要在主activity中进行实现的回调接口

    public static  HashMap<String, Boolean> statusHashMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selectstudent_fragment, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        // The listener is attached before any data arrives; it only reads groupList when a child
        // is tapped.
        setUpListeners();
        //按钮替换
        Button action = (Button) getActivity().findViewById(R.id.add_micro_button);
        TextView title = (TextView) getActivity().findViewById(R.id.title);
        LinearLayout back = (LinearLayout) getActivity().findViewById(R.id.goBackLinear);
        title.setText("选择学生");
        action.setText("发送");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes whichever fragment is registered under ConstantValue.fragTag; the title
                // and button labels set above are not restored here.
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(ConstantValue.fragTag);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
        });
    }

    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        // The request always uses the first class of the logged-in user, so class_info must hold
        // at least one entry.
        params.put("class_id", ConstantValue.userInfo.result.school_info.class_info[0].class_id);
        params.put("school_id", ConstantValue.userInfo.result.school_info.school_id);
        final HttpUtils utils = HttpCommonUtils.getInstance();
        // getUrl combines the path, the two parameters and the header built for this activity into
        // the GET address.
        final String url = CommonUtils.getUrl("contact?", params, MyHeader.getHeader(getActivity()));
        LogUtil.info(PraiseActivity.class, url);
        new Thread() {
            @Override
            public void run() {
                utils.send(HttpRequest.HttpMethod.GET,
                        url,
                        new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The progress dialog opens when the request starts and is closed
                                // first thing in both onFailure and onSuccess.
                                PromptManager.showProgressDialog(getActivity(), "正在获取数据！");
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // The dialog is closed before the activity check, so it does not
                                // stay open after a failure.
                                PromptManager.closeProgressDialog();
                                // The picker may have been closed before the answer came.
                                if (getActivity() != null) PromptManager.showContentFailed(getActivity());
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> response) {
                                PromptManager.closeProgressDialog();
                                ContactInfo contactInfo = GsonUtils.parser(response.result, ContactInfo.class);
                                // Nothing is shown once the picker has been closed.
                                if (contactInfo != null && getActivity() != null) {
                                    // Boolean.parseBoolean is true only for the text true in any
                                    // letter case; null or any other text goes to the error toast.
                                    boolean status = Boolean.parseBoolean(contactInfo.status);
                                    if (status) {
                                        List<ContactInfo.ContactResult.ContactClassInfo.ClassClassContact> contactList = new ArrayList<ContactInfo.ContactResult.ContactClassInfo.ClassClassContact>();
                                        // Copies the class's contact array into a list; that array
                                        // must not be null.
                                        for (int i = 0; i < contactInfo.result.class_info.getClass_contact().length; i++) {
                                            contactList.add(contactInfo.result.class_info.getClass_contact()[i]);
                                        }

                                        // Wraps the single class in a one-entry map inside a
                                        // one-element list, so the loop below builds exactly one
                                        // group, named by getMapKey and filled from getMapValue.
                                        Map<String, List<ContactInfo.ContactResult.ContactClassInfo.ClassClassContact>> contactsByClass = new HashMap<String, List<ContactInfo.ContactResult.ContactClassInfo.ClassClassContact>>();
                                        contactsByClass.put(contactInfo.result.class_info.getClass_name(), contactList);
                                        List<Map<String, List<ContactInfo.ContactResult.ContactClassInfo.ClassClassContact>>> classes = new ArrayList<Map<String, List<ContactInfo.ContactResult.ContactClassInfo.ClassClassContact>>>();
                                        classes.add(contactsByClass);
                                        for (int i = 0; i < classes.size(); i++) {
                                            Group group = new Group();
                                            group.setName(CommonUtils.getMapKey(classes.get(i)));
                                            group.setChecked(false);
                                            List<City> cityList = new ArrayList<City>();
                                            List<ContactInfo.ContactResult.ContactClassInfo.ClassClassContact> classContacts = CommonUtils.getMapValue(classes.get(i));
                                            // Each contact becomes an unchecked City carrying the
                                            // contact's id and name; with three contacts, the
                                            // group gets three children.
                                            for (int j = 0; j < classContacts.size(); j++) {
                                                City city = new City();
                                                city.setId(classContacts.get(j).getContact_id());
                                                city.setName(classContacts.get(j).getContact_name());
                                                city.setChecked(false);
                                                cityList.add(city);
                                                // City and group are registered as observers of each
                                                // other, so a change to either can be passed to the
                                                // other through those classes.
                                                city.addObserver(group);
                                                group.addObserver(city);
                                            }
                                            group.setCityList(cityList);
                                            // Groups are appended, not replaced, so a second
                                            // successful response would add a second group to the
                                            // same list.
                                            groupList.add(group);
                                        }

                                        // A new adapter over groupList is built and set on the
                                        // list on every successful response.
                                        myAdapter = new MyAdapter(getActivity(), groupList);
                                        listView.setAdapter(myAdapter);
                                    } else {
                                        // On a false status, the response's error_num text becomes
                                        // the toast message.
                                        PromptManager.showToast(getActivity(), contactInfo.error_num);
                                    }
                                }
                            }
                        });

            }
        }.start();
    }

    private void setUpListeners() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // isChecked is read before changeChecked flips it, so a checked student is removed
                // from the shared selection and an unchecked one is added; swapping these steps
                // would invert the selection.
                City city = groupList.get(groupPosition).getCityList().get(childPosition);

                // 都放入全局变量: the tap unchecks a checked student, who leaves the picked ones, or
                // checks and picks one
                if (city.isChecked()) ConstantValue.selectedStudents.remove(city); else ConstantValue.selectedStudents.add(city);

                // 先改变数据Model
                city.changeChecked();
                // 通知listView刷新
                if (myAdapter != null) {
                    // Redraws the list so the flipped check state shows; before a response arrives
                    // there is no adapter, so this is skipped.
                    myAdapter.notifyDataSetChanged();
                }
                // Returning false lets the list go on with its default handling of the tap.
                return false;
            }
        });
    }

    /**
     * 需要在主activity中实现，接收返回值及逻辑实现
     */
    public interface ChildClickListener {
        /**
         * Gives a host a list of City items.
         */
        public void onChildClick(List<City> lists);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
