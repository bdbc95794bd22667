/*
 * Wraps an ORMLite Dao for RMAudioListModel rows, which the constructor obtains once from the
 * shared RMDataBaseHelper and keeps in a field for every later call. Each method catches
 * SQLException, prints the stack trace and returns false or null, so callers must check the result
 * instead of catching exceptions. Every list query orders rows by createDate descending, newest
 * first.
 */
package com.midatia.ezaudiocut_mt_android.db;

import android.content.Context;

import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class RMAudioListModelDAO {

    /**
     * Raw Dao for the RMAudioListModel table; it is null when getDao threw during construction.
     */
    private Dao audioListModelDao;

    public RMAudioListModelDAO(Context ctx){
        getAudiListInfoDao(ctx);
    }


    private Dao createAudioListDao(Context context){

        try {
            Dao dao = RMDataBaseHelper.getInstance(context).getDao(RMAudioListModel.class);
            return dao;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* 懒加载方式创建 */
    private Dao getAudiListInfoDao(Context context){
        // Creates the Dao only on the first call; later calls return the cached field and ignore
        // the Context passed then.
        if(audioListModelDao == null){
            audioListModelDao = createAudioListDao(context);
        }
        return audioListModelDao;
    }


    /**
     * Inserts a new row and returns false when the insert throws, for example because a row with
     * the same uuid already exists.
     */
    public boolean addModel(RMAudioListModel model){
        boolean result = false;
        try {
            audioListModelDao.create(model);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the rows whose recycle flag is true: an empty list when none match, null on a query
     * error.
     */
    public ArrayList<RMAudioListModel> allModelWithInRecycle(){

        ArrayList<RMAudioListModel> result = null;
        try {
            QueryBuilder queryBuilder = audioListModelDao.queryBuilder();
            queryBuilder.orderBy("createDate", false);
            Where where = queryBuilder.where();
            where.eq("recycle", true);
            result = (ArrayList<RMAudioListModel>) where.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works like allModelWithInRecycle, but returns rows whose recycle flag is false.
     */
    public ArrayList<RMAudioListModel> allModelWithOutInRecycle(){

        ArrayList<RMAudioListModel> result = null;
        try {
            QueryBuilder queryBuilder = audioListModelDao.queryBuilder();
            queryBuilder.orderBy("createDate", false);
            Where where = queryBuilder.where();
            where.eq("recycle", false);
            result = (ArrayList<RMAudioListModel>) where.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns every row whatever its recycle flag, newest first; null on error.
     */
    public ArrayList<RMAudioListModel> allModels(){
        ArrayList<RMAudioListModel> result = null;
        try {
            QueryBuilder queryBuilder = audioListModelDao.queryBuilder();
            queryBuilder.orderBy("createDate", false);
            result = (ArrayList<RMAudioListModel>) queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Starts as true and becomes false only when ORMLite throws. An update that matches no uuid
     * still returns true, because the count of affected rows is not checked.
     */
    public boolean update(RMAudioListModel model){
        boolean result = true;

        try {
            audioListModelDao.update(model);
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Deletes by the model's uuid and returns true whenever no exception occurs, even when no row
     * matched.
     */
    public boolean delete(RMAudioListModel model){
        boolean result = false;
        try {
            audioListModelDao.delete(model);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Matches audioNameforDetail against the uuid primary key, so the list holds at most one row;
     * null on error.
     */
    public ArrayList<RMAudioListModel> findModelWithAudioName(String audioNameforDetail){

        ArrayList<RMAudioListModel> result = null;
        try {
            QueryBuilder queryBuilder = audioListModelDao.queryBuilder();
            queryBuilder.orderBy("createDate", false);
            Where where = queryBuilder.where();
            where.eq("uuid", audioNameforDetail);
            result = (ArrayList<RMAudioListModel>) where.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
