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

import java.util.List;

/**
 * Rows of one system SMS conversation, the twin of SecMessageListAdapter over ContactInfo: label
 * holds the "label:" text, body the body, date the date and id the provider's _id.
 */
final class MessageListAdapter extends ArrayAdapter
{
    private List items = null;

    final ActivityMessageList activity;

    MessageListAdapter(ActivityMessageList activity, Context context, List items)
    {
        super(context, R.layout.messagelistitem, items);
        this.activity = activity;
        this.items = items;
    }

    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        View row = view;
        if(row == null)
        {
            row = activity.getLayoutInflater().inflate(R.layout.messagelistitem, viewgroup, false);
        }
        ContactInfo record = (ContactInfo) items.get(position);
        TextView nameTextView = (TextView)row.findViewById(R.id.txtName);
        TextView messageTextView = (TextView)row.findViewById(R.id.txtSms);
        TextView timeTextView = (TextView)row.findViewById(R.id.txtTime);
        ImageView sendErrorImageView = (ImageView)row.findViewById(R.id.imgSendError);
        Button button = (Button)row.findViewById(R.id.btn_decrypturl);
        // The listener is set on every bind, because a recycled row still holds the previous
        // record's listener.
        button.setOnClickListener(new EncTypeLocalListener(this, record));
        String body = String.valueOf(record.getBody());
        if(body.indexOf("http://s.shortlink.example/s/") >= 0 || body.startsWith("QzMwMDAxM"))
        {
            button.setVisibility(View.VISIBLE);
        }
        else
        {
            button.setVisibility(View.GONE);
        }
        // Provider types 2 (sent) and 5 (failed) are own messages; only 5 shows the send-error icon.
        if(2 == record.getType() || 5 == record.getType())
        {
            row.setBackgroundColor(Color.WHITE);
        }
        else
        {
            row.setBackgroundColor(Color.rgb(0xee, 0xfd, 0xff));
        }
        if(5 == record.getType())
        {
            sendErrorImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            sendErrorImageView.setVisibility(View.GONE);
        }
        nameTextView.setText(record.getLabel());
        messageTextView.setText(record.getBody());
        timeTextView.setText(record.getDate());
        // Linkify.ALL: web, email, phone and map links.
        Linkify.addLinks(messageTextView, Linkify.ALL);
        return row;
    }
}
