package com.yy.china.baseball.message;

import android.database.Cursor;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MsgDBSql {
    private static final String TAG = MsgDBSql.class.getName();
    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("bb.message.db")
            .setDbVersion(3)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) {
                    // 开启WAL
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    try {
                        db.addColumn(Msg.class, "messageStatus");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });

    public synchronized void saveSql(Msg msg) throws DbException {
        DbManager db = x.getDb(daoConfig);
        try {
            db.saveBindingId(msg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public void updateSql(Msg msg)throws DbException {
        DbManager db = x.getDb(daoConfig);
        try {
            db.saveOrUpdate(msg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public void deleteSql(Msg msg)throws DbException {
        DbManager db = x.getDb(daoConfig);
        try {
            db.delete(msg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public void deleteallSql(Msg msg)throws DbException {
        DbManager db = x.getDb(daoConfig);
        try {
            db.delete(msg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public void qureySql(String sql)throws DbException {
        DbManager db = x.getDb(daoConfig);
        try {
            db.execQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<Msg> selectSql(Msg msg)throws DbException {
        List<Msg> list = null;
        DbManager db = x.getDb(daoConfig);
        try {
            list = db.selector(Msg.class).findAll();
        } catch (DbException e) {
        } finally {
            try {
                db.close();
            } catch (IOException e) {
            }
        }
        return list;
    }
    public List<Msg> selectSql(Msg msg,WhereBuilder whereBuilder)throws DbException{
        List<Msg> list = null;
        DbManager db = x.getDb(daoConfig);
        try {
            list = db.selector(Msg.class).where(whereBuilder).findAll();
        } catch (DbException e) {
        } finally {
            try {
                db.close();
            } catch (IOException e) {
            }
        }
        return list;
    }
    //自定义查询, 按列顺序读取 appId, messageDate, messageName, messageInfo, userId
    public List<Msg> groupBy(String DQL) throws DbException{
        List<Msg> list = new ArrayList<>();
        DbManager db = x.getDb(daoConfig);
        try {
            Cursor cursor = db.execQuery(DQL);
            while(cursor.moveToNext()){
                Msg msg =new Msg();
                msg.setAppId(cursor.getString(0));
                msg.setMessageDate(cursor.getString(1));
                msg.setMessageName(cursor.getString(2));
                msg.setMessageInfo(cursor.getString(3));
                msg.setUserId(cursor.getString(4));
                list.add(msg);
            }
            cursor.close();
        } catch (DbException e) {
        } finally {
            try {
                db.close();
            } catch (IOException e) {
            }
        }
        return list;
    }

    public List<Msg> orderBy(Msg msg,String mOrderBy) throws DbException{
        List<Msg> list = null;
        DbManager db = x.getDb(daoConfig);
        try {
            Selector<Msg> selector = db.selector(Msg.class).orderBy(mOrderBy);
            list = selector.findAll();
            Log.d(TAG, "select: "+selector);
        } catch (DbException e) {
        } finally {
            try {
                db.close();
            } catch (IOException e) {
            }
        }
        return list;
    }
    //按指定列排序并按条件查询
    public List<Msg> orderBy(Msg msg,String mOrderBy,WhereBuilder whereBuilder)throws DbException{
        List<Msg> list = null;
        DbManager db = x.getDb(daoConfig);
        try {
            list = db.selector(Msg.class).orderBy(mOrderBy,false).where(whereBuilder).orderBy("").findAll();
        } catch (DbException e) {
        } finally {
            try {
                db.close();
            } catch (IOException e) {
            }
        }
        return list;
    }
    public List<Msg> orderBy(Msg msg,String mOrderBy,WhereBuilder whereBuilder,String timeBy)throws DbException{
        List<Msg> list = null;
        DbManager db = x.getDb(daoConfig);
        try {
            list = db.selector(Msg.class).orderBy(mOrderBy,false).where(whereBuilder).orderBy("messageDate",true).findAll();
        } catch (DbException e) {
        } finally {
            try {
                db.close();
            } catch (IOException e) {
            }
        }
        return list;
    }
    public long orderByCont(Msg msg,String mOrderBy,WhereBuilder whereBuilder)throws DbException{
        long list = 0;
        DbManager db = x.getDb(daoConfig);
        try {
            list = db.selector(Msg.class).orderBy(mOrderBy,false).where(whereBuilder).count();
        } catch (DbException e) {
        } finally {
            try {
                db.close();
            } catch (IOException e) {
            }
        }
        return list;
    }
    public void update(WhereBuilder whereBuilder,KeyValue dd)throws DbException{
        DbManager db = x.getDb(daoConfig);
        try {
            db.update(Msg.class,whereBuilder,dd);
        } catch (DbException e) {
        } finally {
            try {
                db.close();
            } catch (IOException e) {
            }
        }
    }
    public int delete(WhereBuilder whereBuilder)throws DbException{
        int delCont = -1 ;
        DbManager db = x.getDb(daoConfig);
        try {
            delCont = db.delete(Msg.class,whereBuilder);
        } catch (DbException e) {
        } finally {
            try {
                db.close();
            } catch (IOException e) {
            }
        }
        return delCont;
    }

}
