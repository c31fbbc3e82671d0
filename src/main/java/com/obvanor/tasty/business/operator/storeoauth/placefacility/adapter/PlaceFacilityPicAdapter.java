/*
 * Shows up to six facility photos in a grid, followed by an add slot while fewer than six are
 * shown. The list given to setPics is kept by reference, and addPic and removePic change it in
 * place, so the caller's list follows every edit. Clicks from the holders come back to onClick,
 * which forwards add requests and the index of the tagged picture to the listener; joinPics turns
 * the current list into the ';'-joined string sent to the server.
 */
package com.obvanor.tasty.business.operator.storeoauth.placefacility.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.storeoauth.placefacility.photo.FacilityPhotoHolder;

import java.util.List;

/**
 * 场所设施照片适配器
 */
public class PlaceFacilityPicAdapter
        extends RecyclerView.Adapter
        implements View.OnClickListener {

    private PlaceFacilityPicListener listener;
    private List<String> pics;
    private String pathPrefix;
    /**
     * Read only when a holder is created, so a new value from setPics applies to holders built
     * after that call.
     */
    private boolean deletable = true;

    public PlaceFacilityPicAdapter(PlaceFacilityPicListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPicHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPic((FacilityPhotoHolder)holder, position);
    }

    public FacilityPhotoHolder createPicHolder(ViewGroup parent, int itemViewType){
        FacilityPhotoHolder vh;
        switch (itemViewType) {
            case 2:
                vh = new FacilityPhotoHolder(View.inflate(parent.getContext(), R.layout.item_about_pics_footer, null),
                        deletable, itemViewType, this);
                break;
            default:
                vh = new FacilityPhotoHolder(View.inflate(parent.getContext(), R.layout.item_about_pics_normal, null),
                        deletable, itemViewType, this);

                break;
        }
        return vh;
    }

    /**
     * 把所有图片地址用";"连接
     */
    public String joinPics(){
        StringBuilder stringBuilder = new StringBuilder();
        if(pics != null){
            for(String path : pics){
                stringBuilder.append(path).append(";");
            }
        }
        // Drops the trailing ';', e.g. [a, b] gives "a;b", while a null or empty list gives "".
        return (stringBuilder.length() > 0) ? stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString() : "";
    }

    public void removePic(int index){
        if(pics != null){
            try {
                notifyItemRemoved(index);
                pics.remove(index);
                // Below six pictures the add slot comes back at the end.
                if (pics.size() == 5)
                    notifyItemInserted(5);
                notifyItemRangeChanged(index, getItemCount());
            } catch (Exception e){
            }
        }
    }

    public void bindPic(FacilityPhotoHolder holder, int index){
        //加号位置不绑定图片
        if (index >= 0 && index < getItemCount() &&
                (pics != null && pics.size() >= 6 || index != getItemCount() - 1)) {
            holder.bind(pathPrefix, pics.get(index));
        }
    }

    public void setPathPrefix(String prefix){
        this.pathPrefix = prefix;
    }

    /**设置图片**/
    public void setPics(boolean deletable, List<String> pics) {
        this.pics = pics;
        this.deletable = deletable;
        notifyDataSetChanged();
    }

    /**添加图片**/
    public void addPic(String path){
        if(pics != null){
            int count = pics.size();
            // The sixth picture takes the add slot's place, so no row is added.
            if (count < 5)
                notifyItemInserted (count);
            pics.add(path);
            notifyItemRangeChanged(count, getItemCount());
        }
    }

    @Override
    public int getItemCount() {
        // Six pictures fill the grid with no add slot, fewer get one extra slot (2 pictures give 3
        // items), and a null list shows only the add slot.
        return (pics == null) ? (1) : ((pics.size() == 6) ? 6 : (pics.size() + 1));
    }

    //图片多于或者等于6张、加号图片不显示。
    @Override
    public int getItemViewType(int position) {
        // Type 2, the add slot, is the position just past the last picture while there are fewer
        // than six.
        return ((pics == null || pics.size() < 6) && ((pics == null && position == 0) || position == pics.size())) ?
                (2) : (1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iapf_iv_add_pic:
                if(listener != null)
                    listener.onAddPicRequested();
                break;
            case R.id.iapn_btn_delete:
            case R.id.iapn_delete:
                // The delete view's tag has to be the picture path; indexOf returns its first
                // match, or -1 if the path is gone.
                if(listener != null && v.getTag() != null && (v.getTag() instanceof String) )
                    listener.onPicDelete(pics.indexOf(v.getTag()));
                break;
        }
    }
}
