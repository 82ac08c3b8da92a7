/*
 * Hosts the app's main screen: a navigation drawer swaps content fragments, and a floating action
 * menu opens the editing and search screens. onCreate wires the drawer and buttons, shows the home
 * fragment, fills the drawer header from stored preferences and optionally checks for a new
 * version. Clicks on the drawer header and the action buttons both end in onClick. The activity
 * listens on the default EventBus from onCreate to onDestroy so a new avatar bitmap can replace
 * the header image.
 */
package com.melnevel.sunshine.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.squareup.picasso.Picasso;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.ui.fragments.CommunityMainFragment;
import com.melnevel.sunshine.AppPreferences;
import com.melnevel.sunshine.BaseActivity;
import com.melnevel.sunshine.R;
import com.melnevel.sunshine.api.UpdateApi;
import com.melnevel.sunshine.entity.BitmapHolder;
import com.melnevel.sunshine.home.activities.ActivitiesFragment;
import com.melnevel.sunshine.home.appointment.AppointmentFragment;
import com.melnevel.sunshine.home.photos.PhotosFragment;
import com.melnevel.sunshine.home.settings.SettingActivity;
import com.melnevel.sunshine.home.videos.VideosFragment;
import com.melnevel.sunshine.personal.activity.EditAppointmentActivity;
import com.melnevel.sunshine.personal.activity.EditNotesActivity;
import com.melnevel.sunshine.personal.activity.EditRemindActivity;
import com.melnevel.sunshine.personal.activity.PersonalActivity;
import com.melnevel.sunshine.tools.activity.ToolsLibrarySearchActivity;
import com.melnevel.sunshine.utils.Logger;
import com.melnevel.sunshine.utils.RsaUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {

    /**
     * Set only by showHomeFragment and the nav_home branch; other drawer items replace the
     * container without clearing it, so it can point to a fragment no longer shown.
     */
    private HomeFragment contentFragment;
    private ImageView headImage;
    /**
     * Filled from the drawer header inside initDrawer, so loadUserInfo must run after initDrawer.
     */
    TextView  nameText,signatureText;

    /**
     * Referenced in onNavigationItemSelected and onClick, so initFabs must run before any drawer
     * selection or click can arrive.
     */
    private FloatingActionMenu actionMenu;
    private FloatingActionButton notesButton;
    private FloatingActionButton remindButton;
    private FloatingActionButton searchButton;
    private FloatingActionButton publishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before any view setup so a BitmapHolder posted during startup still reaches
        // onEventMainThread; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        // initDrawer creates the header text and image views that loadUserInfo later writes to.
        initDrawer();   //抽屉布局
        initFabs();     //悬停按钮

        showHomeFragment();

        loadUserInfo();

        // Runs only when the stored update preference is on; the result arrives asynchronously.
        checkUpdate();

        CommunityFactory.getCommSDK(this).initSDK(getApplicationContext());

    }

    /**
     * The notes, remind, search and publish buttons are all routed to onClick below.
     */
    private void initFabs() {
        actionMenu = (FloatingActionMenu) findViewById(R.id.fam);
        notesButton = (FloatingActionButton) findViewById(R.id.fab_notes);
        remindButton = (FloatingActionButton) findViewById(R.id.fab_remind);
        searchButton = (FloatingActionButton) findViewById(R.id.fab_search);
        publishButton = (FloatingActionButton) findViewById(R.id.fab_publish);

        actionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                // Only the opening event is handled: it sets three of the four buttons to VISIBLE,
                // publishButton is left unchanged, and closing does nothing here.
                if (opened) {
                    notesButton.setVisibility(View.VISIBLE);
                    remindButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each button passes the activity itself as listener, so onClick tells them apart by view
        // id.
        notesButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
    }

    //初始化抽屉布局
    private void initDrawer() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens for drawer slides, and syncState aligns the toolbar icon with the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The header is inflated from code rather than read from the NavigationView, so its views
        // are found on headerView.
        View headerView = navigationView.inflateHeaderView(R.layout.nav_main);
        nameText=(TextView) headerView.findViewById(R.id.tv_name);
        signatureText=(TextView) headerView.findViewById(R.id.tv_signature);
        headImage = (ImageView) headerView.findViewById(R.id.img_head);

        navigationView.setNavigationItemSelectedListener(this);
        // A click on the header goes to onClick, which opens PersonalActivity only when the header
        // root's id equals R.id.nav_main.
        headerView.setOnClickListener(this);
    }

    private void loadUserInfo() {
        nameText.setText(AppPreferences.getUserNickname(this));
        signatureText.setText(R.string.user_sign);

        String headUrl="http://bbs.school.example/uc_server/avatar.php?uid=userID&size=small";
        // The literal text userID in the template is swapped for the stored user id; the same
        // construction is repeated in submitPersonalInfo.
        String url=headUrl.replace("userID", AppPreferences.getUserId(this));
        // The placeholder shows while loading and the same drawable is kept on error, so the
        // header never stays empty; an EventBus bitmap can overwrite it later.
        Picasso.with(this).load(url).placeholder(R.mipmap.ic_friend_1).error(R.mipmap.ic_friend_1).into(headImage);
    }

    private void showHomeFragment() {

        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();

        // In a fresh activity instance the field is always null, so this branch always commits;
        // after recreation the field is null again and a new HomeFragment replaces whatever the
        // container held.
        if(contentFragment==null)
        {
            contentFragment=new HomeFragment();
            ft.replace(R.id.fragment_content, contentFragment);
            ft.commit();
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes the start drawer first and only leaves the activity when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        FragmentManager fm=getSupportFragmentManager();
        // A transaction is started for every item, but only the fragment branches commit it;
        // nav_send and nav_setting leave it unused.
        FragmentTransaction ft=fm.beginTransaction();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if(id==R.id.nav_home)
        {
            getSupportActionBar().setTitle(R.string.app_name);
            // A new HomeFragment is built on every selection, even when home is already shown, and
            // stored in contentFragment.
            contentFragment=new HomeFragment();
            ft.replace(R.id.fragment_content, contentFragment);
            ft.commit();
            // The floating action menu is shown only for the home screen; every other fragment
            // branch sets it to GONE.
            actionMenu.setVisibility(View.VISIBLE);

            drawer.closeDrawer(GravityCompat.START);
        }
        else if (id == R.id.nav_news) {
            //表明
            getSupportActionBar().setTitle(R.string.drawer_menu_news);
            //碎片
            NewsFragment fragment=new NewsFragment();
            ft.replace(R.id.fragment_content, fragment);
            ft.commit();
            actionMenu.setVisibility(View.GONE);

            drawer.closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_activities) {
            getSupportActionBar().setTitle(R.string.drawer_menu_activities);
            ActivitiesFragment fragment=new ActivitiesFragment();
            ft.replace(R.id.fragment_content, fragment);
            ft.commit();
            actionMenu.setVisibility(View.GONE);

            drawer.closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_appointment) {
            getSupportActionBar().setTitle(R.string.drawer_menu_appointment);
            ft.replace(R.id.fragment_content,new AppointmentFragment());
            ft.commit();
            actionMenu.setVisibility(View.GONE);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (id == R.id.nav_photos) {
            getSupportActionBar().setTitle(R.string.drawer_menu_photos);
            PhotosFragment photosFragment=new PhotosFragment();
            ft.replace(R.id.fragment_content,photosFragment);
            ft.commit();
            actionMenu.setVisibility(View.GONE);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (id == R.id.nav_forum) {
            getSupportActionBar().setTitle(R.string.drawer_menu_community);
            CommunityMainFragment forumFragment=new CommunityMainFragment();
            // The community fragment's own back button is set INVISIBLE, so its space in the
            // layout is kept.
            forumFragment.setBackButtonVisibility(View.INVISIBLE);
            ft.replace(R.id.fragment_content,forumFragment).commit();
            actionMenu.setVisibility(View.GONE);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (id == R.id.nav_videos) {
            getSupportActionBar().setTitle(R.string.drawer_menu_videos);
            VideosFragment videosFragment=new VideosFragment();
            ft.replace(R.id.fragment_content,videosFragment);
            ft.commit();
            actionMenu.setVisibility(View.GONE);
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (id == R.id.nav_send) {
            ///联系客服
            Intent intent=new Intent(this, MQConversationActivity.class);
            // The customer-service chat opens first and the client info is sent afterwards; the
            // upload is asynchronous, so its result is only logged.
            startActivity(intent);
            submitPersonalInfo();
        } else if (id == R.id.nav_setting) {
            Intent intent=new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
        // Returning true for every id, including unmatched ones, marks the tapped item as the
        // selected one in the drawer.
        return true;
    }


    @Override
    public void onClick(View v) {
        // The menu closes before any navigation, so it is not left open when the user comes back.
        closeFabMenu();
        switch (v.getId()){
            case R.id.fab_notes:
                startActivity(new Intent(this, EditNotesActivity.class));
                break;
            case R.id.fab_remind:
                startActivity(new Intent(this, EditRemindActivity.class));
                break;
            case R.id.fab_publish:
                startActivity(new Intent(this, EditAppointmentActivity.class));
                break;
            case R.id.fab_search:
                startActivity(new Intent(this, ToolsLibrarySearchActivity.class));
                break;
            case R.id.nav_main:
                startActivity(new Intent(this, PersonalActivity.class));
                break;

        }
    }

    private void closeFabMenu() {
        if(actionMenu.isOpened()){
            actionMenu.close(true);
        }
    }


    @Subscribe
    public void onEventMainThread(BitmapHolder holder){
        Bitmap bitmap= holder.getBitmap();
        headImage.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate; after this the destroyed
        // activity no longer receives events.
        EventBus.getDefault().unregister(this);
    }


    private void submitPersonalInfo(){
        Map<String, String> info = new HashMap<>();
        String headUrl="http://bbs.school.example/uc_server/avatar.php?uid=userID&size=small";
        String url=headUrl.replace("userID", AppPreferences.getUserId(this));
        info.put("avatar", url);  //头像的url地址
        info.put("姓名", AppPreferences.getUserName(this));              //客户姓名
        // The stored student number is passed through RsaUtil.decryptBase64 before sending.
        info.put("学号", RsaUtil.decryptBase64(AppPreferences.getStudentNum(this)));
        info.put("昵称", AppPreferences.getUserNickname(this));
        // Only the exact string "1" maps to 男; any other value, including null, maps to 女, because
        // "1".equals(null) is false.
        info.put("性别", "1".equals(AppPreferences.getUserSex(this))?"男":"女");
        // The map keys are the field names the customer-service SDK receives; on either outcome
        // only a log line is written.
        com.meiqia.core.MQManager.getInstance(this).setClientInfo(info, new com.meiqia.core.callback.OnClientInfoCallback() {

            @Override
            public void onFailure(int code, String msg) {
                Logger.log("给美洽提供个人信息","失败");
            }

            @Override
            public void onSuccess() {
                Logger.log("给美洽提供个人信息","成功");

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent calls see this newest intent instead
        // of the one that first created the activity.
        setIntent(intent);
    }

    private void checkUpdate(){
        // When the preference is off, no request is made at all.
        if(AppPreferences.getAppUpdate(this)){
            UpdateApi.checkVersion(this, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Logger.log("检查更新成功",response.toString());
                    try {
                        String lastAppVersion=response.getString("version");
                        // The check is plain string inequality, not version ordering: a stored
                        // "1.2" against a server "1.1" still shows the toast. A missing "version"
                        // key throws JSONException, which is only printed.
                        if(!AppPreferences.getAppVersionName(MainActivity.this).equals(lastAppVersion)){
                            Toast.makeText(MainActivity.this,"发现新版本，请到设置中心升级",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Only the status code is logged; the user sees nothing when the check fails.
                    Logger.log("检查更新失败",statusCode+"");
                }
            });
        }

    }



}
