/*
 * A composite input field that inflates a layout holding an EditText, an optional left label and
 * an underline, then binds them through xUtils injection. Each text change runs the TextWatcher,
 * which redraws the left icon, shows a delete icon on the right while text is present, and reports
 * whether the field is non-empty to an optional IRefreshListen. A touch near the right edge clears
 * the text, and focus changes recolor the underline. The left icon survives later text changes
 * only if it was set through setLeftIocn, because the watcher rebuilds the drawables from
 * leftIconRes.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.interfaces.IRefreshListen;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnTouch;

public class NormalEditText extends FrameLayout {

	@ViewInject(R.id.et_normal)
	private EditText etNormal;

	@ViewInject(R.id.tv_left)
	private TextView tvLeft;

	@ViewInject(R.id.line_normal)
	private View lineNormal;

	private String hintText;
	/**
	 * Drawable resource id of the left icon; 0 means none, and the watcher redraws it from this id
	 * on every text change.
	 */
	private int leftIconRes;

	private IRefreshListen iRefreshListen;

	/**
	 * Passed back unchanged as the second argument of refreshUI, so one listener can tell several
	 * fields apart.
	 */
	private int type;

	public void setiRefreshListen(IRefreshListen iRefreshListen, int type) {
		this.iRefreshListen = iRefreshListen;
		this.type = type;
	}

	// 设置提示性文字
	public void setHintText(String hintText) {
		etNormal.setHint(hintText);
	}

	public NormalEditText(Context context) {
		super(context);
		init(context, null);
	}

	public NormalEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Inflation must come before injection, because ViewUtils.inject finds the annotated
		// fields by id among the inflated children and binds the touch and focus handlers.
		LayoutInflater.from(getContext()).inflate(R.layout.edittext_normal,
				this);

		ViewUtils.inject(this);

		// Added only after injection, when etNormal is no longer null.
		etNormal.addTextChangedListener(etWatcher);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NormalEditText);

		// Read by position: index 0 is used as the hint, 1 as the show-label flag, 2 as the label
		// text and 3 as its color.
		CharSequence text = a.getText(0);

		boolean isShowLeftText = a.getBoolean(1, false);

		if (text != null) {
			etNormal.setHint(text);
		}
		// The label is shown and styled only when the flag is true; otherwise it keeps the
		// visibility set in the layout.
		if (isShowLeftText) {
			tvLeft.setVisibility(View.VISIBLE);
			CharSequence leftText = a.getText(2);
			tvLeft.setText(leftText);
			int textColor = a.getColor(3, Color.parseColor("#464B5F"));
			tvLeft.setTextColor(textColor);
		}
		// Returns the TypedArray to its pool, so it must not be read after this.
		a.recycle();
	}

	TextWatcher etWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Drawable leftIcon = null;
			if (leftIconRes != 0) {
				leftIcon = getResources().getDrawable(leftIconRes);
				leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
						leftIcon.getMinimumHeight());
			}
			boolean isChange = false;
			// isChange is true exactly when the field holds text; typing one letter into an empty
			// field adds the delete icon and reports true, and deleting it removes the icon and
			// reports false.
			if (etNormal.getText().length() > 0) {
				Drawable rightIcon = getResources().getDrawable(
						R.drawable.delete_icon);
				rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(),
						rightIcon.getMinimumHeight());
				// setCompoundDrawables draws with each drawable's current bounds, which is why
				// setBounds is called first; without it the icons would have empty bounds.
				etNormal.setCompoundDrawables(leftIcon, null, rightIcon, null);
				isChange = true;
			} else {
				etNormal.setCompoundDrawables(leftIcon, null, null, null);
			}
			// 通知数据改变
			if (iRefreshListen != null) {
				iRefreshListen.refreshUI(isChange, type);
			}
		}
	};

	@SuppressWarnings("deprecation")
	public void setLongClick(boolean isOpen) {
		etNormal.setLongClickable(isOpen);
		etNormal.setTextIsSelectable(isOpen);
		if (!isOpen) {
			// Because onCreateActionMode returns false, the cut, copy and paste action mode never
			// starts.
			etNormal.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					return false;
				}
			});
			// Keeps the keyboard from switching to the full-screen extract editor; this call
			// replaces any IME options set earlier.
			etNormal.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}
	}

	// 设置输入框与前置图标
	public void setLeftIocn(int res) {
		Drawable leftIcon = getResources().getDrawable(res);
		// Stored so the watcher can put the icon back, since it rebuilds all compound drawables on
		// every change.
		leftIconRes = res;
		leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
				leftIcon.getMinimumHeight());
		// Sets the right drawable to null, so any delete icon disappears until the text next
		// changes.
		etNormal.setCompoundDrawables(leftIcon, null, null, null);
	}

	// 设置输入类型
	public void setInputType(int type) {
		etNormal.setInputType(type);
	}

	public String getEditStr() {
		return etNormal.getText().toString();
	}

	public void setFoucs() {
		etNormal.requestFocus();
	}

	@OnTouch(R.id.et_normal)
	private Boolean etPwdTouch(View v, MotionEvent event) {

		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Index 2 is the right drawable; when none is shown it is null, and the resulting
				// exception is swallowed below, so the touch does nothing.
				Drawable drawable = etNormal.getCompoundDrawables()[2];
				// ----想要监听drawableRight，必须判断点击的是否就是drawableRight。。。
				Rect bounds = drawable.getBounds();
				// Hit test on the right strip: with a width of 600, an icon width of 40 and a
				// right padding of 10, any x of 545 or more clears the text.
				if (event.getX() + bounds.width() + etNormal.getPaddingRight()
						+ 5 >= (etNormal.getWidth())) {
					etNormal.setText("");
				}

			}
		} catch (Exception e) {
		}
		// Returning false lets the EditText still handle the touch, so focus and cursor placement
		// keep working.
		return false;
	}

	@OnFocusChange(R.id.et_normal)
	public void onNameChange(View v, boolean hasFocus) {
		// The underline takes one color while focused and another otherwise.
		if (hasFocus) {
			// 实现EditText获得焦点要做的东西
			lineNormal.setBackgroundColor(Color.parseColor("#2CD06F"));
		} else {
			lineNormal.setBackgroundColor(Color.parseColor("#E4E4E4"));
		}
	}

	// 设置不显示底线
	public void hideBottonLine() {
		lineNormal.setVisibility(GONE);
	}

	// 动态设置txt
	public void setTextString(String text) {
		// Changes only the left label; setInitText sets the input text.
		tvLeft.setText(text);
	}

	/*
	 * 设置初始化值
	 */
	public void setInitText(String text) {
		etNormal.setText(text);
	}
}
