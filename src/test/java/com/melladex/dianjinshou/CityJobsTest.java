/*
 * Before each test the launch screen runs until the 全国 province tree is stored in preferences. The
 * screens it starts next are then drained from the queue. One test drives the whole city choice
 * from the home title down to the shop list of the chosen city. Another checks that the city list
 * follows the pinyin order of the stored tree and that the letter side bar jumps to the right
 * city. The last checks the result that the province and city screen returns. position and names
 * scan the list's items by type, so header or other rows are skipped.
 */
package com.melladex.dianjinshou;

import static com.melladex.dianjinshou.Steps.next;
import static com.melladex.dianjinshou.Steps.start;
import static com.melladex.dianjinshou.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melladex.dianjinshou.bean.PCCBean;
import com.melladex.dianjinshou.bean.ShopBean;
import com.melladex.dianjinshou.ui.home.CityLocationActivity;
import com.melladex.dianjinshou.ui.home.ProvinceCityChooseActivity;
import com.melladex.dianjinshou.util.PingYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home's city choice: the cities of the 全国 tree the launch fetched (areainfoAction), by pinyin. */
@RunWith(AppTestRunner.class)
public class CityJobsTest {

	@Before
	public void launch() throws Exception {
		start(InitActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The tree is only read from preferences, so every test waits here until the
				// launch has stored it.
				return AppApplication.preferenceProvider.getQuanguobean() != null;
			}
		});
		// The empty loop pops every intent the launch queued. After that, next() in a test only
		// sees screens the test itself opens.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	@Test
	public void chooseACity() throws Exception {
		// Kept as a controller so the home can be paused and resumed after the city is chosen.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.common_title_left).performClick();
		CityLocationActivity choose = (CityLocationActivity) next(main);
		final ListView lv = (ListView) choose.findViewById(R.id.lv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than one row means cities have arrived beyond row 0. The tap below shows
				// that row 0 is not a city, because tapping it leaves the screen open.
				return lv.getCount() > 1;
			}
		});
		lv.performItemClick(null, 0, 0);
		assertFalse(choose.isFinishing());
		// Only a city row finishes the screen, and it stores that city's code: 北京市 gives 110100.
		lv.performItemClick(null, position(lv, "北京市"), 0);
		assertTrue(choose.isFinishing());
		assertEquals("110100", AppApplication.preferenceProvider.getCityCode());

		// Pausing and resuming makes the home show the stored city in its title again.
		controller.pause().resume();
		assertEquals("北京市", ((TextView) main.findViewById(R.id.common_title_left)).getText().toString());
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Idling runs the tab switch so the shop tab's fragment and list exist before they are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView shops = (ListView) main.findViewById(R.id.lv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once data rows appear beyond the header and footer views.
				return shops.getCount() > shops.getHeaderViewsCount() + shops.getFooterViewsCount();
			}
		});
		// The shop list of the chosen city holds a single shop.
		assertEquals("[京味烤鸭坊]", names(shops).toString());
	}

	/** All cities of the tree, ordered by pinyin; a letter of the side bar scrolls to its first city. */
	@Test
	public void citiesAreOrderedAndIndexedByPinyin() throws Exception {
		final CityLocationActivity choose = start(CityLocationActivity.class);
		final ListView lv = (ListView) choose.findViewById(R.id.lv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() > 1;
			}
		});
		// Each listed city name is turned into its pinyin. The list equals its own sorted copy
		// only if the names are in ascending pinyin order.
		List<String> pinyin = new ArrayList<String>();
		for (String name : names(lv)) {
			pinyin.add(PingYinUtil.getPingYin(name));
		}
		List<String> sorted = new ArrayList<String>(pinyin);
		Collections.sort(sorted);
		assertEquals(sorted, pinyin);
		// The number of cities summed over all provinces must match the number of city rows, so
		// every city of the tree is listed.
		int cities = 0;
		for (PCCBean province : AppApplication.preferenceProvider.getQuanguobean().getChildren()) {
			cities += province.getChildren().size();
		}
		assertEquals(cities, pinyin.size());

		View bar = choose.findViewById(R.id.sideBar);
		// The bar is taken as 26 equal letter slots, and y hits the middle of the G slot. 'G' -
		// 'A' is 6, plus 0.5 gives 6.5/26 of the height: a bar 520 high is touched at y = 130.
		float y = bar.getHeight() * ('G' - 'A' + 0.5f) / 26;
		// A down event at x 5 inside the bar is enough to select the letter.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The list is expected to select 广州市 as the first city under G.
		assertEquals(position(lv, "广州市"), lv.getSelectedItemPosition());
	}

	/** The province and city screen lists the 全国 tree; a tapped city goes back with its province. */
	@Test
	public void provinceAndCityGoBack() throws Exception {
		ProvinceCityChooseActivity choose = start(ProvinceCityChooseActivity.class);
		ExpandableListView lv = (ExpandableListView) choose.findViewById(R.id.lv);
		List<PCCBean> provinces = AppApplication.preferenceProvider.getQuanguobean().getChildren();
		// The last province and its last city: a tap at the far end of the tree.
		int p = provinces.size() - 1;
		int c = provinces.get(p).getChildren().size() - 1;
		lv.expandGroup(p);
		// The packed child position is turned into a flat list position, which counts the group
		// rows and the rows of expanded groups. This is why the group is expanded first.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(p, c)), 0);
		assertTrue(choose.isFinishing());
		Intent back = shadowOf(choose).getResultIntent();
		assertEquals(provinces.get(p).getName(), back.getStringExtra("province"));
		assertEquals(provinces.get(p).getChildren().get(c).getName(), back.getStringExtra("city"));
	}

	private static int position(ListView lv, String name) {
		for (int i = 0; i < lv.getCount(); i++) {
			Object item = lv.getItemAtPosition(i);
			if (item instanceof PCCBean && name.equals(((PCCBean) item).getName())) {
				return i;
			}
		}
		// A name that is not listed fails the test instead of returning a position.
		throw new AssertionError(name + " not listed");
	}

	private static List<String> names(ListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			Object item = lv.getItemAtPosition(i);
			// Only province or city beans and shops are named. Other items, such as header rows
			// with no bean, are skipped.
			if (item instanceof PCCBean) {
				names.add(((PCCBean) item).getName());
			} else if (item instanceof ShopBean) {
				names.add(((ShopBean) item).getName());
			}
		}
		return names;
	}
}
