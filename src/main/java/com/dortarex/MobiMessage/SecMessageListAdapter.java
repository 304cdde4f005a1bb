/*
 * Binds recycled rows of the secure message list to JunkMessage records. Each row shows a sender
 * or "me" label, the linkified body and its formatted time, a decrypt button for bodies in an
 * encrypted form, and a send-error icon for failed messages. Every visual property is set on each
 * call, because recycled rows keep whatever state the previous record left.
 */
package com.dortarex.MobiMessage;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

final class SecMessageListAdapter extends ArrayAdapter
{
    private List items = null;

    final ActivitySecMessageList activity;

    SecMessageListAdapter(ActivitySecMessageList activity, Context context, List items)
    {
        super(context, R.layout.messagelistitem, items);
        this.activity = activity;
        this.items = items;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // A null convertView means no row is available for reuse, so a new messagelistitem row is
        // inflated without attaching it to the parent.
        if(view == null)
        {
            view = activity.getLayoutInflater().inflate(R.layout.messagelistitem, parent, false);
        }
        JunkMessage record = (JunkMessage) items.get(position);
        TextView nameTextView = (TextView)view.findViewById(R.id.txtName);
        TextView messageTextView = (TextView)view.findViewById(R.id.txtSms);
        TextView timeTextView = (TextView)view.findViewById(R.id.txtTime);
        ImageView sendErrorImageView = (ImageView)view.findViewById(R.id.imgSendError);
        Button button = (Button)view.findViewById(R.id.btn_decrypturl);
        // A new listener is attached on every bind, so a recycled button acts on the current
        // record and not on the row's earlier one.
        button.setOnClickListener(new DecryptButtonListener(this, record));
        // The button is shown for bodies containing the URL marker or starting with the fixed
        // prefix, the same two forms DecryptConfirmListener handles.
        if(record.smsStr.indexOf("http://s.shortlink.example/s/") >= 0)
        {
            button.setVisibility(View.VISIBLE);
        } 
        else if(record.smsStr.startsWith("QzMwMDAxM"))
        {
            button.setVisibility(View.VISIBLE);
        } 
        else
        {
            button.setVisibility(View.GONE);
        }
        
        // fromType 2 and 4 count as own messages: white background and the "me"
        // label. Others get a light blue tint and the sender name.
        if(2 == record.fromType || 4 == record.fromType)
        {
            view.setBackgroundColor(Color.WHITE);
        } 
        else
        {
            // Incoming messages get the light blue tint; the white branch above also resets rows
            // recycled from incoming ones.
            view.setBackgroundColor(Color.rgb(0xee, 0xfd, 0xff));
        }
        if(4 == record.fromType)
        {
            sendErrorImageView.setVisibility(View.VISIBLE);
        } 
        else
        {
            sendErrorImageView.setVisibility(View.GONE);
        }
        if(2 == record.fromType || 4 == record.fromType)
        {
            nameTextView.setText((new StringBuilder(String.valueOf(activity.getString(R.string.ME)))).append(":").toString());
        } 
        else
        {
            nameTextView.setText((new StringBuilder(String.valueOf(record.getName()))).append(":").toString());
        }
        messageTextView.setText(record.smsStr);
        // The date pattern comes from the MSG_DATE resource and formats the record's timestamp.
        timeTextView.setText((new SimpleDateFormat(activity.getString(R.string.MSG_DATE))).format(record.timestamp));
        // Linkify runs after setText because it scans the text currently in the view. With
        // Linkify.ALL, web, email, phone and map addresses become links.
        Linkify.addLinks(messageTextView, Linkify.ALL);
        return view;
    }
}
