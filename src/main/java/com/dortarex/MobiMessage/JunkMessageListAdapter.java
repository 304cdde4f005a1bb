/*
 * Fills recycled thread-list rows for the junk message list, one JunkMessage per position, showing
 * its name, a shortened body and its time text.
 */
package com.dortarex.MobiMessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class JunkMessageListAdapter extends ArrayAdapter
{
    private List items = null;

    private ActivityJunkMessageList activity = null;

    JunkMessageListAdapter(ActivityJunkMessageList activity, Context context, List items2)
    {
        super(context, R.layout.threadlistitem, items2);
        this.activity = activity;
        items = items2;
    }

    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        View view1 = view;
        // A null convertView means no row is available for reuse, so a new row is inflated into
        // the parent without attaching it.
        if(view1 == null)
        {
            view1 = activity.getLayoutInflater().inflate(R.layout.threadlistitem, viewgroup, false);
        }
        JunkMessage junkMessage = (JunkMessage) items.get(position);
        TextView nameView = (TextView)view1.findViewById(R.id.txtName);
        TextView smsView = (TextView)view1.findViewById(R.id.txtSms);
        TextView timeView = (TextView)view1.findViewById(R.id.txtTime);

        TextView txtDraft = (TextView)view1.findViewById(R.id.txtDraft);
        

        // The name view gets getName() and the time view gets getTimeText().
        nameView.setText(junkMessage.getName());
        String subject = junkMessage.smsStr;
        // Bodies longer than 15 characters are cut to their first 15 characters plus "...". For
        // example, a 20-character body becomes 18 characters, while a body of exactly 15 is shown
        // unchanged.
        if(subject.length() > 15)
            subject = (new StringBuilder(String.valueOf(subject.substring(0, 15)))).append("...").toString();
        smsView.setText(subject);
        timeView.setText(junkMessage.getTimeText());
        // The draft marker is hidden on every call because a recycled row may have had it shown.
        txtDraft.setVisibility(View.GONE);
        return view1;
    }
}
