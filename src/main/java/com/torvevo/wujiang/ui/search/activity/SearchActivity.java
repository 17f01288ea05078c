/*
 * Search screen. onCreate attaches a HotListAdapter to a LoadMoreRecyclerView and loads hot words
 * as clickable TextViews. A hot-word tap and the search button both go through startSearch, which
 * stores the keyword in word, resets page and calls search. Load-more advances page and calls
 * search again with the same word. The response replaces results on the first page and appends
 * otherwise, then shows the empty hint when the adapter holds no items.
 */
package com.torvevo.wujiang.ui.search.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.api.JsonParser;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.Page;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.home.adapter.HotListAdapter;
import com.torvevo.wujiang.ui.o2o.bean.PageOne;
import com.torvevo.wujiang.view.LoadMoreRecyclerView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索：热搜词（点一下即搜索），按关键词分页搜索内容（没有结果时显示提示），点结果打开内容（HotListAdapter 处理）。
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    @ViewInject(R.id.search_word)
    private EditText searchWord;

    @ViewInject(R.id.search_hot_words)
    private LinearLayout hotWordsLayout;

    @ViewInject(R.id.search_empty)
    private TextView empty;

    @ViewInject(R.id.search_result_list)
    private LoadMoreRecyclerView recyclerView;

    private HotListAdapter adapter;
    /**
     * Starts on the first page; startSearch resets it for each new keyword.
     */
    private PageOne page = new PageOne();
    // 当前结果对应的关键词，翻页时沿用
    private String word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HotListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page.nextPage();
                search();
            }
        });
        getHotWords();
    }

    private void getHotWords() {
        try {
            // Only the first page of hot words is requested.
            Api.listHotSearchWord(new Page(), new CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    List<String> words = JsonParser.getHotWords(result);
                    // hotWord is final so the click listener below can capture it.
                    for (final String hotWord : words) {
                        TextView tv = new TextView(context);
                        tv.setText(hotWord);
                        tv.setPadding(16, 8, 16, 8);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Also fills the input box, so the box shows the word the results
                                // belong to.
                                searchWord.setText(hotWord);
                                startSearch(hotWord);
                            }
                        });
                        hotWordsLayout.addView(tv);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Event(R.id.search_btn)
    private void onClickSearch(View view) {
        // Trimmed first, so input of only spaces counts as empty and gets the prompt instead of a
        // request.
        String text = searchWord.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入搜索内容");
            return;
        }
        startSearch(text);
    }

    @Event(R.id.search_back)
    private void onClickBack(View view) {
        finish();
    }

    private void startSearch(String text) {
        word = text;
        // Reset before searching so the callback treats the response as a first page and clears
        // the previous results.
        page.setFirstPage();
        search();
    }

    private void search() {
        try {
            Api.searchContent(word, page, new CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // 第一页替换结果，之后的页追加
                    if (page.isFirstPage()) {
                        adapter.clear();
                    }
                    List<Content> contents = JsonParser.getContentList(result);
                    adapter.addContents(contents);
                    adapter.notifyDataSetChanged();
                    recyclerView.notifyMoreFinish(contents);
                    // Uses the adapter's total count, so an empty later page leaves the hint
                    // hidden while earlier results remain.
                    empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
