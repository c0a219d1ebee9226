/*
 * Feeds a list view with purchase items, each given as a JSON string. The constructor parses every
 * string once, keeping each non-empty title for the rows and the first non-blank confirm text.
 * getView builds each row from the stored titles. getSkuId parses the raw string at a position
 * again on every call to read its skuid.
 */
package com.gardero.mtr.core;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class IapItemAdapter extends BaseAdapter implements View.OnTouchListener {

    private MtrIAPActivity activity;
    private ArrayList<String>jsonItems;
    private ArrayList<String>titles;

    private String confirmText="";

    public String getConfirmText(){
        return confirmText;
    }


    /**
     * Malformed JSON or an out-of-range position throws inside the try and falls through to the
     * empty string; a missing key gives optString's empty default.
     */
    public String getSkuId(int position){
        try {
            JSONObject jobj=new JSONObject(jsonItems.get(position));
            return jobj.optString("skuid");
        }catch (Exception e){}

        return "";

    }

    public IapItemAdapter(MtrIAPActivity activity,ArrayList<String> items){

        this.activity=activity;
        jsonItems=items;

        titles=new ArrayList<String>();

        // Items with an empty or missing title add no row, so the count can be smaller than the
        // input list; unparseable strings are skipped without notice.
        for (String item:jsonItems){
            try {
                JSONObject jobj=new JSONObject(item);
                String title=jobj.optString("title","");
                if (title.length()>0)
                    titles.add(title);

                // Only the first item with a non-blank confirm value sets the text; a
                // whitespace-only value trims to empty, so the search carries on to later items.
                if (confirmText.length()==0){
                    confirmText=jobj.optString("confirm","").trim();
                }
            }catch (Exception e){}
        }


    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int i) {
        return titles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Density is truncated to an int, so on a 1.5 density screen scale is 1 and the 10-unit
        // padding becomes 10 px; on a density below 1 it becomes 0.
        int scale=(int)activity.getResources().getDisplayMetrics().density;
        // convertView is not reused; a new text view and frame are built on every call.
        TextView tv=new TextView(activity);
        tv.setText(titles.get(i));
        tv.setBackgroundDrawable(activity.createButtonBackground());
        tv.setTextColor(Color.argb(255, 255, 255, 255));
        tv.setPadding(10*scale, 10 * scale, 10 * scale, 10 * scale);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setOnTouchListener(this);



        FrameLayout layout=new FrameLayout(activity);
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5 * scale, 5 * scale, 5 * scale, 5 * scale);
        layout.addView(tv,lp);

        return layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // receives the event.
        return false;
    }
}
