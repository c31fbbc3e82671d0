/*
 * Edits one staff member passed in under the "user" extra, showing the avatar, real name, nickname
 * and one toggle row per job, with save and delete actions. The chosen jobs are kept as a
 * comma-joined string of job names in selectedJobs. That string is seeded from staff.roleNames,
 * changed by toggleJob and drawn by rebuilding every row in renderJobs. submit maps the names to
 * role ids through jobIdMap before sending the edit request. Edit and delete both report to this
 * activity's onSuccess, which closes the screen with result code 250.
 */
package com.obvanor.tasty.business.operator.employees;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.h5help.H5HelpActivity;
import com.obvanor.tasty.entity.store.employees.StaffDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//修改员工信息
public class EmployeesEditActivity extends BaseActivity implements View.OnClickListener, TaskListener, ScaleDialogListener {

    private ImageView headImage;
    private TextView saveButton, nicknameText, jobText, deleteButton;
    private EditText realNameEdit;
    private EmployeesEditActivity self = this;
    private LinearLayout jobContainer;
    private StaffDto staff;
    /**
     * Comma-joined job names such as "店长,客服"; membership is tested with contains on this string,
     * not by splitting it.
     */
    private String selectedJobs = "";
    /**
     * Set only when the logged-in user's role string contains "1"; when false, renderJobs makes
     * the 店长 row unclickable.
     */
    private boolean isAdmin = false;
    /**
     * Maps job name to role id for submit; it includes 店主 even though that name gets no row, so a
     * 店主 already in roleNames still maps to 1.
     */
    private HashMap<String, Integer> jobIdMap = new HashMap<>();
    /**
     * Rows shown by renderJobs, in this order; filled in loadStaffInfo, which must run before any
     * render.
     */
    private List<String> jobNames = new ArrayList<>();
    private ImageView infoIcon;

    @Override
    protected void initContent(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_employeesedit);
        // Keeps the keyboard closed on open even though the real-name field can take focus.
        self.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupToolbar(R.id.employees_toolbar);

        headImage = (ImageView) findViewById(R.id.employees_iv_head);
        saveButton = (TextView) findViewById(R.id.employees_tv_save);
        realNameEdit = (EditText) findViewById(R.id.employees_et_realname);
        nicknameText = (TextView) findViewById(R.id.employees_tv_nickname);
        jobContainer = (LinearLayout) findViewById(R.id.employees_ly_job);
        deleteButton = (TextView) findViewById(R.id.employees_tv_delete);
        infoIcon = (ImageView) findViewById(R.id.employees_iv_info);
        findViewById(R.id.employees_tv_info).setOnClickListener(self);


        jobText = (TextView) findViewById(R.id.employees_tv_job);

        saveButton.setOnClickListener(self);
        deleteButton.setOnClickListener(self);
        infoIcon.setOnClickListener(self);

        staff = (StaffDto) getIntent().getSerializableExtra("user");
        // With no staff passed in there is nothing to edit, so the screen closes at once.
        if (staff == null) {
            finish();
        } else {
            if (TastyApplication.getUserRoles().contains("1")) {
                isAdmin = true;
            }
            loadStaffInfo();
        }

    }

    @Override
    public void onError(ApiResult response) {
        showError(response.getMessage());
    }

    @Override
    public void onSuccess(Object result, Object extraInfo) {
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra("action", "close");
            // Code 250 with action "close" is what EmployeesSearchActivity.onActivityResult waits
            // for before closing itself too.
            setResult(250, intent);
            finish();
        }
    }

    @Override
    public void onError(ScaleDialog dialog) {

    }

    @Override
    public void onConfirm(ScaleDialog dialog) {
        // Tag 1 is set only by the delete button in onClick; resetting it to 0 makes a repeated
        // confirm on the same dialog send no second delete.
        if (dialog.getTag() == 1) {
            dialog.setTag(0);
            // 删除
            ApiRequest request = RequestFactory.deleteStaff(staff.uid);
            new ApiTask(self).execute(request);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.employees_tv_save:
                submit();
                break;
            case R.id.employees_tv_info:
            case R.id.employees_iv_info:
                H5HelpActivity.start(self, getString(R.string.to_staff));
                break;
            case R.id.employees_tv_delete:
                showDialog(true, self, 1, getString(R.string.employees_edit_delete_title));
                break;
            // The row and its icon both carry the job name as their tag, set in renderJobs, so
            // tapping either toggles the same job.
            case R.id.employees_rl_job:
                toggleJob((String) view.getTag());
                break;
            case R.id.employees_ibn:
                toggleJob((String) view.getTag());
                break;
        }
    }

    /**
     * Adds or removes one name, then redraws every row. Removing 店长 from "店长,客服" strips "店长," to
     * leave "客服". Removing 客服 strips ",客服" to leave "店长". Adding 配送员 to "店长" gives "店长,配送员".
     */
    private void toggleJob(String jobName) {

        if (!selectedJobs.equals("")) {
            if (selectedJobs.contains(jobName)) {
                selectedJobs = selectedJobs.replace(jobName + ",", "").replace("," + jobName, "").replace(jobName, "").trim();
            } else {
                selectedJobs += "," + jobName;
            }
        } else {
            // With nothing chosen yet, the name becomes the whole string, so no leading comma is
            // added.
            selectedJobs = jobName;
        }
        // renderJobs only appends rows, so the old ones must be cleared first or every job would
        // appear twice.
        jobContainer.removeAllViews();
        renderJobs();
    }

    private void loadStaffInfo() {
        jobIdMap.put("店主", 1);
        jobIdMap.put("店长", 2);
        jobIdMap.put("接单员", 5);
        jobIdMap.put("配送员", 9);
        jobIdMap.put("客服", 4);

        jobNames.add("店长");
        jobNames.add("接单员");
        jobNames.add("配送员");
        jobNames.add("客服");

        selectedJobs = staff.roleNames;
        // Delete is hidden for staff who have no roles and for the logged-in user's own record.
        if (StringUtils.isEmpty(selectedJobs) || staff.uid == TastyApplication.getLoginUserId()) {
            deleteButton.setVisibility(View.GONE);
        }
        renderJobs();
        if (!StringUtils.isEmpty(staff.name)) {
            realNameEdit.setText(staff.name);
            // Puts the cursor after the existing name.
            realNameEdit.setSelection(staff.name.length());
            realNameEdit.clearFocus();
        }
        nicknameText.setText(staff.nickname);

        String imgServer = TastyApplication.getImgServer(0);
        // The default picture is set first, so it stays when there is no profile picture or no
        // image server.
        headImage.setImageResource(R.drawable.ic_head_default);
        if (!StringUtils.isEmpty(staff.profilePic) && imgServer != null) {
            ImageLoader.display(imgServer + "/" + staff.profilePic, headImage);
        }
    }


    private void renderJobs() {
        LayoutInflater inflater = LayoutInflater.from(self);
        for (int i = 0; i < jobNames.size(); i++) {
            String jobName = jobNames.get(i);
            // Each row gets its own inflated view; the loop runs once per job name.
            final View view = inflater.inflate(R.layout.item_employees_job, null);
            RelativeLayout jobLayout = (RelativeLayout) view.findViewById(R.id.employees_rl_job);
            TextView jobNameView = (TextView) view.findViewById(R.id.employees_tv_job_name);
            ImageButton imgBtn = (ImageButton) view.findViewById(R.id.employees_ibn);
            imgBtn.setOnClickListener(self);
            jobLayout.setOnClickListener(self);
            imgBtn.setTag(jobName);
            jobLayout.setTag(jobName);

            jobNameView.setText(jobName);
            if (selectedJobs.contains(jobName)) {
                imgBtn.setBackgroundResource(R.drawable.ic_cancel_cause_cheked);
            } else {
                imgBtn.setBackgroundResource(R.drawable.ic_cancel_cause_normal);
            }
            // 店长 cannot be toggled when the current user holds role "2" or is not an admin. Both
            // the image button and the row layout are disabled.
            if (TastyApplication.getUserRoles().contains("2") || !isAdmin) {
                if (jobName.equals("店长")) {
                    imgBtn.setClickable(false);
                    jobLayout.setClickable(false);
                }
            }
            jobContainer.addView(view);
        }
        // Summary text: "店主,客服" becomes "店主 客服" and then "  客服", so the owner role is blanked out
        // of the display.
        jobText.setText(selectedJobs.replace(",", " ").replace("店主", " "));
    }

    private void submit() {

        // Saving needs at least one job and a non-empty real name; each case shows its own error.
        if (!selectedJobs.equals("")) {
            String[] arrilist = selectedJobs.split("[,]");
            String roleids = "";
            for (int i = 0; i < arrilist.length; i++) {
                String roleName = arrilist[i];
                // Each name is looked up in jobIdMap; for example "店长,客服" builds the ids "2,4".
                int roleId = Integer.parseInt(jobIdMap.get(roleName).toString());
                if (roleids.equals("")) {
                    roleids += roleId;
                } else {
                    roleids += "," + roleId;
                }
            }

            if (StringUtils.isEmpty(realNameEdit.getText().toString())) {
                showError(getResources().getString(R.string.employees_edit_error_nickname));
            } else {
                String realname = realNameEdit.getText().toString();
                // The staff imid from the incoming record is sent back unchanged with the new name
                // and role ids.
                ApiRequest request = RequestFactory.editStaff(staff.uid, realname, roleids, staff.imid);
                new ApiTask(self).execute(request);
            }

        } else {
            showError(getResources().getString(R.string.employees_edit_error_job));
        }
    }
}
