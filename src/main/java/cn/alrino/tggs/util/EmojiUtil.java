/*
 * Builds a one-page emoji grid inside a ViewPager and uses it to edit an EditText. initData stores
 * the activity and the input field in this process-wide singleton, collects each static String
 * field of SmileUtils as the code list and gives the pager a single GridView page. Tapping a cell
 * either inserts its code at the cursor or deletes before it, and the keyboard methods act on the
 * same stored field. A lifecycle callback drops the stored activity and field when that activity
 * is destroyed, after which the keyboard methods do nothing until initData runs again.
 */
package cn.alrino.tggs.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板:把SmileUtils的表情放进ViewPager的一页(每行7个,最后一格为删除),
 * 点表情插入到输入框光标处;另管理输入框的软键盘
 */
public class EmojiUtil {
	private static final int COLUMNS = 7;
	/**
	 * One static instance is shared by all callers, so the last initData call decides which
	 * activity and field it works on.
	 */
	private static EmojiUtil instance;

	private Activity activity;
	private EditText editText;
	private List<String> codes;
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

	public static EmojiUtil getInstance() {
		if (instance == null) {
			instance = new EmojiUtil();
		}
		return instance;
	}

	/**
	 * 初始化表情面板
	 *
	 * @param llEmoji 页码圆点的容器(表情只有一页,不放圆点)
	 * @param viewPager 表情分页
	 * @param editText 表情插入的输入框
	 */
	public void initData(Activity activity, LinearLayout llEmoji, ViewPager viewPager, EditText editText) {
		this.activity = activity;
		this.editText = editText;
		Application app = activity.getApplication();
		// Only one callback stays registered: the callback from an earlier initData is removed
		// before the new one is made.
		if (lifecycleCallbacks != null) {
			app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
		}
		lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle savedInstanceState) {
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle outState) {
			}

			public void onActivityDestroyed(Activity a) {
				// The destruction of other activities is ignored; only the activity passed to
				// initData clears the references.
				if (a == EmojiUtil.this.activity) {
					EmojiUtil.this.activity = null;
					EmojiUtil.this.editText = null;
					a.getApplication().unregisterActivityLifecycleCallbacks(this);
					lifecycleCallbacks = null;
				}
			}
		};
		app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		codes = new ArrayList<String>();
		// The order reflection returns decides the order of the cells and which code
		// deleteBeforeCursor tries first.
		for (Field f : SmileUtils.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
				try {
					codes.add((String) f.get(null));
				} catch (IllegalAccessException e) {
				}
			}
		}
		// The single page is built once per initData call and handed out again by the adapter,
		// whose count is always 1.
		final View page = createPage(codes);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private View createPage(final List<String> pageCodes) {
		GridView grid = new GridView(activity);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		// The 40 dp minimum cell height is converted to pixels once per page, not once per cell.
		final int cellHeight = ScreenUtil.getInstants().dip2px(activity, 40);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				// The extra last cell is the delete button: the 20 codes in SmileUtils give 21
				// cells, three full rows of 7.
				return pageCodes.size() + 1;
			}

			public Object getItem(int position) {
				return position < pageCodes.size() ? pageCodes.get(position) : null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused as TextViews, and their text is set again for the new
				// position.
				TextView tv = convertView != null ? (TextView) convertView : new TextView(activity);
				tv.setGravity(Gravity.CENTER);
				tv.setMinHeight(cellHeight);
				if (position < pageCodes.size()) {
					tv.setText(SmileUtils.getSmiledText(activity, pageCodes.get(position)));
				} else {
					tv.setText("删除");
				}
				return tv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < pageCodes.size()) {
					insertEmoji(pageCodes.get(position));
				} else {
					deleteBeforeCursor();
				}
			}
		});
		return grid;
	}

	private void insertEmoji(String code) {
		// getSelectionStart returns -1 when the field has no selection, so the clamp inserts at
		// the start in that case.
		int start = Math.max(editText.getSelectionStart(), 0);
		editText.getText().insert(start, SmileUtils.getSmiledText(activity, code));
	}

	/**
	 * 删除光标前的一个字符;光标前是完整的表情代码时整个删除
	 */
	private void deleteBeforeCursor() {
		Editable text = editText.getText();
		int end = editText.getSelectionStart();
		// There is nothing to delete at the start of the field, or when there is no selection
		// (-1).
		if (end <= 0) {
			return;
		}
		int start = end - 1;
		String before = text.subSequence(0, end).toString();
		// If the text before the cursor ends with a whole code, the whole code goes in one tap:
		// for "ab[强]" with the cursor at the end, end is 5 and start becomes 2.
		for (String code : codes) {
			if (before.endsWith(code)) {
				start = end - code.length();
				break;
			}
		}
		text.delete(start, end);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard() {
		// This covers calls made before initData, or after the stored activity was destroyed.
		if (editText == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 输入框获取焦点并弹出软键盘
	 */
	public void showKeyboard() {
		if (editText == null) {
			return;
		}
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}
}
