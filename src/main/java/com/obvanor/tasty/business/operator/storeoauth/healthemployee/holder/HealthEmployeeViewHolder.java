/*
 * Holds the views of one health-certificate list entry or of the list footer, chosen by view type,
 * and wires each to the click listener passed in. bind fills an entry: it stores the DTO as the
 * row layout's tag, shows the name and turns status codes 0 to 3 into audit-state strings.
 */
package com.obvanor.tasty.business.operator.storeoauth.healthemployee.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.oauthstore.HealthyEmployeeDto;

/**
 * 健康证列表ViewHolder
 */
public class HealthEmployeeViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private TextView statusView;
    private ViewGroup itemLayout;
    private ViewGroup footerLayout;

    /**
     * viewType 1 looks up the entry views and 2 only the footer layout; any other value leaves
     * every field null.
     */
    public HealthEmployeeViewHolder(View itemView, int viewType, View.OnClickListener listener) {
        super(itemView);
        switch (viewType) {
            case 1:
                itemLayout = (ViewGroup) itemView.findViewById(R.id.iheln_llyt);
                nameView = (TextView) itemView.findViewById(R.id.iheln_tv_name);
                statusView = (TextView) itemView.findViewById(R.id.iheln_tv_status);
                itemLayout.setOnClickListener(listener);
                break;
            case 2:
                footerLayout = (ViewGroup) itemView.findViewById(R.id.ihelf_rlyt);
                footerLayout.setOnClickListener(listener);
                break;
        }
    }

    /**
     * Only meant for a type 1 holder, since on a footer holder itemLayout, nameView and statusView
     * stay null; a null DTO leaves the row unchanged.
     */
    public void bind(HealthyEmployeeDto healthyEmployeeDto) {
        if(healthyEmployeeDto != null){

            itemLayout.setTag(healthyEmployeeDto);

            nameView.setText(healthyEmployeeDto.realname);
            // A status outside 0 to 3 sets no text, so a recycled holder keeps whatever status
            // text it showed before.
            if (healthyEmployeeDto.status == 0){
                statusView.setText(R.string.submit_audit);
            }else if (healthyEmployeeDto.status == 1){
                statusView.setText(R.string.submit_auditing);
            }else if (healthyEmployeeDto.status == 2){
                statusView.setText(R.string.submit_audit_pass);
            }else if (healthyEmployeeDto.status == 3){
                statusView.setText(R.string.submit_audit_not_pass);
            }

        }
    }
}
