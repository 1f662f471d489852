/*
 * Base adapter for ListView-style widgets that keeps the shown values, a separate selection list,
 * and a map from view type to layout id. getView inflates the layout for getItemViewType(position)
 * when no view is recycled, wraps it in a ViewHolder, and passes it with the item to the
 * subclass's bindView. The add, remove, clear and reset methods change values under lock and then
 * call notifyDataSetChanged. setValues and all selection methods change their lists without
 * notifying, so the caller refreshes the view.
 */
package com.mm.ict.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Base List Adapter */
public abstract class Adapter<T> extends BaseAdapter {

    /**
     * Guards the mutating methods; readers such as getItem and getCount do not take it.
     */
    private final Object lock = new Object();

    /**
     * Maps view type to layout resource id.
     */
    private SparseIntArray layouts = new SparseIntArray();

    private List<T> values = new ArrayList<T>();

    /**
     * Kept apart from values, so removing a value does not deselect it.
     */
    private List<T> selects = new ArrayList<T>();

    /**
     * Entries are copied one by one, so later changes to the caller's array do not reach this
     * adapter.
     */
    public Adapter(SparseIntArray layouts) {
        if (layouts != null) {
            for (int i = 0; i < layouts.size(); i++) {
                this.layouts.put(layouts.keyAt(i), layouts.valueAt(i));
            }
        }
    }

    public Adapter(int layout) {
        // The single layout is stored under type 0, the value the inherited getItemViewType
        // returns.
        this.layouts.put(0, layout);
    }

    public Adapter(List<Integer> layouts) {
        if (layouts != null) {
            for (int i = 0; i < layouts.size(); i++) {
                // The list index becomes the view type, e.g. [a, b] gives 0→a and 1→b.
                this.layouts.put(i, layouts.get(i));
            }
        }
    }

    public Adapter(Integer... layouts) {
        if (layouts != null) {
            for (int i = 0; i < layouts.length; i++) {
                this.layouts.put(i, layouts[i]);
            }
        }
    }

    /**
     * 设置显示数据
     */
    public Adapter<T> setValues(T[] values) {
        return setValues(values == null ? null : Arrays.asList(values));
    }

    /**
     * 设置显示数据
     */
    public Adapter<T> setValues(Collection<T> values) {
        // Appends to the existing values instead of replacing them; null or empty input leaves
        // them unchanged.
        if (values != null && !values.isEmpty()) {
            this.values.addAll(values);
        }
        return this;
    }

    /**
     * 获取显示数据
     */
    public List<T> getValues() {
        // Returns the live list; changes made through it bypass the lock and the change
        // notification.
        return values;
    }

    /**
     * 获取显示数据
     */
    public ArrayList<T> getArrayValues() {
        return new ArrayList<T>(values);
    }

    /**
     * 获取显示数据
     */
    public List<T> getCopyValues() {
        return new ArrayList<T>(values);
    }

    /**
     * 获取选中数据
     */
    public ArrayList<T> getSelects() {
        return new ArrayList<T>(selects);
    }
    
    /** 获取最后 */
    public T getLast() {
        // Returns null for an empty list instead of throwing.
        if (getCount() <= 0) {
            return null;
        } else {
            return getItem(getCount() - 1);
        }
    }
    
    /** 获取列表位置 */
    public int getPosition(T value) {
        // Compares with equals and returns -1 when the value is absent.
        return values.indexOf(value);
    }

    /** 获取数据 */
    @Override
    public T getItem(int position) {
        return values.get(position);
    }

    /** 获取ID */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 获取视图类型 */
    @Override
    public int getViewTypeCount() {
        // BaseAdapter expects every view type to fall in 0 to this count minus 1.
        return layouts.size();
    }

    /** 获取数量 */
    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public int getItemViewType(int position) {
        // BaseAdapter returns 0 here, so getView uses the layout under key 0 unless a subclass
        // overrides this.
        return super.getItemViewType(position);
    }

    /** 获取视图 */
    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        ViewHolder holder;
        if (convert == null) {
            holder = ViewHolder.get(LayoutInflater.from(parent.getContext())
                .inflate(layouts.get(getItemViewType(position)), parent, false));
        } else {
            // Relies on the recycled view's tag being the ViewHolder created for it.
            holder = (ViewHolder) convert.getTag();
        }
        this.bindView(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * 绑定View
     * 
     * @param holder ViewHolder
     * @param value 数据
     * @param position 位置
     */
    protected abstract void bindView(ViewHolder holder, T value, int position);

    /** 选择 */
    public void setSelect(T value) {
        // Single selection: the list is replaced by value unless value is already selected, e.g.
        // with selects [a, b], setSelect(a) keeps both.
        if (!isSelect(value)) {
            selects.clear();
            selects.add(value);
        }
    }

    /** 选择 */
    public void setSelects(T... value) {
        setSelects(Arrays.asList(value));
    }

    /** 选择 */
    public void setSelects(Collection<T> value) {
        selects.clear();
        selects.addAll(value);
    }

    /** 清除所有选择 */
    public void clearSelects() {
        selects.clear();
    }

    /** 是否选中 */
    public boolean isSelect(T value) {
        return selects.contains(value);
    }

    /** 反选 */
    public void toggle(T value) {
        // Flips one item without touching the others, so several items can be selected at once.
        if (isSelect(value)) {
            selects.remove(value);
        } else {
            selects.add(value);
        }
    }

    /** 选择 */
    public void addSelect(T value) {
        if (!isSelect(value)) {
            selects.add(value);
        }
    }

    /** 取消选择 */
    public void removeSelect(T value) {
        if (isSelect(value)) {
            selects.remove(value);
        }
    }

    /** 添加 */
    public void addStart(T... values) {
        this.add(0, values);
    }

    /** 添加 */
    public void add(T... values) {
        // The cast picks the Integer overload, and a null index means append.
        this.add((Integer) null, values);
    }

    /** 添加 */
    public void add(Integer index, T... values) {
        this.add(index, Arrays.asList(values));
    }

    /** 添加 */
    public void addStart(Collection<? extends T> values) {
        this.add(0, values);
    }

    /** 添加 */
    public void add(Collection<? extends T> values) {
        this.add((Integer) null, values);
    }

    /** 添加 */
    public void add(Integer index, Collection<? extends T> values) {
        synchronized (lock) {
            if (values == null) {
                return;
            }
            // A null index appends; otherwise the values are inserted there, and an index outside
            // 0 to size throws IndexOutOfBoundsException.
            if (index == null) {
                this.values.addAll(values);
            } else {
                this.values.addAll(index, values);
            }
            this.notifyDataSetChanged();
        }
    }

    /** 删除 */
    public void remove(int position) {
        synchronized (lock) {
            // An int argument resolves to removal by index; the index must lie in 0 to size minus
            // 1.
            values.remove(position);
            this.notifyDataSetChanged();
        }
    }

    /** 删除 */
    public void remove(T... values) {
        this.remove(Arrays.asList(values));
    }

    /** 删除 */
    public void remove(Collection<? extends T> values) {
        synchronized (lock) {
            if (values == null) {
                return;
            }
            this.values.removeAll(values);
            this.notifyDataSetChanged();
        }
    }

    /** 删除到起点 */
    public void remove2Start(int position) {
        synchronized (lock) {
            // position may equal size, e.g. with 5 items remove2Start(5) leaves an empty list and
            // remove2Start(2) keeps items 2 to 4.
            if (position < 0 || position > values.size()) {
                return;
            }
            // values now refers to a subList view of the previous list.
            values = values.subList(position, values.size());
            this.notifyDataSetChanged();
        }
    }

    /** 删除到终点 */
    public void remove2End(int position) {
        synchronized (lock) {
            if (position < 0 || position > values.size()) {
                return;
            }
            // Keeps items 0 to position minus 1, e.g. with 5 items remove2End(2) keeps the first
            // two.
            values = values.subList(0, position);
            this.notifyDataSetChanged();
        }
    }

    /** 删除所有 */
    public void clear() {
        synchronized (lock) {
            this.values.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * 重置数据
     * 
     * @param values 更新数据
     */
    public void reset(T... values) {
        this.reset(Arrays.asList(values));
    }

    /**
     * 重置数据
     * 
     * @param values 更新数据
     */
    public void reset(Collection<? extends T> values) {
        synchronized (lock) {
            this.values.clear();
            // Null or empty input just clears the list before notifying.
            if (values != null && values.size() > 0) this.values.addAll(values);
            this.notifyDataSetChanged();
        }
    }

}
