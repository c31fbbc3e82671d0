/*
 * Lets the user pick store tags, grouped into sections, from the application-wide tag list.
 * Selection lives in each TagListDto's selected flag. Because the list copies references to the
 * same objects, flags set here stay on the shared objects. The adapter receives the starting
 * count, the clear button and the hint view, and updates them as tags toggle. Confirm returns the
 * chosen ids as a comma-separated "tags" extra with RESULT_OK, and back clears every flag before
 * leaving.
 */
package com.obvanor.tasty.business.customer.filter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.filter.adapter.TagFilterAdapter;
import com.obvanor.tasty.entity.config.start.StoreTagListDto;
import com.obvanor.tasty.entity.config.start.TagListDto;

import java.util.ArrayList;
import java.util.List;

public class StoreFilterActivity extends BaseActivity implements View.OnClickListener {

    private final StoreFilterActivity activity = StoreFilterActivity.this;
    private TextView clearButton, maxTagText;
    private final TagFilterAdapter tagAdapter = new TagFilterAdapter();
    /**
     * Holds the same DTO objects as the application list, not copies, so clearing or setting flags
     * here changes that list too.
     */
    private final List<StoreTagListDto> tagGroups = new ArrayList<>();

    /**
     * Sets every tag's flag to false, skipping groups whose tagList is null.
     */
    private void clearSelection() {
        if (null != tagGroups) {
            for (StoreTagListDto group : tagGroups) {
                if (null != group.tagList) {
                    for (TagListDto tl : group.tagList) {
                        tl.selected = false;
                    }
                }
            }
        }
    }

    /**
     * Stops at the first selected tag found in any group.
     */
    private boolean hasSelectedTag() {
        if (null != tagGroups) {
            for (StoreTagListDto group : tagGroups) {
                if (null != group.tagList) {
                    for (TagListDto tl : group.tagList) {
                        if (tl.selected) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sums selected tags across all groups, so groups with two and one selected tags give 3.
     */
    private int countSelected(List<StoreTagListDto> group) {
        int selectedCount = 0;
        if (null != group) {
            for (StoreTagListDto dto : group) {
                if (null != dto.tagList) {
                    for (TagListDto tl : dto.tagList) {
                        if (tl.selected) {
                            selectedCount++;
                        }
                    }
                }
            }
        }
        return selectedCount;
    }

    /**
     * Appends each selected id followed by a comma, then drops the last comma. For example, ids 4
     * and 7 give "4,7," and then "4,7". With nothing selected it returns an empty string.
     */
    private String getSelectedTagIds() {
        StringBuilder builder = new StringBuilder();
        if (null != tagGroups) {
            for (StoreTagListDto group : tagGroups) {
                if (null != group.tagList) {
                    for (TagListDto tl : group.tagList) {
                        if (tl.selected) {
                            builder.append(tl.tagId).append(",");
                        }
                    }
                }
            }
            if (builder.length() <= 0) {
                return "";
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Sets RESULT_OK with the joined ids under "tags" and closes the screen.
     */
    private void submitResult() {
        Intent data = new Intent().putExtra("tags", getSelectedTagIds());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_store_fiter);
        setupToolbar(R.id.asf_toolbar);

        findViewById(R.id.asf_btn_confirm).setOnClickListener(activity);
        clearButton = (TextView) findViewById(R.id.asf_btn_clear);
        clearButton.setOnClickListener(activity);
        maxTagText = (TextView) findViewById(R.id.asf_tv_max_tag);

        RecyclerView rv = (RecyclerView) findViewById(R.id.asf_rv_tag);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(tagAdapter);
        rv.setItemAnimator(null);

        // Without an application tag list, the groups stay empty and the adapter shows no rows.
        if (null != TastyApplication.getStoreTagList()) {
            tagGroups.addAll(TastyApplication.getStoreTagList());
        }

        // Flags can already be set from an earlier visit, so the clear button is enabled, in the
        // darker colour, only when the count is above zero.
        final int selectedCount = countSelected(tagGroups);
        clearButton.setClickable(selectedCount != 0);
        clearButton.setTextColor(selectedCount == 0 ? 0xFFCCCCCC : 0xFF666666);

        // The hint text is replaced only when the caller passes "empty_data" as true and at least
        // one tag is still selected.
        if (getIntent().getBooleanExtra("empty_data", false) && hasSelectedTag()) {
            maxTagText.setText(getString(R.string.fiter_search_none));
        }

        // The adapter keeps its own count and does not recount flags, so it must start from the
        // current selections for its limit check to be right.
        tagAdapter.setSelectedCount(selectedCount);
        tagAdapter.setClearButton(clearButton);
        tagAdapter.setMaxTagHint(maxTagText);
        tagAdapter.setTagGroups(tagGroups);
    }

    @Override
    public void onBackPressed() {
        // Leaving with back discards the choice by clearing the shared flags, and no result is set
        // before the default handling finishes.
        clearSelection();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asf_btn_confirm:
                submitResult();
                break;
            case R.id.asf_btn_clear:
                // Both the flags and the checkbox widgets are reset because they are separate
                // state. The button is disabled, the hint hidden and the adapter's count set to
                // zero.
                clearSelection();
                clearButton.setClickable(false);
                clearButton.setTextColor(0xFFCCCCCC);
                maxTagText.setVisibility(View.INVISIBLE);
                tagAdapter.setSelectedCount(0);
                tagAdapter.uncheckAll();
                break;
            default:
                break;
        }
    }
}
