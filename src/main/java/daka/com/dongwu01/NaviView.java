/*
 * Builds the contents page: a list of the data entries, each showing its title and subTitle,
 * between fixed top and bottom images. Tapping a row forwards its index to listener, then stores
 * it as currentPosition and refreshes the list so that only that row is drawn highlighted. Row
 * indexes match positions in the JSON array passed in.
 */
package daka.com.dongwu01;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class NaviView extends LinearLayout {
   OnItemClickListener listener;
      JSONArray jsonArray ;
      Context context;
     ImageView topImage;
      ImageView bottomImage;
    ListView listView;
   /**
    * A value of -1 means no row is highlighted until the first tap.
    */
   int currentPosition=-1;
    public NaviView(Context context, JSONArray array) {
        super(context);
           jsonArray=array;
           this.context = context;
          LayoutInflater.from(context).inflate(R.layout.navi_view, this);

        topImage = findViewById(R.id.topImage);
        bottomImage = findViewById(R.id.bottomImage);
        listView =findViewById(R.id.listView);

          DisplayMetrics dm = new DisplayMetrics();
          // The context must be an Activity, because its window manager supplies the screen width.
          WindowManager wm = ((Activity) context).getWindowManager();
          wm.getDefaultDisplay().getMetrics(dm);
          int screenWidth = dm.widthPixels;
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
          // Margins scale with screen width. At 1080 px the list sits 60 px from each side, 162 px
          // below the top and 108 px above the bottom.
          params.setMargins( (int)(screenWidth*0.05625),(int)(0.15*screenWidth),(int)(screenWidth*0.05625),(int)(0.1*screenWidth));
          listView.setLayoutParams(params);

        topImage.setImageDrawable(Tool.loadImageFromAsserts(context,"common_pic/ml.png"));
        bottomImage.setImageDrawable(Tool.loadImageFromAsserts(context,"common_pic/bottom_ml.png"));

           MyAdapter adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // When listener is unset, a tap only moves the highlight.
                if (listener !=null){
                    listener.onItemClick(position);
                }
                currentPosition=position;
               adapter.notifyDataSetChanged();



            }
        });

    }


    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return jsonArray.size();
        }

        @Override
        public Object getItem(int position) {
            return jsonArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JSONObject obj = (JSONObject) getItem(position);
            View view = LayoutInflater.from(context).inflate(R.layout.list_item,null);
            TextView title =view.findViewById(R.id.title);
            ImageView img = view.findViewById(R.id.img);
            TextView subTitle = view.findViewById(R.id.subTitle);
            // Every entry needs title and subTitle values, because toString on a missing one
            // throws.
            title.setText(obj.get("title").toString());
            subTitle.setText(obj.get("subTitle").toString());



        // The selected row gets the next_se arrow and an opaque #003D8E background. The other rows
        // get next and the same colour with zero alpha, which is transparent.
        if (position==currentPosition){
            img.setImageDrawable(Tool.loadImageFromAsserts(context,"next_se.png"));
            view.setBackgroundColor(Color.parseColor("#003D8E"));

        }else {

            img.setImageDrawable(Tool.loadImageFromAsserts(context,"next.png"));
            view.setBackgroundColor(Color.parseColor("#00003D8E"));
        }


            return view;
        }
    }
    /**
     * Receives the tapped row index; MainActivity turns it into a pager page.
     */
    interface OnItemClickListener {
         void onItemClick(int position);
    }


}
