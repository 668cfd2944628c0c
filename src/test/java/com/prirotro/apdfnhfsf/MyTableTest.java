/*
 * Robolectric tests of myTable's rows and of where a tap lands. An anonymous subclass records each
 * onClick, onIndicate and onDelete call with its row number in calls. Rows of several kinds are
 * added, counted and removed. Taps use performClick, and the calls are checked in order.
 * ImageButton images are checked by the resource id the shadow records.
 */
package com.prirotro.apdfnhfsf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** myTable as another screen calls it: its rows, and which handler a tap reaches. */
@RunWith(RobolectricTestRunner.class)
public class MyTableTest {
	/**
	 * JUnit builds a new instance for each test, so each test starts with an empty list.
	 */
	final List<String> calls = new ArrayList<>();

	/**
	 * A fresh Activity supplies the context. With editable true, each row has a minus button at
	 * child 0, the title at child 1 and the indicator at child 2.
	 */
	myTable table(boolean editable) {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		return new myTable(a, editable) {
			public void onClick(int row) { calls.add("click " + row); }
			public void onIndicate(int row) { calls.add("indicate " + row); }
			public void onDelete(int row) { calls.add("delete " + row); }
		};
	}

	/**
	 * Robolectric's shadow records which resource a drawable was created from, which lets the test
	 * check images without rendering them.
	 */
	static int image(View button) {
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rowsOfEveryKindAreCountedAndRemoved() {
		myTable t = table(false);
		TableRow text = t.addRow("Text");
		TableRow coloured = t.addRow("Coloured", 0xFF336699);
		TableRow title = t.addRow(Gravity.LEFT, "Title");
		TableRow image = t.addRow(R.drawable.icon);
		TableRow plain = t.addRow(new TextView(t.getLayout().getContext()));
		TableRow disclosed = t.addRow("Disclosed", true);
		assertEquals(6, t.getRowCount());
		assertEquals(6, t.getLayout().getChildCount());
		assertEquals("Text", ((Button) text.getChildAt(0)).getText().toString());
		assertEquals("Title", ((TextView) title.getChildAt(0)).getText().toString());
		assertEquals(R.drawable.icon, image(image.getChildAt(0)));
		assertEquals(R.drawable.disclosure_indicator, image(disclosed.getChildAt(1)));

		// Seven taps give five calls. The expected list shows which rows reach a handler and with
		// which number; row 5's disclosure arrow goes to onIndicate.
		coloured.getChildAt(0).performClick();
		plain.getChildAt(0).performClick();
		title.getChildAt(0).performClick();
		image.getChildAt(0).performClick();
		text.getChildAt(0).performClick();
		disclosed.getChildAt(0).performClick();
		disclosed.getChildAt(1).performClick();
		assertEquals(List.of("click 1", "click 3", "click 0", "click 5", "indicate 5"), calls);

		// Removing the rows also resets the numbering, so the next row added is row 0.
		t.removeRows();
		assertEquals(0, t.getRowCount());
		assertEquals(0, t.getLayout().getChildCount());
		t.addRow("Again", true).getChildAt(0).performClick();
		assertEquals("rows are numbered from 0 again", "click 0", calls.get(calls.size() - 1));
	}

	@Test
	public void theMinusButtonTogglesTheIndicatorIntoTheDeleteButtonAndBack() {
		myTable t = table(true);
		t.addRow("First", true);
		TableRow row = t.addRow("Second", true);
		View minus = row.getChildAt(0);
		View indicator = row.getChildAt(2);
		assertEquals(R.drawable.minus_h, image(minus));

		// Before the toggle, the second row's title tap reports click 1 and its indicator reports
		// indicate 1.
		row.getChildAt(1).performClick();
		indicator.performClick();
		// The minus press turns the minus image vertical and turns the indicator into a delete
		// button, whose tap reports delete 1. A second press restores both images and the indicate
		// call.
		minus.performClick();
		assertEquals(R.drawable.minus_v, image(minus));
		assertEquals(R.drawable.delete_button, image(indicator));
		indicator.performClick();
		minus.performClick();
		assertEquals(R.drawable.minus_h, image(minus));
		assertEquals(R.drawable.disclosure_indicator, image(indicator));
		indicator.performClick();
		assertEquals(List.of("click 1", "indicate 1", "delete 1", "indicate 1"), calls);
	}
}
