/*
 * Turns a flat item list into rows grouped under letter header rows for a sectioned list.
 * setContainerList buckets item indices by first letter in one pass, then addGroup emits each
 * non-empty bucket as a header followed by its items, filling the three row-aligned structures
 * together. Subclasses decide what a header item is (create, isLetter) and draw both row kinds;
 * getView and getItemViewType route each row by isLetter.
 */
package com.quanotro.letter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带字母分组头的列表适配器。setContainerList 按每条原始数据的 FSPELL 首字母（A-Z，其余归入 #）
 * 把内容项分组，每组前插入 create(字母) 生成的字母项。
 * list、letterList、indexMap 三者按行号对齐：
 * list 是每行的数据；letterList 在内容行是该项的原始数据，在字母行是空 map；
 * indexMap 只在字母行有值（该行的字母）。
 */
public abstract class LetterBaseListAdapter<T> extends BaseAdapter {
    private static final int TYPE_LETTER = 0;
    private static final int TYPE_CONTAINER = 1;
    private static final String OTHER_LETTER = "#";

    protected List<T> list = new ArrayList<T>();
    public List<HashMap<String, String>> letterList = new ArrayList<HashMap<String, String>>();
    public Map<Integer, String> indexMap = new HashMap<Integer, String>();

    public LetterBaseListAdapter() {
        super();
    }

    /**
     * items 与 rawData 一一对应（items.get(i) 的原始数据是 rawData.get(i)）。
     * 组按 A-Z 再 # 排列，组内保持原顺序。
     */
    protected void setContainerList(List<T> items, List<HashMap<String, String>> rawData) {
        // All three structures are cleared together so that row numbers stay aligned across list,
        // letterList and indexMap.
        list.clear();
        letterList.clear();
        indexMap.clear();
        Map<String, List<Integer>> groups = new HashMap<String, List<Integer>>();
        for (int i = 0; i < items.size(); i++) {
            String letter = letterOf(rawData.get(i).get("FSPELL"));
            List<Integer> group = groups.get(letter);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(letter, group);
            }
            // Groups hold indices, not items, so addGroup can take each item and its raw data from
            // the same position.
            group.add(i);
        }
        // Example: FSPELL values bei, an, 9x, ba give A:[1], B:[0,3], #:[2], so the rows become A,
        // item1, B, item0, item3, #, item2, with indexMap {0:A, 2:B, 5:#}.
        for (char c = 'A'; c <= 'Z'; c++) {
            addGroup(c, groups.get(String.valueOf(c)), items, rawData);
        }
        addGroup(OTHER_LETTER.charAt(0), groups.get(OTHER_LETTER), items, rawData);
    }

    private void addGroup(char letter, List<Integer> group, List<T> items, List<HashMap<String, String>> rawData) {
        if (group == null) {
            return;
        }
        // list.size() before the add is the header's row number.
        indexMap.put(list.size(), String.valueOf(letter));
        list.add(create(letter));
        letterList.add(new HashMap<String, String>());
        for (int i : group) {
            list.add(items.get(i));
            letterList.add(rawData.get(i));
        }
    }

    private static String letterOf(String spell) {
        if (spell != null && spell.length() > 0) {
            // Lower case counts, so 'a' maps to A; digits, symbols and letters outside A-Z fall
            // through to #.
            char c = Character.toUpperCase(spell.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return OTHER_LETTER;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on isLetter recognizing exactly the items create returns; anything else is
        // treated as a content row.
        return isLetter(list.get(position)) ? TYPE_LETTER : TYPE_CONTAINER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isLetter(list.get(position))) {
            return getLetterView(position, convertView, parent);
        }
        return getContainerView(position, convertView, parent);
    }

    @Override
    public abstract Object getItem(int position);

    @Override
    public abstract long getItemId(int position);

    /**
     * 内容项的显示文字
     */
    public abstract String getItemString(T t);

    /**
     * 生成字母项
     */
    public abstract T create(char letter);

    /**
     * 是否字母项
     */
    public abstract boolean isLetter(T t);

    public abstract View getLetterView(int position, View convertView, ViewGroup parent);

    public abstract View getContainerView(int position, View convertView, ViewGroup parent);
}
