/*
 * Lists instructions from the local instructions database, either for one uploader or the latest
 * ones across the table. It offers a search box and an options menu for help and for switching the
 * label language. onViewCreated reads the required "uploader" argument and loads rows into list
 * through getDataFromTable or getDataForLatest. It then binds a new InstructionsAdapter, or shows
 * the error text when an uploader has nothing stored. The search box feeds the adapter's filter,
 * and a language change is saved in preferences before the adapter is rebound so labels redraw.
 * The host must be MainActivity, since onAttach casts to it and the adapter calls back into it.
 */
package com.talrotor.ssapunjab;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrotor.ssapunjab.Utility.InstructionsDatabase;
import com.talrotor.ssapunjab.Utility.PrefrencesManager;

import java.util.ArrayList;

public class InstructionsFragment extends Fragment implements AdapterView.OnItemClickListener {
    ListView listView;
    ArrayList<InstructionModel> list;
    InstructionsAdapter instructionsAdapter;
    EditText searchText;
    PrefrencesManager prefrencesManager;
    TextView err;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_instructions,container,false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity.
        this.activity = (MainActivity) activity;
        this.prefrencesManager = PrefrencesManager.NewInstance(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items so only this fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.instructions_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.labelLan);
        prefrencesManager = PrefrencesManager.NewInstance(getActivity());
        // The language item's title names the language to switch to, e.g. PUNJABI while English is
        // saved.
        if(prefrencesManager.getlabelLanguage().equalsIgnoreCase("English"))
            item.setTitle("PUNJABI");
        else
            item.setTitle("English");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.help:
                AlertDialog.Builder ab = new AlertDialog.Builder(getActivity()).setTitle("Help").setMessage(R.string.helpText).setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = ab.create();
                alertDialog.show();
                break;

            case R.id.labelLan:
                // Title ENGLISH means Punjabi is showing, so picking it saves English and flips
                // the title; the other branch does the reverse.
                if(item.getTitle().toString().equalsIgnoreCase("ENGLISH"))
                {
                    item.setTitle("PUNJABI");
                    prefrencesManager.setlabelLanguage("English");
                }
                else {
                    item.setTitle("ENGLISH");
                    prefrencesManager.setlabelLanguage("Punjabi");
                }

                InstructionsDatabase instructionsDatabase = new InstructionsDatabase(getActivity());
                // The uploader argument must be present; for latest, the newest rows are reloaded
                // before rebinding.
                if(getArguments().getString("uploader").equalsIgnoreCase("latest"))
                {
                    if(getDataForLatest())
                    {
                        listView.setVisibility(View.VISIBLE);
                        searchText.setVisibility(View.VISIBLE);
                        err.setVisibility(View.GONE);
                        instructionsAdapter = new InstructionsAdapter(list,getActivity(),activity);
                        listView.setAdapter(instructionsAdapter);
                    }
                }
                else {

                    // For one uploader, the rows already in list are rebound unchanged; the new
                    // adapter reads the saved language in getView.
                    if (instructionsDatabase.numberOfRows(getArguments().getString("uploader")) > 0) {
                        instructionsAdapter = new InstructionsAdapter(list, getActivity(), activity);
                        listView.setAdapter(instructionsAdapter);
                    } else {
                        error();
                    }
                }

                break;
        }
        // Returning false lets normal menu handling continue after this one.
        return false;
    }


    MainActivity activity;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the action bar when the activity has one, so this fragment's menu items are
        // visible.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        }

        listView = view.findViewById(R.id.list);
        listView.setTextFilterEnabled(true);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
        err = view.findViewById(R.id.err);
        err.setVisibility(View.GONE);

        searchText = view.findViewById(R.id.inputSearch);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // no adapter exists when nothing was loaded
                if (instructionsAdapter != null) {
                    // Filters on every keystroke; the adapter treats queries under three
                    // characters as showing everything.
                    instructionsAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // "latest" matches in any case; any other value is treated as an uploader name.
        if(getArguments().getString("uploader").equalsIgnoreCase("latest"))
        {
            // On false this branch binds no adapter and shows no error text.
            if(getDataForLatest())
            {
                listView.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.VISIBLE);
                err.setVisibility(View.GONE);
                instructionsAdapter = new InstructionsAdapter(list,getActivity(),activity);
                listView.setAdapter(instructionsAdapter);
            }
        }
        else {
            // When the uploader has no rows, the list and search box hide and the err text shows
            // instead.
            if (getDataFromTable()) {

                listView.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.VISIBLE);
                err.setVisibility(View.GONE);

                instructionsAdapter = new InstructionsAdapter(list, getActivity(),activity);
                listView.setAdapter(instructionsAdapter);
            } else {
                error();
            }
        }
    }

    public void error()
    {
        listView.setVisibility(View.GONE);
        searchText.setVisibility(View.GONE);

        err.setVisibility(View.VISIBLE);
    }

    boolean getDataFromTable()
    {
        // Stays false when the uploader has no rows or the cursor is null or empty, leaving list
        // as it was.
        boolean value = false;
        int counter = 0, recCount = 0;
        InstructionsDatabase instructionsDatabase = new InstructionsDatabase(getActivity());


        if(instructionsDatabase.numberOfRows(getArguments().getString("uploader")) > 0) {

            Cursor c = instructionsDatabase.getDataByOrder(getArguments().getString("uploader"));

            if(c != null)
            {
                if(c.moveToFirst())
                {
                    list = new ArrayList<>();

                    do {

                        // counter numbers rows from 1 in cursor order and becomes the model's
                        // notification field; the table's notification column goes to
                        // notificationReal.
                        counter++;
                        InstructionModel instructionModel = new InstructionModel(counter,c.getString(c.getColumnIndex("date")),c.getString(c.getColumnIndex("weblabel")),c.getString(c.getColumnIndex("weblabelPun")),c.getString(c.getColumnIndex("weblink")),c.getString(c.getColumnIndex("uploadedby")),c.getInt(c.getColumnIndex("notification")),c.getInt(c.getColumnIndex("isRead")));
                        list.add(instructionModel);

                        if(c.getInt(c.getColumnIndex("isRead")) == 0)
                        {
                            recCount += 1;
                        }

                    }while (c.moveToNext());

                    c.moveToFirst();
                    value = true;

                }
                c.close();

            }

        }

        return value;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        hideKeyboard();
    }


    /**
     * getCurrentFocus returns null when no view has focus, and the catch drops the resulting
     * exception so the tap still completes.
     */
    void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    boolean getDataForLatest()
    {
        boolean value = false;
        int counter = 0;
        InstructionsDatabase instructionsDatabase = new InstructionsDatabase(getActivity());


        // No uploader filter applies here; rows come in the order getDataDesc returns them.
        Cursor c = instructionsDatabase.getDataDesc();

        if(c != null)
        {
            if(c.moveToFirst())
            {
                list = new ArrayList<>();

                // Stops after 20 rows because counter<20 is checked after moveToNext, e.g. a
                // cursor of 25 rows yields 20 models.
                do {

                    counter++;
                    InstructionModel instructionModel = new InstructionModel(counter,c.getString(c.getColumnIndex("date")),c.getString(c.getColumnIndex("weblabel")),c.getString(c.getColumnIndex("weblabelPun")),c.getString(c.getColumnIndex("weblink")),c.getString(c.getColumnIndex("uploadedby")),c.getInt(c.getColumnIndex("notification")),c.getInt(c.getColumnIndex("isRead")));
                    list.add(instructionModel);

                }while (c.moveToNext() && counter<20);

                c.moveToFirst();
                value = true;



            }
            c.close();

        }


        return value;
    }

}
