package com.prirotro.apdfnhfsf;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;

/**
 * onClick(int), onIndicate and onDelete are empty here. A subclass overrides them to act on a row.
 */
public class myTable implements View.OnClickListener {

	/**
	 * 
	 * myTable
	 * 
	 * A generic list interface.
	 * 
	 * Each row can be either a title, a text button or an image. A text button can have a
	 * delete toggle (when the table is editable) and/or a disclosure indicator.
	 * The basic construction is that you build a row of features.
	 * 
	 */


	// View id prefixes; the low bits of an id hold the row number.
	final int DEL_V =		   		 0xE0000000;
	final int DEL_H =      		 0xD0000000;
	final int TEXT_CELL =     	 0xC0000000;
	final int INDICATOR =      	 0xB0000000;
	final int ROW =		   		 0xA0000000;
	/**
	 * This prefix sits in the second nibble, so decoding only works while row numbers stay below
	 * 0x01000000.
	 */
	final int DELETE = 		 	 0x0F000000;


	private TableLayout mTable;
	private Activity mOwner;
	private boolean mIsEditable = false;
	private HashMap<String,View> mHashMap;
	int mViewId;
	int mRowCount = 0;

	
	public myTable(Activity o) {
		this(o,false);
	}
	
	public myTable(Activity o, boolean is_editable) {
		mOwner = o;
		mTable = new TableLayout(mOwner);
		mIsEditable = is_editable;
		mHashMap = new HashMap<String,View>();
		mTable.setBackgroundColor(0xFF000000);
		mTable.setOrientation(LinearLayout.VERTICAL);
		if (mIsEditable) {
			// Editable rows put the minus button in column 0, so the text is in column 1.
			mTable.setColumnStretchable(1, true);
		}
		else {
			mTable.setColumnStretchable(0, true);
		}
	}
	
	public TableLayout getLayout(){
		return mTable;
	}
	
	public int getRowCount() { return mRowCount; }
	
	/**
	 * Only the count is reset. Map entries stay until a new row with the same number replaces
	 * them.
	 */
	public void removeRows() {
		mTable.removeViews(0, mTable.getChildCount());
		mRowCount = 0;
	}
	
	/**
	 * This row gets no id and no map entry, so its clicks never carry a row number.
	 */
	public TableRow addRow(View v) {
		TableRow		tr = new TableRow(mOwner);
		TableRow.LayoutParams		lp;

		lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 40);
		tr.setLayoutParams(lp);
		tr.setPadding(1,1,1,1);
		tr.addView(v);
		mTable.addView(tr);
		mRowCount++;
		return tr;		
	}

	/**
	 * TableRow addRow(String sz)
	 * 
	 * 
	 * Creates a button, with the value sz, and name it as per the row number.
	 * 
	 * @param sz - caption for column
	 */
	public TableRow addRow(String sz) {
		// txtButton and imgButton take their id from mViewId, so it must be set before each call.
		mViewId = mRowCount + TEXT_CELL;
		return addRow(txtButton(sz, 0));
	}

	/**
	 * A color of 0 is fully transparent in Android's ARGB ints.
	 */
	public TableRow addRow(String sz, int color) {
		mViewId = mRowCount + TEXT_CELL;
		return addRow(txtButton(sz, color));
	}
	
	public TableRow addRow(int gravity, String sz) {
		TableRow		tr = new TableRow(mOwner);
		TableRow.LayoutParams		lp;

		lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 0);
		tr.setLayoutParams(lp);
		tr.setPadding(1,1,1,1);
		
		TextView tv = new TextView(mOwner);
		lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		tv.setText(sz);
		tv.setGravity(gravity);
		tv.setTextColor(0xFF000000);		
		tv.setBackgroundColor(0xFFFFFFFF);
		tv.setTextSize(18);
		Typeface tf = tv.getTypeface();
		tv.setTypeface(tf,Typeface.BOLD);			
		tr.addView(tv);
		
		mTable.addView(tr);
		mRowCount++;

		return tr;
	}

	/**
	 * TableRow addRow(String sz, boolean with_disclosure)
	 * 
	 * Creates a ListView button characteristics. Can be editable or not.
	 * 
	 * @param sz
	 * @param with_disclosure
	 * @return - the row created.
	 */
	
	public TableRow addRow(String sz, boolean with_disclosure) {
		TableRow		tr = new TableRow(mOwner);
		TableRow.LayoutParams		lp;

		lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 40);
		tr.setLayoutParams(lp);
		tr.setPadding(1,1,1,1);
		if (mIsEditable) {
			mViewId = mRowCount + DEL_H;
			ImageButton b = imgButton(R.drawable.minus_h,0);		
			tr.addView(b);
		}
		// Ids use mRowCount before the increment, so the first row is row 0.
		mViewId = mRowCount + TEXT_CELL;
		tr.addView(txtButton(sz,0xffFFFFFF));
		if (with_disclosure) {
			mViewId = mRowCount + INDICATOR;
			tr.addView(imgButton(R.drawable.disclosure_indicator,63));			
		}
		// The whole row is stored under row + ROW, beside the per-button ids.
		mHashMap.put(Integer.toHexString(mRowCount + ROW), tr);
		mTable.addView(tr);
		mRowCount++;
		return tr;
	}

	/**
	 * TableRow addRow(int res)
	 * 
	 * Creates a row with an image.
	 * 
	 * @param res
	 * @return
	 */
	public TableRow addRow(int res) {
		TableRow		tr = new TableRow(mOwner);
		TableRow.LayoutParams		lp;

		lp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 40);
		tr.setLayoutParams(lp);
		tr.setPadding(1,1,1,1);
		mViewId = mRowCount + TEXT_CELL;
		ImageButton b = imgButton(res,0);		
		tr.addView(b);
		mTable.addView(tr);
		mRowCount++;
		return tr;
	}

	/**
	 * Button txtButton(String sz, int color)
	 * 
	 * Create a click through button, used for a label and text button.
	 * 
	 * Works for Button inside an Table row.
	 * 
	 * @param sz - The string to set in the button.
	 * @param color - the background color of the button.
	 * @return - the button so we can manipulate it further.
	 */

	private Button txtButton(String sz, int color) {
		Button b = new Button(mOwner);
		b.setId(mViewId);
		mHashMap.put(Integer.toHexString(mViewId), b);
		b.setOnClickListener(this);
		b.setText(sz);		
		b.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		b.setBackgroundColor(color);
		b.setHeight(32);
		b.setPadding(2,2,2,2);
		b.setGravity(Gravity.LEFT);
		b.setGravity(Gravity.BOTTOM);
		b.setTextSize(18);
		Typeface tf = b.getTypeface();
		b.setTypeface(tf,Typeface.BOLD);			
		return b;
	}

	/**
	 * ImageButton imgButton(int res, int width)
	 * 
	 * Create a new image button, and add the image specified by res.
	 * 
	 * if width is zero, the button fills the width of its parent.
	 * 
	 * @param res - resource id of the image.
	 * @param width - the button width, or zero to fill the parent.
	 * @return - the button created.
	 */

	private ImageButton imgButton(int res, int width) {
		ImageButton b = new ImageButton(mOwner);
		Log.d("DJB","image id = " + Integer.toHexString(mViewId));
		b.setId(mViewId);
		mHashMap.put(Integer.toHexString(mViewId), b);
		b.setOnClickListener(this);
		b.setPadding(0, 0, 0, 0);
		TableRow.LayoutParams lp = (width == 0) ? new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT) : new TableRow.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		b.setLayoutParams(lp);
		b.setBackgroundColor(0xFFFFFFFF);
		b.setImageResource(res);
		b.setMaxHeight(32);
		return b;
	}

	/***** Button Click Handlers *****/

	/**
	 * void onClick(View v)
	 * 
	 * Interfaces the on click handler, to that provided by this class.
	 *
	 * All we have to do now, it separate the ListView buttons, and the handle it if appopriate.
	 */
	
	public void onClick(View v) {
		int id = v.getId();

		Log.d("DJB","onClick: id = " + Integer.toHexString(id));

		if (id == Button.NO_ID) return;
		// A row's minus button starts with id DEL_H + row. For row 3 that is 0xD0000003, and
		// subtracting DEL_H gives back 3.
		if ((id&DEL_H) == DEL_H) {
			int row = id - DEL_H;
			Log.d("DJB","onClick: H row = " + Integer.toHexString(row));
			id = row + DEL_V;
			ImageButton b = (ImageButton) v;
			b.setId(id);
			b.setImageResource(R.drawable.minus_v);
			
			Log.d("DJB","find row " + Integer.toHexString(row + ROW));
			// Map keys are the hex ids given when the button was created. setId does not rekey
			// them, so the indicator is still found under row + INDICATOR after its id has
			// changed.
			ImageButton bi = (ImageButton) mHashMap.get(Integer.toHexString(row + INDICATOR));
			if (bi != null) {
				Log.d("DJB","disclosure found");
				bi.setImageResource(R.drawable.delete_button);
				// The indicator becomes the delete button. Its new id routes later clicks to
				// onDelete rather than onIndicate.
				bi.setId(row + DELETE);
			}
			else {
				Log.d("DJB","disclosure not found");
			}
			return;
		}
		// The TEXT_CELL test below also matches the DEL_H and DEL_V prefixes under its mask, so
		// these toggle checks must run first.
		if ((id&DEL_V) == DEL_V) {
			int row = id - DEL_V;			
			Log.d("DJB","onClick: V row = " + Integer.toHexString(row));
			id = row + DEL_H;
			ImageButton b = (ImageButton) v;
			b.setId(id);
			b.setImageResource(R.drawable.minus_h);
			// This undoes the DEL_H step: the minus image, the disclosure image and the indicator
			// id are all restored.
			ImageButton bi = (ImageButton) mHashMap.get(Integer.toHexString(row + INDICATOR));
			if (bi != null) {
				bi.setImageResource( R.drawable.disclosure_indicator);
				bi.setId(row + INDICATOR);
			}
			return;
		}
		if ((id&INDICATOR) == INDICATOR) {
			int row = id - INDICATOR;
			Log.d("DJB","onClick: indicator");
			onIndicate(row);
			return;
		}
		if ((id&DELETE) == DELETE) {
			int row = id - DELETE;
			Log.d("DJB","onClick: delete");
			onDelete(row);
			return;
		}
		// Checked after DELETE and the toggle prefixes. For row 3, 0xC0000003 gives onClick(3).
		if ((id&TEXT_CELL) == TEXT_CELL) {
			int row = id - TEXT_CELL;
			onClick(row);
			return;
		}
		Log.d("DJB","onClick: click");
		onClick(id);
	}

	/**
	 * void onClick(int row)
	 * 
	 * Button selected
	 * 
	 * @param row - the row that was pressed, or the view id for views not created by this table.
	 */
	public void onClick(int row) {
	}

	/**
	 * void onIndicate(int row)
	 * 
	 * A the caret / > disclosure indicator has been pressed.
	 * 
	 * 
	 * @param row - the row that was pressed. Additiona data has to be held in the class.
	 */
	public void onIndicate(int row) { 
	}

	/**
	 * void onDelete(int row)
	 * 
	 * The delete key is pressed.
	 * 
	 * @param row
	 */

	public void onDelete(int row) {}
}
