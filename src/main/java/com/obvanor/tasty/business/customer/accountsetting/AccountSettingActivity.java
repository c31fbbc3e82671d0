/*
 * Shows the signed-in user's profile from the "user_data" extra and lets the user change avatar,
 * nickname, sex and password from it. Avatar and nickname edits open other screens for a result,
 * and the result is written back into the same profile object in onActivityResult. Sex is chosen
 * in a SexSelectDialog that calls back onSexSelected, and password opens GetCodeActivity without
 * waiting for a result. Each avatar load first sets the default head image, then builds the URL as
 * the image server base plus "/" plus the profile picture name.
 */
package com.obvanor.tasty.business.customer.accountsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.accountsetting.sexselect.SexSelectDialog;
import com.obvanor.tasty.business.customer.accountsetting.sexselect.SexSelectListener;
import com.obvanor.tasty.business.customer.changepassword.GetCodeActivity;
import com.obvanor.tasty.business.customer.selectavatar.SelectAvatarActivity;
import com.obvanor.tasty.entity.user.ProfileDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

@SuppressWarnings("ConstantConditions")
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener, SexSelectListener {
    /**
     * Self reference, passed as both the Context and the listener for the click handlers and the
     * sex dialog.
     */
    private AccountSettingActivity context = this;
    private ProfileDto profile;
    /**
     * Image server base used for avatar URLs; when it is null only the default head image is
     * shown.
     */
    private String avatarBaseUrl = TastyApplication.getImgServer(0);

    private ImageView avatarView;
    private TextView nicknameView, sexView;
    private SexSelectDialog sexDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The profile is read before super.onCreate, so it is already set for anything the base
        // class runs during creation; without the extra the screen finishes.
        profile = getIntent().getParcelableExtra("user_data");
        if (profile == null) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_accountsetting);
        //初始化 toolbar 控件
        setupToolbar(R.id.asetting_toolbar);

        findViewById(R.id.asetting_tv_head).setOnClickListener(context);
        findViewById(R.id.asetting_tv_password).setOnClickListener(context);

        avatarView = (ImageView) findViewById(R.id.asetting_siv_head);
        nicknameView = (TextView) findViewById(R.id.asetting_tv_nickname);
        sexView = (TextView) findViewById(R.id.asetting_tv_sex);

        nicknameView.setOnClickListener(context);
        sexView.setOnClickListener(context);

        avatarView.setImageResource(R.drawable.ic_head_default);
        if (profile != null) {
            if (!StringUtils.isEmpty(profile.profilePic) && avatarBaseUrl != null) {
                ImageLoader.display(avatarBaseUrl + "/" + profile.profilePic, avatarView);
            }
            nicknameView.setText(profile.nickname);
            // Reuses the dialog callback to draw the starting sex label, so the sex-change
            // broadcast is also sent with the starting value.
            onSexSelected(profile.sex);
            ((TextView) findViewById(R.id.asetting_tv_phone)).setText(profile.passport);
        }
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        // The base is read again on each start, so the avatar URL uses the current server value:
        // base B and picture name p give B/p.
        avatarBaseUrl = TastyApplication.getImgServer(0);
        avatarView.setImageResource(R.drawable.ic_head_default);
        if (!StringUtils.isEmpty(profile.profilePic) && avatarBaseUrl != null) {
            ImageLoader.display(avatarBaseUrl + "/" + profile.profilePic, avatarView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // 6079 is the request code onClick uses for ChangeNicknameActivity and 6078 the one for
        // SelectAvatarActivity. Any result other than RESULT_OK, such as a back press, leaves the
        // profile unchanged.
        if (requestCode == 6079 && resultCode == RESULT_OK) {
            profile.nickname = data.getStringExtra("new_nickname");
            nicknameView.setText(profile.nickname);
        } else if (requestCode == 6078 && resultCode == RESULT_OK) {
            profile.profilePic = data.getStringExtra("new_head");
            avatarView.setImageResource(R.drawable.ic_head_default);
            if (!StringUtils.isEmpty(profile.profilePic) && avatarBaseUrl != null) {
                ImageLoader.display(avatarBaseUrl + "/" + profile.profilePic, avatarView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asetting_tv_head:
                startActivityForResult(new Intent(context, SelectAvatarActivity.class)
                        .putExtra("title", getString(R.string.select_head)), 6078);
                break;
            case R.id.asetting_tv_nickname:
                startActivityForResult(new Intent(context, ChangeNicknameActivity.class)
                        .putExtra("old_nickname", profile.nickname), 6079);
                break;
            case R.id.asetting_tv_sex:
                // The dialog is built once and reused, and selectSex marks the current value
                // before each show.
                if (sexDialog == null) {
                    sexDialog = new SexSelectDialog(context, context);
                }
                sexDialog.selectSex(profile.sex);
                sexDialog.show();
                break;
            case R.id.asetting_tv_password:
                startActivity(new Intent(context, GetCodeActivity.class)
                        .putExtra("user_passport", profile.passport)
                        .putExtra("title", getString(R.string.phone_login_verify_code)));
                break;
        }
    }

    @Override
    public void onSexSelected(int sex) {
        profile.sex = sex;
        // The broadcast goes out before the label is set; 1 shows male, 2 shows female, and any
        // other value clears the text.
        broadcast(new Intent("com.obvanor.tasty.action.ACTION_SEX_CHANGE").putExtra("user_sex", sex));
        switch (profile.sex) {
            case 1:
                sexView.setText(R.string.male);
                break;
            case 2:
                sexView.setText(R.string.female);
                break;
            default:
                sexView.setText(null);
                break;
        }
    }

}
