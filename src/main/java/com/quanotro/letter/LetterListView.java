/*
 * Combines a ListView with a vertical letter index bar in one horizontal row. Clicking a letter in
 * the bar searches the adapter's indexMap for that letter's header row and selects it, so jumping
 * works only while the adapter is a LetterBaseListAdapter.
 */
package com.quanotro.letter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

/**
 * 字母分组列表：左侧列表，右侧 A-Z、# 索引条，点字母跳到该字母的分组头。
 * 点击位置就是适配器位置（列表不加头部）。
 */
public class LetterListView extends LinearLayout {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final ListView listView;
    private ListAdapter adapter;

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        listView = new ListView(context);
        // Zero width with weight 1 lets the list take all the width the index bar leaves.
        addView(listView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        LinearLayout indexBar = new LinearLayout(context);
        indexBar.setOrientation(VERTICAL);
        // 4 dp converted to pixels by screen density, e.g. 6 px at density 1.5.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LETTERS.length(); i++) {
            final String letter = String.valueOf(LETTERS.charAt(i));
            TextView tv = new TextView(context);
            tv.setText(letter);
            tv.setTextSize(11);
            tv.setTextColor(Color.GRAY);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padding, 0, padding, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToLetter(letter);
                }
            });
            // Zero height with weight 1 gives each of the 27 letters an equal share of the bar's
            // height.
            indexBar.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        }
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Kept here so scrollToLetter can check its concrete type without asking the ListView.
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 跳到该字母的分组头；没有这个分组时不动
     */
    private void scrollToLetter(String letter) {
        if (!(adapter instanceof LetterBaseListAdapter)) {
            return;
        }
        // HashMap order is unspecified, but addGroup writes each letter at most once, so the first
        // match is the only one.
        for (Map.Entry<Integer, String> entry : ((LetterBaseListAdapter<?>) adapter).indexMap.entrySet()) {
            if (letter.equals(entry.getValue())) {
                listView.setSelection(entry.getKey());
                return;
            }
        }
    }
}
