/*
 * Lays out a description editor as a header row (type 1, title and content), one row per picture
 * path (type 2) and a footer with the add button (type 3). The item count is therefore the number
 * of pictures plus two. Picture edits go straight into the DescriptionDto it was given, followed
 * by RecyclerView change notifications. Clicks from the holders come back to onClick and are
 * passed to the PicTextListener as picture list indexes. getTitle and getContent read the header's
 * edit fields.
 */
package com.obvanor.tasty.business.operator.edittasty.pictext.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.edittasty.pictext.viewholder.PicTextViewHolder;
import com.obvanor.tasty.entity.operating.DescriptionDto;

/**
 * 添加菜肴&编辑详情菜肴图文介绍 RecyclerView Adapter
 */
public class PicTextAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Set when the header row is created; the activity reads the typed text through it.
     */
    private PicTextViewHolder headerHolder;
    private PicTextListener listener;
    private DescriptionDto description;
    /**
     * False once three pictures are present; passed to the footer through setAddPicEnabled.
     */
    private boolean showAddButton = true;
    private String hint;
    /**
     * Passed to each picture row's loadPic together with hint.
     */
    private int[] imageSize = new int[2];

    public PicTextAdapter(PicTextListener listener) {
        this.listener = listener;
    }

    public PicTextViewHolder createHolder(ViewGroup parent, int viewType) {
        PicTextViewHolder holder;
        switch (viewType) {
            case 2:
                holder = new PicTextViewHolder(View.inflate(parent.getContext(),
                        R.layout.item_tasty_pic, null), viewType, this);
                break;
            case 3:
                holder = new PicTextViewHolder(View.inflate(parent.getContext(),
                        R.layout.item_tasty_pic_footer, null), viewType, this);
                break;
            default:
                // 1 为头部（标题与内容）
                holder = new PicTextViewHolder(View.inflate(parent.getContext(),
                        R.layout.item_tasty_pic_header, null), viewType, this);
                // Only the header case keeps a reference; there is one header, at position 0.
                headerHolder = holder;
                break;
        }
        return holder;
    }

    public void bindHolder(PicTextViewHolder holder, int position) {
        // Before setDescription nothing is bound, so the header and footer keep their inflated
        // state.
        if (description != null) {
            if (position == 0) {
                holder.bind(description);
            } else if (position == description.picList.size() + 1) {
                holder.setAddPicEnabled(showAddButton);
            } else {
                // Row n shows picture n - 1 because the header takes row 0.
                holder.loadPic(description.picList.get(position - 1), hint, imageSize);
            }
        }
    }

    private boolean hasRoom() {
        // Room remains while fewer than three pictures are present.
        return this.description.picList.size() < 3;
    }

    public void setDescription(DescriptionDto description) {
        this.description = description;
        this.showAddButton = hasRoom();
        notifyDataSetChanged();
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void addPic(String path) {
        if (description != null) {
            // The new picture's item index is the old size plus one for the header; everything
            // from there is refreshed.
            int position = description.picList.size() + 1;
            notifyItemInserted(position);
            description.picList.add(path);
            this.showAddButton = hasRoom();
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    public void removePic(int position) {
        if (description != null) {
            try {
                // The adapter row is position + 1 to skip the header; position is a picList index.
                notifyItemRemoved(position + 1);
                description.picList.remove(position);
                // A removal always frees a slot, so the add button comes back.
                this.showAddButton = true;
                notifyItemRangeChanged(position + 1, getItemCount());
            } catch (Exception ignored) {
            }
        }
    }

    public void replacePic(int position, String path) {
        if (description != null) {
            try {
                notifyItemChanged(position + 1);
                // Removing then inserting at the same index keeps the order, e.g. replacing index
                // 1 of [a,b,c] gives [a,x,c].
                description.picList.remove(position);
                description.picList.add(position, path);
                notifyItemRangeChanged(position + 1, 1);
            } catch (Exception ignored) {
            }
        }
    }

    public String getTitle() {
        // Returns trimmed text and needs the header row to exist.
        return headerHolder.titleEdit.getText().toString().trim();
    }

    public String getContent() {
        return headerHolder.contentEdit.getText().toString().trim();
    }

    @Override
    public int getItemCount() {
        // The header and footer are always present, so the count is never below 2.
        return description == null ? 2 : (2 + description.picList.size());
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {
            viewType = 1;
        } else if (description == null && position == 1) {
            viewType = 3;
        } else if (position == description.picList.size() + 1) {
            viewType = 3;
        } else {
            viewType = 2;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PicTextViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        // Picture rows carry their path as the view tag, and indexOf maps it back to a list index;
        // with duplicate paths the first match is used.
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.aai_tv_add_pic:
                listener.onAddPic();
                break;
            case R.id.itp_iv_pic:
                if (listener != null && tag != null && tag instanceof String) {
                    listener.onPicClick(description.picList.indexOf(tag));
                }
                break;
            case R.id.itp_iv_delete_pic:
                if (listener != null && tag != null && tag instanceof String) {
                    listener.onPicDelete(description.picList.indexOf(tag));
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
