/*
 * Builds the nine-tile menu. onCreateView inflates the layout, starts the staggered flip animation
 * and calls intview(), which finds the tiles, relabels tile 8 or tile 9 according to the channel
 * meta-data and records that choice in flag. A tap first plays the press animation, and only when
 * it ends does the callback match the tapped view against the tile fields, log an event and start
 * the matching page with its list id and title. flag is written only while the view is built and
 * read on every click, so clicks rely on intview() having run.
 */
package cn.lorvaria.daydaychess.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.daydaychess.GGWebActivity;
import cn.lorvaria.daydaychess.GuanKaPage;
import cn.lorvaria.daydaychess.LoveActivity;
import cn.lorvaria.daydaychess.NewGiftPage;
import cn.lorvaria.daydaychess.NewsRaidersPage;
import cn.lorvaria.daydaychess.NewsRaidersPage2;
import cn.lorvaria.daydaychess.PhoneassistCollection;
import cn.lorvaria.daydaychess.R;
import cn.lorvaria.daydaychess.VideoPage;
import cn.lorvaria.daydaychess.util.ButtonClickAnimationUtil;
import cn.lorvaria.daydaychess.util.StringUtils;
import cn.lorvaria.daydaychess.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * Menu of nine tiles. A click plays the button animation first, then opens the page for that tile.
 */
public class FirstMenuFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root of the inflated menu; every lookup in intview() searches under it, so it must be set
	 * first.
	 */
	private View firstView;
	/**
	 * Tile containers that the click callback compares by identity to choose a page.
	 */
	private RelativeLayout layout1, layout2, layout3, layout4, layout5, layout6,
			layout7, layout8, layout9;
	/**
	 * Icon and label that are relabeled for the lenovo and jifeng channels, the two channels that
	 * set flag to 3 and 4.
	 */
	ImageView img_yxtj;
	TextView TV_yxtj ;
	/**
	 * 1 is the default layout. 2 changes what tile 8 opens, while 3 and 4 change what tile 9
	 * opens. The value is set from the channel meta-data in intview().
	 */
	private int flag = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters from XML are not applied
		// against a container.
		firstView = View.inflate(getActivity(), R.layout.first_menu, null);
		// The flip animation runs only on API level 14 and above; older devices show the menu
		// without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			SwitchAnimationUtil util = new SwitchAnimationUtil();
			util.startAnimation(firstView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		// Must come after the inflate because it reads firstView.
		intview();
		return firstView;
	}

	/**
	 * Finds the views, applies the channel-specific labels and flag, then makes this fragment the
	 * listener on all nine tiles. Each check reads the meta-data again through getMetaValue.
	 * Example: channel "anzhi" relabels tile 8 and sets flag 2, "lenovo" sets 3, "jifeng" sets 4,
	 * and a missing or other channel leaves 1.
	 */
	private void intview() {
		layout1 = (RelativeLayout) firstView.findViewById(R.id.layout_1);
		layout2 = (RelativeLayout) firstView.findViewById(R.id.layout_2);
		layout3 = (RelativeLayout) firstView.findViewById(R.id.layout_3);
		layout4 = (RelativeLayout) firstView.findViewById(R.id.layout_4);
		layout5 = (RelativeLayout) firstView.findViewById(R.id.layout_5);
		layout6 = (RelativeLayout) firstView.findViewById(R.id.layout_6);
		layout7 = (RelativeLayout) firstView.findViewById(R.id.layout_7);
		layout8 = (RelativeLayout) firstView.findViewById(R.id.layout_8);
		layout9 = (RelativeLayout) firstView.findViewById(R.id.layout_9);
		img_yxtj = (ImageView) firstView.findViewById(R.id.img_yxtj);
		TV_yxtj = (TextView) firstView.findViewById(R.id.tv_yxtj);
		
		// These views belong to tile 8 and are only relabeled for some channels, so they are not
		// kept as fields.
		ImageView img_lbdq = (ImageView) firstView.findViewById(R.id.iv_8);
		TextView TV_lbdq = (TextView) firstView.findViewById(R.id.tv_lbdq);
		
		// The null check keeps equals() from failing when the channel meta-data is missing; in
		// that case flag stays 1.
		if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") !=null){
			// oppo and anzhi are handled the same way: tile 8 gets the new label, and flag 2 sends
			// its clicks to an article list.
			if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("oppo") || StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("anzhi")) {
				img_lbdq.setImageResource(R.drawable.img_xwzx);
				TV_lbdq.setText("热门攻略");
				flag =2;
			}
		}

		// Each check can overwrite flag. The channel values compared are distinct, so at most one
		// of them applies.
		if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") !=null){
			// lenovo sets flag 3, so tile 9 opens PhoneassistCollection.
			if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("lenovo")) {
				img_yxtj.setImageResource(R.drawable.hdqb_9);
				TV_yxtj.setText("游戏推荐");
				flag = 3;
			}
		}
		
		if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") !=null){
			// jifeng gets the same label as lenovo, but flag 4 makes tile 9 open the web page
			// instead.
			if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("jifeng")) {
				img_yxtj.setImageResource(R.drawable.hdqb_9);
				TV_yxtj.setText("游戏推荐");
				flag = 4;
			}
		}
		// A single listener serves all nine tiles, and onClick tells them apart by view identity.
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		layout7.setOnClickListener(this);
		layout8.setOnClickListener(this);
		layout9.setOnClickListener(this);
	}

	/**
	 * The page opens only after the press animation ends, about 200 ms after the tap: 100 ms
	 * shrinking and 100 ms back.
	 */
	@Override
	public void onClick(final View v) {
		// All navigation happens inside the animation callback. Its parameter v shadows the outer
		// one, and the tile comparisons use the callback's view.
		ButtonClickAnimationUtil.animateClickView(v,
				new ButtonClickAnimationUtil.ClickAnimation() {

					@Override
					public void onClick(View v) {
						// Tiles 1 to 3 open GuanKaPage, which reads its list id from "sid"; every
						// other list page here reads "typeid".
						if (v == layout1) {
							MobclickAgent.onEvent(getActivity(),
									"daydaychess001");
							Intent intent = new Intent(getActivity(),
									GuanKaPage.class);
							// The numeric id and the title are passed unchanged to the target
							// page.
							intent.putExtra("sid", 30992);
							// The target page uses this extra as its window title.
							intent.putExtra("title", "楚汉争霸");
							startActivity(intent);
						} else if (v == layout2) {
							MobclickAgent.onEvent(getActivity(),
									"daydaychess002");
							Intent intent = new Intent(getActivity(),
									GuanKaPage.class);
							intent.putExtra("sid", 30994);
							intent.putExtra("title", "春秋五霸");
							startActivity(intent);
						} else if (v == layout3) {
							MobclickAgent.onEvent(getActivity(),
									"daydaychess003");
							Intent intent = new Intent(getActivity(),
									GuanKaPage.class);
							intent.putExtra("sid", 30996);
							intent.putExtra("title", "战国七雄");
							startActivity(intent);
						} else if (v == layout4) {
							MobclickAgent.onEvent(getActivity(),
									"daydaychess004");
							Intent intent = new Intent(getActivity(),
									NewsRaidersPage.class);
							// NewsRaidersPage reads this id through getTypeid() and passes it to
							// DataFragment.
							intent.putExtra("typeid", 30981);
							intent.putExtra("title", "最新更新");
							startActivity(intent);
						} else if (v == layout5) {
							MobclickAgent.onEvent(getActivity(),
									"daydaychess005");
							// VideoPage adds nothing to NewsRaidersPage, so it reads "typeid" the
							// same way.
							Intent intent = new Intent(getActivity(),
									VideoPage.class);
							intent.putExtra("typeid", 30989);
							intent.putExtra("title", "精彩视频");
							startActivity(intent);
						} else if (v == layout6) {
							MobclickAgent.onEvent(getActivity(),
									"daydaychess006");
							// Starts LoveActivity with no extras; that class defines no behaviour
							// of its own.
							startActivity(new Intent(getActivity(),
									LoveActivity.class));
						} else if (v == layout7) {
							MobclickAgent.onEvent(getActivity(),
									"daydaychess007");
							// The second menu's second entry uses the same list id, with its own
							// title and event.
							Intent intent = new Intent(getActivity(),
									NewsRaidersPage2.class);
							intent.putExtra("typeid", 5167);
							intent.putExtra("title", "新手指南");
							startActivity(intent);
						} else if (v == layout8) {
							// With flag 2, tile 8 opens an article list and logs a different
							// event id than the default gift page.
							if(flag == 2){
								MobclickAgent.onEvent(getActivity(),
										"daydaychess014");
								Intent intent = new Intent(getActivity(),
										NewsRaidersPage.class);
								// Same list, title and event as the second menu's layout13 entry,
								// which the oppo and anzhi channels hide there.
								intent.putExtra("typeid", 36986);
								intent.putExtra("title", "热门攻略");
								startActivity(intent);
							}else {
								MobclickAgent.onEvent(getActivity(),
										"daydaychess008");
								// NewGiftPage takes no extras.
								startActivity(new Intent(getActivity(),
										NewGiftPage.class));
							}
							
						} else if (v == layout9) {
							// This event is logged for every tile-9 branch, so the default branch
							// records two events.
							MobclickAgent.onEvent(getActivity(),
									"daydaychess009");
							// flag 3 comes only from the lenovo channel; this page gets no extras.
							if (flag == 3) {
								startActivity(new Intent(
										getActivity(),
										PhoneassistCollection.class));
								
							}else if(flag == 4){
								// With flag 4, tile 9 opens a web page instead of a native list.
								Intent intent = new Intent(getActivity(),
										GGWebActivity.class);
								// GGWebActivity uses webtitle for its window title and loads
								// weburl.
								intent.putExtra("webtitle", "游戏推荐");
								intent.putExtra("weburl",
										"http://h5game.gfan.com/html.php?gid=7");
								startActivity(intent);
							}else{
								MobclickAgent.onEvent(getActivity(),
										"daydaychess013");
								Intent intent = new Intent(getActivity(),
										NewsRaidersPage.class);
								// Same list, title and event as the second menu's layout14 entry,
								// which is shown only for lenovo and jifeng, so the remaining
								// channels reach this list from here.
								intent.putExtra("typeid", 30987);
								intent.putExtra("title", "攻略技巧");
								startActivity(intent);
							} 
						}
					}
					
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume.
		MobclickAgent.onPageEnd("GudegFragmentone");
		// Passes the fragment itself to StatService, the same as in onResume.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each resume and pause cycle counts as one visit
		// under this name.
		MobclickAgent.onPageStart("GudegFragmentone");
		StatService.onResume(this);
	}
}
