/*
 * Builds the home tab: a looping ad banner, a pager of class cards, and three expandable sections
 * (types 1, 2 and 3: preview, homework and correction) whose counts and rows come from the server.
 * initView wires the views once and requests the ads. Each onResume reloads the member info and
 * the three plan lists, so the screen refreshes whenever the user comes back. Member info decides
 * the cards: parents (role 3) go through getChildInfo with the stored student id, other roles fill
 * cards directly, and an empty answer shows one placeholder card. A broadcast receiver, registered
 * in onActivityCreated and removed in onDestroy, turns on the message red point.
 */
package com.ixroto.zixuebao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.zixuebao.JoinClassActivity;
import com.ixroto.zixuebao.MessageActivity;
import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.RegisterParentsChildrenActivity;
import com.ixroto.zixuebao.WebActivity;
import com.ixroto.zixuebao.adapter.HomeClassPagerAdapter;
import com.ixroto.zixuebao.customview.CycleViewPager;
import com.ixroto.zixuebao.customview.CycleViewPager.ImageCycleViewListener;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.ADInfo;
import com.ixroto.zixuebao.model.AppMainSearchPlan;
import com.ixroto.zixuebao.model.AppMemberInfo;
import com.ixroto.zixuebao.model.MainAdModel;
import com.ixroto.zixuebao.util.AppConstants;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.SharedPref;
import com.ixroto.zixuebao.util.ViewFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class HomeFragment extends Fragment {
	private View rootView;
	private TextView title;
	/**
	 * Ad records from the latest getAd answer. Each successful response clears and refills this
	 * list, and initBanner reads it.
	 */
	public ArrayList<MainAdModel> imageUrls = new ArrayList<MainAdModel>();
	LinearLayout mainPreviewList;  // 预习
	LinearLayout mainReviewList;   // 复习
	LinearLayout mainScoreList; 	//纠正错题

	ImageView scoreArrowImg;
	ImageView previewArrowImg;
	ImageView reviewArrowImg;
	CycleViewPager mainAd;

    /** 角标变量开始 */
	private ImageView emailBtn;// 消息
	private View redpoint;
	/** 角标变量结束 */

	public  ViewPager mClassViewPager;
	public  HomeClassPagerAdapter mClassAdapter;
	public TextView previewCount;
	public TextView reviewCount;
	public TextView scoreCount;
	/**
	 * Plan lists for types 1, 2 and 3, set by getStudyInfo and read by initMainList. Each is null
	 * until its first answer arrives, and initMainList treats null the same as empty.
	 */
	public List<AppMainSearchPlan> previewList;
	public List<AppMainSearchPlan> reviewList;
	public List<AppMainSearchPlan> scoreList;
	/**
	 * Pages shown by mClassAdapter. initView hands this same list object to the adapter, so it
	 * must be cleared and refilled in place, followed by notifyDataSetChanged, rather than
	 * replaced.
	 */
	private List<View> mViews=new ArrayList<View>();
    /**
     * Class name for the share description. It is reset on each card load, and null or empty makes
     * showSharePanel use fixed fallback text.
     */
    private String className = null;

    LinearLayout classifyBtn;

	/**
	 * Shared by the three section headers and the classify button. Each header toggles its own
	 * list, passing its type, and the classify button opens the share panel.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.previewBtn:
				initMainList(mainPreviewList,1);

				break;
			case R.id.reviewBtn:
				initMainList(mainReviewList,2);

				break;
			case R.id.scoreBtn:
				initMainList(mainScoreList,3);

				break;
			case R.id.classifyBtn:
				showSharePanel();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reports the share outcome as a long toast; the start callback does nothing.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * @descrption 分享开始的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		/**
		 * @descrption 分享完成的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(),"成功了", Toast.LENGTH_LONG).show();
		}

		/**
		 * @descrption 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getActivity(),"失败"+t.getMessage(), Toast.LENGTH_LONG).show();
		}


		/**
		 * @descrption 分享取消的回调
		 * @param platform 平台名称
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(getActivity(),"取消了", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Shares a web page with a fixed title and a description built from the stored real name and
	 * the class name. It offers four share targets, and the result goes to shareListener.
	 */
	private void showSharePanel() {
		UMWeb web = new UMWeb("http://www.share.example/ZiXueBao/app/share");
		web.setTitle("预习很管用减负又提分");//标题
		// When className is null or empty, for example after a load that produced no class page,
		// the fixed fallback name is used instead.
		String s = TextUtils.isEmpty(className) ? "翻番" : className;
		web.setDescription(MyShare.getRealName()+"邀请您加入"+s+"。这里的预习很管用。");//描述

		new ShareAction(getActivity()).withMedia(web)
				.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(shareListener)
				.open();

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so initView, and with it the single
		// getAd call, runs only on the first onCreateView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home, container,
					false);
			initView(rootView);
		}
		// A kept view may still hang on the container from an earlier onCreateView. It must be
		// detached before it is returned, because a view can have only one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	protected void initView(View view) {
        redpoint = view.findViewById(R.id.message_red);
        // Hidden at start; only MessageReceiver shows it, and tapping the mail button hides it
        // again.
        redpoint.setVisibility(View.GONE);

		title = (TextView) view.findViewById(R.id.title);
		mainPreviewList=(LinearLayout)view.findViewById(R.id.previewList);
		mainReviewList=(LinearLayout)view.findViewById(R.id.reviewList);
		mainScoreList=(LinearLayout)view.findViewById(R.id.scoreList);

		reviewArrowImg=(ImageView)view.findViewById(R.id.reviewArrowImg);
		previewArrowImg=(ImageView)view.findViewById(R.id.previewArrowImg);
		scoreArrowImg=(ImageView)view.findViewById(R.id.scoreArrowImg);
        // The banner is a fragment found through the activity's framework fragment manager, not
        // among this fragment's views. It must already be in the activity when initView runs,
        // because initBanner uses mainAd without checking it.
        mainAd = (CycleViewPager)getActivity()
                .getFragmentManager()
                .findFragmentById(R.id.mainAd);


		mClassViewPager= (ViewPager) view.findViewById(R.id.id_viewpager);

		// The adapter gets mViews itself, which is why later loads mutate that list instead of
		// assigning a new one.
		mClassAdapter = new HomeClassPagerAdapter(getActivity(),mViews);
		mClassViewPager.setAdapter(mClassAdapter);


		previewCount=(TextView)view.findViewById(R.id.previewCount);
		reviewCount=(TextView)view.findViewById(R.id.reviewCount);
		scoreCount=(TextView)view.findViewById(R.id.scoreCount);
		
		
		emailBtn = (ImageView) view.findViewById(R.id.emailBtn);
		emailBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // The badge is cleared before the message screen opens, so it stays off until the
                // next broadcast.
                redpoint.setVisibility(View.GONE);
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				startActivity(intent);
			}
		});

		view.findViewById(R.id.previewBtn).setOnClickListener(listener);
		view.findViewById(R.id.reviewBtn).setOnClickListener(listener);
		view.findViewById(R.id.scoreBtn).setOnClickListener(listener);
		view.findViewById(R.id.classifyBtn).setOnClickListener(listener);
		
		getAd();
	}

	@Override
	public void onResume() {
		super.onResume();
        // Set here and cleared in onPause, so it is true only between resume and pause.
        isForeground = true;


        // Each resume reloads member info, which rebuilds the class cards, and the counts of types
        // 1, 2 and 3. Each getStudyInfo call shows the loading view, and its own callback closes
        // it.
        getMemberInfo();
		getStudyInfo(1);
		getStudyInfo(2);
		getStudyInfo(3);
	}

	@Override
	public void onPause() {
        isForeground = false;
		super.onPause();
	}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here because it needs getActivity(). onDestroy unregisters it from the same
        // activity.
        registerMessageReceiver();  // used for receive msg

    }

    @Override
    public void onDestroy() {
        // Relies on onActivityCreated having created mMessageReceiver before this point.
        getActivity().unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }



    /**
     * The only action MessageReceiver reacts to, and the only one its filter registers.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.ixroto.zixuebao.MESSAGE_RECEIVED_ACTION";
    public static boolean isForeground = false;


    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Intent filter priority orders receivers of ordered broadcasts; it does not change what
        // this receiver gets.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                // Only turns the badge on; the mail button's click handler turns it off.
                redpoint.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 消息接收器 */
    private MessageReceiver mMessageReceiver;

	private List<ImageView> views;
	private List<ADInfo> infos;
	/**
	 * Requests the main slider ads, passing the device's local IP, and fills imageUrls before
	 * calling initBanner. The answer must be a JSON object whose "data" field is an array of ads.
	 * A missing field, or an array that parses to null, throws inside the try and shows the
	 * generic error toast.
	 */
	public void getAd(){
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		
		HttpParams params = new HttpParams();
		// 用来获取广告的IP
		String ip = CommonTool.getLocalIpAddress();
		params.put("IP", ip);
		params.put("key", "main_slider");
		
		String actionName = "/appMain/searchMainAdUrl";
		kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				String data;
				try {
					data = new JSONObject(t.toString()).getString("data");
					Gson gson = new Gson();
					Type type = new TypeToken<List<MainAdModel>>() {}.getType();
					List<MainAdModel> mainAdModelList = gson.fromJson(data, type);
					// Cleared first, so repeated answers replace the old ads instead of appending
					// to them.
					imageUrls.clear();

					for (MainAdModel mainAdModel : mainAdModelList) {
						imageUrls.add(mainAdModel);
					}
					initBanner();
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					if (getActivity() == null) return; // Home was left before the answer came
					Toast.makeText(getActivity(), "未知错误", Toast.LENGTH_LONG)
							.show();
				} finally {
					// Runs on every success path, so loading also closes after a normal parse, not
					// only in the catch.
					ViewFactory.closeLoading();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ViewFactory.closeLoading();
				if (getActivity() == null) return; // Home was left before the answer came
				Toast.makeText(getActivity(), "网络加载失败，请检查您的网络或服务器地址",
						Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * 初始化轮播
	 */
	private void initBanner(){
		// The banner is built only once, from the first answer with at least one ad, while both
		// lists are still null. Later getAd responses refill imageUrls but do not rebuild the
		// slides. The slides take the root view's context: the answer may come after Home was left.
		if(views==null && infos==null && imageUrls.size() > 0){
            views = new ArrayList<ImageView>();
            infos = new ArrayList<ADInfo>();
			for(int i  = 0 ; i < imageUrls.size() ; i++){
				MainAdModel model = imageUrls.get(i);
                ADInfo info = new ADInfo();
                // The image URL is the server base URL followed by the relative image path; the
                // ad's link is kept as the content.
                info.setUrl(Constants.URL + model.getImg());
                info.setContent(model.getLink());
                infos.add(info);
			}
	        // Wrap-around slides: ads A, B and C give the slides C, A, B, C, A. The extra copies
	        // at both ends let the pager loop, while infos keeps only the three real ads.
	        views.add(ViewFactory.getImageView(rootView.getContext(), infos.get(infos.size() - 1).getUrl()));
	        for (int i = 0; i < infos.size(); i++) {
	            views.add(ViewFactory.getImageView(rootView.getContext(), infos.get(i).getUrl()));
	        }
	        views.add(ViewFactory.getImageView(rootView.getContext(), infos.get(0).getUrl()));
            // Turns on looping and automatic rotation, passes 2000 as the rotation time, and
            // centres the indicator.
            mainAd.setCycle(true);
            mainAd.setData(views, infos, mAdCycleViewListener);
            mainAd.setWheel(true);
            mainAd.setTime(2000);
            mainAd.setIndicatorCenter();
		}
    }

	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
            if (mainAd.isCycle()) {
				String index = info.getContent();
				if(CommonTool.isInteger(index)){
					Integer integer = Integer.parseInt(index);
				}
            }
		}
	};

	
	/**
	 * Rebuilds the class cards from member entries: one card per entry whose class id is positive,
	 * each wired to open score, homework, preview and class pages in WebActivity. It also resets
	 * className and sets classId. If no card qualifies, initNullPreview(true) replaces the pages
	 * with the join-class placeholder.
	 */
	public void initMainPreview(List<AppMemberInfo> memberInfoList) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mViews.clear();
		className = null;

		boolean hasClass = false;
		if (memberInfoList != null && memberInfoList.size() > 0) {
			// Takes the first entry's class id even when that id is not positive and the entry
			// gets no card. This value feeds the teacher links in initMainList.
			classId = memberInfoList.get(0).getClassId();
		}
		for (int i = 0; i < memberInfoList.size(); i++) {
			final AppMemberInfo info = memberInfoList.get(i);

			View child = inflater.inflate(R.layout.item_main_preview, null,
					false);


			TextView title = (TextView) child.findViewById(R.id.title);
			// Example: school S, grade G3 and class C1 give the title "S-G3-C1"; an empty grade
			// gives "S-C1".
			String s = TextUtils.isEmpty(info.gradeName)?"":"-"+info.gradeName;
			title.setText(info.getSchoolName() + s+"-"+info.getClassName());

			// Only the first class of this call that becomes a page is kept, and it is used in the
			// share text. Each load starts it over.
			if (TextUtils.isEmpty(className) && info.getClassId() > 0) {
			    // Unlike the card title, this joins school, grade and class with no separators.
			    className=info.getSchoolName()+info.gradeName+info.getClassName();
            }

			TextView preview = (TextView) child.findViewById(R.id.preview);
			TextView review = (TextView) child.findViewById(R.id.review);
			TextView score = (TextView) child.findViewById(R.id.score);

            // The three buttons get the entry index as their id, so on one card they share the
            // same id.
            preview.setId(i);
            score.setId(i);
            review.setId(i);

			score.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					String url = Constants.URL + "/test/querycjxs?classId="
							+ info.getClassId() + "&uid=" + MyShare.getUid();
					intent.putExtra("title", info.getClassName());
					intent.putExtra("url", url);
					getActivity().startActivity(intent);
				}





			});
			review.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					String url = "";
					// Role 1 sees its own homework by uid, and role 2 sees the class review list.
					// Any other role uses the stored student id, which is the parent case.
					if (MyShare.getRoleId() == 1) {
						url = Constants.URL
								+ "/review/queryXssjListSubject?uid="
								+ MyShare.getUid();
					} else if (MyShare.getRoleId() == 2) {
						url = Constants.URL
								+ "/review/queryReviewJhListSubject?classId="
								+ info.getClassId() + "&uid="
								+ MyShare.getUid();
					} else {
						url = Constants.URL
								+ "/review/queryXssjListSubject?uid="
								+ new SharedPref(getContext()).getInt(AppConstants.STUDENTID);// 家长科目作业
					}
					intent.putExtra("title", info.getClassName() + " - "
							+ "作业");
					intent.putExtra("url", url);
					getActivity().startActivity(intent);
				}
			});
			preview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    // For parents, the uid is the stored child's id and the parent's own uid goes
                    // as parentsId; other roles send their own uid. The sid is always 1.
                    if (MyShare.getRoleId() == 3) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        String url = Constants.URL + "/preview/courseSubjectPlan?sid=" + 1 + "&classId="
                                + info.getClassId() + "&uid=" + new SharedPref(getContext()).getInt(AppConstants.STUDENTID)+"&isParents=1&parentsId="+MyShare.getUid();
                        intent.putExtra("title", info.getClassName() + " - " + "预习");
                        intent.putExtra("url", url);
                        Log.e("Url", url);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        String url = Constants.URL + "/preview/courseSubjectPlan?sid=" + 1 + "&classId="
                                + info.getClassId() + "&uid=" + MyShare.getUid();
                        intent.putExtra("title", info.getClassName() + " - " + "预习");
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }

                }
			});
            // Opens the class page and also passes classId as an intent extra.
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    String url = Constants.URL + "/myClass?classId="+ info.getClassId()+"&uid="+MyShare.getUid();
                    intent.putExtra("title", info.getClassName());
                    intent.putExtra("url", url);
                    intent.putExtra("classId", info.getClassId());
                    getActivity().startActivity(intent);
                }
            });

			// Entries with a class id of 0 or below are still inflated and wired, but they are
			// dropped here and never shown.
			if(info.getClassId() > 0){
				mViews.add(child);
				hasClass = true;
			}
		}
		if (hasClass) {
			mClassAdapter.notifyDataSetChanged();
		} else {
            className = null;
			initNullPreview(true);
		}
	}

	/**
	 * Loads the logged-in user's member records. It stores the first one, shows the role in the
	 * title bar, and then either rebuilds the cards or, for parents, hands off to getChildInfo.
	 */
	public void getMemberInfo() {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());

		HttpParams params = new HttpParams();
		params.put("uid", "" + MyShare.getUid());
		String actionName = "/app/goMemberinfo/findMemberinfo";
		Log.e("GET",Constants.URL + actionName+"?"+params.toString());
		kjh.get(Constants.URL + actionName, params, new HttpCallBack() {



			@Override
			public void onSuccess(String t) {
				String data;
				try {
					if (getActivity() == null) return; // Home was left before the answer came; onResume asks again
					Log.e("RES", t);
					data = new JSONObject(t.toString()).getString("data");
					Gson gson = new Gson();
					Type type = new TypeToken<List<AppMemberInfo>>() {
					}.getType();
					List<AppMemberInfo> memberInfoList = gson.fromJson(data,
							type);
					if (memberInfoList != null && memberInfoList.size() >0) {

						AppMemberInfo memberInfo = memberInfoList.get(0);
						// The first entry becomes the stored member info, even when the list holds
						// several classes.
						MyShare.setMemberInfo(memberInfo);
                        // Roles other than 1, 2 and 3 leave the title text unchanged.
                        switch (memberInfo.getRole()) {
                            case 1:
                                // APP_role_student：学生
                                title.setText("学生");
                                break;
                            case 2:
                                // APP_role_teacher：老师
                                title.setText("老师");
                                break;
                            case 3:
                                // APP_role_family：家长
                                title.setText("家长");
                                break;
                        }

                        // A parent's own entries are not used for cards; the cards come from the
                        // stored child's records instead.
                        if (memberInfo.getRole() == 3) {
                            getChildInfo();
                        } else {
                            initMainPreview(memberInfoList);
                        }
					} else {
						// A null or empty list shows the join-class placeholder.
						initNullPreview(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(getActivity(), "未知错误", Toast.LENGTH_LONG)
							.show();
				} finally {
					ViewFactory.closeLoading();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed load leaves the user logged in. getChildInfo and getStudyInfo do the same.
				ViewFactory.closeLoading();
				if (getActivity() == null) return; // Home was left before the answer came
				Toast.makeText(getActivity(), "网络加载失败，请检查您的网络或服务器地址",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	// flag : true:未加入班级（跳转加入班级） , false :未添加子女（跳转添加子女）
	private void initNullPreview(boolean flag) {
		// Replaces every page with one placeholder card. Its three buttons only toast the card
		// title, and the title opens the join-class screen when flag is true or the add-child
		// screen when it is false.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mViews.clear();
		View child = inflater.inflate(R.layout.item_main_preview, null, false);
		final TextView title = (TextView) child.findViewById(R.id.title);
		TextView preview = (TextView) child.findViewById(R.id.preview);
		TextView review = (TextView) child.findViewById(R.id.review);
		TextView score = (TextView) child.findViewById(R.id.score);
		if (flag) {
			title.setText("未加入班级");
		} else {
			title.setText("未添加子女");
		}
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the title text when tapped, so the toast matches whichever placeholder
				// text was set.
				Toast.makeText(getActivity(), title.getText().toString(), Toast.LENGTH_LONG).show();
			}
		};
		preview.setOnClickListener(onClickListener);
		review.setOnClickListener(onClickListener);
		score.setOnClickListener(onClickListener);
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag) {
					Intent intent = new Intent(getActivity(),
							JoinClassActivity.class);
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							RegisterParentsChildrenActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});

		mViews.add(child);
        mClassAdapter.notifyDataSetChanged();
	}

	/**
	 * For parents, loads the member records of the stored child and turns them into cards. Without
	 * a stored child, it shows the add-child placeholder without making any request.
	 */
	public void getChildInfo() {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());

        HttpParams params = new HttpParams();
        // A stored student id of 0 or below counts as no child bound yet.
        int studentId = new SharedPref(getContext()).getInt(AppConstants.STUDENTID);
        if (studentId > 0) {
            params.put("uid", "" + studentId);
            String actionName = "/app/goMemberinfo/findMemberinfo";
            Log.e("GET2", Constants.URL + actionName + "?" + params.toString());
            kjh.get(Constants.URL + actionName, params, new HttpCallBack() {


                @Override
                public void onSuccess(String t) {
                    String data;
                    try {
                        if (getActivity() == null) return; // Home was left before the answer came; onResume asks again
                        Log.e("RES2", t);
                        data = new JSONObject(t.toString()).getString("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<AppMemberInfo>>() {
                        }.getType();
                        List<AppMemberInfo> memberInfoList = gson.fromJson(data,
                                type);
                        if (memberInfoList != null && memberInfoList.size() > 0) {
                            // The child's classes become the parent's cards. The member info
                            // stored in MyShare stays the parent's.
                            initMainPreview(memberInfoList);
                        } else {
                            // A child with no class records gets the join-class placeholder, not
                            // the add-child one.
                            initNullPreview(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ViewFactory.closeLoading();
                        Toast.makeText(getActivity(), "未知错误", Toast.LENGTH_LONG)
                                .show();
                    } finally {
                        ViewFactory.closeLoading();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    ViewFactory.closeLoading();
                    if (getActivity() == null) return; // Home was left before the answer came
                    Toast.makeText(getActivity(), "网络加载失败，请检查您的网络或服务器地址",
                            Toast.LENGTH_LONG).show();
                }
            });
        } else {
			initNullPreview(false);
		}

	}


	/**
	 * Fetches the plan list for one section type (1, 2 or 3) and stores it with its count. The uid
	 * is the stored student id whenever that id is positive, whatever the role; otherwise it is
	 * the logged-in uid.
	 */
	public void getStudyInfo(final int type) {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());

		HttpParams params = new HttpParams();
		int studentId = new SharedPref(getContext()).getInt(AppConstants.STUDENTID);
		if (studentId > 0) {
			params.put("uid", "" + studentId);
		} else {
			params.put("uid", "" + MyShare.getUid());
		}
		params.put("type", "" + type);
		// Shown before the request; both callbacks close it, including the error paths.
		ViewFactory.showLoading(getActivity());
		String actionName = "/app/index/searchPlan";
		kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				String data;
				try {
					data = new JSONObject(t.toString()).getString("data");
					Gson gson = new Gson();
					Type dataType = new TypeToken<List<AppMainSearchPlan>>() {
					}.getType();
					List<AppMainSearchPlan> list = gson.fromJson(data,
							dataType);
					
					// Example: type 2 with four entries sets reviewList to those four and
					// reviewCount to "4". A null list makes size() throw, which lands in the catch
					// and shows the error toast.
					if(type == 1){
						previewList = list;
						previewCount.setText(""+list.size());
					}if(type == 2){
						reviewList = list;
						reviewCount.setText(""+list.size());
					}
					if(type == 3){
						scoreList = list;
						scoreCount.setText(""+list.size());
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					if (getActivity() == null) return; // Home was left before the answer came
					Toast.makeText(getActivity(), "未知错误", Toast.LENGTH_LONG)
							.show();
				} finally {
					ViewFactory.closeLoading();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ViewFactory.closeLoading();
				if (getActivity() == null) return; // Home was left before the answer came
				Toast.makeText(getActivity(), "网络加载失败，请检查您的网络或服务器地址",
						Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Open or closed state of each section. A state flips only when that section's list is
	 * non-empty.
	 */
	boolean previewExpanded = false, reviewExpanded = false, scoreExpanded = false;
	/**
	 * Toggles one section open or closed and refills its rows from the stored list for that type.
	 * A null or empty list shows a no-data toast and returns early, leaving the section and its
	 * arrow as they were.
	 */
	private void initMainList(LinearLayout mainList, final int type) {
		String spanStr = "";
		List<AppMainSearchPlan> nowList = new ArrayList<AppMainSearchPlan>();
		if(type == 1){
			nowList = previewList;
			if(previewList == null || previewList.size() == 0){
				Toast.makeText(getContext(), "暂无数据", Toast.LENGTH_SHORT).show();
				return;
			}
			spanStr = "个预习计划";
			if(previewExpanded){
				previewExpanded = false;
				mainList.setVisibility(View.GONE);
				previewArrowImg.setBackgroundResource(R.drawable.right_green_arrow);
			}else{
				previewExpanded = true;
				mainList.setVisibility(View.VISIBLE);
				previewArrowImg.setBackgroundResource(R.drawable.down_green_arrow);
			}
		}if(type == 2){
			nowList = reviewList;
			if(reviewList == null || reviewList.size() == 0){
				Toast.makeText(getContext(), "暂无数据", Toast.LENGTH_SHORT).show();
				return;
			}
			spanStr = "个作业";
			if(reviewExpanded){
				reviewExpanded = false;
				mainList.setVisibility(View.GONE);
				reviewArrowImg.setBackgroundResource(R.drawable.right_green_arrow);
			}else{
				reviewExpanded = true;
				mainList.setVisibility(View.VISIBLE);
				reviewArrowImg.setBackgroundResource(R.drawable.down_green_arrow);
			}
		}
		if(type == 3){
			nowList = scoreList;
			if(scoreList == null || scoreList.size() == 0){
				Toast.makeText(getContext(), "暂无数据", Toast.LENGTH_SHORT).show();
				return;
			}
			spanStr = "个订正";
			if(scoreExpanded){
				scoreExpanded = false;
				scoreArrowImg.setBackgroundResource(R.drawable.right_green_arrow);
				mainList.setVisibility(View.GONE);
			}else{
				scoreExpanded = true;
				mainList.setVisibility(View.VISIBLE);
				scoreArrowImg.setBackgroundResource(R.drawable.down_green_arrow);
			}
		}
		// Rows are rebuilt on every call, a collapse included, so the hidden list always matches
		// the current data.
		mainList.removeAllViews();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view;
		for (int i = 0; i < nowList.size(); i++) {
			final AppMainSearchPlan data = nowList.get(i);
			view = inflater.inflate(R.layout.item_main_list, null, false);
			TextView subjectName = (TextView) view
					.findViewById(R.id.subjectName);
			TextView count = (TextView) view.findViewById(R.id.count);
			TextView spanText = (TextView) view.findViewById(R.id.spanText);
			// The suffix after each row's count depends on the type, so it is set per call, not in
			// the layout.
			spanText.setText("" + spanStr);
			subjectName.setText("" + data.getSubjectName());
			count.setText("" + data.getCount());
			// Each row's id is its index in the list.
			view.setId(i);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(type == 1){
						String url = Constants.URL + "/doPreview/knowledgePoint?planId="
								+ data.getPlanId() + "&uid=" + MyShare.getUid()
								+ "&kwldId=" + data.getKnowledgeId();
						Intent intent = new Intent(getContext(),
								WebActivity.class);
						intent.putExtra("title",
								data.getSubjectName() + " - " + "预习");
						// Teachers get the class course plan instead, built from the classId field
						// and the subject id.
						if(MyShare.getRoleId() == 2){
							url = Constants.URL + "/preview/coursePlan?classId="+classId+"&uid="+MyShare.getUid()+"&sid="+data.getSubjectId();
						}
						intent.putExtra("url", url);
						startActivity(intent);
					}if(type == 2){
						Intent intent = new Intent(getContext(),
								WebActivity.class);
						String url = "";
						// 作业列表
						switch (MyShare.getRoleId()) {
						case 1:// 学生
							url=Constants.URL + "/review/queryXssjList?subjectId="
							+ data.getSubjectId() + "&uid=" + MyShare.getUid() + "&isParents=0";
							break;
						case 2:// 老师
							url = Constants.URL + "/review/queryReviewJhList?subjectId="
							+ data.getSubjectId() + "&uid=" + MyShare.getUid() + "&classId=" + classId;
							break;
						case 3:// 家长
							url = Constants.URL + "/review/queryXssjList?subjectId="
									+ data.getSubjectId() + "&uid=" + new SharedPref(getContext()).getInt(AppConstants.STUDENTID)  + "&isParents=1";
							break;
						}
						intent.putExtra("title", data.getSubjectName()
								+ " - " + "复习试卷");
						intent.putExtra("url", url);
						startActivity(intent);
					}
					if(type == 3){
						Intent intent = new Intent(getContext(),
								WebActivity.class);
						// The row's planId is sent as the review plan id. The page title uses the
						// same text as type 2.
						String url = Constants.URL + "/review/queryXszt?reviewPlanId="
								+ data.getPlanId() + "&uid=" + MyShare.getUid();
						intent.putExtra("title", data.getSubjectName()
								+ " - " + "复习试卷");
						intent.putExtra("url", url);
						startActivity(intent);
					}
				}
			});
			mainList.addView(view);
		}
	}

    /**
     * Class of the first member entry from the last initMainPreview call; 0 until then. Only the
     * teacher links in initMainList read it.
     */
    private int classId;



}
