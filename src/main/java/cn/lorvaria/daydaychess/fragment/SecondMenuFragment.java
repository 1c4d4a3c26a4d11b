/*
 * Builds the second menu of five entries. onCreateView inflates the layout, starts the staggered
 * flip animation and calls initView(), which finds the entries, shows the fifth for lenovo and
 * jifeng, hides the fourth for oppo and anzhi, and makes this fragment their listener. A tap runs
 * the press animation, and when it ends the callback logs an event and opens an article list. The
 * lifecycle hooks pair page timing for two analytics services.
 */
package cn.lorvaria.daydaychess.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lorvaria.daydaychess.NewsRaidersPage;
import cn.lorvaria.daydaychess.NewsRaidersPage2;
import cn.lorvaria.daydaychess.R;
import cn.lorvaria.daydaychess.util.ButtonClickAnimationUtil;
import cn.lorvaria.daydaychess.util.StringUtils;
import cn.lorvaria.daydaychess.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * Menu fragment with five entries. Each tap logs an analytics event and opens a list page with a
 * fixed typeid and title.
 */
public class SecondMenuFragment extends Fragment implements View.OnClickListener
{

	/**
	 * Entries are found by ids layout_1 to layout_5, the same ids the first menu uses; each
	 * fragment searches only its own inflated root, so the two sets do not clash.
	 */
	private RelativeLayout layout10;
	private RelativeLayout layout11;
	private RelativeLayout layout12;
	private RelativeLayout layout13;
	private RelativeLayout layout14;

	/**
	 * Root of the inflated second_menu layout; initView searches only under it.
	 */
	private View secondView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		secondView = View.inflate(getActivity(), R.layout.second_menu, null);
		// The flip animation runs only on API 14 and above. Older versions show the menu without
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			SwitchAnimationUtil animationUtil = new SwitchAnimationUtil();
			animationUtil.startAnimation(secondView,
					SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		// initView reads secondView, so it must run after the inflate above.
		initView();
		return secondView;
	}

	private void initView()
	{
		// The numbering is offset: layout10 holds id layout_1, and so on up to layout14 holding
		// layout_5.
		layout10 = (RelativeLayout) secondView.findViewById(R.id.layout_1);
		layout11 = (RelativeLayout) secondView.findViewById(R.id.layout_2);
		layout12 = (RelativeLayout) secondView.findViewById(R.id.layout_3);
		layout13 = (RelativeLayout) secondView.findViewById(R.id.layout_4);
		layout14 = (RelativeLayout) secondView.findViewById(R.id.layout_5);
		// 联想、机锋渠道显示攻略技巧
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null)
		{
			// The channel value is read again for each comparison. The null check above keeps
			// equals from being called on null.
			if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
					.equals("lenovo")
					|| StringUtils
							.getMetaValue(getActivity(), "UMENG_CHANNEL")
							.equals("jifeng"))
			{
				// Only the two listed channels set this entry visible. Every other channel keeps
				// the visibility declared in the layout file.
				layout14.setVisibility(View.VISIBLE);
			}
		}

		////////////////////// 关闭OPPO 和 anzhi
		// 热门攻略
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null)
		{
			if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")
					.equals("oppo")
					|| StringUtils
							.getMetaValue(getActivity(), "UMENG_CHANNEL")
							.equals("anzhi"))
			{
				// INVISIBLE rather than GONE, so the entry still takes up its space in the layout.
				layout13.setVisibility(View.INVISIBLE);
			}
		}

		// Every entry gets the listener, including ones the layout or a channel check keeps out of
		// view.
		layout10.setOnClickListener(this);
		layout11.setOnClickListener(this);
		layout12.setOnClickListener(this);
		layout13.setOnClickListener(this);
		layout14.setOnClickListener(this);
	}

	/**
	 * The callback runs about 200 ms later, when the shrink-and-return animation ends.
	 */
	@Override
	public void onClick(View v)
	{
		// The tapped view goes to ButtonClickAnimationUtil, and the callback matches it by
		// identity against the five layout fields.
		ButtonClickAnimationUtil.animateClickView(v,
				new ButtonClickAnimationUtil.ClickAnimation()
				{
					@Override
					public void onClick(View v)
					{
						if (v == layout10)// 周边趣闻
						{
							MobclickAgent.onEvent(getActivity(),
									"daydaychess010");
							Intent i = new Intent(getActivity(),
									NewsRaidersPage2.class);
							// NewsRaidersPage2 reads "typeid" the same way as its parent.
							i.putExtra("typeid", 6547);
							i.putExtra("title", "周边趣闻");
							startActivity(i);
						} else if (v == layout11)// 难题解密
						{
							MobclickAgent.onEvent(getActivity(),
									"daydaychess011");
							Intent i2 = new Intent(getActivity(),
									NewsRaidersPage2.class);
							// Same list id as the first menu's tile 7, with a different title and
							// event.
							i2.putExtra("typeid", 5167);
							i2.putExtra("title", "难题解密");
							startActivity(i2);

						} else if (v == layout12)// 新闻资讯
						{
							MobclickAgent.onEvent(getActivity(),
									"daydaychess012");
							// Entries three to five open NewsRaidersPage instead of
							// NewsRaidersPage2; both read the extras the same way.
							Intent i3 = new Intent(getActivity(),
									NewsRaidersPage.class);
							i3.putExtra("typeid", 30985);
							i3.putExtra("title", "新闻资讯");
							startActivity(i3);

						} else if (v == layout13)// 热门攻略
						{
							// Event ids do not follow layout order: layout13 logs 014 and layout14
							// logs 013.
							MobclickAgent.onEvent(getActivity(),
									"daydaychess014");
							Intent i4 = new Intent(getActivity(),
									NewsRaidersPage.class);
							// The first menu's tile 8 opens the same list with the same event when
							// flag is 2.
							i4.putExtra("typeid", 36986);
							i4.putExtra("title", "热门攻略");
							startActivity(i4);
						} else if (v == layout14)// 攻略技巧
						{
							MobclickAgent.onEvent(getActivity(),
									"daydaychess013");
							Intent i5 = new Intent(getActivity(),
									NewsRaidersPage.class);
							// The first menu's tile 9 opens the same list with the same event when
							// flag is neither 3 nor 4.
							i5.putExtra("typeid", 30987);
							i5.putExtra("title", "攻略技巧");
							startActivity(i5);
						}
					}
				});
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume.
		MobclickAgent.onPageEnd("GudgeFragmentwo");
		// Passes the fragment to StatService, matching onResume.
		StatService.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The name differs from the first menu's, so the two fragments report as separate pages.
		MobclickAgent.onPageStart("GudgeFragmentwo");
		StatService.onResume(this);
	}

}
