package com.mm.ict.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * 通用的ViewHolder
 */
public class ViewHolder extends RecyclerView.ViewHolder {

	/**适配器缓存的视图*/
	private final SparseArray<View> views;
	/**适配器缓存的convertView*/
	private       View              convertView;
	/**最大显示数字*/
	public int countMax = 99;

	/**
	 * 构造
	 * @param convertView
	 */
	private ViewHolder(View convertView)  {
		// Generic holder that caches child views by id, so each id is looked up in the layout only
		// once.
		super(convertView);

		this.views 		  = new SparseArray<>();
		this.convertView = convertView;
		// Stores itself as the view's tag so the holder can be reached from the view.
		this.convertView.setTag(this);
	}

	/**
	 * ViewHolder
	 * 每次取得convertView后都需要重新获取当前的ViewHolder
	 * @param convertView
	 * @return
	 */
	public static ViewHolder get(View convertView) {
		// Always builds a new holder with an empty cache; an existing tag on the view is not
		// reused.
		return new ViewHolder(convertView);
	}

	/**
	 * 根据id查找视图的方法
	 * @param id
	 * @param <T>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// Checks the cache first. An id not in the layout throws a RuntimeException. The unchecked
		// cast means asking for the wrong view type fails with ClassCastException where the result
		// is assigned.
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			if (view == null)
				throw new RuntimeException("xml未找到id");

			views.put(id, view);
		}
		return (T)view;
	}

	/**
	 * 获取convertView
	 * @return
	 */
	public View getConvertView() {
		return convertView;
	}

	/**
	 * 设置背景
	 * @param drawable
	 * @param id
	 */
	public void setBackground(Drawable drawable, int... id) {
		for (int i : id) {
			// setBackground needs API 16; older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				getView(i).setBackground(drawable);
			} else {
				getView(i).setBackgroundDrawable(drawable);
			}
		}
	}

	/**
	 * 设置背景颜色
	 * @param color
	 * @param id
	 */
	public void setBackgroundColor(int color, int... id) {
		for (int i : id)
			getView(i).setBackgroundColor(color);
	}

	/**
	 * 设置背景资源
	 * @param resid
	 * @param id
	 */
	public void setBackgroundResource(int resid, int... id) {
		for (int i : id)
			getView(i).setBackgroundResource(resid);
	}

	/**
	 * 设置是否可点击
	 * @param bool
	 * @param id
	 */
	public void setClickable(boolean bool, int... id) {
		for (int i : id)
			getView(i).setClickable(bool);
	}

	/**
	 * 设置是否可见
	 * @param bool
	 * @param id
	 */
	public void setVisible(boolean bool, int... id) {
		// false means GONE, not INVISIBLE, so the view frees its space; use the int overload for
		// INVISIBLE.
		for (int i : id)
			getView(i).setVisibility(bool ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置是否可见
	 * @param visible
	 * @param id
	 */
	public void setVisible(int visible, int... id) {
		for (int i : id)
			getView(i).setVisibility(visible);
	}

	/**
	 * 设置触屏事件
	 * @param listener
	 * @param id
	 */
	public void setOnTouchListener(View.OnTouchListener listener, int... id) {
		for (int i : id)
			getView(i).setOnTouchListener(listener);
	}

	/**
	 * 设置点击事件
	 * @param listener
	 * @param id
	 */
	public void setOnClickListener(View.OnClickListener listener, int... id) {
		for (int i : id)
			getView(i).setOnClickListener(listener);
	}

	/**
	 * 设置长按事件
	 * @param listener
	 * @param id
	 */
	public void setOnLongClickListener(View.OnLongClickListener listener, int... id) {
		for (int i : id)
			getView(i).setOnLongClickListener(listener);
	}

	//TextView

	/**
	 * 设置文本
	 * @param prefixText
	 * @param itemText 当itemText为空的时候 按visible设置textview的可见性
	 * @param visible
	 * @param id
	 */
	public void setText(CharSequence prefixText, CharSequence itemText, int visible, int... id) {
		// With null or empty itemText only the visibility changes and the old text stays.
		// Otherwise the text is set and visibility is left alone. Example: "No." and "12" give
		// "No.12". A null prefix prints as "null".
		if (itemText == null || itemText.equals("")) {
			for (int i : id)
			{
				TextView textView = getView(i);
				textView.setVisibility(visible);
			}
		} else {
			for (int i : id) {
				TextView textView = getView(i);
				textView.setText(String.format("%s%s",prefixText,itemText));
			}
		}
	}

	/**
	 * 设置文本
	 * @param text
	 * @param id
	 */
	public void setText(CharSequence text, int... id) {
		for (int i : id) {
			TextView textView = getView(i);
			// A null text is shown as an empty string.
			textView.setText(text == null ? "" : text);
		}
	}

	/**
	 * 设置文本颜色
	 * @param color
	 * @param id
	 */
	public void setTextColor(int color, int... id) {
		for (int i : id) {
			TextView textView = getView(i);
			textView.setTextColor(color);
		}
	}

	/**
	 * 设置文本大小
	 * @param size
	 * @param id
	 */
	public void setTextSize(int size, int... id) {
		for (int i : id) {
			TextView textView = getView(i);
			// The size is in sp, so it follows the user's font scale.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	/**
	 * 设置消息数量
	 * @param number
	 * @param id
	 */
	public void setCount(int number, int... id) {
		for (int i : id) {
			TextView textView = getView(i);
			// Zero or negative hides the view. Above countMax it shows the cap with "+": with
			// countMax 99, 150 shows "99+" and 99 shows "99".
			textView.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
			if (number > countMax)
				textView.setText(String.format("%d+", countMax));
			else
				textView.setText(String.valueOf(number));
		}
	}

	//EditText

	/**
	 * 设置提示文本
	 * @param hint
	 * @param id
	 */
	public void setHint(String hint, int... id) {
		for (int i : id) {
			EditText editText = getView(i);
			editText.setHint(hint == null ? "" : hint);
		}
	}

	/**
	 * 设置文本类型
	 * @param type
	 * @param id
	 */
	public void setInputType(int type, int... id) {
		for (int i : id) {
			EditText editText = getView(i);
			editText.setInputType(type);
		}
	}

	/**
	 * 添加TextChangedListener
	 * @param watcher
	 * @param id
	 */
	public void addTextChangedListener(TextWatcher watcher, int... id) {
		for (int i : id) {
			EditText editText = getView(i);
			editText.addTextChangedListener(watcher);
		}
	}

	//ImageView

	/**
	 * 设置图片
	 * @param resId
	 * @param id
	 */
	public void setImage(int resId, int... id) {
		for (int i : id) {
			ImageView imageView = getView(i);
			imageView.setImageResource(resId);
		}
	}

	/**
	 * 设置图片
	 * @param bitmap
	 * @param id
	 */
	public void setImage(Bitmap bitmap, int... id) {
		for (int i : id) {
			ImageView imageView = getView(i);
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 设置图片
	 * @param uri
	 * @param id
	 */
	public void setImage(Uri uri, int... id) {
		for (int i : id) {
			ImageView imageView = getView(i);
			imageView.setImageURI(uri);
		}
	}

	/**
	 * 设置图片（只查找视图，不根据path加载图片）
	 * @param path
	 * @param id
	 */
	public void setImage(final String path, int... id) {
		for (int i : id) {
			final ImageView imageView = getView(i);
		}
	}

	//CheckView

	/**
	 * 设置选中状态
	 * @param bool
	 * @param id
	 */
	public void setCheck(boolean bool, int... id) {
		for (int i : id) {
			CheckBox checkBox = getView(i);
			checkBox.setChecked(bool);
		}
	}

	/**
	 * 设置取反check
	 * @param id
	 */
	public void toggleCheck(int...id) {
		for (int i : id) {
			CheckBox checkBox = getView(i);
			checkBox.toggle();
		}
	}

	/**
	 * 设置check监听事件
	 * @param onCheckedChangeListener
	 * @param id
	 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener, int...id) {
		for (int i : id) {
			CheckBox checkBox = getView(i);
			checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
		}
	}

	//ListView

	/**
	 * 嵌套listview
	 * @param adapter
	 * @param id
	 */
	public <T> void setListView(Adapter<T> adapter, int...id) {
		// The nested list is made unclickable, unpressed and disabled before the adapter is set,
		// so it does not react to taps itself.
		for (int i : id) {
			ListView listView = getView(i);
			listView.setClickable(false);
			listView.setPressed(false);
			listView.setEnabled(false);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 嵌套gridview
	 * @param adapter
	 * @param id
	 */
	public <T> void setGridView(Adapter<T> adapter, int...id) {
		for (int i : id) {
			GridView gridView  = getView(i);
			// Unlike setListView, the grid is left enabled and clickable.
			gridView.setAdapter(adapter);
		}
	}

}
