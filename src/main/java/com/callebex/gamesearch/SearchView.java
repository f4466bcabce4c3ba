/*
 * A compound search bar made of an autocomplete input backed by a PinyinFilterAdapter over the
 * application's selected game names, a search button, a delete button and a tips list. Picking a
 * suggestion, pressing the button or using the keyboard's search action all lead to searchGame.
 * searchGame scans the application's game lists in a fixed order and moves the main pager and list
 * to the first name containing the keyword. Text changes switch the tips list between the tips
 * adapter and the autocomplete adapter and are passed on to the SearchViewListener, while
 * notifySearch reports finished searches and toggles the soft keyboard.
 */
package com.callebex.gamesearch;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callebex.gameaccelerater.CallebexApplication;
import com.callebex.gameaccelerater.R;

import tracking.ClickTracker;

import org.xutils.x;

public class SearchView extends LinearLayout implements
        android.view.View.OnClickListener {
    private AutoCompleteTextView searchInput;
    private Button searchButton;
    private ImageView deleteButton;
    // 下拉提示列表
    private ListView tipsList;
    // tips相关
    private ArrayAdapter<String> tipsAdapter;
    // 自动完成
    private ArrayAdapter<String> autoCompleteAdapter;
    // searchViewListener
    private SearchViewListener searchViewListener;

    // context上下文
    private Context context;

    /** 初始化搜索栏上面的控件 */
    private void initViews() {
        searchInput = (AutoCompleteTextView) findViewById(R.id.search_et_input);
        // With a limit of -1 the filter never stops early, because it only caps results when the
        // limit is positive.
        PinyinFilterAdapter<String> mPinyinAdapter = new PinyinFilterAdapter<>(
                getContext(), android.R.layout.simple_list_item_1, CallebexApplication.selectedGameNames, -1);
        searchInput.setAdapter(mPinyinAdapter);

        // 单击列表条目事件
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ClickTracker.trackItemClick(parent, view, position, id);
                // Suggestions hold a name followed by an underscore and a suffix, and only the
                // part before the last underscore is put in the input and searched. Without an
                // underscore gameName stays empty, and because every name contains the empty
                // string, searchGame then selects the first game of the first non-empty list.
                String searchKey = (String) parent.getItemAtPosition(position);
                String gameName = "";
                if (searchKey != null) {
                    int index = searchKey.lastIndexOf("_");
                    if(index != -1) {
                        gameName = searchKey.substring(0, index);
                        searchInput.setText(gameName);
                    }
                }
                searchGame(gameName);
            }
        });

        searchButton = (Button) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // Searches the raw input text as typed, with no underscore suffix removed.
                String inputText = searchInput.getText().toString();
                searchGame(inputText);
            }
        });

        deleteButton = (ImageView) findViewById(R.id.search_iv_delete);

        // 提示列表初始化，设置条目被点击的事件
        tipsList = (ListView) findViewById(R.id.search_lv_tips);
        tipsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ClickTracker.trackItemClick(parent, view, position, id);
                String result = tipsList.getAdapter().getItem(position).toString();
                searchInput.setText(result);
                // Places the cursor after the inserted text.
                searchInput.setSelection(result.length());
                // Hiding has to come after setText, because the text watcher makes the list
                // visible again for non-empty text.
                tipsList.setVisibility(View.GONE);
                notifySearch(result);
            }

        });
        deleteButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new EditChangedListener());
        searchInput.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every action, search or not, so each editor action is reported
                // as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchGame(searchInput.getText().toString());
                    // Closes the suggestion popup that the typed text may have opened.
                    searchInput.dismissDropDown();
                    tipsList.setVisibility(View.GONE);
                    notifySearch(searchInput.getText().toString());
                }
                return true;
            }
        });
    }

    /**
     * 通知监听器当前输入框的内容，并切换软键盘
     */
    private void notifySearch(String text) {
        if (searchViewListener != null) {
            // Reports the input box's current text rather than the text argument; both callers
            // have already put that text in the box.
            searchViewListener.onSearch(searchInput.getText().toString());
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput hides the keyboard if it is shown and shows it if it is hidden, so the
        // result depends on its state when this is called.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** 接口 */
    public interface SearchViewListener {
        /** 当执行搜索时触发该方法 */
        public void onSearch(String text);

        /** 当搜索内容改变时触发该方法 */
        public void onSearchTextChanged(String text);
    }

    /* ------------------------------View 设置------------------------------ */
    /**
     * 设置自动完成适配器，输入框有文本时提示列表使用该适配器
     */
    public void setAutoCompleteAdapter(ArrayAdapter<String> adapter) {
        // The tips list uses this adapter whenever the input is not empty. If it is null, the list
        // keeps whatever adapter it has.
        autoCompleteAdapter = adapter;
    }

    /** 设置搜索监听 */
    public void setSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /** 设置适配器 */
    public void setTipsHintAdapter(ArrayAdapter<String> adapter) {
        tipsAdapter = adapter;
        // The tips adapter is attached at once only if the list has no adapter yet. Otherwise it
        // takes effect the next time the input becomes empty.
        if (tipsList.getAdapter() == null) {
            tipsList.setAdapter(tipsAdapter);
        }
    }

    /** SearchView的构造函数 */
    public SearchView(Context context, AttributeSet attr) {

        super(context, attr);
        this.context = context;
        // 布局转换成View树
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);
        // The layout must be inflated into this view before initViews, because its findViewById
        // calls need the child views.
        initViews();
    }

    /** 搜索框文本变化过滤 */
    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Non-empty text shows the delete button and the tips list, and switches to the
            // autocomplete adapter only when one is set and not already attached.
            if (!"".equals(s.toString())) {
                deleteButton.setVisibility(View.VISIBLE);
                tipsList.setVisibility(View.VISIBLE);

                if (autoCompleteAdapter != null
                        && tipsList.getAdapter() != autoCompleteAdapter) {
                    tipsList.setAdapter(autoCompleteAdapter);
                }

                if (searchViewListener != null) {
                    searchViewListener.onSearchTextChanged(s + "");
                }
            } else {
                // Empty text hides both and puts the tips adapter back, ready for the next time
                // the list is shown.
                deleteButton.setVisibility(View.GONE);
                if (tipsAdapter != null) {
                    tipsList.setAdapter(tipsAdapter);
                }
                tipsList.setVisibility(View.GONE);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /** 删除按钮与输入框的点击事件 */

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        switch (v.getId()) {
            case R.id.search_iv_delete:
                // 清除搜索框文本内容
                searchInput.setText("");
                deleteButton.setVisibility(View.GONE);
                break;
            case R.id.search_et_input:
                // Tapping the input shows the tips list even while the text is empty.
                tipsList.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /** 在各游戏列表中查找名称包含关键字的游戏，并切换到对应页面定位 */
    public void searchGame(String keyword) {
        int i = 0;
        // The lists are scanned in order, each tied to a pager page: 0 for searchGames, 1 for
        // ruleGames, 2 for hotSearchGames, and in debug mode 3 for localGames. The first name that
        // contains the keyword wins, and the match is case-sensitive.
        for (i = 0; i < CallebexApplication.searchGames.size(); i++) {
            if (CallebexApplication.searchGames.get(i).getGame_name().contains(keyword)) {
                CallebexApplication.getMainPager().setCurrentItem(0);
                // Uses the game's index within the list just scanned as the list view's selection
                // position.
                CallebexApplication.getGameListView().setSelection(i);
                return;
            }
        }
        for (i = 0; i < CallebexApplication.ruleGames.size(); i++) {
            if (CallebexApplication.ruleGames.get(i).getGame_name().contains(keyword)) {
                CallebexApplication.getMainPager().setCurrentItem(1);
                CallebexApplication.getAppListView().setSelection(i);
                return;
            }
        }
        for (i = 0; i < CallebexApplication.hotSearchGames.size(); i++) {
            if (CallebexApplication.hotSearchGames.get(i).getGame_name().contains(keyword)) {
                CallebexApplication.getMainPager().setCurrentItem(2);
                CallebexApplication.getSearchListView().setSelection(i);
                return;
            }
        }
        if (CallebexApplication.isDebugMode) {
            for (i = 0; i < CallebexApplication.localGames.size(); i++) {
                if (CallebexApplication.localGames.get(i).getGame_name().contains(keyword)) {
                    CallebexApplication.getMainPager().setCurrentItem(3);
                    CallebexApplication.getSettingsListView().setSelection(i);
                    return;
                }
            }
        }
        // Reached only when no scanned list has a match. It shows the no-match text in a long
        // toast.
        Toast.makeText(x.app(), CallebexApplication.appContext.getString(R.string.no_match_tip), Toast.LENGTH_LONG).show();
    }
}
