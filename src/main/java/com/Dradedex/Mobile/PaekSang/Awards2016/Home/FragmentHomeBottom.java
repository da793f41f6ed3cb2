/*
 * Shows up to five video entries and four link buttons at the bottom of the home screen, built
 * from a JSON string handed to the constructor. Once the activity exists, onActivityCreated looks
 * up the views, parses the JSON into ArrayHomeBottom entries, hides all five slots and then fills
 * and reveals one slot per entry in order. Thumbnails go through loadToView, which serves a bitmap
 * from a static LruCache shared by every instance or starts an AsyncLoader that downloads it with
 * load and stores it in that cache. One click listener handles every clickable view: the link
 * buttons open fixed web addresses and each filled slot opens PlayerActivity with the video URL
 * kept in its tag.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomProgress;
import com.Dradedex.Mobile.PaekSang.Awards2016.News.PlayerActivity;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomeBottom extends Fragment {

    /**
     * Shared by all instances of this fragment and created lazily by loadToView, so it is null
     * until the first thumbnail request; keys are thumbnail URL strings.
     */
    private static LruCache<String, Bitmap> mMemoryCache = null;
    /**
     * A budget in bytes, because sizeOf measures each bitmap in bytes: 10*1024*1024 = 10,485,760,
     * which holds 45 bitmaps of 320x180 at 4 bytes per pixel (1280*180 = 230,400 bytes each). It
     * is read only when the cache is first created.
     */
    private static int cacheSize = 10*1024*1024;

    // View 선언부
    private LinearLayout layoutTVCastView01 = null;
    private LinearLayout layoutTVCastView02 = null;
    private LinearLayout layoutTVCastView03 = null;
    private LinearLayout layoutTVCastView04 = null;
    private LinearLayout layoutTVCastView05 = null;
    private LinearLayout layoutPageHome = null;
    private LinearLayout layoutPageFacebook = null;
    private LinearLayout layoutPageInstargram = null;
    private LinearLayout layoutPageTwitter = null;

    private ImageView imgTVCastThumb01 = null;
    private ImageView imgTVCastThumb02 = null;
    private ImageView imgTVCastThumb03 = null;
    private ImageView imgTVCastThumb04 = null;
    private ImageView imgTVCastThumb05 = null;

    private TextView txtTVCastTitle01 = null;
    private TextView txtTVCastTitle02 = null;
    private TextView txtTVCastTitle03 = null;
    private TextView txtTVCastTitle04 = null;
    private TextView txtTVCastTitle05 = null;
    private TextView txtTVCastAuthor01 = null;
    private TextView txtTVCastAuthor02 = null;
    private TextView txtTVCastAuthor03 = null;
    private TextView txtTVCastAuthor04 = null;
    private TextView txtTVCastAuthor05 = null;
    private TextView txtTVCastPlayTime01 = null;
    private TextView txtTVCastPlayTime02 = null;
    private TextView txtTVCastPlayTime03 = null;
    private TextView txtTVCastPlayTime04 = null;
    private TextView txtTVCastPlayTime05 = null;

    private CustomProgress customProgress = null;

    /**
     * Raw JSON text from the one-argument constructor; it stays null when the no-argument
     * constructor is used, and then no slot is shown.
     */
    private String jsonData = null;

    public FragmentHomeBottom() {

    }
    /**
     * Only stores the JSON for onActivityCreated to parse, so a malformed string shows up later as
     * an empty or partial list rather than failing here.
     */
    @SuppressLint("ValidFragment")
    public FragmentHomeBottom(String jsonData) {
        this.jsonData = jsonData;
    }

    @Override
    public @Nullable View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container; onActivityCreated later finds the children through getView().
        return inflater.inflate( R.layout.fragment_home_bottom, null );
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() already returns the inflated layout; every lookup
        // below relies on these ids existing in fragment_home_bottom, since the fields are used
        // without null checks.
        layoutTVCastView01 = (LinearLayout)getView().findViewById( R.id.layoutTVCastView01 );
        layoutTVCastView02 = (LinearLayout)getView().findViewById( R.id.layoutTVCastView02 );
        layoutTVCastView03 = (LinearLayout)getView().findViewById( R.id.layoutTVCastView03 );
        layoutTVCastView04 = (LinearLayout)getView().findViewById( R.id.layoutTVCastView04 );
        layoutTVCastView05 = (LinearLayout)getView().findViewById( R.id.layoutTVCastView05 );

        layoutPageHome = (LinearLayout)getView().findViewById( R.id.layoutPageHome );
        layoutPageFacebook = (LinearLayout)getView().findViewById( R.id.layoutPageFacebook );
        layoutPageInstargram = (LinearLayout)getView().findViewById( R.id.layoutPageInstargram );
        layoutPageTwitter = (LinearLayout)getView().findViewById( R.id.layoutPageTwitter );

        imgTVCastThumb01 = (ImageView)getView().findViewById( R.id.imgTVCastThumb01 );
        imgTVCastThumb02 = (ImageView)getView().findViewById( R.id.imgTVCastThumb02 );
        imgTVCastThumb03 = (ImageView)getView().findViewById( R.id.imgTVCastThumb03 );
        imgTVCastThumb04 = (ImageView)getView().findViewById( R.id.imgTVCastThumb04 );
        imgTVCastThumb05 = (ImageView)getView().findViewById( R.id.imgTVCastThumb05 );

        txtTVCastTitle01 = (TextView)getView().findViewById( R.id.txtTVCastTitle01 );
        txtTVCastTitle02 = (TextView)getView().findViewById( R.id.txtTVCastTitle02 );
        txtTVCastTitle03 = (TextView)getView().findViewById( R.id.txtTVCastTitle03 );
        txtTVCastTitle04 = (TextView)getView().findViewById( R.id.txtTVCastTitle04 );
        txtTVCastTitle05 = (TextView)getView().findViewById( R.id.txtTVCastTitle05 );

        txtTVCastAuthor01 = (TextView)getView().findViewById( R.id.txtTVCastAuthor01 );
        txtTVCastAuthor02 = (TextView)getView().findViewById( R.id.txtTVCastAuthor02 );
        txtTVCastAuthor03 = (TextView)getView().findViewById( R.id.txtTVCastAuthor03 );
        txtTVCastAuthor04 = (TextView)getView().findViewById( R.id.txtTVCastAuthor04 );
        txtTVCastAuthor05 = (TextView)getView().findViewById( R.id.txtTVCastAuthor05 );

        txtTVCastPlayTime01 = (TextView)getView().findViewById( R.id.txtTVCastPlayTime01 );
        txtTVCastPlayTime02 = (TextView)getView().findViewById( R.id.txtTVCastPlayTime02 );
        txtTVCastPlayTime03 = (TextView)getView().findViewById( R.id.txtTVCastPlayTime03 );
        txtTVCastPlayTime04 = (TextView)getView().findViewById( R.id.txtTVCastPlayTime04 );
        txtTVCastPlayTime05 = (TextView)getView().findViewById( R.id.txtTVCastPlayTime05 );

        // Shared by every AsyncLoader of this instance, each of which starts it before downloading
        // and ends it afterwards.
        customProgress = new CustomProgress(getActivity());

        ArrayList<ArrayHomeBottom> arrayListBottom = new ArrayList<ArrayHomeBottom>();

        /*
         *   전체 데이터셋을 불러오기
         */
        if(this.jsonData != null){
            // Any JSON error, or a play time that is not an integer, ends parsing. Entries added
            // before the error stay in the list and are still shown.
            try {
                // The text is unwrapped in three steps: the top object, its "data" member parsed
                // again as an object, then that object's "video" member parsed as an array.
                // Reading each member with getString and re-parsing accepts the value whether it
                // is a nested object or a string holding JSON text.
                JSONObject jsonObject = new JSONObject(this.jsonData);
                JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                JSONArray jsonArray = new JSONArray(jsonData.getString("video"));

                // Entries keep the array's order, and that order decides which slot each one fills
                // below.
                for(int i = 0 ; i < jsonArray.length() ; i ++){
                    JSONObject jsonDataObject = (JSONObject)jsonArray.get(i);
                    String STR_Title = jsonDataObject.getString("Title");
                    String STR_Author = jsonDataObject.getString("Author");
                    String STR_Thumbnail = jsonDataObject.getString("Thumbnail");
                    String STR_VideoUrl = jsonDataObject.getString("VideoUrl");
                    // PlayTime is a count of seconds sent as text; it is turned into "mm:ss"
                    // before storing, so the entry holds display text, not a number.
                    String STR_PlayTime = jsonDataObject.getString("PlayTime");

                    arrayListBottom.add( new ArrayHomeBottom(
                        STR_Title,
                        STR_Author,
                        STR_Thumbnail,
                        STR_VideoUrl,
                        FomatterMinSec(Integer.parseInt(STR_PlayTime))
                    ));
                }
            }catch ( JSONException | NumberFormatException e ){
                e.printStackTrace();
            }
        }

        /*
         *   초기 화면을 Hidden 으로 설정합니다!
         */
        layoutTVCastView01.setVisibility( View.GONE );
        layoutTVCastView02.setVisibility( View.GONE );
        layoutTVCastView03.setVisibility( View.GONE );
        layoutTVCastView04.setVisibility( View.GONE );
        layoutTVCastView05.setVisibility( View.GONE );

        // The four link buttons get the listener whatever the JSON held, while a video slot gets
        // it only when an entry fills it.
        layoutPageHome.setOnClickListener(mClickListener);
        layoutPageFacebook.setOnClickListener(mClickListener);
        layoutPageInstargram.setOnClickListener(mClickListener);
        layoutPageTwitter.setOnClickListener(mClickListener);

        /*
         *   반환된 데이터셋만큼 화면을 설정합니다!
         */
        for( int i = 0 ; i < arrayListBottom.size() ; i ++ ){
            // Only indexes 0 to 4 have a case, so entries past the fifth are parsed but not shown;
            // with fewer than five entries the remaining slots stay hidden from the step above.
            switch ( i ){
                case 0:
                    layoutTVCastView01.setVisibility( View.VISIBLE );
                    loadToView( arrayListBottom.get( i ).STR_Thumbnail, imgTVCastThumb01 );
                    txtTVCastTitle01.setText( arrayListBottom.get( i ).STR_Title );
                    txtTVCastAuthor01.setText( arrayListBottom.get( i ).STR_Author );
                    txtTVCastPlayTime01.setText( arrayListBottom.get( i ).STR_PlayTime );
                    txtTVCastPlayTime01.bringToFront();
                    // The video URL is stored under the R.string.vod_url key, which mClickListener
                    // reads back on click; a keyed tag keeps it apart from the unkeyed tag
                    // AsyncLoader uses.
                    layoutTVCastView01.setTag( R.string.vod_url, arrayListBottom.get( i ).STR_VideoUrl );
                    layoutTVCastView01.setOnClickListener(mClickListener);
                    break;
                case 1:
                    layoutTVCastView02.setVisibility( View.VISIBLE );
                    loadToView( arrayListBottom.get( i ).STR_Thumbnail, imgTVCastThumb02 );
                    txtTVCastTitle02.setText( arrayListBottom.get( i ).STR_Title );
                    txtTVCastAuthor02.setText( arrayListBottom.get( i ).STR_Author );
                    txtTVCastPlayTime02.setText( arrayListBottom.get( i ).STR_PlayTime );
                    txtTVCastPlayTime02.bringToFront();
                    layoutTVCastView02.setTag( R.string.vod_url, arrayListBottom.get( i ).STR_VideoUrl );
                    layoutTVCastView02.setOnClickListener(mClickListener);
                    break;
                case 2:
                    layoutTVCastView03.setVisibility( View.VISIBLE );
                    loadToView( arrayListBottom.get( i ).STR_Thumbnail, imgTVCastThumb03 );
                    txtTVCastTitle03.setText( arrayListBottom.get( i ).STR_Title );
                    txtTVCastAuthor03.setText( arrayListBottom.get( i ).STR_Author );
                    txtTVCastPlayTime03.setText( arrayListBottom.get( i ).STR_PlayTime );
                    txtTVCastPlayTime03.bringToFront();
                    layoutTVCastView03.setTag( R.string.vod_url, arrayListBottom.get( i ).STR_VideoUrl );
                    layoutTVCastView03.setOnClickListener(mClickListener);
                    break;
                case 3:
                    layoutTVCastView04.setVisibility( View.VISIBLE );
                    loadToView( arrayListBottom.get( i ).STR_Thumbnail, imgTVCastThumb04 );
                    txtTVCastTitle04.setText( arrayListBottom.get( i ).STR_Title );
                    txtTVCastAuthor04.setText( arrayListBottom.get( i ).STR_Author );
                    txtTVCastPlayTime04.setText( arrayListBottom.get( i ).STR_PlayTime );
                    txtTVCastPlayTime04.bringToFront();
                    layoutTVCastView04.setTag( R.string.vod_url, arrayListBottom.get( i ).STR_VideoUrl );
                    layoutTVCastView04.setOnClickListener(mClickListener);
                    break;
                case 4:
                    layoutTVCastView05.setVisibility( View.VISIBLE );
                    loadToView( arrayListBottom.get( i ).STR_Thumbnail, imgTVCastThumb05 );
                    txtTVCastTitle05.setText( arrayListBottom.get( i ).STR_Title );
                    txtTVCastAuthor05.setText( arrayListBottom.get( i ).STR_Author );
                    txtTVCastPlayTime05.setText( arrayListBottom.get( i ).STR_PlayTime );
                    txtTVCastPlayTime05.bringToFront();
                    layoutTVCastView05.setTag( R.string.vod_url, arrayListBottom.get( i ).STR_VideoUrl );
                    layoutTVCastView05.setOnClickListener(mClickListener);
                    break;
            }
        }
    }

    /**
     * Examples: 7 gives "00:07", 45 gives "00:45", 125 is 2 minutes 5 seconds and gives "02:05",
     * 754 gives "12:34". Minutes are not capped, so 6000 seconds gives "100:00".
     */
    private String FomatterMinSec ( int sec ) {
        // 총 시간의 초단위 시간은 이곳으로 넘어옴 : 출력할 데이터에 대한 시간을 분, 초 단위로 반환시키는 메소드 !
        String Trans_Sec;
        if ( sec < 60 ) {
            Trans_Sec = ( sec < 10 ) ? ("00:0" + sec) : ("00:" + sec); // 10초 밑의 시간이면 단위를 0으로 통일
        } else {
            int sMin = sec / 60;
            int sSec = sec % 60;
            String Trans_Min = (sMin < 10) ? ("0" + sMin) : String.valueOf(sMin); // 10분 밑의 시간이면 단위를 0으로 통일
            String sTrans_Sec = (sSec < 10) ? ("0" + sSec) : String.valueOf(sSec); // 10초 밑의 시간이면 단위를 0으로 통일
            Trans_Sec = Trans_Min + ":" + sTrans_Sec;
        }
        return Trans_Sec;
    }

    @Override
    public void onResume ( ) {
        super.onResume();

    }

    @Override
    public void onStop ( ) {
        super.onStop();

    }

    /**
     * Downloads the image at urlString and decodes it, returning null when the string is null or
     * empty, is not a valid URL, when connecting or reading throws IOException, or when
     * BitmapFactory cannot decode the data. It does network I/O on the calling thread, so
     * loadToView reaches it only through AsyncLoader.doInBackground.
     */
    public static Bitmap load(String urlString) {
        Bitmap bitmap = null;
        if (urlString == null || urlString.length() == 0) {
            return bitmap;
        }

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A MalformedURLException is only logged above and leaves url null, so this check turns it
        // into a null result.
        if (url == null) {
            return bitmap;
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();

            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Does nothing for a null or empty url, leaving the view's current image. On a cache hit the
     * bitmap is set at once on the calling thread; on a miss the view is tagged with a new
     * AsyncLoader and the image appears when that task finishes.
     */
    public void loadToView(String url, ImageView view) {
        if (url == null || url.length() == 0)
            return;

        // The cache must exist before getBitmapFromMemCache runs, because that method reads
        // mMemoryCache without a null check.
        if (mMemoryCache == null) { // LruCache 메모리 할당
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Sizes entries in bytes to match cacheSize; once the total passes it, the
                    // least recently used bitmaps are evicted.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }
        Bitmap bitmap = getBitmapFromMemCache(url);
        if (bitmap == null) {
            AsyncLoader task = new AsyncLoader(view);
            // The tag marks which task owns this view; onPostExecute applies a result only while
            // the tag still points to its own task.
            view.setTag(task);
            task.execute(url);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     *   Cache에서 이미지를 불러오는 Method 입니당 !
     */
    public static Bitmap getBitmapFromMemCache(String key) {
        // Callers must have created the cache first, as loadToView does; a miss returns null.
        return mMemoryCache.get(key);
    }

    /**
     *   각 이미지 View에 Thread를 부여 후 이미지를 불러오는 Class 입니다.
     *
     */
    private class AsyncLoader extends AsyncTask<String, Void, Bitmap> {
        /**
         * The view this task fills; its unkeyed tag is compared with the task itself when the
         * result arrives.
         */
        private ImageView mTarget = null;

        public AsyncLoader(ImageView target) {
            mTarget = target;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread inside execute, before any background work, so the progress
            // display starts once per task.
            mTarget.setTag(this);
            customProgress.setStartProgress();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap result = null;

            String url = params[0];
            if (url != null) {
                result = load(url);
                if (result != null) {
                    // Stored from the background thread; LruCache synchronizes put and get, so
                    // later loadToView calls on the main thread can hit it. Failed downloads are
                    // not cached and are tried again on the next request.
                    mMemoryCache.put(url, result);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread. The bitmap is applied only if this task still owns the
            // view, so a task whose tag was replaced does not draw over the view.
            if (mTarget.getTag() == this) {
                mTarget.setTag(null);
                if (result != null) {
                    mTarget.setImageBitmap(result);
                }
            } else if (mTarget.getTag() != null) {
                AsyncLoader other = (AsyncLoader) mTarget.getTag();
                other.cancel(true);
                mTarget.setTag(null);
            }
            // Ends the progress started in onPreExecute, whichever branch ran above.
            customProgress.setEndProgress();
        }
    }

    /**
     * Created with the instance, so it exists before onActivityCreated attaches it; one listener
     * serves all views, told apart by view id.
     */
    View.OnClickListener mClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch ( v.getId() ){
                case R.id.layoutPageHome  :

                    // Each link button opens its fixed address with ACTION_VIEW, leaving the
                    // choice of app to the system.
                    Intent intentHome = new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/home"));
                    startActivity(intentHome);


                    break;
                case R.id.layoutPageFacebook :

                    Intent intentFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage"));
                    startActivity(intentFacebook);

                    break;
                case R.id.layoutPageInstargram :

                    Intent intentInstagram = new Intent(Intent.ACTION_VIEW, Uri.parse("http://me2.do/exampleLink"));
                    startActivity(intentInstagram);

                    break;
                case R.id.layoutPageTwitter:

                    Intent intentTwitter = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account"));
                    startActivity(intentTwitter);

                    break;

                case R.id.layoutTVCastView01:
                case R.id.layoutTVCastView02:
                case R.id.layoutTVCastView03:
                case R.id.layoutTVCastView04:
                case R.id.layoutTVCastView05:
                    // Only slots filled in onActivityCreated get this listener, and each of those
                    // received a vod_url tag at the same time, so the tag is set whenever this
                    // case runs.
                    String STR_url = v.getTag( R.string.vod_url ).toString();

                    Intent intentPlayer = new Intent(getActivity(), PlayerActivity.class);
                    // PlayerActivity receives the address under the "url" extra key.
                    intentPlayer.putExtra("url", STR_url);
                    startActivity(intentPlayer);
                    break;
            }
        }
    };
}
