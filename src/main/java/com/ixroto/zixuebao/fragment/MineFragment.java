/*
 * Builds the account tab. It inflates its view once, shows the stored real name, and routes taps
 * on seven views through one shared listener. That listener opens the profile, message or server
 * screens, clears caches, or logs out after confirmation.
 */
package com.ixroto.zixuebao.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixroto.zixuebao.LoginActivity;
import com.ixroto.zixuebao.MessageActivity;
import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.ServerActivity;
import com.ixroto.zixuebao.UserInfoActivity;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.util.DataCleanManager;

public class MineFragment extends Fragment {

    private View rootView;
    private TextView name;

    /**
     * One listener switches on the view id, so two ids can share a target: headImg and
     * mine_setting both open UserInfoActivity, and emailBtn and rl_message both open
     * MessageActivity.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.headImg:
                case R.id.mine_setting:
                    Intent intent1 = new Intent(getActivity(),UserInfoActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.emailBtn:
                case R.id.rl_message:
                    Intent intent3 = new Intent(getActivity(),MessageActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.rl_server:
                    Intent intent4 = new Intent(getActivity(),ServerActivity.class);
                    startActivity(intent4);
                    break;
                case R.id.clearCache:
                    // Clears caches with no confirmation and no feedback on this screen.
                    DataCleanManager.clearAllCache(getActivity());
                    break;
                case R.id.loginOutBtn:
                    new  AlertDialog.Builder(getContext())
                            .setMessage("确认退出账号？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {// 积极

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Logout state is written before LoginActivity starts, and the
                                    // host activity is finished so that going back does not return
                                    // to the logged-in screens.
                                    MyShare.setLogout();
                                    Intent intent2 = new Intent(getActivity(),LoginActivity.class);
                                    startActivity(intent2);
                                    getActivity().finish();
                                }
                            })
                            .setNegativeButton("取消", null).show();

                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound once per fragment instance. Later calls return the cached
        // view after detaching it from any old parent, since a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
            //空间绑定
            initView(rootView);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    protected void initView(View view) {
        name = (TextView) view.findViewById(R.id.name);
        // The name is read only when the view is first built, so a name changed elsewhere appears
        // only after the fragment is recreated.
        name.setText(MyShare.getRealName());
        view.findViewById(R.id.mine_setting).setOnClickListener(listener);
        view.findViewById(R.id.clearCache).setOnClickListener(listener);
        view.findViewById(R.id.loginOutBtn).setOnClickListener(listener);
        view.findViewById(R.id.emailBtn).setOnClickListener(listener);
        view.findViewById(R.id.rl_message).setOnClickListener(listener);
        view.findViewById(R.id.rl_server).setOnClickListener(listener);
        view.findViewById(R.id.headImg).setOnClickListener(listener);
    }
}
