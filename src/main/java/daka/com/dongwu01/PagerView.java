/*
 * A page view with a top card image and a bottom image, both starting with default pictures.
 * reloadData then replaces the top picture with an entry's front or back image.
 */
package daka.com.dongwu01;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

public class PagerView extends LinearLayout {

    Context context;
    ImageView topImage;
     ImageView bottomImage;
     public PagerView(Context context) {
        super(context);
        this.context=context;

        LayoutInflater.from(context).inflate(R.layout.pager_view, this);

        topImage = findViewById(R.id.topImage);
        bottomImage = findViewById(R.id.bottomImage);
        topImage.setImageDrawable(Tool.loadImageFromAsserts(context,"card_pic/1f.png"));
        bottomImage.setImageDrawable(Tool.loadImageFromAsserts(context,"common_pic/teacher_student.png"));
        // This background stays set, because reloadData replaces only the foreground image.
        topImage.setBackground(Tool.loadImageFromAsserts(context,"common_pic/bg_ypz.png"));

   }




      public void reloadData(JSONObject obj,Boolean zM){//true:正面
             String side = zM ? "z" : "f";
        // The file name joins key and side letter; for example, key 3 shown front loads
        // card_pic/3z.png.
        topImage.setImageDrawable(Tool.loadImageFromAsserts(context,"card_pic/"+obj.get("key")+side+".png"));


    }




}
