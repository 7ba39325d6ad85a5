/*
 * Exercises the app's own widgets: PullToRefreshView, SlipButton, CycleViewPager, MyGridView and
 * ClearEditText. Each test runs inside a plain Robolectric activity that is created fresh before
 * every test. The helpers do the work a real window would do: layout forces an exact measure and
 * layout pass at a given size. drag feeds a down, five evenly spaced moves and an up, so touch
 * handling sees one continuous gesture. Each test then drives the widget through touches, listener
 * callbacks or the main looper, and checks the state or callback counts the widget reports.
 */
package com.lanvezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitevia.jzsq.bean.ADInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the own views that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * EXACTLY specs fix the view's size to the given width and height whatever it asks for, and it
	 * is placed at the origin, so touch coordinates in the tests are relative to this box.
	 */
	private static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	/** Down at fromY, moves in steps to toY, up: as a finger would. */
	private static void drag(View view, float x, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			// Linear steps: from 100 to 500 they give 180, 260, 340, 420 and 500, so the last move
			// lands exactly on toY.
			float y = fromY + (toY - fromY) * i / 5;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The up comes at t+60, 10 ms after the last move at t+50, keeping event times in order.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
	}

	private static List<String> rows(int count) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			rows.add("row " + i);
		}
		return rows;
	}

	/**
	 * calls[0] counts header refreshes and calls[1] footer refreshes; an array lets the anonymous
	 * listeners change the counts.
	 */
	private PullToRefreshView refreshViewAround(ListView list, final int[] calls) {
		PullToRefreshView refresh = new PullToRefreshView(activity, null);
		refresh.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				calls[0]++;
			}
		});
		refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				calls[1]++;
			}
		});
		// The view is attached to the activity's window before layout; the list then fills the 480
		// by 800 box.
		activity.setContentView(refresh);
		layout(refresh, 480, 800);
		return refresh;
	}

	@Test
	public void pullToRefreshCallsHeaderAtTopAndFooterAtEndOnceUntilComplete() {
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows(3)));
		int[] calls = new int[2];
		PullToRefreshView refresh = refreshViewAround(list, calls);

		// Three short rows fit on screen, so the list is at its top and a drag down from y 100 to
		// 500 calls the header listener.
		drag(refresh, 100, 100, 500);
		assertEquals(1, calls[0]);
		// While the reload runs, another pull starts nothing.
		drag(refresh, 100, 100, 500);
		assertEquals(1, calls[0]);
		refresh.onHeaderRefreshComplete();
		drag(refresh, 100, 100, 500);
		assertEquals(2, calls[0]);
		refresh.onHeaderRefreshComplete();

		// With the same three rows the list is also at its end, so a drag up from 600 to 100 calls
		// the footer listener.
		drag(refresh, 100, 600, 100);
		assertEquals(1, calls[1]);
		refresh.onFooterRefreshComplete();
		// A short pull that does not bring the footer fully out loads nothing.
		drag(refresh, 100, 600, 560);
		// A 40 pixel pull from 600 to 560 must not count. The header count also stays at 2, so
		// none of the upward drags reached the header.
		assertEquals(1, calls[1]);
		assertEquals(2, calls[0]);
	}

	@Test
	public void pullToRefreshLeavesScrollingToTheListAndObeysLocks() {
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows(100)));
		int[] calls = new int[2];
		PullToRefreshView refresh = refreshViewAround(list, calls);
		list.setSelection(50);
		// Layout runs again after setSelection, so row 50 is on screen before the drags.
		layout(refresh, 480, 800);

		// In the middle of a long list both pulls just scroll it.
		drag(refresh, 100, 100, 500);
		drag(refresh, 100, 600, 100);
		assertEquals(0, calls[0]);
		assertEquals(0, calls[1]);

		list.setSelection(0);
		layout(refresh, 480, 800);
		// Back at row 0, a downward drag would call the header listener; the lock must stop it.
		refresh.lockPullDownRefresh();
		drag(refresh, 100, 100, 500);
		assertEquals(0, calls[0]);

		ListView shortList = new ListView(activity);
		shortList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows(2)));
		// A two-row list is always at its end, so only the lock keeps the upward drag from calling
		// the footer. It shares calls with the first view, whose footer count is still 0.
		PullToRefreshView other = refreshViewAround(shortList, calls);
		other.lockPullUpRefresh();
		drag(other, 100, 600, 100);
		assertEquals(0, calls[1]);
	}

	@Test
	public void slipButtonTogglesOnTapReportsUserChangesOnly() {
		FrameLayout parent = new FrameLayout(activity);
		SlipButton button = new SlipButton(activity, null);
		parent.addView(button);
		// The parent is 200 by 60, so the touches at x 10, 30 and 150 fall within the button's
		// row.
		layout(parent, 200, 60);
		final List<String> reports = new ArrayList<String>();
		button.SetOnChangedListener("drive", new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(String strName, boolean CheckState) {
				reports.add(strName + "=" + CheckState);
			}
		});

		// setChecked changes the state without calling the listener, as the empty report list
		// shows.
		button.setChecked(true);
		assertTrue(button.isChecked());
		assertTrue(reports.isEmpty());

		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point with no move is a tap: it flips the state from on to
		// off and reports drive=false.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 20, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 30, 20, 0));
		assertFalse(button.isChecked());

		// Dragging the knob to the right half and letting go there turns it on.
		t = SystemClock.uptimeMillis();
		// Down at x 10, move to 150 and up there: the knob ends right of the middle, so the state
		// turns on and drive=true is reported.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 20, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 20, 0));
		assertTrue(button.isChecked());

		// Exactly two reports, in order, one per user gesture, each with the name given to
		// SetOnChangedListener.
		assertEquals("[drive=false, drive=true]", reports.toString());
	}

	@Test
	public void cycleViewPagerPagesRoundWheelsAndReportsTheTappedPicture() {
		CycleViewPager pager = new CycleViewPager();
		// commitNow attaches the fragment at once, so pager.getView() is not null below.
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();
		List<ADInfo> infos = new ArrayList<ADInfo>();
		List<ImageView> views = new ArrayList<ImageView>();
		for (int i = 0; i < 3; i++) {
			ADInfo info = new ADInfo();
			info.setContent("news" + i);
			infos.add(info);
		}
		// The last picture, the three pictures, the first picture.
		for (int i = 0; i < 5; i++) {
			// Five views for three pictures: indices 0 and 4 are the end copies, and 1 to 3 are
			// the real pictures.
			views.add(new ImageView(activity));
		}
		final List<Object> clicks = new ArrayList<Object>();
		pager.setCycle(true);
		pager.setData(views, infos, new CycleViewPager.ImageCycleViewListener() {
			@Override
			public void onImageClick(ADInfo info, int position, View imageView) {
				clicks.add(info);
				clicks.add(position);
			}
		});
		// The ViewPager is taken as the first child of the fragment's root view.
		ViewPager viewPager = (ViewPager) ((ViewGroup) pager.getView()).getChildAt(0);
		// In cycle mode the pager starts on view 1, the first real picture, not on the copy at 0.
		assertEquals(1, viewPager.getCurrentItem());

		views.get(1).performClick();
		// Clicking view 1 reports info 0 and position 1, so the listener gets the real picture's
		// data.
		assertSame(infos.get(0), clicks.get(0));
		assertEquals(1, clicks.get(1));

		// Once the pager rests on the copy of the first picture at the end, it is on the first
		// picture; the copy of the last picture at the start likewise.
		viewPager.setCurrentItem(4, false);
		// The pager jumps back when the scroll state turns idle, so after the move without
		// animation the test calls that method directly.
		pager.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(1, viewPager.getCurrentItem());
		viewPager.setCurrentItem(0, false);
		pager.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		// From the copy at 0 the pager jumps to 3, the last real picture; each copy maps to the
		// real picture at the other end.
		assertEquals(3, viewPager.getCurrentItem());
		views.get(3).performClick();
		// View 3 reports info 2, the third picture.
		assertSame(infos.get(2), clicks.get(2));

		viewPager.setCurrentItem(1, false);
		pager.setTime(2000);
		pager.setWheel(true);
		// Back on view 1 with a 2000 ms period: 1900 ms of looper time moves nothing, and 200 ms
		// more (2100 in all) moves to view 2, so the first step comes after one full period.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(1, viewPager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(2, viewPager.getCurrentItem());
		// Turning the wheel off stops further steps from being scheduled.
		pager.setWheel(false);
	}

	@Test
	public void gridsInsideScrollViewsMeasureAllTheirRows() {
		MyGridView grid = new MyGridView(activity);
		// Ten rows in two columns make five rows of 100 pixels each.
		grid.setNumColumns(2);
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows(10)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = new View(activity);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
				return view;
			}
		});
		// A scroll view measures its child without a height limit.
		grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// 500 is five rows times 100; subtracting the list padding leaves only the height of the
		// rows.
		assertEquals(500, grid.getMeasuredHeight() - grid.getListPaddingTop() - grid.getListPaddingBottom());
	}

	@Test
	public void clearEditTextClearsOnTapOfItsButton() {
		FrameLayout parent = new FrameLayout(activity);
		ClearEditText edit = new ClearEditText(activity, null);
		parent.addView(edit, new FrameLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(parent);
		edit.requestFocus();
		edit.setText("小区");
		// Focus is requested and text set before layout; that is the state the two taps below are
		// made in.
		layout(parent, 400, 200);

		long t = SystemClock.uptimeMillis();
		// A tap at x 50, well inside the text area, leaves the text as it is.
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 10, 0));
		assertEquals("小区", edit.getText().toString());
		// A tap at x 395, 5 pixels from the right edge of the 400 wide field, hits the clear
		// button and empties the text.
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 395, 10, 0));
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 395, 10, 0));
		assertEquals("", edit.getText().toString());
	}
}
