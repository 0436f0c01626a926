/*
 * Wraps one SharedPreferences file, SSAPUNJAB_PREF, which stores a pair of int counters (one read
 * and one total) for each of twelve categories, plus an overall record total and a label language
 * string. NewInstance hands out a single shared manager. Its constructor opens the file and keeps
 * one editor, which every setter reuses and commits at once. Getters read the static pref field
 * directly and fall back to 0, or "English" for the language, when a key was never written.
 */
package com.talrotor.ssapunjab.Utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefrencesManager
{
    /**
     * This is the one instance NewInstance creates; it keeps the first Context passed in, and any
     * later contexts are ignored.
     */
    static PrefrencesManager prefrencesManager;
    Context context;
    /**
     * Private mode makes the file readable only by this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "SSAPUNJAB_PREF";
    /**
     * These are the keys of the per-category read counters; each key string must stay unchanged,
     * or values already stored under the old name stop being found.
     */
    private final String KEY_READSSACOUNT = "readssacount";
    private final String KEY_READRMSACOUNT = "readrmsacount";
    private final String KEY_READPICTESCOUNT = "readpictescount";
    private final String KEY_READEDUSATCOUNT = "readedusatcount";
    private final String KEY_READPEDBCOUNT = "readpedbcount";
    private final String KEY_READMDMCOUNT = "readmdmcount";
    private final String KEY_READSCERTCOUNT = "readscertcount";
    private final String KEY_READDPISECOUNT = "readdpisecount";
    private final String KEY_READDPIEECOUNT = "readdpieecount";
    private final String KEY_READMERITORIOUSCOUNT = "readmeritoriouscount";
    private final String KEY_READOTHERCOUNT = "readothercount";
    private final String KEY_READRCCOUNT = "readrccount";

    /**
     * These are the keys of the totals: one overall record total, then one per category matching
     * the read keys above.
     */
    private final String KEY_TOTALRECORDCOUNT = "totalrecordcount";
    private final String KEY_TOTALSSACOUNT = "totalssacount";
    private final String KEY_TOTALRMSACOUNT = "totalrmsacount";
    private final String KEY_TOTALPICTESCOUNT = "totalpictescount";
    private final String KEY_TOTALEDUSATCOUNT = "totaledusatcount";
    private final String KEY_TOTALPEDBCOUNT = "totalpedbcount";
    private final String KEY_TOTALMDMCOUNT = "totalmdmcount";
    private final String KEY_TOTALSCERTCOUNT = "totalscertcount";
    private final String KEY_TOTALDPISECOUNT = "totaldpisecount";
    private final String KEY_TOTALDPIEECOUNT = "totaldpieecount";
    private final String KEY_TOTALMERITORIOUSCOUNT = "totalmeritoriouscount";
    private final String KEY_TOTALOTHERCOUNT = "totalothercount";
    private final String KEY_TOTALRCCOUNT = "totalrccount";

    /**
     * This field is public and static and is reassigned whenever the constructor runs; all getters
     * read through it.
     */
    public static SharedPreferences pref;
    /**
     * A single editor is shared by all setters; each put is followed by commit, so no edit waits
     * on a later call.
     */
    SharedPreferences.Editor editor;

    private final String KEY_LABELLANGUAGE = "labelLanguage";

    /**
     * The constructor is package-private, so code outside this package gets the manager only
     * through NewInstance. The commit here has no pending changes to write.
     */
    PrefrencesManager(Context context)
    {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.commit();
    }

    /**
     * Creates the manager on the first call only and returns that same object on every later call.
     */
    public static PrefrencesManager NewInstance(Context context)
    {
        if (prefrencesManager == null)
        {
            prefrencesManager = new PrefrencesManager(context);
        }
        return prefrencesManager;
    }

    /**
     * commit writes to storage synchronously before returning, and its boolean result is not
     * passed on. Every setter below follows the same put-then-commit pattern.
     */
    public void setReadPrefSSA(int count)
    {
        editor.putInt(KEY_READSSACOUNT, count);
        editor.commit();
    }

    /**
     * Returns 0 until setReadPrefSSA has stored a value; each getter below uses the same default.
     */
    public int getReadPrefSSA()
    {
        return pref.getInt(KEY_READSSACOUNT, 0);
    }

    /**
     * The total is stored under its own key, separate from the read counter, so the two values are
     * set independently.
     */
    public void setTotalPrefSSA(int count)
    {
        editor.putInt(KEY_TOTALSSACOUNT, count);
        editor.commit();
    }

    public int getTotalPrefSSA()
    {
        return pref.getInt(KEY_TOTALSSACOUNT, 0);
    }

    public void setReadPrefSCERT(int count)
    {
        editor.putInt(KEY_READSCERTCOUNT, count);
        editor.commit();
    }

    public int getReadPrefSCERT()
    {
        return pref.getInt(KEY_READSCERTCOUNT, 0);
    }

    public void setTotalPrefSCERT(int count)
    {
        editor.putInt(KEY_TOTALSCERTCOUNT, count);
        editor.commit();
    }

    public int getTotalPrefSCERT()
    {
        return pref.getInt(KEY_TOTALSCERTCOUNT, 0);
    }

    public void setReadPrefRMSA(int count)
    {
        editor.putInt(KEY_READRMSACOUNT, count);
        editor.commit();
    }

    public int getReadPrefRMSA()
    {
        return pref.getInt(KEY_READRMSACOUNT, 0);
    }

    public void setTotalPrefRMSA(int count)
    {
        editor.putInt(KEY_TOTALRMSACOUNT, count);
        editor.commit();
    }

    public int getTotalPrefRMSA()
    {
        return pref.getInt(KEY_TOTALRMSACOUNT, 0);
    }

    public void setReadPrefPICTES(int count)
    {
        editor.putInt(KEY_READPICTESCOUNT, count);
        editor.commit();
    }

    public int getReadPrefPICTES()
    {
        return pref.getInt(KEY_READPICTESCOUNT, 0);
    }

    public void setTotalPrefPICTES(int count)
    {
        editor.putInt(KEY_TOTALPICTESCOUNT, count);
        editor.commit();
    }

    public int getTotalPrefPICTES()
    {
        return pref.getInt(KEY_TOTALPICTESCOUNT, 0);
    }

    public void setReadPrefEDUSAT(int count)
    {
        editor.putInt(KEY_READEDUSATCOUNT, count);
        editor.commit();
    }

    public int getReadPrefEDUSAT()
    {
        return pref.getInt(KEY_READEDUSATCOUNT, 0);
    }

    public void setTotalPrefEDUSAT(int count)
    {
        editor.putInt(KEY_TOTALEDUSATCOUNT, count);
        editor.commit();
    }

    public int getTotalPrefEDUSAT()
    {
        return pref.getInt(KEY_TOTALEDUSATCOUNT, 0);
    }

    public void setReadPrefPEDB(int count)
    {
        editor.putInt(KEY_READPEDBCOUNT, count);
        editor.commit();
    }

    public int getReadPrefPEDB()
    {
        return pref.getInt(KEY_READPEDBCOUNT, 0);
    }

    public void setTotalPrefPEDB(int count)
    {
        editor.putInt(KEY_TOTALPEDBCOUNT, count);
        editor.commit();
    }

    public int getTotalPrefPEDB()
    {
        return pref.getInt(KEY_TOTALPEDBCOUNT, 0);
    }

    public void setReadPrefMDM(int count)
    {
        editor.putInt(KEY_READMDMCOUNT, count);
        editor.commit();
    }

    public int getReadPrefMDM()
    {
        return pref.getInt(KEY_READMDMCOUNT, 0);
    }

    public void setTotalPrefMDM(int count)
    {
        editor.putInt(KEY_TOTALMDMCOUNT, count);
        editor.commit();
    }

    public int getTotalPrefMDM()
    {
        return pref.getInt(KEY_TOTALMDMCOUNT, 0);
    }

    /**
     * DPISE and DPIEE keys differ by a single letter, so each setter and getter must keep using
     * its own constant for the two counts to stay apart.
     */
    public void setReadPrefDPISE(int count)
    {
        editor.putInt(KEY_READDPISECOUNT, count);
        editor.commit();
    }

    public int getReadPrefDPISE()
    {
        return pref.getInt(KEY_READDPISECOUNT, 0);
    }

    public void setTotalPrefDPISE(int count)
    {
        editor.putInt(KEY_TOTALDPISECOUNT, count);
        editor.commit();
    }

    public int getTotalPrefDPISE()
    {
        return pref.getInt(KEY_TOTALDPISECOUNT, 0);
    }

    public void setReadPrefDPIEE(int count)
    {
        editor.putInt(KEY_READDPIEECOUNT, count);
        editor.commit();
    }

    public int getReadPrefDPIEE()
    {
        return pref.getInt(KEY_READDPIEECOUNT, 0);
    }

    public void setTotalPrefDPIEE(int count)
    {
        editor.putInt(KEY_TOTALDPIEECOUNT, count);
        editor.commit();
    }

    public int getTotalPrefDPIEE()
    {
        return pref.getInt(KEY_TOTALDPIEECOUNT, 0);
    }


    public void setReadPrefMERITORIOUS(int count)
    {
        editor.putInt(KEY_READMERITORIOUSCOUNT, count);
        editor.commit();
    }

    public int getReadPrefMERITORIOUS()
    {
        return pref.getInt(KEY_READMERITORIOUSCOUNT, 0);
    }

    public void setTotalPrefMERITORIOUS(int count)
    {
        editor.putInt(KEY_TOTALMERITORIOUSCOUNT, count);
        editor.commit();
    }

    public int getTotalPrefMERITORIOUS()
    {
        return pref.getInt(KEY_TOTALMERITORIOUSCOUNT, 0);
    }

    public void setReadPrefOTHER(int count)
    {
        editor.putInt(KEY_READOTHERCOUNT, count);
        editor.commit();
    }

    public int getReadPrefOTHER()
    {
        return pref.getInt(KEY_READOTHERCOUNT, 0);
    }

    public void setTotalPrefOTHER(int count)
    {
        editor.putInt(KEY_TOTALOTHERCOUNT, count);
        editor.commit();
    }

    public int getTotalPrefOTHER()
    {
        return pref.getInt(KEY_TOTALOTHERCOUNT, 0);
    }

    /**
     * RC is the last category pair; a new category needs both keys plus a setter and getter for
     * each, built the same way.
     */
    public void setReadPrefRC(int count)
    {
        editor.putInt(KEY_READRCCOUNT, count);
        editor.commit();
    }

    public int getReadPrefRC()
    {
        return pref.getInt(KEY_READRCCOUNT, 0);
    }

    public void setTotalPrefRC(int count)
    {
        editor.putInt(KEY_TOTALRCCOUNT, count);
        editor.commit();
    }

    public int getTotalPrefRC()
    {
        return pref.getInt(KEY_TOTALRCCOUNT, 0);
    }

    /**
     * This writes the overall total under totalrecordcount, which no per-category method touches;
     * the setter is spelled with a lower-case t, so callers must use that exact name.
     */
    public void settotalPrefRecord(int count)
    {
        editor.putInt(KEY_TOTALRECORDCOUNT, count);
        editor.commit();
    }

    public int getTotalPrefRecord()
    {
        return pref.getInt(KEY_TOTALRECORDCOUNT, 0);
    }

    /**
     * The language is stored as a string, unlike the int counters, and any text is accepted as
     * given.
     */
    public void setlabelLanguage(String labelLanguage)
    {
        editor.putString(KEY_LABELLANGUAGE, labelLanguage);
        editor.commit();
    }

    /**
     * Falls back to "English" when no language has been saved yet.
     */
    public String getlabelLanguage()
    {
        return pref.getString(KEY_LABELLANGUAGE, "English");
    }
}
