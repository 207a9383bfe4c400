/*
 * Binds chat messages to rows that all use one layout holding two text views, one for sender code
 * "0" and one for sender code "1". Each row shows only the view that matches the message's sender
 * code.
 */
package com.raltafen.foodchow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.Message;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
    private ArrayList<Message> messageList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView messageTv,messageRestTv;
        public MyViewHolder(View view) {
            super(view);
           messageTv = (TextView) view.findViewById(R.id.message);
            messageRestTv = (TextView) view.findViewById(R.id.message_rest);

        }

    }


    /**
     * Keeps the caller's list by reference, so getItemCount follows its current size.
     */
    public ChatAdapter(Context context, ArrayList<Message> messageList) {
        this.messageList = messageList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_item_self, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Message message = messageList.get(position);
        // The matching view gets the text and the other is hidden, so a recycled row never shows
        // both. A sender code other than "0" or "1" leaves the recycled row's visibility and text
        // untouched.
        if(message.getSentBy().equalsIgnoreCase("0")) {
            holder.messageRestTv.setVisibility(View.GONE);
            holder.messageTv.setVisibility(View.VISIBLE);
            holder.messageTv.setText(message.getMessage());
        }
        else if(message.getSentBy().equalsIgnoreCase("1")) {
            holder.messageRestTv.setVisibility(View.VISIBLE);
            holder.messageTv.setVisibility(View.GONE);
            holder.messageRestTv.setText(message.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }
}
