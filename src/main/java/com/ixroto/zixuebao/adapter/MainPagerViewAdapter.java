/*
 * Drives the home ViewPager over a caller-supplied list of ready-made page views, wiring each
 * page's widgets as it is instantiated. Page 0 gets the preview, review and score summary buttons,
 * a nested class pager, the ad carousel and a search box, and it starts the ad, member and study
 * requests through Main. Page 1 hosts a pull-to-refresh notice list, and page 3 the cache and
 * logout buttons. The public lists and count views, with initMainPreview and initAD, are how page
 * 0 is filled once data is available. Clicks on the wired buttons all go to onClick, which toggles
 * the three summary sections or opens other activities.
 */
package com.ixroto.zixuebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ixroto.zixuebao.FirstActivity;
import com.ixroto.zixuebao.IndexActivity;
import com.ixroto.zixuebao.MainActivity;
import com.ixroto.zixuebao.MyClassActivity;
import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.WebActivity;
import com.ixroto.zixuebao.customview.CycleViewPager;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.ADInfo;
import com.ixroto.zixuebao.model.AppMainSearchPlan;
import com.ixroto.zixuebao.model.AppMemberInfo;
import com.ixroto.zixuebao.model.MainAdModel;
import com.ixroto.zixuebao.model.NoticeModel;
import com.ixroto.zixuebao.pagecontroller.PullToRefreshLayout;
import com.ixroto.zixuebao.pagecontroller.PullableListView;
import com.ixroto.zixuebao.request.Main;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.DataCleanManager;
import com.ixroto.zixuebao.util.ViewFactory;

import java.util.ArrayList;
import java.util.List;

public class MainPagerViewAdapter extends PagerAdapter implements
        View.OnClickListener {
    /**
     * Owned by the caller; this adapter only attaches and detaches these views by position and
     * never inflates pages itself.
     */
    List<View> mViews;
    IndexActivity activity;
    public NoteListAdapter adapter;
    ListView listView;
    LinearLayout mainPreviewList, mainReviewList, mainScoreList;
    /**
     * Assigned in instantiateItem for page 0, so they stay null until that page has been created.
     */
    public TextView previewCount, reviewCount, scoreCount;
    ImageView reviewArrowImg, previewArrowImg, scoreArrowImg;
    CycleViewPager mainAd;

    public MainPagerViewAdapter(IndexActivity activity, List<View> mListViews) {
        this.mViews = mListViews;
        this.activity = activity;

    }

    /**
     * Rebuilds the nested class pager with one page per member entry, titled school name, a dash,
     * then class name. It needs instantiateItem(0) to have run first, because mClassAdapter is
     * created there. An empty list clears the pager to no pages.
     */
    public void initMainPreview(List<AppMemberInfo> memberInfoList) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View child = null;
        mClassAdapter.mViews.clear();
        for (int i=0;i<memberInfoList.size();i++) {
            final AppMemberInfo info = memberInfoList.get(i);
            child = inflater.inflate(R.layout.item_main_preview, null, false);
            TextView title = (TextView) child.findViewById(R.id.title);
            title.setText(info.getSchoolName() + "-" + info.getClassName());
            TextView   preview = (TextView) child.findViewById(R.id.preview);
            TextView   review = (TextView) child.findViewById(R.id.review);
            TextView   score = (TextView) child.findViewById(R.id.score);

            // All three buttons of an entry carry its index as their view id; for the third entry,
            // preview, review and score all have id 2, which the score handler reads back.
            preview.setId(i);
            score.setId(i);
            review.setId(i);
            score.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int  id = view.getId();
                    Toast.makeText(activity,id+"score",Toast.LENGTH_SHORT).show();
                }
            } );

            review.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int  id = view.getId();
                   Intent  intent = new Intent( activity,WebActivity.class );
                    String url = "";
                    // The review URL depends on the stored role id: role 1 uses only the uid, role
                    // 2 adds this entry's class id, and any other role returns without opening a
                    // page.
                    if(MyShare.getRoleId() == 1){
                        url = Constants.URL + "/review/queryXssjList?uid="+MyShare.getUid();
                    }else if(MyShare.getRoleId() == 2){
                        url = Constants.URL+"/review/queryReviewJhList?classId="+info.getClassId()+"&uid="+MyShare.getUid();

                    }else{
                        return;
                    }
                    Log.e( "复习****url***",url );
                    intent.putExtra( "title",info.getClassName()+" - 复习" );
                    intent.putExtra("url",url);
                    activity.startActivity( intent );

                }
            } );

            preview.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int  id = view.getId();
                    Intent  intent = new Intent( activity,WebActivity.class );
                    // Unlike review, the preview link has no role check and always carries the
                    // class id and uid.
                    String url = Constants.URL + "/preview/coursePlan?sid=1&classId="+info.getClassId()+"&uid="+MyShare.getUid();
                    intent.putExtra( "title",info.getClassName()+" - 预习" );
                    intent.putExtra("url",url);
                    Log.e( "预习******url*******",url );
                    activity.startActivity( intent );

                }
            } );


            // The title opens MainActivity the same way for every entry.
            title.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                }
            } );

            mClassAdapter.mViews.add(child);
        }

        // Notifying once after all children are added lets the pager read the new page count in
        // one pass.
        mClassAdapter.notifyDataSetChanged();

    }

    /**
     * Replaced with a new adapter each time page 0 is instantiated, so anything still holding an
     * earlier adapter stops seeing initMainPreview's pages.
     */
    public ViewPager mClassViewPager;
    public HomeClassPagerAdapter mClassAdapter;

    /**
     * Each time page 0 is instantiated, it creates a new HomeClassPagerAdapter and issues the ad,
     * member and study requests again.
     */
    public Object instantiateItem(ViewGroup container, int position) {

        // The stored view is attached again rather than inflated, so it must have no parent at
        // this point or addView throws IllegalStateException.
        View v = mViews.get(position);
        container.addView(v);
        switch (position) {
            case 0:
                previewCount = (TextView) v.findViewById(R.id.previewCount);
                reviewCount = (TextView) v.findViewById(R.id.reviewCount);
                scoreCount = (TextView) v.findViewById(R.id.scoreCount);
                v.findViewById(R.id.previewBtn).setOnClickListener(this);
                v.findViewById(R.id.reviewBtn).setOnClickListener(this);
                v.findViewById(R.id.scoreBtn).setOnClickListener(this);
                v.findViewById(R.id.classifyBtn).setOnClickListener(this);

                mClassViewPager = (ViewPager) v.findViewById(R.id.id_viewpager);
                mClassAdapter = new HomeClassPagerAdapter(activity, new ArrayList<View>());
                mClassViewPager.setAdapter(mClassAdapter);
                mainPreviewList = (LinearLayout) v
                        .findViewById(R.id.previewList);
                mainReviewList = (LinearLayout) v.findViewById(R.id.reviewList);
                mainScoreList = (LinearLayout) v.findViewById(R.id.scoreList);
                reviewArrowImg = (ImageView) v.findViewById(R.id.reviewArrowImg);
                previewArrowImg = (ImageView) v
                        .findViewById(R.id.previewArrowImg);
                scoreArrowImg = (ImageView) v.findViewById(R.id.scoreArrowImg);
                // The carousel is a fragment found through the activity's fragment manager, so it
                // must be in the activity layout; initAD relies on this reference being set.
                mainAd = (CycleViewPager) activity.getFragmentManager().findFragmentById(R.id.mainAd);
                // Sets up the global ImageLoader on every instantiation of page 0, before the ad
                // request is sent.
                configImageLoader();

                Main.getAd(activity);

                //启动时获取个人信息
                Main.getMemberInfo(activity);

                // One study request is sent for each type 1, 2 and 3.
                Main.getStudyInfo(activity, 1);
                Main.getStudyInfo(activity, 2);
                Main.getStudyInfo(activity, 3);


                 final EditText searchText = (EditText)v.findViewById( R.id.searchText );

                searchText.setOnKeyListener( new View.OnKeyListener(){

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Acting only on ACTION_UP keeps a single Enter press from firing twice,
                        // once for key down and once for key up.
                        if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){

                            String  keywords = searchText.getText().toString().trim();
                            if(keywords.length() == 0){
                                Toast.makeText(activity,"请输入关键字",Toast.LENGTH_SHORT).show();
                            }else{

                                Toast.makeText(activity,"开始搜索关键字 "+keywords,Toast.LENGTH_SHORT).show();
                                ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                        // Returning false leaves the key event to the EditText's normal handling
                        // as well.
                        return false;
                    }
                } );

                break;

            case 1:
                 listView = (PullableListView) v.findViewById(R.id.listView);
                // The listener and the notice adapter are created only once, so the list keeps its
                // adapter and contents when page 1 is destroyed and created again.
                if (myRefreshListener == null) {
                    myRefreshListener = new MyRefreshListener();
                }
                if (adapter == null) {
                    adapter = new NoteListAdapter(activity, new ArrayList<NoticeModel>());
                    listView.setAdapter(adapter);
                }

                PullToRefreshLayout refreshRelLayout = (PullToRefreshLayout) v
                        .findViewById(R.id.refreshView);
                refreshRelLayout.setOnRefreshListener(myRefreshListener);
                break;
            case 3:
                v.findViewById(R.id.clearCache).setOnClickListener(this);
                v.findViewById(R.id.loginOutBtn).setOnClickListener(this);

                TextView name = (TextView) v.findViewById(R.id.name);

                // The stored real name is read again each time page 3 is instantiated.
                name.setText(MyShare.getRealName());


                break;
        }

        return v;
    }

    /**
     * Each flag records whether its section is open; initMainList flips it on every tap that finds
     * data.
     */
    boolean previewExpanded = false, reviewExpanded = false, scoreExpanded = false;


    class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * onRefresh sets page back to 0 and each onLoadMore adds one, so after a refresh and two
         * load-mores page is 2.
         */
        public Integer page = 0;

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 0;

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            page++;

        }

    }

    MyRefreshListener myRefreshListener;
    /**
     * Each entry's img path is appended to Constants.URL when initAD builds the carousel.
     */
    public ArrayList<MainAdModel> imageUrls = new ArrayList<MainAdModel>();
    public  ArrayList<String> imageLinks = new ArrayList<>();

    public  List<AppMainSearchPlan> previewList;
    public  List<AppMainSearchPlan> reviewList;
    public  List<AppMainSearchPlan> scoreList;



    private List<ImageView> views;
    private List<ADInfo> infos;

    /**
     * A click is handled only while the carousel cycles, and the ad's link is read as an index
     * only when CommonTool.isInteger accepts it.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        public void onImageClick(ADInfo info, int position, View imageView) {
            if (mainAd.isCycle()) {
                String   index = info.getContent();
                if(CommonTool.isInteger(index)){
                    int  mIndex = Integer.parseInt( index );
                }
            }
        }

    };

    /**
     * Builds the carousel only once, because views and infos are non-null after the first run and
     * later calls do nothing. imageUrls must hold at least one entry, or infos.get(-1) throws
     * IndexOutOfBoundsException.
     */
    public void initAD() {
        if (views == null && infos == null) {
            views = new ArrayList<>();
            infos = new ArrayList<>();
            // 将图片装载到数组中
            for (int i = 0; i < imageUrls.size(); i++) {
                MainAdModel  model = imageUrls.get(i);
                ADInfo info = new ADInfo();
                info.setUrl(Constants.URL + model.getImg());
                info.setContent(model.getLink() );
                infos.add(info);
            }
            // 将最后一张图片作为第一个ImageView添加进来
            views.add(ViewFactory.getImageView(activity, infos.get(infos.size() - 1).getUrl()));

            for (int i = 0; i < infos.size(); i++) {
                views.add(ViewFactory.getImageView(activity, infos.get(i).getUrl()));
            }
            // 将第一张图片作为最后一个ImageView添加进来
            views.add(ViewFactory.getImageView(activity, infos.get(0).getUrl()));

            // 设置循环，在调用setData方法前调用
            mainAd.setCycle(true);

            // 加载数据
            mainAd.setData(views, infos, mAdCycleViewListener);
            //设置轮播
            mainAd.setWheel(true);

            // 设置轮播时间
            mainAd.setTime(2000);
            //设置圆点指示图标组居中显示
            mainAd.setIndicatorCenter();

        }
    }


    /**
     * Images use stub, empty and error placeholders and are cached in memory and on disk. Loading
     * runs below normal thread priority, keeps one size per image in memory, names disk files by
     * MD5 and serves the newest request first.
     */
    private void configImageLoader() {
        // 初始化ImageLoader
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                activity.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in mViews so instantiateItem can attach it again
        // later.
        View v = mViews.get(position);
        container.removeView(v);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so a page matches its key only by
        // identity.
        return view == o;
    }

    /**
     * Toggles one of three sections, chosen by type 1 preview, 2 review or 3 score, and rebuilds
     * its rows. A null or empty list shows a toast and returns before the flag, visibility or
     * arrow change, so the section stays as it was.
     */
    private void initMainList(LinearLayout mainList, final int type) {
        String  spanStr = "" ;
        List< AppMainSearchPlan >  nowList = new ArrayList<>(  )   ;
        if (type == 1) {
            nowList = previewList ;
            if(previewList == null || previewList.size() == 0){
                Toast.makeText( activity,"暂无数据",Toast.LENGTH_SHORT ).show();
                return;
            }
            spanStr = "个预习计划";
            if (previewExpanded) {
                previewExpanded = false;
                mainList.setVisibility(View.GONE);
                previewArrowImg.setBackgroundResource(R.drawable.right_green_arrow);
            } else {
                previewExpanded = true;
                mainList.setVisibility( View.VISIBLE);
                previewArrowImg.setBackgroundResource(R.drawable.down_green_arrow);
            }
        }
        if (type == 2) {
            nowList = reviewList ;
            if(reviewList == null || reviewList.size() == 0){
                Toast.makeText( activity,"暂无数据",Toast.LENGTH_SHORT ).show();
                return;
            }
            spanStr = "个作业";
            if (reviewExpanded) {
                reviewExpanded = false;
                mainList.setVisibility(View.GONE);
                reviewArrowImg.setBackgroundResource(R.drawable.right_green_arrow);
            } else {
                reviewExpanded = true;
                mainList.setVisibility(View.VISIBLE);
                reviewArrowImg.setBackgroundResource(R.drawable.down_green_arrow);
            }
        }
        if (type == 3) {
            nowList = scoreList ;
            if(scoreList == null || scoreList.size() == 0){
                Toast.makeText( activity,"暂无数据",Toast.LENGTH_SHORT ).show();
                return;
            }
            spanStr = "个订正";
            if (scoreExpanded) {
                scoreExpanded = false;
                scoreArrowImg
                        .setBackgroundResource(R.drawable.right_green_arrow);
                mainList.setVisibility(View.GONE);
            } else {
                scoreExpanded = true;
                mainList.setVisibility(View.VISIBLE);
                scoreArrowImg
                        .setBackgroundResource(R.drawable.down_green_arrow);
            }
        }
        // The rows are rebuilt on every tap, including the tap that collapses the section.
        mainList.removeAllViews();
        LayoutInflater inflater = activity.getLayoutInflater();
        View child = null;
        // Each row shows the subject name, the count and the type's suffix, and takes its index as
        // its view id.
        for (int i = 0; i < nowList.size(); i++) {
            final AppMainSearchPlan  data = nowList.get( i );
            child = inflater.inflate(R.layout.item_main_list, null, false);
            TextView subjectName = (TextView) child
                    .findViewById(R.id.subjectName);
            TextView count = (TextView) child.findViewById(R.id.count);
            TextView spanText = (TextView) child.findViewById(R.id.spanText);
            spanText.setText(""+spanStr);
            subjectName.setText(""+data.getSubjectName());
            count.setText( ""+data.getCount());
            child.setId(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    // Preview and review rows open WebActivity with the plan id and uid; score
                    // rows only show a toast.
                    if (type == 1) {
                        Toast.makeText(activity, "预习" + id + "ddd",
                                Toast.LENGTH_SHORT).show();

                        Intent  intent = new Intent( activity,WebActivity.class );
                        // The preview link also carries the knowledge id, while the review link
                        // sends the plan id as reviewPlanId.
                        String url = Constants.URL + "/doPreview/knowledgePoint?planId="+data.getPlanId()+"&uid="+MyShare.getUid()+"&kwldId="+data.getKnowledgeId();
                        intent.putExtra( "title",data.getSubjectName()+" - 预习" );
                        intent.putExtra("url",url);
                        activity.startActivity( intent );

                    }
                    if (type == 2) {
                        Toast.makeText(activity, "复习" + id + "ddd",
                                Toast.LENGTH_SHORT).show();
                        Intent  intent = new Intent( activity, WebActivity.class );
                        String url = Constants.URL+"/review/queryXszt?reviewPlanId="+data.getPlanId()+"&uid="+MyShare.getUid();
                        intent.putExtra( "title",data.getSubjectName()+" - 复习试卷" );
                        intent.putExtra("url",url);
                        activity.startActivity( intent );
                    }
                    if (type == 3) {
                        Toast.makeText(activity, "订正" + id + "ddd",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            mainList.addView(child);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; views with other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.classifyBtn:
                // This adapter is passed to ViewFactory.showMainPop, and the myClassBtn case
                // closes that popup with ViewFactory.closePop before opening MyClassActivity.
                ViewFactory.showMainPop(activity, this);
                break;
            case R.id.previewBtn:
                initMainList(mainPreviewList, 1);
                break;
            case R.id.reviewBtn:
                initMainList(mainReviewList, 2);
                break;
            case R.id.scoreBtn:
                initMainList(mainScoreList, 3);
                break;
            case R.id.clearCache:

                DataCleanManager.clearAllCache(activity);

                break;
            case R.id.loginOutBtn:
                MyShare.setLogout();
                Intent intent = new Intent(activity, FirstActivity.class);
                activity.startActivity(intent);
                // Finishing the index activity after starting FirstActivity keeps Back from
                // returning to the logged-in pages.
                activity.finish();
                break;

            case R.id.myClassBtn:
                ViewFactory.closePop();
                intent = new Intent(activity, MyClassActivity.class);

                activity.startActivity(intent);

                break;

        }
    }
}
