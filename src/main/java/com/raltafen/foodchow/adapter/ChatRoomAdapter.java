/*
 * Shows a list of ChatRoom items as RecyclerView rows with each shop's name, and turns a tap on a
 * row into a start of ChatActivity. The host activity is kept so that a tap can read the stored
 * user id and start the chat screen. The adapter holds the list the caller passed in, so the
 * caller changes that list and notifies the adapter for new rooms to appear.
 */
package com.raltafen.foodchow.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.ChatActivity;
import com.raltafen.foodchow.model.ChatRoom;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;

/**
 * The user's chat rooms, one row per shop. Tapping a row opens ChatActivity with that shop.
 */
public class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.MyViewHolder> {
    /**
     * Same list object the caller passed to the constructor; getItemCount and onBindViewHolder
     * read it directly.
     */
    private ArrayList<ChatRoom> chatRoomList;
    FragmentActivity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView shopNameTv;
        public MyViewHolder(View view) {
            super(view);
            shopNameTv = (TextView) view.findViewById(R.id.chatroom_shop_name);
        }
    }


    public ChatRoomAdapter(FragmentActivity activity, ArrayList<ChatRoom> chatRoomList) {
        this.chatRoomList = chatRoomList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatroom_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // chatRoom is final so the listener made for this row captures the room bound now; a
        // recycled holder gets a fresh listener on its next bind.
        final ChatRoom chatRoom = chatRoomList.get(position);
        holder.shopNameTv.setText(chatRoom.getChatShopName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ChatActivity looks the room up again from the user id and the shop id.
                Intent intent = new Intent(activity, ChatActivity.class);
                // The user id is read from preferences when the row is tapped, not when it was
                // bound.
                intent.putExtra(MyConstants.MESSAGE_USERID, new AppPreference(activity).getUserId());
                intent.putExtra(MyConstants.MESSAGE_SHOPID, chatRoom.getChatShopId());
                intent.putExtra(MyConstants.MESSAGE_SHOPNAME, chatRoom.getChatShopName());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chatRoomList.size();
    }
}
