/*
 * Caches each list item's child views by id in a SparseArray kept as the convertView's tag, so
 * findViewById runs once per id per recycled view.
 */
package cn.alrino.tggs.holder;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的通用ViewHolder:子控件按id缓存在convertView的tag(SparseArray)里
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// Requires that nothing else uses this view's tag; a tag of another type fails this cast.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			// A null result is stored too, so a missing id is looked up again on every call.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
