/*
 * Shows a grid of articles of one type, fetched as JSON pages of 20 from a list endpoint through
 * the shared Volley queue. initData loads page 1, initData(String) runs a keyword search, and the
 * scroll listener asks for the next page each time the grid's last item is visible. Each response
 * handler wraps its UI work in a HandlerMission and sends it to a handler bound to the main
 * looper. All three paths share tongyongList, the adapter and the paging state (pageNo, next,
 * isStatus, keywordQuery). onCreateView must run before initData(String), because it sets up the
 * views, the queue and the handler.
 */
package cn.lorvaria.daydaychess.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.daydaychess.MainApplication;
import cn.lorvaria.daydaychess.NewsDetailActivity;
import cn.lorvaria.daydaychess.R;
import cn.lorvaria.daydaychess.adapter.TujianAdapter;
import cn.lorvaria.daydaychess.data.NewsRaiders;
import cn.lorvaria.daydaychess.util.MessageHandler;
import cn.lorvaria.daydaychess.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：通用模块下的Fragment<br>
 * 
 */
@SuppressLint("ValidFragment") 
public class DataFragment extends Fragment {

	private View view;
	private GridView gridView;
	private List<NewsRaiders> tongyongList;
	private TujianAdapter tongyongAdapter;
	private RequestQueue mQueue;
	private RelativeLayout noResult;
	private View loadingTishi;
	private RelativeLayout loadMoreView;
	private Handler messageHandler;
	/**
	 * Gate for the scroll loader. A new page is requested only while this and next are both true;
	 * it is closed while a page is on its way.
	 */
	private boolean isStatus = true;
	/**
	 * Set from each response's "next" flag; once it is false the scroll loader stops asking and
	 * the loader view is hidden.
	 */
	private boolean next = true;
	/**
	 * Page 1 is loaded by initData() or by a search, so the next scroll to the bottom asks for page 2.
	 */
	private int pageNo = 1;
	/**
	 * Read from the arguments in onCreateView and put into every request URL.
	 */
	private int typeid = 0;
	/**
	 * The last search's "&keyword=" part, so that the scroll loader pages through its results.
	 */
	private String keywordQuery = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shiyong_list, container, false);
		// Bound to the main looper, so each mission touches the views on the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		// Created once here, before any request, so the adapter and the scroll loader always work
		// on this same list.
		tongyongList = new ArrayList<NewsRaiders>();
		// The fragment must be given an arguments Bundle; without a "typeid" key the type is 0.
		typeid = this.getArguments().getInt("typeid", 0);
		initView();
		initData();
		initClick();

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {
				// 判断滚动到底部
				if (v.getLastVisiblePosition() == v.getCount() - 1
						&& isStatus && next) {
					// Closed before the request is sent, so further scroll events cannot ask for
					// the same page twice.
					isStatus = false;
					pageNo++;
					// keywordQuery is empty until a search runs, so plain paging and search paging
					// share this URL.
					String url = "http://assist-api.example/index.php?m=Article&a=lists&pageSize=20&typeid="
							+ typeid + "&page=" + pageNo + keywordQuery;
					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(final JSONObject response) {
									try {
										// If the key is missing, the exception is only printed and
										// next keeps its earlier value.
										next = response.getBoolean("next");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {
										@Override
										public void exec() {
											// Appends to the list the adapter already holds, so
											// notifyDataSetChanged is enough to show the new rows.
											tongyongList
													.addAll(NetAddress.getTujianData(response));
											if (!next) {
												loadMoreView
														.setVisibility(View.GONE);
											}
											tongyongAdapter
													.notifyDataSetChanged();
											// The gate reopens only after the rows are added, so
											// the next page cannot be asked for while this one is
											// still being shown.
											isStatus = true;
										}
									};
									messageHandler.sendMessage(message);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// The same page is asked for again by the next scroll; the
									// list stays as it is.
									pageNo--;
									isStatus = true;
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// A 2000 ms starting timeout with up to 10 retries; the same settings
							// are used by the first-page and search requests.
							return new DefaultRetryPolicy(2000, 10, 1.0f);
						}
					};
					// The fragment is the tag, so cancelAll(this) in onDestroy drops this request
					// too.
					jor.setTag(DataFragment.this);
					jor.setShouldCache(true);
					mQueue.add(jor);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		return view;
	}

	/**
	 * Must run before any response arrives or any click is handled, because both use these fields.
	 */
	private void initView() {
		loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) view
				.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = view.findViewById(R.id.loading_tishi);
	}

	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast relies on the adapter's items being NewsRaiders; their aid, title and
				// litpic go to the detail screen as extras.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}

	/**
	 * Loads page 1 with no keyword; it appends to the list without clearing it, which is correct
	 * on first load since onCreateView has just made the list empty.
	 */
	public void initData() {
		String url = "http://assist-api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + typeid;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							next = response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								tongyongList
										.addAll(NetAddress.getTujianData(response));
								// A new adapter is built over the shared list, so later pages
								// added by the scroll loader show through it.
								tongyongAdapter = new TujianAdapter(
										getActivity(), tongyongList);
								// The loader view is only made visible here; when there are no
								// more pages it stays as the layout left it.
								if (next) {
									loadMoreView.setVisibility(View.VISIBLE);
								}
								// With no rows, the grid gets no adapter and the empty-result
								// layout shows instead.
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						errorLogView();
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};

		jor.setTag(this);
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	/**
	 * Starts a search in the same type; later scrolls page through its results because
	 * keywordQuery is kept.
	 */
	public void initData(String keyWord) {
		// 关键字需编码后才能放入URL
		String encodedKeyWord = String.valueOf(keyWord);
		try {
			// Example: "a b" becomes "a+b". A null keyword has already become the text "null"
			// through String.valueOf.
			encodedKeyWord = URLEncoder.encode(encodedKeyWord, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		keywordQuery = "&keyword=" + encodedKeyWord;
		// Back to page 1, so the next scroll to the bottom asks for page 2 of the search.
		pageNo = 1;
		String url = "http://assist-api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + typeid
				+ keywordQuery;
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							next = response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// The search results replace whatever list was shown before.
								tongyongList.clear();
								tongyongList
										.addAll(NetAddress.getTujianData(response));
								tongyongAdapter = new TujianAdapter(
										getActivity(), tongyongList);
								if (next) {
									loadMoreView.setVisibility(View.VISIBLE);
								}
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						errorLogView();
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, 1.0f);
			}
		};
		jor.setTag(this);
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	/**
	 * Error path for the first page and for a search: it hides the loading hint and shows the
	 * empty-result layout on the UI thread.
	 */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);	
		}

	@Override
	public void onPause() {
		super.onPause();
		// The same page name is given to onPageStart in onResume, so the start and end of the page
		// match.
		MobclickAgent.onPageEnd("KZFragment");
		StatService.onPause(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KZFragment");
		StatService.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// No answer may reach the views once the page is gone.
		mQueue.cancelAll(this);
		// With null, every pending message and callback is removed, including missions already
		// queued by earlier responses.
		messageHandler.removeCallbacksAndMessages(null);
	}
}
