/*
 * Shows the appointment list on a pull-to-refresh screen, first from a cached copy of the last
 * successful server response and then from a fresh request. Both paths parse the same JSON "list"
 * into Appointment objects, put them into the one list the adapter holds by reference, and call
 * notifyDataSetChanged. A reply with status 1 is cached and, when the page field is 1, replaces
 * the list instead of extending it. Each request path ends by stopping the refresh spinner, except
 * a reply that arrives after the fragment has left its activity.
 */
package com.melnevel.sunshine.home.appointment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.AppointmentApi;
import com.melnevel.sunshine.utils.CacheManager;
import com.melnevel.sunshine.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentFragment extends Fragment
{
    private static final String TAG = "FragmentActivities";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Page number for results; a successful reply clears the list first when this is 1 and appends
     * otherwise.
     */
    private int page = 1;
    private AppointmentAdapter adapter;
    /**
     * Created once and never reassigned, because the adapter keeps this same instance; change it
     * only by mutating it in place.
     */
    private ArrayList<Appointment> appointments = new ArrayList<>();

    /**
     * When true, each status-1 response is written to the cache under
     * "cache_fragment_appointment", which loadCachedAppointments reads back.
     */
    private boolean cacheEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_appointment, container, false);

        // initViews must run first, since it creates the adapter that loadCachedAppointments
        // notifies. It also fires the first request, whose reply comes later, so the cached rows
        // fill the screen in the meantime.
        initViews(view);
        //加载上次缓存的数据
        loadCachedAppointments();

        return view;
    }

    private void initViews(View view)
    {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE);
        // Posted to the view's queue, so it runs after this setup; it shows the spinner only when
        // connected, matching the request fired below.
        refreshLayout.post(new Runnable() 
        {
            @Override
            public void run()
            {
                if (!AppPreferences.isNetworkConnected(getActivity()))
                {
                    refreshLayout.setRefreshing(false);
                } 
                else 
                {
                    refreshLayout.setRefreshing(true);
                }
            }
        });
        
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() 
        {
            @Override
            public void onRefresh()
            {
                // The shown list stays until a reply for page 1 replaces it.
                page = 1;
                fetchAppointments(String.valueOf(page));
            }
        };
        // Called by hand because setRefreshing(true) does not trigger the listener, so otherwise
        // the first load would wait for a swipe.
        refreshListener.onRefresh();
        refreshLayout.setOnRefreshListener(refreshListener);

        adapter = new AppointmentAdapter(getActivity(), appointments);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() 
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) 
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     *  从缓存中加载约会列表数据
     */
    private void loadCachedAppointments()
    {
        CacheManager cacheManager = CacheManager.get(getActivity());

        // No cached entry means nothing is shown until the network reply.
        if (cacheManager.getAsJSONObject("cache_fragment_appointment") == null) 
        {
            return;
        }
        try 
        {
            JSONObject jsonObject = cacheManager.getAsJSONObject("cache_fragment_appointment");

            // Parsed into a local list and added only after the loop, so a missing key throws
            // before anything is added and the load is all or nothing.
            List<Appointment> appointments = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject data = jsonArray.getJSONObject(i);

                Appointment appointment = new Appointment();
                // Keys must match those in fetchAppointments, since both read the same response
                // shape. Each getString throws JSONException if its key is absent.
                appointment.setTheme(data.getString("theme"));
                appointment.setNumber(data.getString("number"));
                appointment.setPlace(data.getString("place"));
                appointment.setRemark(data.getString("remark"));
                appointment.setBeginDate(data.getString("begindate"));
                appointment.setEndDate(data.getString("enddate"));

                appointment.setNickname(data.getString("nickname"));
                appointment.setGender(data.getString("gender"));
                appointment.setUserId(data.getString("userid"));

                appointments.add(appointment);
            }
            this.appointments.addAll(appointments);
            adapter.notifyDataSetChanged();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 从网络获取的数据处理 获取相应的Json数据包, 并且每次获取前检查网络连接情况，如果下拉刷新后，失败，那么刷新结束，图标消失
     */
    private void fetchAppointments(String page)
    {
        // Offline, no request is sent: the user gets a connection message, a running spinner is
        // stopped and the list keeps what it shows.
        if (!AppPreferences.isNetworkConnected(getActivity())) 
        {
            Snackbar.make(refreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
            if (refreshLayout.isRefreshing()) 
            {
                refreshLayout.setRefreshing(false);
            }
            return;
        }

        AppointmentApi.listAppointments(
                getActivity(),
                AppPreferences.getUserId(getActivity()),
                "",
                new JsonHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        super.onSuccess(statusCode, headers, response);
                        Logger.log("获取约会列表信息成功" , response.toString());
                        // The user left the screen before the reply came.
                        if (getActivity() == null) return;
                        try 
                        {
                            // Status 1 is success, -3 asks the user to log in again and -1 reports
                            // failed data. Any other status changes nothing but the spinner.
                            int status = response.getInt("status");
                            if (1 == status)
                            {
                                Snackbar.make(refreshLayout, R.string.success_getdata, Snackbar.LENGTH_SHORT)
                                        .setAction("Action", null).show();
                                //存储缓存数据
                                if (cacheEnabled) 
                                {
                                    CacheManager cacheManager = CacheManager.get(getActivity());
                                    cacheManager.put("cache_fragment_appointment", response);
                                }
                                // Built apart from the shown list, so a parse error midway leaves
                                // the shown list untouched; clearing happens only after every item
                                // has parsed.
                                List<Appointment> appointments = new ArrayList<>();
                                JSONArray jsonArray = response.getJSONArray("list");
                                for (int i = 0;i < jsonArray.length();i++)
                                {
                                    JSONObject data = jsonArray.getJSONObject(i);

                                    Appointment appointment = new Appointment();
                                    appointment.setTheme(data.getString("theme"));
                                    appointment.setNumber(data.getString("number"));
                                    appointment.setPlace(data.getString("place"));
                                    appointment.setRemark(data.getString("remark"));
                                    appointment.setBeginDate(data.getString("begindate"));
                                    appointment.setEndDate(data.getString("enddate"));

                                    appointment.setNickname(data.getString("nickname"));
                                    appointment.setGender(data.getString("gender"));
                                    appointment.setUserId(data.getString("userid"));

                                    appointments.add(appointment);
                                }
                                // Qualified because the method's String parameter page shadows the
                                // int field here. A page of 1, as set by a pull to refresh,
                                // replaces the list.
                                if (AppointmentFragment.this.page == 1)
                                {
                                    AppointmentFragment.this.appointments.clear();
                                }
                                AppointmentFragment.this.appointments.addAll(appointments);
                                adapter.notifyDataSetChanged();
                            } 
                            else if (-3 == status)
                            {
                                Snackbar.make(refreshLayout, R.string.faile_relogin, Snackbar.LENGTH_SHORT)
                                        .setAction("Action", null).show();
                            } 
                            else if (-1 == status)
                            {
                                Snackbar.make(refreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT)
                                        .setAction("Action", null).show();
                            }
                        } 
                        catch (JSONException e) 
                        {
                            // A missing key or a non-array list lands here, after the cache write,
                            // and shows the failed-data message.
                            e.printStackTrace();
                            Snackbar.make(refreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null).show();
                        }
                        // Runs after any status and after parse errors, so the spinner stops once
                        // a reply is handled here.
                        if (refreshLayout.isRefreshing()) 
                        {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                    {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Status 0 means no HTTP status came back, as when the connection itself
                        // fails, so it gets the connection message. Any real error code gets the
                        // failed-data one.
                        if (statusCode == 0) 
                        {
                            Snackbar.make(refreshLayout, R.string.faile_connect, Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null).show();
                        } 
                        else 
                        {
                            Snackbar.make(refreshLayout, R.string.faile_getdata, Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null).show();
                        }
                        if (refreshLayout.isRefreshing()) 
                        {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
    }
}
