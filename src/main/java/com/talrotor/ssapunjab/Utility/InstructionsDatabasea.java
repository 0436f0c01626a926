/*
 * Keeps SSA.db, a SQLite table of notices grouped by the uploadedby value, where each row's
 * notification column holds a slot number from 1 to 10 as text. The insert methods number new rows
 * by counting slots downward. deleteExtra and onDelete drop the lowest slots and slide the rest
 * down so numbering restarts at 1, and onUpdate flags one slot as read. The query methods return
 * cursors for one group, which callers must close.
 */
package com.talrotor.ssapunjab.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class InstructionsDatabasea extends SQLiteOpenHelper
{
    public InstructionsDatabasea(Context context)
    {
        super(context, "SSA.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // VARCHAR gives these columns TEXT affinity, so integers written to notification during
        // renumbering are stored as text and still match the string slot arguments used in the
        // WHERE clauses.
        db.execSQL("CREATE TABLE IF NOT EXISTS instructions(notification VARCHAR , date VARCHAR , weblabel VARCHAR , weblabelPun VARCHAR , weblink VARCHAR , uploadedby VARCHAR , isRead INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS instructions");
        onCreate(db);
    }

    /**
     * Adds 10 - greatest rows from array[0] onward, with slots 10, 9, ... down to greatest + 1;
     * greatest = 7 puts array[0..2] in slots 10, 9, 8. The array needs at least that many items,
     * each row's group comes from its own getUploadedBy, and a greatest of 10 or more inserts
     * nothing.
     */
    public void onInsert(ArrayList<InstructionModelService> array,int greatest) {

        SQLiteDatabase db = this.getWritableDatabase();

        int j = 0;
        int count=10;

        for (int i = greatest + 1; i <= 10; i++)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("notification", Integer.toString(count));
            contentValues.put("date", array.get(j).getDate());
            contentValues.put("weblabel", array.get(j).getWeblabel());
            contentValues.put("weblabelPun", array.get(j).getWeblabelPun());
            contentValues.put("weblink", array.get(j).getWeblink());
            contentValues.put("uploadedby", array.get(j).getUploadedBy());
            contentValues.put("isRead",0);

            db.insert("instructions",null,contentValues);

            j++;
            count--;

        }

    }

    /**
     * Stores the first min(size, 10) items, with array[0] in the highest slot: 4 items get slots
     * 4, 3, 2, 1, and an empty list inserts nothing.
     */
    public void onInsertLess(ArrayList<InstructionModelService> array) {

        SQLiteDatabase db = this.getWritableDatabase();
        int count = 10;
        if(array.size()>=10) {
            count=10;
        }else{
            count=array.size();
        }


        int val = count;

        for (int i=0; i<count; i++) {

            ContentValues contentValues = new ContentValues();
            contentValues.put("notification", Integer.toString(val));
            contentValues.put("date", array.get(i).getDate());
            contentValues.put("weblabel", array.get(i).getWeblabel());
            contentValues.put("weblabelPun", array.get(i).getWeblabelPun());
            contentValues.put("weblink", array.get(i).getWeblink());
            contentValues.put("uploadedby", array.get(i).getUploadedBy());
            contentValues.put("isRead",0);

            db.insert("instructions",null,contentValues);

            val--;

        }

    }

    /**
     * Returns true whether or not any row matched.
     */
    public boolean onUpdate(String noti,String cat) {

        SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("isRead",1);

            db.update("instructions",contentValues," notification = ? and uploadedby = ? ",new String[]{noti,cat});

            return true;

    }

    /**
     * With val = max(greatest - 10, 0), deletes slots 1..val and renumbers val+1..val+10 as 1..10;
     * greatest = 13 drops slots 1..3 and moves 4..13 to 1..10, while a greatest up to 10 deletes
     * nothing and each update rewrites a slot to its own number.
     */
    public boolean deleteExtra(String cat,int greatest) {

        SQLiteDatabase db = this.getWritableDatabase();
        int val = Math.max(greatest-10,0);

        for (int i = 1; i <= val; i++) {

            db.delete("instructions", " notification = ? and uploadedby = ? ", new String[]{Integer.toString(i),cat});
        }

        // Ascending order ensures that slot i is already free, either deleted or vacated by an
        // earlier pass, when slot val+i moves into it.
        for (int i=1; i<=10; i++) {

            ContentValues contentValues = new ContentValues();

            contentValues.put("notification",i);

            int valNoti = val+i;

            db.update("instructions", contentValues, "uploadedby = ? and notification = ? ", new String[]{cat, Integer.toString(valNoti)});

        }

        return true;

    }
    /**
     * Deletes slots 1..greatest and shifts greatest+1..10 down to start at 1; greatest = 3 turns
     * slots 4..10 into 1..7. Ascending order again frees each target slot before a row moves in.
     */
    public boolean onDelete(String cat,int greatest) {

        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 1; i <= greatest; i++) {

            db.delete("instructions", " notification = ? and uploadedby = ? ", new String[]{Integer.toString(i),cat});
        }

        int count = 0;
        for (int i=greatest+1; i<=10; i++) {
            count++;
            ContentValues contentValues = new ContentValues();
            contentValues.put("notification", count);

            db.update("instructions", contentValues, "uploadedby = ? and notification = ? ", new String[]{cat, Integer.toString(i)});
        }

        return true;

    }

    /**
     * Counts by loading the whole group into a cursor, which is closed here.
     */
    public int numberOfRows(String cat)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select * from instructions where uploadedby = ? ", new String[]{cat} );

        int numRows = res.getCount();
        res.close();
        return numRows;
    }



    /**
     * The caller must close the returned cursor; getRecords runs the same query.
     */
    public Cursor getData(String cat) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from instructions where uploadedby = ? ", new String[]{cat});
        return res;
    }

    /**
     * Slot 1 is passed as the string "1" to match the text stored in notification.
     */
    public Cursor getFirstRecord(String cat) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from instructions where uploadedby = ? and notification = ? ", new String[]{cat,"1"});
        return res;
    }


    public Cursor getRecords(String cat) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from instructions where uploadedby = ? ", new String[]{cat});
        return res;
    }

    public Cursor getDataByOrder(String cat) {
        SQLiteDatabase db = this.getReadableDatabase();
        // notification holds text, so it is sorted as a number: slot 10 comes before slot 9.
        Cursor res = db.rawQuery("select * from instructions where uploadedby = ? ORDER BY CAST(notification AS INTEGER) desc", new String[]{cat});
        return res;
    }


}
