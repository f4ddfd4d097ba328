/*
 * Shows a paged picture book built from data.json: a cover page, a contents list, one page per
 * entry, and a back page, with sound effects and card audio played on taps. Entries after the
 * first two are locked behind a purchase. A single tap on a locked card asks BuyManager.puy, which
 * either plays the card or shows a buy dialog that hands the server's pay string to
 * Pingpp.createPayment. The payment outcome returns in onActivityResult, which on success records
 * it through BuyManager.setCache. Each entry's front/back state is kept in its own JSON object, so
 * it survives when a page is recreated.
 */
package daka.com.dongwu01;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.pingplusplus.android.Pingpp;

import daka.com.dongwu01.ViewExtension.OnDoubleClickListener;

public class MainActivity extends AppCompatActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The parsed array drives both the pager and the contents list, and the order of its
        // elements fixes the page order.
        String json = Tool.readLocalJson(this, "data.json");
        JSONArray jsonArray = JSON.parseArray(json);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyAdapter(this, jsonArray));


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");

                // Both callbacks are empty, so the result dialogs below only inform.
                MyDialogListener listener = new MyDialogListener() {
                    @Override
                    public void onFirst() {

                    }

                    @Override
                    public void onSecond() {

                    }
                };

                // Only success, fail and cancel produce a dialog; invalid and any other value show
                // nothing.
                if (result.equals("success")) {
                    BuyManager.setCache(this, 1);

                    StyledDialog.buildIosAlert(getString(R.string.success), getString(R.string.play), listener).setActivity(this).setBtnText(getString(R.string.ok), null).show();
                } else if (result.equals("fail")) {
                    StyledDialog.buildIosAlert(getString(R.string.failed), null, listener).setActivity(this).setBtnText(getString(R.string.ok), null).show();
                } else if (result.equals("cancel")) {
                    StyledDialog.buildIosAlert(getString(R.string.giveUp), null, listener).setActivity(this).setBtnText(getString(R.string.ok), null).show();
                } else if (result.equals("invalid")) {
                }


            }

        }


    }

    /**
     * Lays out the pages as follows: 0 is the cover, 1 is the contents (navi), 2 through size+1
     * each show array element position-2, and size+2 is the back page.
     */
    class MyAdapter extends PagerAdapter {
        /**
         * Built once and returned for page 1 every time, so its highlighted row persists when the
         * pager destroys and recreates that page.
         */
        NaviView navi;

        Context context;
        JSONArray array;
        PlayManager playManager;

        public MyAdapter(Context context, JSONArray array) {
            this.context = context;
            this.array = array;
            this.playManager = new PlayManager(context);
            navi = new NaviView(context, array);
            navi.listener = new NaviView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A contents row maps to page row+2 because the cover and contents pages come
                    // first; for example, row 0 opens page 2, the first entry.
                    viewPager.setCurrentItem(position + 2);

                    playManager.play("common_mp3/" + "laser.mp3", null);
                }
            };
        }

        @Override
        public int getCount() {


            // Three extra pages surround the entries: cover, contents and back page. With 10
            // entries the count is 13 and the back page is 12.
            return array.size() + 3;
        }


        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Entry, cover and back pages are rebuilt from scratch by instantiateItem; only navi
            // is reused.
            container.removeView((View) object);
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Shared by the cover and back pages. A double tap on their bottom image returns to
            // the contents page with a whoosh sound; a single tap does nothing.
            OnDoubleClickListener toNaviListener = new OnDoubleClickListener() {
                @Override
                public void OnSingleClick(View v) {

                }

                @Override
                public void OnDoubleClick(View v) {
                    viewPager.setCurrentItem(1);
                    playManager.play("common_mp3/" + "whoosh.mp3", null);
                }
            };
            View view;
            if (position == 1) {
                view = navi;
            } else if (position == 0) {
                PagerView pagerView = new PagerView(context);
                view = pagerView;
                pagerView.topImage.setImageDrawable(Tool.loadImageFromAsserts(context, "common_pic/fm.png"));
                pagerView.bottomImage.setImageDrawable(Tool.loadImageFromAsserts(context, "common_pic/bottom_fm.png"));
                pagerView.setBackgroundColor(Color.parseColor("#BAD902"));
                ViewExtension.registerDoubleClickListener(pagerView.bottomImage, toNaviListener);

            } else if (position == array.size() + 2) {
                PagerView pagerView = new PagerView(context);
                view = pagerView;
                pagerView.topImage.setImageDrawable(Tool.loadImageFromAsserts(context, "common_pic/fd.png"));
                pagerView.bottomImage.setImageDrawable(Tool.loadImageFromAsserts(context, "common_pic/bottom_fd.png"));
                pagerView.setBackgroundColor(Color.parseColor("#91C81F"));

                ViewExtension.registerDoubleClickListener(pagerView.bottomImage, toNaviListener);


            } else {
                PagerView pagerView = new PagerView(context);
                view = pagerView;
                // Entry pages start at 2, so page 2 shows array element 0.
                JSONObject obj = (JSONObject) array.get(position - 2);
                // The side shown comes from the entry's stored isz, so a flipped card reappears
                // flipped when its page is rebuilt.
                pagerView.reloadData(obj, isz(obj));
                pagerView.bottomImage.setBackground(Tool.loadImageFromAsserts(context, "common_pic/bottom.png"));

                //topImage 双击：翻转 单击：点读
                ViewExtension.registerDoubleClickListener(pagerView.topImage, new OnDoubleClickListener() {
                    @Override
                    public void OnSingleClick(View v) {
                        // Pages 2 and 3, the first two entries, play without a purchase; any page
                        // above 3 needs one.
                        if (position > 3) {//付费逻辑

                            if (BuyManager.isBuy(context)) {
                                player(position);
                            } else {
                                // The loading dialog stays up until either BuyManager callback
                                // dismisses it.
                                StyledDialog.buildLoading(context.getString(R.string.loading)).setActivity((Activity) context).show();

                                BuyManager.puy(context, new BuyManager.CallBack() {
                                    @Override
                                    public void onFailure(String msg) {
                                        // The toast below is posted through runOnUiThread, so it
                                        // is shown on the main thread whichever thread runs this
                                        // callback.
                                        StyledDialog.dismissLoading();
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), context.getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onSuccess(String response) {
                                        StyledDialog.dismissLoading();


                                        // A reply is accepted only when code is the string 200.
                                        // Then an isPay of true records the purchase and plays the
                                        // card, while any other isPay opens the buy dialog with
                                        // result as the pay string.
                                        JSONObject obj = (JSONObject) JSON.parse(response);
                                        if (obj.get("code").equals("200")) {
                                            if (obj.get("isPay").equals(true)) {
                                                BuyManager.setCache(context, 1);

                                                player(position);

                                            } else {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showBuy(obj.get("result").toString());
                                                    }
                                                });

                                            }

                                        } else {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A reply other than 200 shows message as a toast
                                                    // only when message is present; otherwise nothing is
                                                    // shown.
                                                    if(obj.get("message") !=null){
                                                        Toast.makeText(getApplicationContext(), obj.get("message").toString(), Toast.LENGTH_SHORT).show();

                                                    }
                                                }
                                            });

                                        }

                                    }
                                });
                            }

                        } else {
                            player(position);
                        }


                    }

                    @Override
                    public void OnDoubleClick(View v) {
                        String value;
                        // Flips the card. The stored isz becomes 0 when the card is currently
                        // front, which includes the unset default, and 1 otherwise. The value is
                        // written into the shared array element, so player and later page rebuilds
                        // see the new side.
                        if (isz(obj)) {
                            value = "0";

                        } else {
                            value = "1";

                        }
                        obj.put("isz", value);

                        pagerView.reloadData(obj, value.equals("1"));

                        playManager.play("common_mp3/" + "card_change.mp3", null);
                    }
                });

                // 点语提醒
                ViewExtension.registerDoubleClickListener(pagerView.bottomImage, new OnDoubleClickListener() {
                    @Override
                    public void OnSingleClick(View v) {
                        // Plays prompt.mp3 and, once it completes, the entry's question clip
                        // dw_ask_c<type>.mp3; with no type the name becomes dw_ask_c.mp3.
                        playManager.play("common_mp3/" + "prompt.mp3", new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                String type = obj.get("type") == null ? "" : (String) obj.get("type");
                                playManager.play("common_mp3/" + "dw_ask_c" + type + ".mp3", null);
                            }
                        });

                    }

                    @Override
                    public void OnDoubleClick(View v) {
                        // A double tap on an entry's bottom image also returns to the contents
                        // page.
                        viewPager.setCurrentItem(1);
                        playManager.play("common_mp3/" + "whoosh.mp3", null);

                    }
                });
            }

            container.addView(view);
            return view;
        }

        /**
         * Front is an absent isz or the string 1; any other string, such as 0, means back.
         */
        Boolean isz(JSONObject json) {
            Object value = json.get("isz");
            if (value == null) {//第一次倒入是正面
                return true;
            } else {
                if (((String) value).equals("1")) {

                    return true;

                } else {
                    return false;

                }
            }
        }

        void showBuy(String  pay) {
            // The first button starts payment with the pay string from the server; the second
            // button's callback is empty.
            StyledDialog.buildIosAlertVertical(context.getString(R.string.title), context.getString(R.string.detail), new MyDialogListener() {
                        @Override
                        public void onFirst() {

                            Pingpp.createPayment((Activity) context, pay);
                        }

                        @Override
                        public void onSecond() {

                        }
                    }
            ).setBtnText(context.getString(R.string.buy), context.getString(R.string.cancel)).setActivity((Activity) context).show();
        }

        /**
         * Plays start.mp3 first and the card clip only after it completes, choosing z or f by isz.
         * For example, key 7 shown front plays card_mp3/7z.mp3.
         */
        void player(int position) {
            JSONObject obj = (JSONObject) array.get(position - 2);
            playManager.play("common_mp3/" + "start.mp3", new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    String side = isz(obj) ? "z" : "f";
                    // The check always looks for the front file, so an entry with no front audio
                    // plays its back clip on either side.
                    if (!Tool.isHave(context, "card_mp3/" + obj.get("key") + "z" + ".mp3")) {// 没有正面音频时用反面
                        side = "f";
                    }
                    playManager.play("card_mp3/" + obj.get("key") + side + ".mp3", null);


                }
            });
        }


    }


}
