/*
 * Keeps one course-and-level selection per user and subject: it reads by that pair, and saves by
 * updating an existing row or inserting a new one.
 */
package com.evronia.yayagushi.db.helper;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.dao.SubjectElectDao;
import com.evronia.yayagushi.db.entity.SubjectElect;

/**
 * 已选择的课程和等级保存
 */
public class SubjectElectDatabaseHelper {

    public static SubjectElect getSubjectElect(long userId, long subjectId) {
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        SubjectElectDao dao = db.getSubjectElectDao();

        return dao.findByUserAndSubject(userId, subjectId);
    }

    public static void saveSubjectElect(SubjectElect se) {
        BaseAppData db = BaseAppData.getInstance(MainApplication.getAppContext());
        SubjectElectDao dao = db.getSubjectElectDao();

        // An update copies only courseId, levelId and levelName onto the stored row, so its other
        // fields keep their stored values.
        SubjectElect exist = dao.findByUserAndSubject(se.userId, se.subjectId);
        if(exist != null) {
            // 更新
            exist.courseId = se.courseId;
            exist.levelId = se.levelId;
            exist.levelName = se.levelName;
            dao.update(exist);
        } else {
            // 创建
            dao.insert(se);
        }
    }
}
