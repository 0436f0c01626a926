/*
 * Shows instruction rows in a ListView, choosing the English or Punjabi label from saved
 * preferences and colouring unread rows, and lets a tap on a label open its link. getView binds
 * each row and tags its label with the row position. onClick reads that tag, marks the row read in
 * memory and in the database, and broadcasts the link. The filter swaps the displayed list for a
 * subset of the full list and calls notifyDataSetChanged, so tagged positions refer to the list
 * currently shown.
 */
package com.talrotor.ssapunjab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrotor.ssapunjab.Utility.Constants;
import com.talrotor.ssapunjab.Utility.InstructionsDatabase;
import com.talrotor.ssapunjab.Utility.PrefrencesManager;

import java.util.ArrayList;

public class InstructionsAdapter extends BaseAdapter implements View.OnClickListener, Filterable {
    /**
     * List currently displayed; the filter replaces it, and getCount, getItem, getView and onClick
     * all index into it.
     */
    ArrayList<InstructionModel> modelArrayList;
    /**
     * Full unfiltered list, starting as the same reference; every search runs against it, so
     * shortening or clearing a query brings back rows removed earlier.
     */
    ArrayList<InstructionModel> filtermodelArrayList;

    Context context;
    MainActivity mainActivity;
    PrefrencesManager prefrencesManager;

    public InstructionsAdapter(ArrayList<InstructionModel> modelArrayList, Context context, MainActivity mainActivity){
        this.modelArrayList = modelArrayList;
        this.filtermodelArrayList = modelArrayList;
        this.context = context;
        this.mainActivity = mainActivity;
        this.prefrencesManager = PrefrencesManager.NewInstance(context);
    }

    @Override
    public int getCount() {
        return modelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {

        // The tag holds the row position set in getView, an index into the displayed list.
        int pos  = (Integer)v.getTag();
        // When offline, nothing is marked read or sent and only a toast appears.
        if (Constants.isConnectingToInternet(context)) {
            modelArrayList.get(pos).setIsRead(1);
            notifyDataSetChanged();
            InstructionsDatabase instructionsDatabase = new InstructionsDatabase(context);
            // Stores the read flag by notification value and uploader, so the row stays read the
            // next time the fragment loads it from the table.
            instructionsDatabase.onUpdate(modelArrayList.get(pos).getNotificationReal(), modelArrayList.get(pos).getUploadedBy());
            mainActivity.setNavigationMenuTitles();
            // Carries the row's link in the link extra to any receiver registered for this action.
            Intent broadcastIntent = new Intent("Mainactivity.BroadcastReceiver");
            broadcastIntent.putExtra("link", modelArrayList.get(pos).getWeblink());
            context.sendBroadcast(broadcastIntent);
        }
        else
        {
            Toast.makeText(context,"Device Offline!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first use and the same instance returned afterwards.
        if(valueFilter==null) {

            valueFilter=new ValueFilter();
        }

        return valueFilter;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates only when no recycled view is given; a recycled view brings its ViewHolder back
        // through its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_instructions2, null);

            holder = new ViewHolder();
            holder.ll = convertView.findViewById(R.id.ll);
            holder.weblabel = convertView.findViewById(R.id.content);
            holder.date = convertView.findViewById(R.id.date);



            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unread rows get one colour, while read rows alternate, e.g. position 4 takes the even
        // colour and position 5 the odd one.
        if(modelArrayList.get(position).isRead == 0)
        {
            holder.ll.setBackgroundColor(context.getResources().getColor(R.color.colorUnchecked));
        }
        else {
            if (position % 2 == 0) {
                holder.ll.setBackgroundColor(context.getResources().getColor(R.color.colorEvenChecked));
            } else {
                holder.ll.setBackgroundColor(context.getResources().getColor(R.color.colorOddChecked));
            }
        }

        // Any saved value other than English, ignoring case, shows the Punjabi label.
        if(prefrencesManager.getlabelLanguage().equalsIgnoreCase("English"))
        {
            holder.weblabel.setText(modelArrayList.get(position).getWeblabel());
        }
        else
        {
            holder.weblabel.setText(modelArrayList.get(position).getWeblabelPun());
        }


        // The font is loaded from assets on every bind.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/quicksand.otf");
        holder.weblabel.setTypeface(type);

        if(modelArrayList.get(position).isRead == 0)
        {
            holder.weblabel.setTextColor(Color.BLUE);
        }
        else
        {
            holder.weblabel.setTextColor(Color.BLACK);
        }

        holder.date.setText(modelArrayList.get(position).getDate());
        if (holder.weblabel != null) {
            // The tag is reset on each bind because recycled views move to new positions; only the
            // label, not the whole row, takes the click.
            holder.weblabel.setTag(position);
            holder.weblabel.setOnClickListener(this);
        }

        return convertView;
    }

    class ViewHolder {
        TextView weblabel;
        TextView serial;
        TextView date;

        LinearLayout ll;

    }

    private ValueFilter valueFilter;

    class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            // A null query or one shorter than three characters restores the full list, e.g. "ab"
            // shows every row while "abc" keeps only matching rows.
            if(constraint!=null && constraint.length()>=3){
                ArrayList<InstructionModel> filterList=new ArrayList<InstructionModel>();
                for(int i=0;i<filtermodelArrayList.size();i++){
                    // Case-insensitive substring match against the English label only, even when
                    // Punjabi labels are shown.
                    if ((filtermodelArrayList.get(i).getWeblabel().toLowerCase()).contains(constraint.toString().toLowerCase())){
                        filterList.add(filtermodelArrayList.get(i));



                    }
                }
                results.count=filterList.size();
                results.values=filterList;
            }else{
                results.count=filtermodelArrayList.size();
                results.values=filtermodelArrayList;
            }
            return results;
        }


        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Only the displayed list is replaced; filtermodelArrayList keeps every row.
            modelArrayList= (ArrayList<InstructionModel>) filterResults.values;


            notifyDataSetChanged();

        }
    }

}
