/*
 * SQLite helper for the single instructions table in SSA.db. Each row is one entry tagged with its
 * uploader, a per-uploader sequence number in the notification column, and a read flag. Writers
 * insert lists of entries, mark entries read, and keep each uploader's rows trimmed and
 * renumbered. Readers return open cursors that callers must close. InstructionsDatabaseExp opens
 * the same file and table but declares the notification column as VARCHAR.
 */
package com.talrotor.ssapunjab.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class InstructionsDatabase extends SQLiteOpenHelper {
    public static final String INS_DATABASE_NAME = "SSA.db";
    public static final String INS_TABLE_NAME = "instructions";
    /**
     * The column name is "notification". It holds a per-uploader sequence number, not a unique
     * key, because the table declares no primary key.
     */
    public static final String INS_ID = "notification";
    public static final String INS_DATE = "date";
    public static final String INS_WEBLABEL = "weblabel";
    public static final String INS_WEBLABEL_PUNJABI = "weblabelPun";
    public static final String INS_WEBLINK = "weblink";
    public static final String INS_UPLOADEDBY = "uploadedby";
    public static final String INS_ISREAD = "isRead";

    public InstructionsDatabase(Context context) {
        // Version 1. Raising it runs onUpgrade, which discards all stored rows.
        super(context, INS_DATABASE_NAME, null, 1);}

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Has no primary key or unique constraint, so inserting the same entry twice produces
        // duplicate rows.
        String INS_SQLCREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + INS_TABLE_NAME + "(" +
                INS_ID + " INTEGER , " +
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
        // Upgrade drops the whole table and rebuilds it empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS instructions");
        onCreate(sqLiteDatabase);
    }

    /**
     * Inserts every entry as a separate statement with isRead 0, keeping each model's notification
     * value as given.
     */
    public void onInsert(ArrayList<InstructionModelService> instructionModelArrayList)
    {
        int recordsCount=instructionModelArrayList.size();
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues;
        for(int i=0;i<recordsCount;i++) {
            contentValues = new ContentValues();
            contentValues.put(INS_ID,instructionModelArrayList.get(i).getNotification());
            contentValues.put(INS_DATE, instructionModelArrayList.get(i).getDate());
            contentValues.put(INS_WEBLABEL, instructionModelArrayList.get(i).getWeblabel());
            contentValues.put(INS_WEBLABEL_PUNJABI, instructionModelArrayList.get(i).getWeblabelPun());
            contentValues.put(INS_WEBLINK, instructionModelArrayList.get(i).getWeblink());
            contentValues.put(INS_UPLOADEDBY, instructionModelArrayList.get(i).getUploadedBy());
            contentValues.put(INS_ISREAD, 0);
            db.insert(INS_TABLE_NAME, null, contentValues);
        }
    }
    public void onInsertLess(ArrayList<InstructionModelService> instructionModelArrayList)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        // Caps the insert at ten entries and numbers them downward. A list of 4 gets 4, 3, 2, 1,
        // and a list of 15 gives its first ten entries 10 down to 1.
        int recordsCount=10;
        if(instructionModelArrayList.size()>=recordsCount) {
            recordsCount=10;
        }else
        {
            recordsCount=instructionModelArrayList.size();
        }
        ContentValues contentValues;
        int k=recordsCount;
        for(int i=0;i<recordsCount;i++) {
            contentValues = new ContentValues();
            // The number is passed as text, and the column's INTEGER affinity stores numeric text
            // as an integer.
            contentValues.put(INS_ID,Integer.toString(k));
            contentValues.put(INS_DATE, instructionModelArrayList.get(i).getDate());
            contentValues.put(INS_WEBLABEL, instructionModelArrayList.get(i).getWeblabel());
            contentValues.put(INS_WEBLABEL_PUNJABI, instructionModelArrayList.get(i).getWeblabelPun());
            contentValues.put(INS_WEBLINK, instructionModelArrayList.get(i).getWeblink());
            contentValues.put(INS_UPLOADEDBY, instructionModelArrayList.get(i).getUploadedBy());
            contentValues.put(INS_ISREAD, 0);
            db.insert(INS_TABLE_NAME, null, contentValues);
            k--;
        }
    }
    public boolean onUpdate(int notification, String uploadedBy)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(INS_ISREAD, 1);
        // Marks every row matching both the number and the uploader as read. Returns true whether
        // or not any row matched.
        db.update(INS_TABLE_NAME, contentValues, " "+INS_ID+" = ? and "+INS_UPLOADEDBY+" = ? ", new String[]{Integer.toString(notification),uploadedBy});
        return true;
    }
    public boolean deleteExtra(String uploadedby,int numRec)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Expects the uploader's rows to be numbered 1 to numRec. With numRec=13, num=3: rows 1 to
        // 3 are deleted, then 4 to 13 become 1 to 10. The ascending order matters, because each
        // target number is already free when it is written.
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
            contentValues.put(INS_ID, i);
            int valNoti=num+i;
            db.update(INS_TABLE_NAME, contentValues,
                    INS_UPLOADEDBY+" = ? and "+INS_ID+" = ? ",
                    new String[]{uploadedby,Integer.toString(valNoti) });
        }
        return true;
    }
    public int onDelete(String uploadedby)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        int notification=0;
        // Expects at least 50 rows for this uploader. The cursor steps 49 times from the first row
        // to the 50th highest number, then rows numbered below it are deleted, keeping the top 50.
        // Returns the number of rows deleted.
        String query = "select * from " + INS_TABLE_NAME + " where "+INS_UPLOADEDBY+" = ? ORDER BY "+INS_ID+" desc";
        Cursor res = db.rawQuery( query, new String[]{uploadedby});
        res.moveToFirst();
        for(int i=1;i<50;i++)
        {
            res.moveToNext();
            if(i==49)
            {
                notification=res.getInt(res.getColumnIndex(INS_ID));
            }
        }
        res.close();
        int check=db.delete(INS_TABLE_NAME,
                " "+INS_ID+" < ? and "+INS_UPLOADEDBY+" = ? ",
                new String[] { Integer.toString(notification),uploadedby });
        return check;
    }
    public int numberOfRows(String uploader)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + INS_TABLE_NAME + " where "+INS_UPLOADEDBY+" = ? ";
        Cursor res = db.rawQuery( query, new String[]{uploader});
        int numRows = res.getCount();
        res.close();
        return numRows;
    }
    public Cursor getData(String uploader)
    {
        // Returns an open cursor over the uploader's rows, and the caller must close it.
        // getRecords runs the same query.
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + INS_TABLE_NAME + " where "+INS_UPLOADEDBY+" = ? ";
        Cursor res =  db.rawQuery( query, new String[]{uploader});
        return res;
    }
    public int getNumberOfRecords()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + INS_TABLE_NAME;
        Cursor res =  db.rawQuery( query,null);
        int numRecords = res.getCount();
        res.close();
        return numRecords;
    }
    public Cursor getData()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + INS_TABLE_NAME;
        Cursor res =  db.rawQuery( query,null);
        return res;
    }
    /**
     * Orders all uploaders together by number, highest first. The widget reads its rows from this
     * cursor.
     */
    public Cursor getDataDesc()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + INS_TABLE_NAME + " ORDER BY "+INS_ID+" desc";
        Cursor res =  db.rawQuery( query,null);
        return res;
    }
    public Cursor getFirstRecord(String uploader) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + INS_TABLE_NAME + " where "+INS_UPLOADEDBY+" = ? and "+INS_ID+" = ? ";
        // Selects the uploader's row numbered 1, the lowest kept after trimming.
        Cursor res =  db.rawQuery( query, new String[]{uploader,"1"});
        return res;
    }
    public Cursor getRecords(String uploader) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from " + INS_TABLE_NAME + " where "+INS_UPLOADEDBY+" = ? ";
        Cursor res =  db.rawQuery( query, new String[]{uploader});
        return res;
    }
    public Cursor getDataByOrder(String uploader)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // The uploader's rows, highest number first, returned as an open cursor that the caller
        // closes.
        String query = "select * from " + INS_TABLE_NAME + " where "+INS_UPLOADEDBY+" = ? ORDER BY "+INS_ID+" desc";
        Cursor res =  db.rawQuery( query, new String[]{uploader});
        return res;
    }
}
