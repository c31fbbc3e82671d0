/*
 * Runs the search screen: a text field, a pager of pages and a panel with search history and hot
 * words. A keyword submitted by keyboard action, menu item, history entry, suggestion or hot word
 * goes to the front of SearchHistory and is broadcast with the search action, while any edit
 * broadcasts a clear action and turns suggestions back on. SearchSuggestPresenter reads the
 * suggestEnabled flag through isSuggestEnabled, so a suggestion reply arriving after a submit
 * stays hidden. Hot words are copied once from the application's HotSearchInfo, and the list shown
 * follows the selected page.
 */
package com.obvanor.tasty.business.customer.search;

import am.widget.indicatortabstrip.IndicatorTabStrip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.search.adapter.HotWordAdapter;
import com.obvanor.tasty.business.customer.search.adapter.HotWordListener;
import com.obvanor.tasty.business.customer.search.adapter.SearchPagerAdapter;
import com.obvanor.tasty.entity.config.start.HotSearchInfo;
import com.obvanor.tasty.util.InputSuggestHelper;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.OnSuggestListener;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TextWatcher,
        View.OnClickListener, TextView.OnEditorActionListener, HotWordListener, OnSuggestListener, SearchListener {

    private final SearchActivity activity = this;

    private EditText searchEdit;
    private ImageButton clearButton;
    private View resultLayout;
    private TextView clearHistoryButton;
    private SearchHistory history;
    private InputSuggestHelper inputHelper;
    private TextView hotWordTitle;

    /**
     * Cleared by submitSearch and set again by afterTextChanged; SearchSuggestPresenter only shows
     * its list while this is true.
     */
    private boolean suggestEnabled = true;
    /**
     * Field initialisers run in order, so activity is already set when the adapter receives it as
     * its listener.
     */
    private final HotWordAdapter hotWordAdapter = new HotWordAdapter(activity);
    /**
     * Hot words for each page, filled once by fillHotWords; onPageSelected shows store words for
     * page 0, dish words for 1 and news words for 2.
     */
    private final List<String> newsHotWords = new ArrayList<>();
    private final List<String> storeHotWords = new ArrayList<>();
    private final List<String> dishHotWords = new ArrayList<>();

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searches);
        // The "from" extra, set by start, picks the initial hot word list at the end of this
        // method.
        String from = getIntent().getStringExtra("from");

        setupToolbar(R.id.search_toolbar);

        IndicatorTabStrip tabStrip = (IndicatorTabStrip) findViewById(R.id.search_btn_tab);
        searchEdit = (EditText) findViewById(R.id.search_edt_content);
        clearButton = (ImageButton) findViewById(R.id.search_btn_clear);
        ViewPager viewPager = (ViewPager) findViewById(R.id.search_vp_search);
        resultLayout = findViewById(R.id.search_llyt_searched);
        clearHistoryButton = (TextView) findViewById(R.id.search_tv_clear_history);

        searchEdit.addTextChangedListener(activity);
        searchEdit.setOnEditorActionListener(activity);
        //initialize clear button
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(activity);
        viewPager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
        // Keeps three pages on each side of the current one alive, so they are not rebuilt while
        // swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(activity);
        // The history and hot word panel starts visible; afterTextChanged hides it whenever the
        // trimmed text is non-empty.
        resultLayout.setVisibility(View.VISIBLE);
        //fill search history
        history = new SearchHistory((ViewGroup) findViewById(R.id.search_llyt_history), activity);
        inputHelper = new InputSuggestHelper(searchEdit, activity);
        inputHelper.start();

        // Hot Words
        hotWordTitle = (TextView) findViewById(R.id.search_tv_hot_word);
        RecyclerView hotWordList = (RecyclerView) findViewById(R.id.search_rv_hot_word);
        hotWordList.setLayoutManager(new GridLayoutManager(activity, 3));
        hotWordList.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(activity, R.drawable.divider_add_tasty_pic_list), 0));
        hotWordList.setAdapter(hotWordAdapter);

        fillHotWords(TastyApplication.getHotSearchInfo());

        clearHistoryButton.setOnClickListener(activity);
        // Hidden when no history was loaded, since there is nothing to clear.
        clearHistoryButton.setVisibility(history.size() == 0 ? View.GONE : View.VISIBLE);

        tabStrip.a(viewPager);

        // Only "info" and "tasty" select a hot word list here; for any other or missing value
        // initContent calls onPageSelected for none of them.
        if ("info".equals(from)) {
            onPageSelected(2);
            tabStrip.a(2);
        } else if ("tasty".equals(from)) {
            onPageSelected(0);
            tabStrip.a(0);
        }
    }

    /**
     * A negative showNum takes every word; otherwise at most showNum per list, fewer for shorter
     * lists. With showNum 2, five store words and one dish word give two store words and one dish
     * word; showNum 0 gives none. A null list leaves its page empty, and null info leaves all
     * three empty.
     */
    private void fillHotWords(HotSearchInfo hotSearchInfo) {
        if (hotSearchInfo == null) return;

        int show = hotSearchInfo.showNum;
        boolean hasStore = hotSearchInfo.storeHotStringList != null;
        boolean hasDish = hotSearchInfo.dishHotStringList != null;
        boolean hasNews = hotSearchInfo.newsHotStringList != null;
        if (show < 0) {
            if (hasStore) storeHotWords.addAll(hotSearchInfo.storeHotStringList);
            if (hasDish) dishHotWords.addAll(hotSearchInfo.dishHotStringList);
            if (hasNews) newsHotWords.addAll(hotSearchInfo.newsHotStringList);
        } else {
            for (int i = 0; i < show; ++i) {
                if (hasStore && i < hotSearchInfo.storeHotStringList.size())
                    storeHotWords.add(hotSearchInfo.storeHotStringList.get(i));
                if (hasDish && i < hotSearchInfo.dishHotStringList.size())
                    dishHotWords.add(hotSearchInfo.dishHotStringList.get(i));
                if (hasNews && i < hotSearchInfo.newsHotStringList.size())
                    newsHotWords.add(hotSearchInfo.newsHotStringList.get(i));
            }
        }
    }

    private void showHotWords(List<String> words) {
        hotWordAdapter.setWords(words);
        // The title is hidden when the list is null or empty, so an empty page shows no heading.
        hotWordTitle.setVisibility(words != null && !words.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A null context starts nothing.
     */
    public static void start(Context context, String from) {
        if (context != null) {
            context.startActivity(new Intent(context, SearchActivity.class).putExtra("from", from));
        }
    }

    /**
     * The helper is stopped while the text is set. setText still fires afterTextChanged, which
     * clears results and re-enables suggestions, so submitSearch has to run afterwards to switch
     * them off again. The cursor is placed after the last character.
     */
    private void searchFor(String keyword) {
        inputHelper.stop();
        searchEdit.setText(keyword);
        inputHelper.start();
        searchEdit.setSelection(keyword.length());
        submitSearch();
    }

    /**
     * Empty or whitespace-only input does nothing. Otherwise the keyboard is hidden, the trimmed
     * keyword goes to the front of history, suggestions are switched off and the keyword is
     * broadcast with the search action.
     */
    private void submitSearch() {
        String keyword = searchEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(keyword)) {
            KeyboardUtils.hideSoftInput(getApplicationContext(), searchEdit);
            history.addHistory(keyword);
            suggestEnabled = false;
            broadcast(new Intent("com.obvanor.tasty.action.ACTION_SEARCH").putExtra("keyword", keyword));
        }
    }

    @Override
    public void onHistoryClicked(String keyword) {
        MobclickAgent.onEvent(activity, getString(R.string.user_tap_recent_in_search_page));
        searchFor(keyword);
    }

    @Override
    public void setHistoryVisible(int len) {
        // Called by SearchHistory with its item count after each add or delete.
        clearHistoryButton.setVisibility(len == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isSuggestEnabled() {
        return suggestEnabled;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including setText from searchFor and the clear button. The clear
        // button follows the raw length but the panel follows the trimmed text, so two spaces show
        // the clear button and keep the panel visible. Each edit also broadcasts the clear action
        // and turns suggestions on.
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        String keyword = s.toString().trim();
        resultLayout.setVisibility(keyword.length() <= 0 ? View.VISIBLE : View.GONE);
        sendAction("com.obvanor.tasty.action.ACTION_CLEAR_SEARCH_RESULT");
        suggestEnabled = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onSuggest(String keyword) {
        // Blank input is not sent, and the keyword is trimmed before broadcasting, so " noodles "
        // goes out as "noodles".
        if (!StringUtils.isEmpty(keyword.trim())) {
            broadcast(new Intent("com.obvanor.tasty.action.ACTION_SEARCH_SUGGEST").putExtra("keyword", keyword.trim()));
        }
    }

    @Override
    public void onWordClick(String word) {
        HashMap<String, String> value = new HashMap<>();
        value.put("word", word);
        MobclickAgent.onEvent(activity, getString(R.string.user_tap_hotWord_in_search_page), value);
        searchFor(word);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the default back handling.
        KeyboardUtils.hideKeyboard(activity);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv_clear_history:
                // Clears both the stored and the shown history; the clear link is hidden here
                // because clearHistory does not call setHistoryVisible.
                history.clearHistory();
                clearHistoryButton.setVisibility(View.GONE);
                break;
            case R.id.search_btn_clear:
                // The emptied field brings the panel back through afterTextChanged, and the
                // keyboard reopens for a new query.
                searchEdit.setText("");
                KeyboardUtils.showSoftInput2(activity, searchEdit);
                sendAction("com.obvanor.tasty.action.ACTION_CLEAR_SEARCH_RESULT");
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        submitSearch();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean result;
        switch (id) {
            // The toolbar search item submits like the keyboard action; other items get the
            // default handling.
            case R.id.search_action_search:
                submitSearch();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                showHotWords(storeHotWords);
                break;
            case 1:
                showHotWords(dishHotWords);
                break;
            case 2:
                showHotWords(newsHotWords);
                break;
        }
    }
}
