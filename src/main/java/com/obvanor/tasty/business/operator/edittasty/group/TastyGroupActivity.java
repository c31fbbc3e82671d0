/*
 * Lets the user review a list of groups and hands that list back to the screen that opened it. The
 * list arrives under the "group" extra and is shown in a vertical RecyclerView through
 * SelectGroupAdapter. When the confirm button is pressed, the activity returns the same list
 * object it gave the adapter, with RESULT_OK, and then closes.
 */
package com.obvanor.tasty.business.operator.edittasty.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.edittasty.group.adapter.SelectGroupAdapter;
import com.obvanor.tasty.entity.edittasty.GroupDto;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.util.ArrayList;

public class TastyGroupActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<GroupDto> groupList;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tasty_group);

        // Unchecked cast of the serialized extra. If the extra is absent this is null, and null is
        // passed on to the adapter and the result unchanged.
        groupList = (ArrayList<GroupDto>) getIntent().getSerializableExtra("group");

        setupToolbar(R.id.asdg_toolbar);

        findViewById(R.id.asdg_btn_confirm).setOnClickListener(this);

        RecyclerView rvGroups = (RecyclerView) findViewById(R.id.asdg_rv_group);
        rvGroups.setLayoutManager(new LinearLayoutManager(this));
        rvGroups.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider_business_hours), 1));

        SelectGroupAdapter sga = new SelectGroupAdapter();
        rvGroups.setAdapter(sga);

        // The field is kept so onClick can return this exact list object.
        sga.setGroups(groupList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asdg_btn_confirm: {
                // The result uses the same "group" key the list was read from, so the caller reads
                // it back with that key.
                Intent data = new Intent().putExtra("group", groupList);
                setResult(RESULT_OK, data);
                finish();
            }
            // The break sits after the braced case block and ends the switch for the confirm
            // button.
            break;
        }
    }
}
