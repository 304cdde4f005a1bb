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
        View view1 = view;
        if(view1 == null)
        {
            view1 = activity.getLayoutInflater().inflate(R.layout.messagelistitem, viewgroup, false);
        }
        ContactInfo record = (ContactInfo) items.get(position);
        TextView nameTextView = (TextView)view1.findViewById(R.id.txtName);
        TextView messageTextView = (TextView)view1.findViewById(R.id.txtSms);
        TextView timeTextView = (TextView)view1.findViewById(R.id.txtTime);
        ImageView sendErrorImageView = (ImageView)view1.findViewById(R.id.imgSendError);
        Button button = (Button)view1.findViewById(R.id.btn_decrypturl);
        // The listener is set on every bind, because a recycled row still holds the previous
        // record's listener.
        button.setOnClickListener(new EncTypeLocalListener(this, record));
        String body = String.valueOf(record.getBody());
        // 0 is VISIBLE, 8 is GONE.
        if(body.indexOf("http://s.shortlink.example/s/") >= 0 || body.startsWith("QzMwMDAxM"))
        {
            button.setVisibility(0);
        }
        else
        {
            button.setVisibility(8);
        }
        // Provider types 2 (sent) and 5 (failed) are own messages; only 5 shows the send-error icon.
        if(2 == record.getType() || 5 == record.getType())
        {
            view1.setBackgroundColor(-1);
        }
        else
        {
            view1.setBackgroundColor(Color.rgb(0xee, 0xfd, 0xff));
        }
        if(5 == record.getType())
        {
            sendErrorImageView.setVisibility(0);
        }
        else
        {
            sendErrorImageView.setVisibility(8);
        }
        nameTextView.setText(record.getLabel());
        messageTextView.setText(record.getBody());
        timeTextView.setText(record.getDate());
        // 15 is Linkify.ALL: web, email, phone and map links.
        Linkify.addLinks(messageTextView, 15);
        return view1;
    }
}
