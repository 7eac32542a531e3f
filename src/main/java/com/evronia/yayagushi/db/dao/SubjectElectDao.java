package com.evronia.yayagushi.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.evronia.yayagushi.db.entity.SubjectElect;

/**
 * DAO for subject_elect: the course and level a user chose for a subject.
 */
@Dao
public interface SubjectElectDao {

    @Query("SELECT * FROM subject_elect WHERE user_id = :userId AND subject_id = :subjectId LIMIT 1")
    SubjectElect findByUserAndSubject(long userId, long subjectId);

    @Insert
    void insert(SubjectElect subjectElect);

    @Update
    void update(SubjectElect subjectElect);
}
