package com.talrotor.ssapunjab;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.androidquery.AQuery;
import com.talrotor.ssapunjab.Utility.AppController;
import com.talrotor.ssapunjab.Utility.Constants;
import com.talrotor.ssapunjab.Utility.InstructionsDatabase;
import com.talrotor.ssapunjab.Utility.PrefrencesManager;

import java.util.ArrayList;

/**
 * Grid of image labels for instructions. Clicking a label marks it read, lowers that uploader's
 * unread counter, stores the read flag and broadcasts its link. Labels can be filtered by text.
 */
public class ReadingAdapter extends BaseAdapter implements View.OnClickListener, Filterable {
    ArrayList<InstructionModel> modelArrayList;
    Context context;
    MainActivity mainActivity;
    private ReadingAdapter.ValueFilter valueFilter;
    PrefrencesManager prefrencesManager;

    /**
     * Holds the unfiltered list. The filter always searches this list and writes its result into
     * modelArrayList, so clearing the filter brings back every item.
     */
    ArrayList<InstructionModel> modelArrayList2;

    public ReadingAdapter(ArrayList<InstructionModel> modelArrayList, Context context , MainActivity mainActivity) {
        this.modelArrayList = modelArrayList;
        // Both fields start as the same list. The filter later points modelArrayList at a new
        // list, and modelArrayList2 is never reassigned.
        this.modelArrayList2 = modelArrayList;
        this.context = context;
        this.mainActivity = mainActivity;
        prefrencesManager=PrefrencesManager.NewInstance(context);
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
        // The id is the index in the list currently shown, so it shifts after filtering.
        return position;
    }

    @Override
    public void onClick(View v) {
        String uploaderName;
        // getView sets the tag to an index into modelArrayList, which is the filtered list while a
        // filter is active.
        int pos = (Integer) v.getTag();
        // When offline, nothing changes: the item stays unread, the counter stays the same, and
        // only a toast is shown.
        if (Constants.isConnectingToInternet(context)) {
            uploaderName = modelArrayList.get(pos).getUploadedBy();
            // A null uploader makes this String switch throw NullPointerException. Names not
            // listed leave every counter untouched.
            switch (uploaderName) {
                case "SSA":
                    // The counter drops only while the item is still unread, so clicking the same
                    // item again does not lower it twice.
                    if (modelArrayList.get(pos).getIsRead() == 0)
                        prefrencesManager.setReadPrefSSA(prefrencesManager.getReadPrefSSA() - 1);
                    break;
                case "SCERT":
                    if (modelArrayList.get(pos).getIsRead() == 0)
                        prefrencesManager.setReadPrefSCERT(prefrencesManager.getReadPrefSCERT() - 1);
                    break;
                case "RMSA":
                    if (modelArrayList.get(pos).getIsRead() == 0)
                        prefrencesManager.setReadPrefRMSA(prefrencesManager.getReadPrefRMSA() - 1);
                    break;
                case "PICTES":
                    if (modelArrayList.get(pos).getIsRead() == 0)
                        prefrencesManager.setReadPrefPICTES(prefrencesManager.getReadPrefPICTES() - 1);
                    break;
                case "EDUSAT":
                    if (modelArrayList.get(pos).getIsRead() == 0)
                        prefrencesManager.setReadPrefEDUSAT(prefrencesManager.getReadPrefEDUSAT() - 1);
                    break;
                case "PEDB":
                    if (modelArrayList.get(pos).getIsRead() == 0)
                        prefrencesManager.setReadPrefPEDB(prefrencesManager.getReadPrefPEDB() - 1);
                    break;
                case "MDM":
                    if (modelArrayList.get(pos).getIsRead() == 0)
                        prefrencesManager.setReadPrefMDM(prefrencesManager.getReadPrefMDM() - 1);
                    break;
                case "DPISE":
                    if (modelArrayList.get(pos).getIsRead() == 0)
                        prefrencesManager.setReadPrefDPISE(prefrencesManager.getReadPrefDPISE() - 1);
                    break;
                case "DPIEE":
                    if (modelArrayList.get(pos).getIsRead() == 0)
                        prefrencesManager.setReadPrefDPIEE(prefrencesManager.getReadPrefDPIEE() - 1);
                    break;
                case "MERITORIOUS":
                    if (modelArrayList.get(pos).getIsRead() == 0)
                        prefrencesManager.setReadPrefMERITORIOUS(prefrencesManager.getReadPrefMERITORIOUS() - 1);
                    break;
                case "OTHER":
                    if (modelArrayList.get(pos).getIsRead() == 0)
                        prefrencesManager.setReadPrefOTHER(prefrencesManager.getReadPrefOTHER() - 1);
                    break;
                case "RC":
                    if (modelArrayList.get(pos).getIsRead() == 0)
                        prefrencesManager.setReadPrefRC(prefrencesManager.getReadPrefRC() - 1);
                    break;
                default:
                    break;
            }
            // Filtered lists hold the same model objects as modelArrayList2, so the read flag also
            // shows once the filter is cleared.
            modelArrayList.get(pos).setIsRead(1);
            notifyDataSetChanged();
            InstructionsDatabase instructionsDatabase = new InstructionsDatabase(context);
            // The read state is stored by notification number and uploader, so it survives a
            // reload of the table.
            instructionsDatabase.onUpdate(modelArrayList.get(pos).getNotificationReal(), modelArrayList.get(pos).getUploadedBy());
            mainActivity.setNavigationMenuTitles();
            // The link reaches only receivers registered for this exact action string.
            Intent intent = new Intent("Mainactivity.BroadcastReceiver");
            intent.putExtra("link", modelArrayList.get(pos).getWeblink());
            context.sendBroadcast(intent);
        } else
            Toast.makeText(context, "Device Offline!", Toast.LENGTH_LONG).show();

    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use and then reused.
        if (valueFilter == null) {
            valueFilter = new ReadingAdapter.ValueFilter();
        }
        return valueFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_reading, null);

            holder = new ViewHolder();
            holder.weblabel = convertView.findViewById(R.id.content);
            holder.progressBar = convertView.findViewById(R.id.progressBar);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imageUrl;

        // Only "English", in any case, selects the English label. Any other stored value shows the
        // Punjabi label.
        if (prefrencesManager.getlabelLanguage().equalsIgnoreCase("English"))
            imageUrl = modelArrayList.get(position).getWeblabel();
        else
            imageUrl = modelArrayList.get(position).getWeblabelPun();

        // AQuery is called with memory and file caching on (the two true flags). It is used below
        // API 23, or on API 23 and later once write-storage permission is granted. Otherwise
        // Volley's ImageLoader is used.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!isWriteStorageAllowed()) {
                // This path has no progress callback, so the bar is hidden straight away.
                holder.progressBar.setVisibility(View.GONE);

                // The anonymous listener needs a final reference to the holder.
                final ViewHolder hold = holder;

                ImageLoader imageLoader = AppController.getInstance().getImageLoader();
                // A reused row drops the request and the image of the item it showed before.
                if (hold.imageContainer != null)
                    hold.imageContainer.cancelRequest();
                hold.weblabel.setImageBitmap(null);
                hold.imageContainer = imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(VolleyLog.TAG, "Image Load Error: " + error.getMessage());
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                        // Volley calls back at once with a null bitmap when the image is not yet
                        // cached. The later call carries the image.
                        if (response.getBitmap() != null) {
                            // load image into imageview
                            hold.weblabel.setImageBitmap(response.getBitmap());
                        }
                    }
                });
            } else {
                AQuery aq = new AQuery(holder.weblabel);
                aq.id(holder.weblabel).progress(holder.progressBar).image(imageUrl, true, true);
            }
        } else {
            AQuery aq = new AQuery(holder.weblabel);
            aq.id(holder.weblabel).progress(holder.progressBar).image(imageUrl, true, true);
        }
        if (holder.weblabel != null) {
            // The position travels in the tag and is read back in onClick.
            holder.weblabel.setTag(position);
            holder.weblabel.setOnClickListener(this);
        }
        return convertView;
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted.
     */
    private boolean isWriteStorageAllowed() {
            //Getting the permission status
            int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            //If permission is granted returning true
            if (result == PackageManager.PERMISSION_GRANTED)
                return true;

            //If permission is not granted returning false
            return false;
        }

    class ViewHolder {
        ImageView weblabel;
        ProgressBar progressBar;
        ImageLoader.ImageContainer imageContainer;
    }

    class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null query, or one shorter than 3 characters, shows the whole list. For example,
            // "ab" lists everything and "abc" filters.
            if (constraint != null && constraint.length() >= 3) {
                ArrayList<InstructionModel> filterList = new ArrayList<InstructionModel>();
                for (int i = 0; i < modelArrayList2.size(); i++) {
                    // Matching is a case-insensitive substring test on the English label only,
                    // even while Punjabi labels are on screen.
                    if ((modelArrayList2.get(i).getWeblabel().toLowerCase()).contains(constraint.toString().toLowerCase())) {
                        filterList.add(modelArrayList2.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = modelArrayList2.size();
                results.values = modelArrayList2;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread, so swapping the list here is seen by getView in order.
            modelArrayList = (ArrayList<InstructionModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
