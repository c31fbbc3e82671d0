/*
 * Shows the system dish tags in a four-column grid and marks the tags passed in under "taglist" as
 * selected. The user toggles them through TagAdapter, and the screen returns the selection. The
 * adapter gets the same list object that came in, so its toggles change selectedTags directly. The
 * save button sends that list back under "selectedtag" with RESULT_OK. Leaving by back or by the
 * toolbar asks for confirmation only when the adapter reports a changed selection.
 */
package com.obvanor.tasty.business.operator.edittasty.tag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.edittasty.tag.adapter.TagAdapter;
import com.obvanor.tasty.entity.config.start.operator.DishTagDto;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签页（接收传递过来的标签，并且对结果给出操作)
 * 传递：Intent.putSerializeExtra（key,list<string>）
 * 结果：setResult(RESULT_OK,new Intent().putSerializeExtra(key,list<string>)))
 */
public class TagActivity extends BaseActivity implements View.OnClickListener, ScaleDialogListener {

    final TagAdapter tagAdapter;
    private final TagActivity self;
    private List<String> selectedTags;

    public TagActivity() {
        self = this;
        // The adapter is built in the constructor, with this activity as the context for its
        // toasts, so it exists before initContent runs.
        tagAdapter = new TagAdapter(self);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tasty_tag);
        selectedTags = (List<String>) getIntent().getSerializableExtra("taglist");

        setupToolbar(R.id.asl_toolbar);

        // Without an incoming list there is nothing to edit, so the screen closes at once.
        if (selectedTags == null) {
            finish();
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.asl_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed: ask before leaving only if the selection differs
                // from the starting one.
                if (tagAdapter.hasChanged()) {
                    confirmExit();
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.asl_btn_save_tasty).setOnClickListener(self);

        RecyclerView rv = (RecyclerView) findViewById(R.id.asl_rv);
        rv.setLayoutManager(new GridLayoutManager(self, 4));
        // Item animations are off, so notifyItemChanged after a toggle redraws the cell without
        // animating it.
        rv.setItemAnimator(null);

        // Must run before setTags and before any tap, since the adapter adds to and removes from
        // this list.
        tagAdapter.setInitialTags(selectedTags);
        List<DishTagDto> systemTags = TastyApplication.getDishTagList();
        List<DishTagDto> tags = new ArrayList<>();

        if (systemTags != null) {
            for (DishTagDto tag : systemTags) {
                // Fresh DTOs are built so each selected flag reflects the incoming names; a
                // missing system list leaves the grid empty.
                tags.add(new DishTagDto(tag.name, selectedTags.contains(tag.name)));
            }
        }

        tagAdapter.setTags(tags);
        rv.setAdapter(tagAdapter);
    }

    final void confirmExit() {
        // This activity is the dialog's listener, so confirming leads to onConfirm.
        showDialog(true, self, 0, getString(R.string.edit_tasty_save_alert));
    }

    // interface ScaleDialogListener method
    @Override
    public void onError(ScaleDialog instance) {
    }

    @Override
    public void onConfirm(ScaleDialog instance) {
        // Confirming leaves without calling setResult, so the caller gets RESULT_CANCELED and no
        // selection.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (tagAdapter.hasChanged()) {
            confirmExit();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the save button uses this listener; it returns the list the adapter has been
        // editing.
        setResult(RESULT_OK, new Intent().putExtra("selectedtag", (Serializable) selectedTags));
        finish();
    }
}
