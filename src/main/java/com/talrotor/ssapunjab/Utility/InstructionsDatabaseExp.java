/*
 * A second SQLite helper over the same SSA.db file and instructions table. It stores the
 * per-uploader number in a VARCHAR column and writes one entry per insert call. Both helpers use
 * version 1, and onCreate runs only for a new file, so the column types come from whichever helper
 * creates the database first. Trimming keeps ten rows per uploader numbered 1 to 10, and onDelete
 * drops row 1 and shifts the rest down.
 */
package com.talrotor.ssapunjab.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InstructionsDatabaseExp extends SQLiteOpenHelper {
    public static final String INS_DATABASE_NAME = "SSA.db";
    public static final String INS_TABLE_NAME = "instructions";
    /**
     * Same column name as in InstructionsDatabase, but declared VARCHAR here.
     */
    public static final String INS_ID = "notification";
    public static final String INS_DATE = "date";
    public static final String INS_WEBLABEL = "weblabel";
    public static final String INS_WEBLABEL_PUNJABI = "weblabelPun";
    public static final String INS_WEBLINK = "weblink";
    public static final String INS_UPLOADEDBY = "uploadedby";
    public static final String INS_ISREAD = "isRead";

    public InstructionsDatabaseExp(Context context) {
        // Version 1. A higher version would drop the shared table through onUpgrade.
        super(context, INS_DATABASE_NAME, null, 1);}

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String INS_SQLCREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + INS_TABLE_NAME + "(" +
                INS_ID + " VARCHAR , " +
                INS_DATE + " VARCHAR , " +
                INS_WEBLABEL + " VARCHAR , " +
                INS_WEBLABEL_PUNJABI + " VARCHAR , " +
                INS_WEBLINK + " VARCHAR , " +
                INS_UPLOADEDBY + " VARCHAR , " +
                INS_ISREAD + " INTEGER);";
        sqLiteDatabase.execSQL(INS_SQLCREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS instructions");
        onCreate(sqLiteDatabase);
    }

    /**
     * Inserts one entry with isRead 0. The id is stored as passed, with no check for an existing
     * row with the same id and uploader.
     */
    public void onInsert(String id,String date,String weblabel,String weblabelPun,String weblink,String uploadedBy)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues;
        contentValues = new ContentValues();
        contentValues.put(INS_ID,id);
        contentValues.put(INS_DATE, date);
        contentValues.put(INS_WEBLABEL, weblabel);
        contentValues.put(INS_WEBLABEL_PUNJABI, weblabelPun);
        contentValues.put(INS_WEBLINK, weblink);
        contentValues.put(INS_UPLOADEDBY, uploadedBy);
        contentValues.put(INS_ISREAD,0);
        db.insert(INS_TABLE_NAME,null,contentValues);
    }
    public boolean onUpdate(String notification, String uploadedBy)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(INS_ISREAD, 1);
        // Returns true whether or not any row matched the id and uploader.
        db.update(INS_TABLE_NAME, contentValues," "+INS_ID+" = ? and "+INS_UPLOADEDBY+" = ? ", new String[]{notification,uploadedBy});
        return true;
    }
    public boolean deleteExtra(String uploadedby,int numRec)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Expects rows numbered 1 to numRec. With numRec=12, num=2: rows 1 and 2 are deleted, and
        // 3 to 12 are renumbered 1 to 10.
        int num=Math.max(numRec-10,0);
        for(int i=1;i<=num;i++)
        {
            db.delete(INS_TABLE_NAME,
                    " "+INS_ID+" = ? and "+INS_UPLOADEDBY+" = ? ",
                    new String[] { Integer.toString(i),uploadedby });
        }
        for(int i=1;i<=10;i++)
        {
            ContentValues contentValues = new ContentValues();
            // Integer ids go into a VARCHAR column, where text affinity stores them as text, so
            // they still match the string arguments used in the queries.
            contentValues.put(INS_ID, i);
            int valNoti=num+i;
            db.update(INS_TABLE_NAME, contentValues,
                    INS_UPLOADEDBY+" = ? and "+INS_ID+" = ? ",
                    new String[]{uploadedby,Integer.toString(valNoti) });
        }
        return true;
    }
    public boolean onDelete(String uploadedby)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Drops row 1, then shifts rows 2 to 10 down by one, so ten rows numbered 1 to 10 become
        // nine numbered 1 to 9. Rows numbered above 10 are left unchanged.
        db.delete("instructions",
                " "+INS_ID+" = ? and "+INS_UPLOADEDBY+" = ? ",
                new String[] {"1",uploadedby });

        for(int i=2;i<=10;i++)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put(INS_ID, i-1);
            db.update("instructions", contentValues,
                    INS_UPLOADEDBY+" = ? and "+INS_ID+" = ? ",
                    new String[]{uploadedby,Integer.toString(i) });
        }
        return true;
    }
    public int numberOfRows(String uploader)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + INS_TABLE_NAME + " where "+INS_UPLOADEDBY+" = ? ";
        Cursor res = db.rawQuery( query, new String[]{uploader});
        // Counts by fetching all of the uploader's rows and taking the cursor size.
        int numRows = res.getCount();
        res.close();
        return numRows;
    }
    public Cursor getData(String uploader)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + INS_TABLE_NAME + " where "+INS_UPLOADEDBY+" = ? ";
        Cursor res =  db.rawQuery( query, new String[]{uploader});
        return res;
    }
    public Cursor getFirstRecord(String uploader) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + INS_TABLE_NAME + " where "+INS_UPLOADEDBY+" = ? and "+INS_ID+" = ? ";
        // Open cursor over the uploader's row with id "1". The caller must close it.
        Cursor res =  db.rawQuery( query, new String[]{uploader,"1"});
        return res;
    }
}
