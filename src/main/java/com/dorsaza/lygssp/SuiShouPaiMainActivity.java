/*
 * Native home screen with a side drawer menu and a main fragment. onCreate sets a full-screen
 * window, registers with EventBus, starts LocalService and calls showFragment. showFragment binds
 * the header and menu views, fills in the user avatar and nickname, and adds SuiShouPaiFragment.
 * Menu taps open the matching screens and close the drawer, some only when LoadingUtil.isLoading
 * passes. EventBus events refresh the header or open the drawer, and onDestroy stops the service
 * and unregisters.
 */
package com.dorsaza.lygssp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.zhangjiakoussp.event.DisPlayCeLan;
import com.dorsaza.zhangjiakoussp.event.OutLogin;
import com.dorsaza.zhangjiakoussp.event.UpdateUserEvent;
import com.dorsaza.zhangjiakoussp.serivce.LocalService;
import com.dorsaza.zhangjiakoussp.suishoupai.fragment.SuiShouPaiFragment;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zhangjiakoussp.widget.FormerCircleImageView;
import com.dorsaza.zjkssp.activity.PersonalCenter;
import com.dorsaza.zjkssp.activity.SuiShouPaiInfoActivity;
import com.dorsaza.zjkssp.activity.SuiShouPaiJuBaoActivity;
import com.dorsaza.zjkssp.activity.SuiShouPaiMap;
import com.dorsaza.zjkssp.activity.SuiShouPaiPaiMingActivity;
import com.dorsaza.zjkssp.activity.SuiShouPaiWoDeJuBaoActivity;
import com.dorsaza.zjkssp.activity.WelcomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class SuiShouPaiMainActivity extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout drawer_layout;// 抽屉
    private LinearLayout menuLayout;
    private LinearLayout menu1;
    private LinearLayout menu2;
    private LinearLayout menu3;
    private LinearLayout menu4;
    private LinearLayout menu5;
    private LinearLayout menu6;
    /**
     * Set to this activity in onCreate and passed to LoadingUtil and to the Intent constructors.
     */
    protected Context context;
    private FormerCircleImageView userImage;
    private TextView nickname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_sui);
        // From here until unregister in onDestroy, the onEvent methods below receive posted
        // events.
        EventBus.getDefault().register(this);
        startService(new Intent(this, LocalService.class));
        // context must be set before showFragment, because setUserImage passes it to LoadingUtil.
        context=this;
        showFragment();

    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, LocalService.class));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showFragment() {
        userImage= findViewById(R.id.public_flat_adpter_user_image);
        nickname= findViewById(R.id.public_flat_adpter_nicheng);
        drawer_layout = findViewById(R.id.activity_main_new_new);
        menuLayout = findViewById(R.id.drawer_layout_menu);
        menu1 = findViewById(R.id.menu_1);
        menu2 = findViewById(R.id.menu_2);
        menu3 = findViewById(R.id.menu_3);
        menu4 = findViewById(R.id.menu_4);
        menu5 = findViewById(R.id.menu_5);
        menu6= findViewById(R.id.menu_6);
        userImage.setOnClickListener(this);
        menu1.setOnClickListener(this);
        menu2.setOnClickListener(this);
        menu3.setOnClickListener(this);
        menu4.setOnClickListener(this);
        menu5.setOnClickListener(this);
        menu6.setOnClickListener(this);
        setUserImage();
         FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SuiShouPaiFragment fragment = new SuiShouPaiFragment();
        // After the activity is recreated, the fragment manager restores the tagged fragment, so
        // adding only when no fragment has that tag avoids a second copy. The transaction is still
        // committed, possibly empty.
        if (getSupportFragmentManager().findFragmentByTag("SuiShouPaiFragment") == null) {
            fragmentTransaction.add(R.id.main_fragment, fragment,"SuiShouPaiFragment");
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_1:
                // The report screens and the personal centre open only when LoadingUtil.isLoading
                // returns true; the drawer closes either way.
                if(LoadingUtil.isLoading(context)){
                    startActivity(new Intent(context, SuiShouPaiWoDeJuBaoActivity.class));
                }
                closeDrawer();
                break;
            case R.id.menu_2:
                if(LoadingUtil.isLoading(context)) {
                    startActivity(new Intent(context, SuiShouPaiJuBaoActivity.class));
                }
                closeDrawer();
                break;
            case R.id.menu_3:
                startActivity(new Intent(context, SuiShouPaiMap.class));
                closeDrawer();
                break;
            case R.id.menu_4:
                startActivity(new Intent(context, SuiShouPaiInfoActivity.class));
                closeDrawer();
                break;
            case R.id.menu_5:
                startActivity(new Intent(context, SuiShouPaiPaiMingActivity.class));
                closeDrawer();
                break;
            case R.id.menu_6:
                Intent intent=new Intent(this,WelcomeActivity.class);
                // WelcomeActivity receives isShow set to true.
                intent.putExtra("isShow",true);
                startActivity(intent);
                closeDrawer();
                break;
            case R.id.public_flat_adpter_user_image://个人中心
                if(LoadingUtil.isLoading(context)) {
                    startActivity(new Intent(context, PersonalCenter.class));
                }
                closeDrawer();
                break;
            default:
                break;
        }

    }

    public void closeDrawer() {
        // Both views are null until showFragment runs, so a drawer call before then does nothing.
        if (drawer_layout != null && menuLayout != null) {
            drawer_layout.closeDrawer(menuLayout);
        }
    }

    public void showDrawer() {
        if (drawer_layout != null && menuLayout != null) {

            drawer_layout.openDrawer(menuLayout);
        }
    }

    private void setUserImage() {
        // Skips the update when the views are not bound yet or the activity is finishing, since an
        // event can arrive at any point while registered.
        if(userImage!=null &&!isFinishing() && nickname!=null) {
            // The avatar URL is a fixed server path followed by the image name that LoadingUtil
            // returns for the current context.
            ImageLoader.getInstance().displayImage("http://203.0.113.20:28082/SuiShouPai/Attachment/" + LoadingUtil.getUserImage(context), userImage);
            nickname.setText(LoadingUtil.getUsername(context));
        }
    }

    /**
     * 用户更新头像
     *
     * @param event
     */
    public void onEvent(UpdateUserEvent event) {
        // EventBus matches onEvent methods by their parameter type. Without a thread suffix in the
        // name, they run on the thread that posted the event.
        setUserImage();
    }


    /**
     * 显示侧栏
     *
     * @param event
     */
    public void onEvent(DisPlayCeLan event) {
        showDrawer();
    }

    /**
     * An OutLogin event also refreshes the header, reading the avatar and nickname again through
     * LoadingUtil.
     */
    public void onEvent(OutLogin out) {
        setUserImage();
    }
}
