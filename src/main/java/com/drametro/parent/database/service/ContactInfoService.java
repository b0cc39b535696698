/*
 * Loads and stores contact records with xUtils DbUtils, filtering reads by the logged-in user from
 * the application's login info and by a class id. Each method builds its own DbUtils with
 * transactions and debug logging turned on, then runs one query or one batch save. Database errors
 * are printed and swallowed, not passed to the caller.
 */
package com.drametro.parent.database.service;

import android.content.Context;
import android.util.Log;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.bean.LoginInfo;
import com.drametro.parent.database.entity.ContactInfoEntity;
import com.drametro.parent.database.entity.MessageInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 联系人信息(ContactInfoEntity)数据库操作
 *
 */
public class ContactInfoService {

    private Context context;

    public ContactInfoService(Context context) {
        this.context = context;
    }

    /**
     * 获取当前用户在指定班级下的联系人列表
     *
     * @return 联系人列表, 查询失败时为null
     */
    public List<ContactInfoEntity> getContactList(String classId) {
        LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
        // Without login info or its result, userId stays an empty string and the query filters on
        // that value instead of a real user id.
        String userId = "";
        if (loginInfo != null && loginInfo.result != null) {
            userId = loginInfo.result.user_id;
        }
        DbUtils dbUtils = DbUtils.create(context);
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(true);
        List<ContactInfoEntity> contactInfoList = null;
        try {
            contactInfoList = dbUtils.findAll(Selector.from(ContactInfoEntity.class)
                    .where("user_id", "=", userId)
                    .and("class_id", "=", classId));
            Log.e("查询数据", (contactInfoList != null ? contactInfoList.size() : 0) + "");
            return contactInfoList;
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached only after a DbException, when contactInfoList is still null, so callers must
        // handle a null list.
        return contactInfoList;
    }

    /**
     * 插入联系人信息
     * <p/>
     * ContactInfoEntity
     *
     * @param contactInfoEntityList：联系人信息列表
     */
    public void insertContacts(List<ContactInfoEntity> contactInfoEntityList) {
        DbUtils dbUtils = DbUtils.create(context);
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(true);
        try {
            dbUtils.createTableIfNotExist(MessageInfo.class);
            // The whole list is written in one call; if a DbException is thrown, it is printed and
            // the method returns without telling the caller.
            dbUtils.saveOrUpdateAll(contactInfoEntityList);
            Log.e("sss", "插入ContactInfoEntity数据");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
