/*
 * Drives a RecyclerView of members grouped under section titles, in either a selection mode with a
 * checkbox and age or a browse mode with audit status and an arrow. For each position it asks the
 * shared MemberScrollerAdapter which section holds it and shows the section title only on that
 * section's first row. Row clicks all go to this adapter's onClick, which forwards to the listener
 * set via setOnItemClickListener, so that must be set before any row is tapped.
 */
package com.pellavio.module.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.module.activity.model.MemberModel;
import com.pellavio.module.activity.model.SectionModel;
import com.pellavio.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMemberAdapter extends RecyclerView.Adapter<MyMemberAdapter.MemberViewHolder> implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Positions passed to fromItemIndex are indexes into this list, so its order must match the
     * one the scroller adapter's sections describe.
     */
    private List<MemberModel> mContacts;

    private OnItemClickListener mItemClickListener;

    private static final String NAME_FORMAT = "%s %s";

    private MemberScrollerAdapter mMemberScrollerAdapter;

    private boolean isSelect;

    /**
     * Filled once in the constructor from each member's isChecked(), keyed by list index.
     */
    private Map<Integer, Boolean> checkStatus;

    public MyMemberAdapter(Context context, List<MemberModel> contacts, boolean isSelect, MemberScrollerAdapter memberScrollerAdapter) {
        mContext = context;
        mContacts = contacts;
        mInflater = LayoutInflater.from(context);
        mMemberScrollerAdapter = memberScrollerAdapter;
        this.isSelect = isSelect;

        checkStatus = new HashMap<>();
        for (int i = 0; i < mContacts.size(); i++) {
            checkStatus.put(i, mContacts.get(i).isChecked());
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_my_member, parent, false);
        MemberViewHolder viewHolder = new MemberViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, final int position) {
        final MemberModel member = mContacts.get(position);

        // onClick passes 0 as the position, so this tag is how the listener learns which member
        // was tapped.
        holder.lnlMember.setTag(member);

        // Example: if a section starts at index 3, position 3 shows its title and divider, while
        // position 4 in the same section gets an empty header and no line.
        SectionModel section = mMemberScrollerAdapter.fromItemIndex(position);
        if (section.getIndex() == position) {
            holder.txtCharacter.setText(section.getTitle());
            holder.line.setVisibility(View.VISIBLE);
        } else {
            // Cleared explicitly because a recycled holder may still show a header from an earlier
            // row.
            holder.txtCharacter.setText("");
            holder.line.setVisibility(View.GONE);
        }

        holder.lnlMember.setOnClickListener(this);

        // Each branch sets all four visibilities, so a recycled holder never keeps the other
        // mode's layout.
        if (isSelect) {
            holder.btnSelect.setVisibility(View.VISIBLE);
            holder.btnSelect.setChecked(member.isChecked());
            holder.txtAge.setVisibility(View.VISIBLE);
            holder.txtAge.setText(member.getAge() + "岁");
            holder.txtStatus.setVisibility(View.GONE);
            holder.btnNext.setVisibility(View.GONE);
        } else {
            holder.btnSelect.setVisibility(View.GONE);
            holder.txtAge.setVisibility(View.GONE);
            holder.txtStatus.setVisibility(View.VISIBLE);
            holder.btnNext.setVisibility(View.VISIBLE);
        }

        holder.imgHead.setImageResource(R.drawable.icon_member_head);
        holder.txtName.setText(member.getMemberName());
        // Sex code 2 shows as female; any other value falls to male.
        if (member.getSex() == 2) {
            holder.txtSex.setText("女");
            holder.imgSex.setImageResource(R.drawable.icon_pink_woman);
        } else {
            holder.txtSex.setText("男");
            holder.imgSex.setImageResource(R.drawable.icon_pink_man);
        }
        // Only TO_AUDIT and AUDIT_PASS have their own text; a blank, null or any other status
        // shows the rejected label.
        if (Utils.notBlank(member.getAuditStatus()) && member.getAuditStatus().equals("TO_AUDIT")) {
            holder.txtStatus.setText("待审核");
        } else if (Utils.notBlank(member.getAuditStatus()) && member.getAuditStatus().equals("AUDIT_PASS")) {
            holder.txtStatus.setText("");
        } else {
            holder.txtStatus.setText("审核不通过");
        }
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    @Override
    public void onClick(View v) {
        // Passes 0 for every row; the member must be read from v.getTag().
        mItemClickListener.onItemClick(v, 0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Looks up every row view once per holder, so binding a recycled row needs no further lookups.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout lnlMember;
        private TextView txtCharacter;
        private View line;
        private CheckBox btnSelect;
        private ImageView imgHead;
        private TextView txtName;
        private TextView txtSex;
        private TextView txtAge;
        private ImageView imgSex;
        private TextView txtStatus;
        private ImageView btnNext;

        public MemberViewHolder(View itemView) {
            super(itemView);
            lnlMember = itemView.findViewById(R.id.lnl_member);
            txtCharacter = itemView.findViewById(R.id.txt_character);
            line = itemView.findViewById(R.id.line);
            btnSelect = itemView.findViewById(R.id.btn_select);
            imgHead = itemView.findViewById(R.id.img_head);
            txtName = itemView.findViewById(R.id.txt_name);
            txtSex = itemView.findViewById(R.id.txt_sex);
            txtAge = itemView.findViewById(R.id.txt_age);
            imgSex = itemView.findViewById(R.id.img_sex);
            txtStatus = itemView.findViewById(R.id.txt_status);
            btnNext = itemView.findViewById(R.id.btn_next);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
