package com.talrotor.ssapunjab;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrotor.ssapunjab.Utility.InstructionsDatabase;
import com.talrotor.ssapunjab.Utility.PrefrencesManager;

import java.util.ArrayList;

/**
 * Lists the instructions of the uploader named by the "uploader" argument. Each load also resets
 * that uploader's unread counter.
 */
public class ReadingFragment extends Fragment implements AdapterView.OnItemClickListener {

    ListView listView;
    ReadingAdapter readingAdapter;

    ArrayList<InstructionModel> list;
    TextView err;

    MainActivity activity;
    Handler mHandler;
    PrefrencesManager prefrencesManager;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reading, container, false);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) context;
        prefrencesManager= PrefrencesManager.NewInstance(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items the activity added, so only this fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.instructions_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item =menu.findItem(R.id.labelLan);
        prefrencesManager= PrefrencesManager.NewInstance(getActivity());
        // The title names the language to switch to, not the one in use.
        if(prefrencesManager.getlabelLanguage().equalsIgnoreCase("English"))
            item.setTitle("PUNJABI");
        else
            item.setTitle("English");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help:

                AlertDialog.Builder ab = new AlertDialog.Builder(getActivity()).setTitle("Help").
                        setMessage(R.string.helpText).
                        setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = ab.create();
                alertDialog.show();
                break;
            case R.id.labelLan:
                // A title of "English" in any case switches labels to English. Any other title
                // switches to Punjabi, and the title then offers the other language.
                if (item.getTitle().toString().equalsIgnoreCase("ENGLISH")) {
                    item.setTitle("PUNJABI");
                    prefrencesManager.setlabelLanguage("English");
                } else {
                    item.setTitle("ENGLISH");
                    prefrencesManager.setlabelLanguage("Punjabi");
                }
                InstructionsDatabase instructionsDatabase=new InstructionsDatabase(getActivity());
                // The arguments must contain "uploader". A new adapter reuses the loaded list,
                // redraws with the new language and drops any active filter.
                if (instructionsDatabase.numberOfRows(getArguments().getString("uploader")) > 0) {
                    readingAdapter = new ReadingAdapter(list, getActivity(),activity);
                    listView.setAdapter(readingAdapter);
                }else
                    error();
        }
        // Returning false lets other handlers see the item too.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHandler = new Handler();
        if(((AppCompatActivity) getActivity()).getSupportActionBar()!=null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        listView = view.findViewById(R.id.list);
        listView.setVisibility(View.VISIBLE);
        err = view.findViewById(R.id.err);
        err.setVisibility(View.GONE);
        // Besides building the list, this rewrites the stored unread counter for the uploader.
        if (getDataFromTable()) {
            listView.setVisibility(View.VISIBLE);
            err.setVisibility(View.GONE);
            readingAdapter = new ReadingAdapter(list, getActivity(),activity);
            listView.setAdapter(readingAdapter);
        }else{
            error();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void error() {
        listView.setVisibility(View.GONE);
        err.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the table has rows for the uploader and the cursor is not empty.
     * Otherwise list keeps its previous value, which may be null.
     */
    boolean getDataFromTable() {
        boolean result = false;
        InstructionsDatabase instructionsDatabase = new InstructionsDatabase(getActivity());
        int id = 0;
        int unreadCount = 0;
        if (instructionsDatabase.numberOfRows(getArguments().getString("uploader")) > 0) {
            Cursor cursor = instructionsDatabase.getData(getArguments().getString("uploader"));
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    // Ids count rows from 1 in cursor order. They are not table keys.
                    id++;
                    InstructionModel instructionModel = new InstructionModel(id,
                            cursor.getString(cursor.getColumnIndex("date")),
                            cursor.getString(cursor.getColumnIndex("weblabel")),
                            cursor.getString(cursor.getColumnIndex("weblabelPun")),
                            cursor.getString(cursor.getColumnIndex("weblink")),
                            cursor.getString(cursor.getColumnIndex("uploadedby")),
                            cursor.getInt(cursor.getColumnIndex("notification")),
                            cursor.getInt(cursor.getColumnIndex("isRead")));
                    list.add(instructionModel);
                    // Rows with isRead 0 are unread. For example, 5 rows with 2 already read
                    // give 3.
                    if(cursor.getInt(cursor.getColumnIndex("isRead"))==0)
                        unreadCount++;
                } while (cursor.moveToNext());
                // The uploader is taken from the first row and applied to the whole list, so every
                // row returned is assumed to belong to it.
                cursor.moveToFirst();
                int pos=-1;
                // These slot numbers only link to the switch below. Their order need not match any
                // other list.
                switch (cursor.getString(cursor.getColumnIndex("uploadedby"))){
                    case "SSA": pos=0;
                        break;
                    case "SCERT": pos=1;
                        break;
                    case "RMSA": pos=2;
                        break;
                    case "PICTES": pos=3;
                        break;
                    case "EDUSAT": pos=4;
                        break;
                    case "MDM": pos=5;
                        break;
                    case "DPISE": pos=6;
                        break;
                    case "DPIEE": pos=7;
                        break;
                    case "PEDB": pos=8;
                        break;
                    case "MERITORIOUS": pos=9;
                        break;
                    case "OTHER": pos=10;
                        break;
                    case "RC": pos=11;
                        break;
                    default:
                        break;
                }
                switch (pos){
                    case 0: prefrencesManager.setReadPrefSSA(unreadCount);
                        break;
                    case 1: prefrencesManager.setReadPrefSCERT(unreadCount);
                        break;
                    case 2: prefrencesManager.setReadPrefRMSA(unreadCount);
                        break;
                    case 3: prefrencesManager.setReadPrefPICTES(unreadCount);
                        break;
                    case 4: prefrencesManager.setReadPrefEDUSAT(unreadCount);
                        break;
                    case 5: prefrencesManager.setReadPrefMDM(unreadCount);
                        break;
                    case 6: prefrencesManager.setReadPrefDPISE(unreadCount);
                        break;
                    case 7: prefrencesManager.setReadPrefDPIEE(unreadCount);
                        break;
                    case 8: prefrencesManager.setReadPrefPEDB(unreadCount);
                        break;
                    case 9: prefrencesManager.setReadPrefMERITORIOUS(unreadCount);
                        break;
                    case 10: prefrencesManager.setReadPrefOTHER(unreadCount);
                        break;
                    case 11: prefrencesManager.setReadPrefRC(unreadCount);
                        break;
                    default:
                        break;
                }
                cursor.close();
                // The counter is written before returning true. No counter is written when no rows
                // are found.
                result = true;
            }
        }
        return result;
    }
}
