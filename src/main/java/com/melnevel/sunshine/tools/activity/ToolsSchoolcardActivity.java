/*
 * Shows the school card's balance, a spending total and a list of transactions. initSchoolCardData
 * sends the stored card credentials through SchoolCardApi and receives plain text. Two error
 * phrases are caught by substring match; anything else is parsed as a JSON array of records and
 * cached under "cache_tools_schoolcard". loadData then rebuilds everything on screen from that
 * cache alone: it splits the first record's balance into integer and decimal parts and sums one
 * column into the total. The options menu opens a date-range picker whose result is sent as
 * yyyyMMdd strings, while the opening load and a swipe send empty begin and end strings.
 */
package com.melnevel.sunshine.tools.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.SchoolCardApi;
import com.melnevel.sunshine.personal.activity.PersonalBindingActivity;
import com.melnevel.sunshine.tools.adapter.SchoolCardAdapter;
import com.melnevel.sunshine.tools.model.Article;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;
import com.melnevel.sunshine.utils.RsaUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ToolsSchoolcardActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener{
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private SchoolCardAdapter mAdapter;
    private TextView balanceText;
    private TextView expensesText;
    private TextView balanceDecimalText;
    /**
     * Reset to zero on each loadData and grown by column 2 of every record. BigDecimal keeps
     * decimal amounts exact, e.g. "3.50" plus "12" gives 15.50.
     */
    private BigDecimal spendAll;
    /**
     * This same list object is handed to SchoolCardAdapter, so it is refilled with clear and
     * addAll rather than reassigned, and notifyDataSetChanged then redraws it.
     */
    private ArrayList<Article> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_schoolcard);

        initToolBar();
        initData();
        // Shows cached records at once. initData has already sent the request whose reply caches
        // new records and calls loadData again.
        loadData();
    }

    private void initData() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        balanceText = (TextView) findViewById(R.id.tv_tools_schoolcard_balance);
        expensesText = (TextView) findViewById(R.id.tv_tools_schoolcard_expenses);
        balanceDecimalText = (TextView) findViewById(R.id.tv_tools_schoolcard_balance_decimal);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_noresult);
        emptyText = (TextView) findViewById(R.id.text_noresult);
        refreshLayout.setColorSchemeColors(Color.RED,Color.YELLOW,Color.GREEN,Color.BLUE);
        // Runs later on the UI thread and shows the spinner only when connected, since
        // initSchoolCardData sends nothing while offline.
        refreshLayout.post(() -> {
            if (!AppPreferences.isNetworkConnected(ToolsSchoolcardActivity.this)){
                refreshLayout.setRefreshing(false);
            }else{
                refreshLayout.setRefreshing(true);
            }
        });

        // Called once by hand to load on opening, then registered for swipes. Both pass empty
        // begin and end strings, unlike requests from the date picker.
        SwipeRefreshLayout.OnRefreshListener onRefreshListener=() -> {
            initSchoolCardData("","");
        };
        onRefreshListener.onRefresh();
        refreshLayout.setOnRefreshListener(onRefreshListener);

        // loadData calls notifyDataSetChanged on mAdapter. It runs from onCreate after initData
        // returns, and from the reply callback.
        mAdapter =new SchoolCardAdapter(this,records);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载饭卡缓存数据并解析
     */
    private void loadData() {
        // With nothing cached under this key, nothing changes. A cached empty array shows the
        // no-data message, clears the list and sets the total to 0, but leaves the balance text as
        // it was.
        CacheManager cacheManager = CacheManager.get(this);
        if (cacheManager.getAsJSONArray("cache_tools_schoolcard")!=null){
            try {
                List<Article> article_list = new ArrayList<Article>();
                JSONArray records = cacheManager.getAsJSONArray("cache_tools_schoolcard");

                //分开两个文本框显示
                spendAll  = new BigDecimal(0);

                //解析饭卡数据
                if ( records.length() < 1){
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("当前没有消费数据哦");
                }else {
                    emptyLayout.setVisibility(View.GONE);
                    // The balance is column 3 of the first record. Text with a dot is split so
                    // that the integer part goes to balanceText and the dot with what follows goes
                    // to balanceDecimalText, e.g. "123.45" gives "123" and ".45". Text without a
                    // dot is shown whole, with an empty decimal part.
                    String balance = records.getJSONArray(0).getString(3);
                    String balanceXiaoshu = "";
                    if(balance.contains(".")){
                        balanceXiaoshu = balance.substring(balance.indexOf('.'));
                        balance = balance.substring(0, balance.lastIndexOf('.'));
                    }
                    balanceText.setText(balance);
                    balanceDecimalText.setText(balanceXiaoshu);
                }

                // Each record is itself an array read by column: 0 to summary, 1 to title, 2 to
                // date, 5 to author and 6 to subtitle. A record needs at least seven entries, or a
                // JSONException ends the load with the failure snackbar. Column 2, stored as date,
                // is also the amount added to spendAll.
                for (int i=0;i<records.length();i++){
                    Article article = new Article();
                    article.setSummary(records.getJSONArray(i).getString(0));
                    article.setTitle(records.getJSONArray(i).getString(1));
                    article.setDate(records.getJSONArray(i).getString(2));
                    article.setAuthor(records.getJSONArray(i).getString(5));
                    article.setSubtitle(records.getJSONArray(i).getString(6));
                    article_list.add(article);
                    spendAll = spendAll.add(new BigDecimal(article.getDate()));
                }
                // The same total is stored in preferences as its plain decimal string, e.g.
                // "15.50".
                expensesText.setText("本月支出" + spendAll + "元");
                AppPreferences.setStudentDataSchoolcardSpend(this, String.valueOf(spendAll));
                // The shared list is replaced only after every record has parsed, so a failed
                // parse leaves the previous list on screen.
                this.records.clear();
                this.records.addAll(article_list);
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(refreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
        }
    }

    /**
     * 请求饭卡数据
     * begin 查询开始时间
     * end 查询结束时间
     */
    private void initSchoolCardData(String begin, String end) {
        // Offline, no request is sent: the empty view shows a check-network message and the
        // spinner stops.
        if (!AppPreferences.isNetworkConnected(ToolsSchoolcardActivity.this)) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("请检查网络是否连接哦");
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {

            // Credentials are read from preferences and decrypted on each request. begin and end
            // are passed through unchanged.
            String studentNum = RsaUtil.decryptBase64(AppPreferences.getStudentNum(this));
            String studentCardPass = RsaUtil.decryptBase64(AppPreferences.getStudentPassSchoolcard(this));
            SchoolCardApi.querySchoolCard(this, studentNum, studentCardPass, begin, end, new AsyncHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // The body is decoded as UTF-8 and checked by substring, first for the
                        // wrong-password phrase and then for the server's unknown-error phrase,
                        // before any JSON parsing. In both cases the cache is left as it was.
                        String str = new String(response, "UTF-8");
                        Logger.log("饭卡数据不为Json", str);
                        if(str.contains("密码错误")){
                            showPasswordErrorDialog();
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("您饭卡的密码输入有误");
                        }else if(str.contains("未知错误，请联系管理员")){
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("服务器抽风，发生未知错误");
                        }else{
                            emptyLayout.setVisibility(View.GONE);
                            // Any other text must be a JSON array. Otherwise the exception is
                            // caught below and the empty view shows a parse-failure message. That
                            // catch takes any Exception, including ones that escape loadData.
                            JSONArray records = new JSONArray(str);
                            Logger.log("饭卡数据为Json", records.toString());
                            // Cached before loadData, because loadData reads only the cache.
                            CacheManager.get(ToolsSchoolcardActivity.this).put("cache_tools_schoolcard", records);
                            loadData();
                            // Column 3 of the first record is stored as the balance. An empty
                            // range has no record and keeps the stored balance.
                            if (records.length() > 0) {
                                AppPreferences.setStudentDataSchoolcardBalance(ToolsSchoolcardActivity.this, records.getJSONArray(0).getString(3));
                            }
                            // Sent only after the cache has been rewritten and the stored balance
                            // updated.
                            Intent it = new Intent("com.melnevel.sunshine.schoolcardDataChange");
                            sendBroadcast(it);
                            Snackbar.make(refreshLayout, R.string.success_getdata, Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null).show();
                        }

                    }catch (Exception e1){
                        e1.printStackTrace();
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText("数据解析失败，稍后再来查询吧");
                    }

                    // Runs after every branch above, including the error phrases and the catch, so
                    // the spinner always stops.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                    // Status code 0 is shown as a connectivity problem and any other code as a
                    // failed fetch. The cache and list stay unchanged.
                    if (statusCode == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText("请检查网络是否连接哦");
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText("获取数据失败，稍后再来查询吧");
                    }

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }


    /**
     * Cancel only closes the dialog. Confirm closes it, opens PersonalBindingActivity and finishes
     * this activity.
     */
    private void showPasswordErrorDialog() {
        new SweetAlertDialog(ToolsSchoolcardActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oppos...")
                .setContentText("饭卡密码错误，现在去修改？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        startActivity(new Intent(ToolsSchoolcardActivity.this, PersonalBindingActivity.class));
                        finish();
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tools_schoolcard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the school-card item opens the date picker; other items fall through to the default
        // handling.
        if (item.getItemId() == R.id.action_school_card){
            showDatePicker();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    private void showDatePicker() {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // The first four characters of the decrypted student number are parsed as a year and
        // passed with the current year to dpd.setYearRange. A number shorter than four
        // characters, or not starting with four digits, throws.
        String school_year_start = RsaUtil.decryptBase64(AppPreferences.getStudentNum(this)).substring(0,4);
        Logger.log("开始年份",school_year_start);
        dpd.setYearRange(Integer.parseInt(school_year_start), calendar.get(Calendar.YEAR));
        dpd.setStartTitle("起始时间");
        dpd.setEndTitle("结束时间");
        dpd.show(getFragmentManager(),"DatePickerDialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthOfYearStart, int dayOfMonthStart,
                          int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // Months arrive zero-based, so each is raised by one, and month and day are left-padded to
        // two digits. For example, month index 2 with day 5 becomes "03" and "05", so the date
        // reads as the year followed by "0305", in yyyyMMdd form.
        String monthstart = ""+(monthOfYearStart+1);
        String daystart = ""+ dayOfMonthStart;
        String monthend = ""+(monthOfYearEnd+1);
        String dayend = ""+ dayOfMonthEnd;
        if (monthOfYearStart+1 < 10) {
            monthstart = "0"+(monthOfYearStart+1);
        }
        if (dayOfMonthStart < 10) {
            daystart= "0"+ dayOfMonthStart;
        }
        String startDate = ""+yearStart+monthstart+daystart;
        Logger.log("开始的时间", startDate);

        if (monthOfYearEnd+1 < 10) {
            monthend = "0"+(monthOfYearEnd+1);
        }
        if (dayOfMonthEnd < 10) {
            dayend = "0"+ dayOfMonthEnd;
        }
        String endDate = ""+yearEnd+monthend+dayend;
        Logger.log("结束的时间", endDate);
        // Set here because calling initSchoolCardData directly does not show the spinner. Both
        // response handlers clear it.
        refreshLayout.setRefreshing(true);
        initSchoolCardData(startDate, endDate);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The FragmentManager restores a fragment shown under a tag when the activity is
        // recreated. This finds that dialog and hands it the new instance as its listener.
        DatePickerDialog dpd = (DatePickerDialog)getFragmentManager().
                findFragmentByTag("DatePickerDialog");
        if(dpd !=null) dpd.setOnDateSetListener(this);
    }
}
