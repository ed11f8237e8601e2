package cn.alrino.tggs.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
 * 表情面板:把SmileUtils的表情分页放进ViewPager(每页3行7列,最后一格为删除),
 * 点表情插入到输入框光标处,页码圆点放在llEmoji里;另管理输入框的软键盘
 */
public class EmojiUtil {
	private static final int COLUMNS = 7;
	private static final int PAGE_SIZE = COLUMNS * 3 - 1;
	private static EmojiUtil instance;

	private Activity activity;
	private EditText editText;
	private List<String> codes;

	public static EmojiUtil getInstance() {
		if (instance == null) {
			instance = new EmojiUtil();
		}
		return instance;
	}

	/**
	 * 初始化表情面板
	 *
	 * @param llEmoji 页码圆点的容器
	 * @param viewPager 表情分页
	 * @param editText 表情插入的输入框
	 */
	public void initData(Activity activity, final LinearLayout llEmoji, ViewPager viewPager, EditText editText) {
		this.activity = activity;
		this.editText = editText;
		codes = new ArrayList<String>();
		for (Field f : SmileUtils.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
				try {
					codes.add((String) f.get(null));
				} catch (IllegalAccessException e) {
				}
			}
		}
		final List<View> pages = new ArrayList<View>();
		for (int i = 0; i < codes.size(); i += PAGE_SIZE) {
			pages.add(createPage(codes.subList(i, Math.min(i + PAGE_SIZE, codes.size()))));
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		llEmoji.removeAllViews();
		if (pages.size() > 1) {
			int size = ScreenUtil.getInstants().dip2px(activity, 6);
			for (int i = 0; i < pages.size(); i++) {
				View dot = new View(activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.leftMargin = lp.rightMargin = size / 2;
				llEmoji.addView(dot, lp);
			}
			selectDot(llEmoji, 0);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {
					selectDot(llEmoji, position);
				}

				public void onPageScrolled(int position, float offset, int offsetPixels) {
				}

				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}

	private void selectDot(LinearLayout llEmoji, int selected) {
		for (int i = 0; i < llEmoji.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == selected ? Color.parseColor("#2ECC70") : Color.parseColor("#CCCCCC"));
			llEmoji.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	private View createPage(final List<String> pageCodes) {
		GridView grid = new GridView(activity);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		final int cellHeight = ScreenUtil.getInstants().dip2px(activity, 40);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return pageCodes.size() + 1;
			}

			public Object getItem(int position) {
				return position < pageCodes.size() ? pageCodes.get(position) : null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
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
		int start = Math.max(editText.getSelectionStart(), 0);
		editText.getText().insert(start, SmileUtils.getSmiledText(activity, code));
	}

	/**
	 * 删除光标前的一个字符;光标前是完整的表情代码时整个删除
	 */
	private void deleteBeforeCursor() {
		Editable text = editText.getText();
		int end = editText.getSelectionStart();
		if (end <= 0) {
			return;
		}
		int start = end - 1;
		String before = text.subSequence(0, end).toString();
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
