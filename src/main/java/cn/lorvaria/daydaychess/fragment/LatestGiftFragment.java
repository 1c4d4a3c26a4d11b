/*
 * Shows a paged list of gifts: the first page is fetched when the view is created, and later pages
 * are fetched when scrolling reaches the end of the list. On API 14 and above, pages come from
 * Volley JSON requests whose replies go through NetAddress to one of two callbacks. On older
 * systems a worker thread asks DataGeterImpl for the same page. The first-page callback builds the
 * adapter over the shared giftDataList, or shows a message, a no-result text or an error view with
 * a refresh button; the scroll callback appends to that list and drops the footer on the last
 * page. All view changes go through a main-looper handler, and pageNumber with isLoadingPage keep
 * scroll loads to one at a time, rolling the page back when a load fails.
 */
package cn.lorvaria.daydaychess.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.daydaychess.MainApplication;
import cn.lorvaria.daydaychess.R;
import cn.lorvaria.daydaychess.adapter.GiftAdapter;
import cn.lorvaria.daydaychess.data.GiftData;
import cn.lorvaria.daydaychess.util.AnimationUtil;
import cn.lorvaria.daydaychess.util.MessageHandler;
import cn.lorvaria.daydaychess.util.NetAddress;
import cn.lorvaria.daydaychess.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.daydaychess.webinterface.DataGeterImpl;
import cn.lorvaria.daydaychess.webinterface.GetDataBackcall;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：最新礼包的fragment
 */
@SuppressLint("ValidFragment")
public class LatestGiftFragment extends Fragment {
    /**
     * view is the inflated root, and loadMoreView is the footer the list carries while more pages
     * remain; gift_loadMoreView holds the clickable tv_more, which re-runs getGiftData.
     */
    private View view, loadMoreView, gift_loadMoreView;
    private RelativeLayout rl_content;
    private ListView lv_gift;
    private TextView tv_noResult;
    private RelativeLayout tv_more;
    private ProgressBar progressBarLoading;
    /**
     * Main-looper handler created in onCreateView; each callback sends its UI work here as a
     * message, because loads on old systems start on a worker thread.
     */
    private Handler handler;
    /**
     * Read from element 1 of every callback result; decides whether the footer is added and
     * whether the scroll loader fires at all.
     */
    private boolean isHaveNextPage = true;
    /**
     * Page sent both in the URL and in the old-system request. It starts at 1, moves forward only
     * in the scroll loader and steps back on each failed or refused scroll page.
     */
    private int pageNumber = 1;
    /**
     * Closes the scroll loader while a page is on its way, so that each page is asked for once.
     */
    private boolean isLoadingPage = false;
    private ImageView brokeView;
    private View brokenNetView;
    private GiftAdapter giftAdapter;
    /**
     * Keeps brokenNetView from being added to rl_content twice, since Android refuses to add a
     * view that already has a parent.
     */
    private boolean isBrokenNetViewAdded = false;
    private String keywordEncode = "";
    /**
     * Shared application queue; requests added here carry this fragment as their tag, so onDestroy
     * can cancel them.
     */
    private RequestQueue queue;
    /**
     * One list for all pages: the adapter is built over it and both callbacks append to it, so
     * notifyDataSetChanged is enough after a later page.
     */
    private List<GiftData> giftDataList = new ArrayList<GiftData>();
    private boolean isFirstLoad = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.rec_gift_list, container,
                false);
        loadMoreView = inflater.inflate(R.layout.load_more, null);
        gift_loadMoreView = inflater.inflate(R.layout.loadmore_gift, null);
        handler = new MessageHandler(Looper.getMainLooper());
        queue = MainApplication.queue;
        // Must run before getGiftData, because the callbacks touch lv_gift, progressBarLoading and
        // rl_content.
        initView();
        setEncode();
        getGiftData();
        return view;
    }

    private void initView() {
        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        lv_gift = (ListView) view.findViewById(R.id.lv_gift);
        progressBarLoading = (ProgressBar) view.findViewById(R.id.progress_gift);
        tv_noResult = (TextView) view.findViewById(R.id.tv_noResult);
        tv_more = (RelativeLayout) gift_loadMoreView.findViewById(R.id.gift_load_more);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGiftData();
            }
        });
        lv_gift.setFadingEdgeLength(0);
        // Hidden until the first page succeeds; the refresh button on the error view also makes it
        // visible again.
        lv_gift.setVisibility(View.GONE);
        lv_gift.setOnScrollListener(scrollListener);
    }

    /**
     * 描述：编码关键字
     */
    private String initEncode(String keyword) {
        String keywordEncode = "";
        try {
            keywordEncode = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("", "");
        }
        return keywordEncode;
    }

    /**
     * 描述：获取礼包数据
     */
    private void getGiftData() {
        // API 14 and above use Volley on the shared queue; older systems fall back to a worker
        // thread in initData235.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            String url = getUrl();
            queue.add(new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject json) {
                            // The parsed reply reaches getDataBackCall through NetAddress; the
                            // first load and refreshes from the error view both use this callback,
                            // unlike the scroll loader.
                            NetAddress.getCardGiftListData(getDataBackCall, json);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network failure on the first page shows the error view, whose refresh
                    // button requests the same page again.
                    showErrorView();
                }
            }) {
                @Override
                public RetryPolicy getRetryPolicy() {
                    // The first attempt times out after 2000 ms, and Volley retries up to 10 times
                    // before the error listener runs.
                    return new DefaultRetryPolicy(2000, 10, 1.0f);
                }
            }).setTag(this);
        } else {
            initData235(rl_content);
        }
    }

    /**
     * 兼容低版本系统的礼包数据获取方法
     */
    private void initData235(final RelativeLayout viewSearchResultGift) {
        new Thread() {

            @Override
            public void run() {
                // An offline device gets the error view and no request is made; showErrorView only
                // posts a message, so it can be called from this worker thread.
                if (NetTool.isConnecting(getActivity())) {
                    getDataBackCall(getDataBackCall);
                } else {
                    showErrorView();
                }
            }
        }.start();
    }

    /**
     * Callback for the first page and for refreshes; it creates the adapter, while
     * scrollDataBackCall only appends to it.
     */
    private final GetDataBackcall getDataBackCall = new GetDataBackcall() {

        @Override
        public void errorBackcall(Object option) {
            Message message = Message.obtain();
            message.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    showErrorView();
                }
            };
            // Passes the failure to showErrorView through the main-looper handler.
            handler.sendMessage(message);
        }

        @Override
        public void backcall(Object option) {
            // option is an Object[] of {page list, has-next-page flag, error code}; for example,
            // {a list of 20, true, 0} takes the last branch below, because 0 is neither -1 nor -2,
            // and shows 20 rows plus the footer.
            isHaveNextPage = (Boolean) ((Object[]) option)[1];
            final List<GiftData> list = (List) ((Object[]) option)[0];
            final int errcode = (Integer) ((Object[]) option)[2];
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {

                @Override
                public void exec() {

                    // Progress bar and no-result text are reset first, so each outcome below sets
                    // only what it needs.
                    progressBarLoading.setVisibility(View.GONE);
                    tv_noResult.setVisibility(View.GONE);
                    // Codes -1 and -2 leave the list as it is and show a message in tv_noResult
                    // instead of rows.
                    if (errcode == -1) {// error:can not search so
                        // quick
                        tv_noResult.setVisibility(View.VISIBLE);
                        tv_noResult.setText(R.string.different_time);
                    } else if (errcode == -2) {
                        tv_noResult.setVisibility(View.VISIBLE);
                        tv_noResult.setText(R.string.invalid_key);
                    } else {
                        // An empty page hides the list and shows tv_noResult without setting new
                        // text.
                        if (list.size() == 0 || list == null) {
                            // no result
                            lv_gift.setVisibility(View.GONE);
                            tv_noResult.setVisibility(View.VISIBLE);
                        } else {

                            // Appended rather than replaced, and a new GiftAdapter is then built
                            // over the whole list.
                            giftDataList.addAll(list);

                            if (isHaveNextPage) {
                                // With the footer in place, the last list position is the footer
                                // itself, which is what scrollListener checks for.
                                lv_gift.addFooterView(loadMoreView);
                            }

                            giftAdapter = new GiftAdapter(
                                    getActivity(), giftDataList, lv_gift);
                            lv_gift.setAdapter(giftAdapter);
                            lv_gift.setVisibility(View.VISIBLE);
                            progressBarLoading.setVisibility(View.GONE);

                            // brokeView exists only after an error view was inflated; a later
                            // success stops its spin and takes the error view off rl_content.
                            if (brokeView != null) {
                                // 把网络失败图片清除
                                brokeView.clearAnimation();
                                rl_content.removeView(brokenNetView);
                                isBrokenNetViewAdded = false;
                            }
                        }
                    }
                }

            };
            handler.sendMessage(msg);
        }

    };

    /**
     * 描述：获取数据的方法
     *
     * @param getDataBackCall 回调方法
     */
    private void getDataBackCall(GetDataBackcall getDataBackCall) {
        // Old-system path: requests the current pageNumber as a page parameter and reports to
        // whichever callback is passed in, first-page or scroll.
        DataGeterImpl dataGeter = new DataGeterImpl();
        dataGeter.getCardGiftListDataOther(new String[][] { { "page", String.valueOf(pageNumber) } },
                getDataBackCall, getActivity());
    }

    private String getUrl() {
        // Only the trailing page value varies between requests; pageNumber 2 ends the URL with
        // page=2.
        return "http://api.example/index.php?m=apizhushou&a=lists&kstate=4&pageSize=20&page="
                + pageNumber;
    }

    private void setEncode() {
        try {
            keywordEncode = URLEncoder.encode(keywordEncode,
                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("", "");
        }
    }

    /**
     * 描述：当网络请求出错时，显示出错界面
     */
    private void showErrorView() {
        Message msg = Message.obtain();
        // The UI work is posted, so showErrorView can be called from a Volley listener, a worker
        // thread or another mission alike.
        msg.obj = new MessageHandler.HandlerMission() {

            @Override
            public void exec() {
                try {
                    lv_gift.setVisibility(View.GONE);
                    progressBarLoading.setVisibility(View.GONE);
                    // Inflates the error view on the first failure only; later failures reuse it.
                    initBrokenNetView();
                    if (!isBrokenNetViewAdded) {
                        // Sized to rl_content's current width and height, so it fills the area the
                        // list occupied.
                        rl_content.addView(
                                brokenNetView,
                                new ViewGroup.LayoutParams(rl_content.getWidth(), rl_content.getHeight()));
                        isBrokenNetViewAdded = true;
                    }
                    Toast.makeText(getActivity(), "网络状态不好哦,请检查网络是否正常",
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.sendMessage(msg);
    }

    /**
     * 描述：网络异常时显示的失败界面
     */
    private void initBrokenNetView() {
        // Built once, so the click listener below is attached only once.
        if (brokenNetView == null) {
            brokenNetView = getActivity().getLayoutInflater().inflate(
                    R.layout.broken_network_view, null);
            // 网络失败图片
            brokeView = (ImageView) brokenNetView
                    .findViewById(R.id.broken_net_refresh);
            brokeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starts the spin that a later success clears, then re-requests the same
                    // pageNumber, since a failed first-page load never changes it.
                    AnimationUtil.loadanim(brokeView, getActivity(),
                            R.anim.xuanzhuan);
                    lv_gift.setVisibility(View.VISIBLE);
                    getGiftData();
                }
            });
        }
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Runs only on scroll-state changes, and only when the last visible position is the
            // last item. With 20 rows and the footer, getCount is 21, so the load starts once
            // position 20, the footer, is on screen.
            if (view.getLastVisiblePosition() == view.getCount() - 1
                    && isHaveNextPage && !isLoadingPage) {
                // Set before the request, so further state changes while it runs do nothing.
                isLoadingPage = true;
                // Incremented before the request is sent, and taken back when the page fails.
                pageNumber++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    String url = getUrl();
                    queue.add(new JsonObjectRequest(url,
                            null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject json) {
                            NetAddress.getCardGiftListData(
                                    scrollDataBackCall, json);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Scroll failures only show a toast. The list and footer stay as they
                            // are, and the next scroll asks for the same page.
                            pageNumber--;
                            isLoadingPage = false;
                            Toast.makeText(getActivity(),
                                    "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }) {
                        @Override
                        public RetryPolicy getRetryPolicy() {
                            return new DefaultRetryPolicy(2000, 10, 1.0f);
                        }
                    }).setTag(LatestGiftFragment.this);
                } else {
                    // Old systems load the next page on a worker thread and report to
                    // scrollDataBackCall.
                    new Thread() {
                        @Override
                        public void run() {
                            getDataBackCall(scrollDataBackCall);
                        }
                    }.start();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Callback for pages after the first; it appends to giftDataList and reuses the giftAdapter
     * built by the first page.
     */
    private final GetDataBackcall scrollDataBackCall = new GetDataBackcall() {

        // An unread page shows nothing; the next scroll asks for it again.
        @Override
        public void errorBackcall(Object option) {
            pageNumber--;
            isLoadingPage = false;
        }

        @Override
        public void backcall(final Object option) {
            // isHaveNextPage is updated even when the code is -1 or -2.
            isHaveNextPage = (Boolean) ((Object[]) option)[1];
            final int errcode = (Integer) ((Object[]) option)[2];
            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {

                @Override
                public void exec() {
                    // Cleared first, so every outcome reopens the scroll loader.
                    isLoadingPage = false;
                    if (errcode == -1) {// error:can not search so
                        // quick
                        pageNumber--;
                        // The refused page is rolled back just above, so the next scroll asks for
                        // the same number again.
                        Toast.makeText(getActivity(), getString(
                                R.string.different_time), Toast.LENGTH_LONG)
                                .show();
                    } else if (errcode == -2) {
                        pageNumber--;
                        Toast.makeText(getActivity(), getString(
                                R.string.invalid_key), Toast.LENGTH_LONG).show();
                    } else {
                        // The adapter wraps this same list, so notifyDataSetChanged is enough to
                        // show the new rows.
                        giftDataList.addAll((List) ((Object[]) option)[0]);
                        if (!isHaveNextPage) {
                            // On the last page the footer is removed, and with isHaveNextPage
                            // false, scrolling no longer loads.
                            lv_gift.removeFooterView(loadMoreView);
                        }
                        giftAdapter.notifyDataSetChanged();
                    }
                }

            };
            handler.sendMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No answer may reach the views once the page is gone.
        queue.cancelAll(this);
        // cancelAll matches the tag set on both Volley requests, and this call drops messages
        // already queued on the handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing ends here and starts again in onResume under the same page name.
        MobclickAgent.onPageEnd("GiftPage");
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause: both analytics services track the page from this point on.
        MobclickAgent.onPageStart("GiftPage");
        StatService.onResume(this);
    }

}
