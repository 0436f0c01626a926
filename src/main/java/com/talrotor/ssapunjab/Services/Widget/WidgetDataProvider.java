/*
 * Supplies the rows of a collection widget from the local instructions table. On creation and on
 * every data-change notice it reloads up to twenty rows, highest notification number first. Each
 * row shows the Punjabi label and the date, and carries the entry's link as a click fill-in extra.
 */
package com.talrotor.ssapunjab.Services.Widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.talrotor.ssapunjab.InstructionModel;
import com.talrotor.ssapunjab.R;
import com.talrotor.ssapunjab.Utility.InstructionsDatabase;

import java.util.ArrayList;
import java.util.List;

public class WidgetDataProvider implements RemoteViewsService.RemoteViewsFactory
{
    private static final String TAG  = "WidgetDataProvider";
    /**
     * Replaced with a new list on each successful load. An empty table leaves the previous list in
     * place.
     */
    List<InstructionModel> mCollection  = new ArrayList<>();
    Context mContext  = null;

    public WidgetDataProvider(Context context, Intent intent)
    {
        mContext  = context;
    }

    @Override
    public void onCreate() {
        getDataForLatest();
    }

    @Override
    public void onDataSetChanged()
    {
        getDataForLatest();
    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public int getCount()
    {
        return mCollection.size();
    }

    @Override
    public RemoteViews getViewAt(int position)
    {
        RemoteViews view  = new RemoteViews(mContext.getPackageName(), R.layout.adapter_widget_list);
        // Position indexes mCollection directly, so getCount and getViewAt must both read the list
        // from the same refresh.
        view.setTextViewText(R.id.content, mCollection.get(position).getWeblabelPun());
        view.setTextViewText(R.id.date, mCollection.get(position).getDate());
        Bundle extras = new Bundle();
        extras.putString("link", mCollection.get(position).getWeblink());
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        // When the content text is tapped, the "link" extra is merged into the widget's click
        // template intent.
        view.setOnClickFillInIntent(R.id.content, fillInIntent);
        return view;
    }

    @Override
    public RemoteViews getLoadingView()
    {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are list positions, so they stay stable only between reloads.
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    private void initData()
    {
        mCollection.clear();
    }
    /**
     * Returns true when at least one row was loaded. Rows are numbered from 1 upward in the order
     * they are read.
     */
    boolean getDataForLatest()
    {
        InstructionsDatabase instructionsDatabase=new InstructionsDatabase(mContext);
        int k=0;
        Cursor cursor=instructionsDatabase.getDataDesc();
        if(cursor!=null) {
            if (cursor.moveToFirst()) {
                mCollection=new ArrayList<>();
                do {
                    k++;
                    InstructionModel instruction = new InstructionModel(k,
                            cursor.getString(cursor.getColumnIndex(InstructionsDatabase.INS_DATE)),
                            cursor.getString(cursor.getColumnIndex(InstructionsDatabase.INS_WEBLABEL)),
                            cursor.getString(cursor.getColumnIndex(InstructionsDatabase.INS_WEBLABEL_PUNJABI)),
                            cursor.getString(cursor.getColumnIndex(InstructionsDatabase.INS_WEBLINK)),
                            cursor.getString(cursor.getColumnIndex(InstructionsDatabase.INS_UPLOADEDBY)),
                            cursor.getInt(cursor.getColumnIndex(InstructionsDatabase.INS_ID)),
                            cursor.getInt(cursor.getColumnIndex(InstructionsDatabase.INS_ISREAD)));
                    mCollection.add(instruction);
                }
                while (cursor.moveToNext() && k < 20);
                cursor.moveToFirst();
                cursor.close();
                instructionsDatabase.close();
                return true;
            } else
            {
                cursor.close();
                instructionsDatabase.close();
                return false;
            }
        }
        else {
            // A null cursor returns false and leaves mCollection as it was.
            return false;
        }
    }
}
