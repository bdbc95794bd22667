/*
 * Wraps the ORMLite Dao for RMClipListModel rows, which the constructor fetches once from the
 * shared RMDataBaseHelper and caches in mDao. Each method reports a SQLException only by printing
 * it and returning false or null. Every list query orders by createDate descending, newest first.
 */
package com.midatia.ezaudiocut_mt_android.db;

import android.content.Context;

import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

public class RMClipsListModelDAO {

    /**
     * Null when getDao threw during construction; no later call tries again.
     */
    private Dao mDao;

    public RMClipsListModelDAO(Context ctx) {
        getAudiListInfoDao(ctx);
    }


    private Dao createClipListDao(Context context) {

        try {
            Dao dao = RMDataBaseHelper.getInstance(context).getDao(RMClipListModel.class);
            return dao;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* 懒加载方式创建 */
    private Dao getAudiListInfoDao(Context context) {
        // Fetches the Dao only on the first call. The helper is a singleton, so this Dao shares
        // its connection source with RMAudioListModelDAO.
        if (mDao == null) {
            mDao = createClipListDao(context);
        }
        return mDao;
    }


    /**
     * Inserts a new row; returns false if the insert throws, for instance on a duplicate uuid.
     */
    public boolean addModel(RMClipListModel model) {
        boolean result = false;
        try {
            mDao.create(model);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Rows with recycle true: an empty list when none match, null on a query error.
     */
    public ArrayList<RMClipListModel> allModelWithInRecycle() {

        ArrayList<RMClipListModel> result = null;
        try {
            QueryBuilder queryBuilder = mDao.queryBuilder();
            queryBuilder.orderBy("createDate", false);
            Where where = queryBuilder.where();
            where.eq("recycle", true);
            result = (ArrayList<RMClipListModel>) where.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rows with recycle false, under the same rules as allModelWithInRecycle.
     */
    public ArrayList<RMClipListModel> allModelWithOutInRecycle() {

        ArrayList<RMClipListModel> result = null;
        try {
            QueryBuilder queryBuilder = mDao.queryBuilder();
            queryBuilder.orderBy("createDate", false);
            Where where = queryBuilder.where();
            where.eq("recycle", false);
            result = (ArrayList<RMClipListModel>) where.query();

        } catch (SQLException e) {
            e.printStackTrace();
            e.getNextException();
        }
        return result;
    }

    public ArrayList<RMClipListModel> allModels() {
        ArrayList<RMClipListModel> result = null;
        try {
            QueryBuilder queryBuilder = mDao.queryBuilder();
            queryBuilder.orderBy("createDate", false);
            result = (ArrayList<RMClipListModel>) queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true unless ORMLite throws. The count of updated rows is ignored, so a clip whose
     * uuid is absent still yields true.
     */
    public boolean update(RMClipListModel model) {
        boolean result = true;

        try {
            mDao.update(model);
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Deletes by the model's uuid; returns true whenever no exception occurs, even if no row
     * matched.
     */
    public boolean delete(RMClipListModel model) {
        boolean result = false;
        try {
            mDao.delete(model);
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * uuid is the primary key, so the list has zero or one element and the createDate ordering has
     * no effect.
     */
    public ArrayList<RMClipListModel> modelsWithUUID(String uuid) {
        ArrayList<RMClipListModel> result = null;
        try {
            QueryBuilder queryBuilder = mDao.queryBuilder();
            queryBuilder.orderBy("createDate", false);
            Where where = queryBuilder.where();
            where.eq("uuid", uuid);
            result = (ArrayList<RMClipListModel>) where.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
