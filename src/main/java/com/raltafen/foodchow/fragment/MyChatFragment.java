/*
 * Shows the user's chat rooms in a vertical list. onCreateView binds the views, shows the loading
 * view and calls getChatContacts, which sends one GET request through Volley with the stored user
 * id. The success callback reads a JSON object whose entries are keyed "0", "1" and so on up to
 * total_count, builds a ChatRoom for each and hands the list to ChatRoomAdapter. Both callbacks
 * hide the loading view and show the empty-text view when no rooms are held. The view fields must
 * be bound before the request is sent, because the callbacks use them.
 */
package com.raltafen.foodchow.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.adapter.ChatRoomAdapter;
import com.raltafen.foodchow.interfaces.onFragmentCallListner;
import com.raltafen.foodchow.model.ChatRoom;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.Debugger;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyChatFragment extends Fragment {

    /**
     * Replaced by a new list on each reply with response_code 1, and null until then; the
     * callbacks treat null the same as empty.
     */
    private ArrayList<ChatRoom> chatRoomList;
    private RecyclerView chatRoomLv;
    private Context mContext;
    onFragmentCallListner mListner;
    private ChatRoomAdapter mAdapter;
    private AppPreference appPref;
    private TextView noChatFoundTv;
    private LinearLayout avi;

    public MyChatFragment() {
    }

    /**
     * Stores the listener in mListner. The no-argument constructor leaves it null.
     */
    public MyChatFragment(onFragmentCallListner mListner) {
        this.mListner = mListner;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here, before onCreateView starts the request, because getChatContacts reads the
        // user id from it.
        appPref = new AppPreference(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chatrooms, container, false);
        avi = (LinearLayout) v.findViewById(R.id.avi);
        chatRoomLv = (RecyclerView) v.findViewById(R.id.myChatRoomList);
        noChatFoundTv = (TextView) v.findViewById(R.id.noChatFoundTv);
        // The spinner goes up before the request and is hidden in either callback.
        showLoading();
        getChatContacts();
        return v;
    }


    /**
     * Builds the URL from two string resources plus the user_id query parameter (for user 42: base
     * + path + "?user_id=42") and queues the request. The result arrives later in the callbacks,
     * not as a return value.
     */
    public void getChatContacts() {

        String url = getActivity().getString(R.string.webservice_dotnet_chat) +
                getActivity().getString(R.string.getChatRoom) +
                "?user_id=" + appPref.getUserId();

        StringRequest chatRoomRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Debugger.debugE("Response : " + response);
                try {
                    if (response != null) {

                        JSONObject jsonObject = new JSONObject(response);
                        // Any other response_code builds no new list, so the check after the try
                        // shows the empty text unless rooms from an earlier load are still held.
                        if (jsonObject.getInt("response_code") == 1) {

                            int totalCount = jsonObject.getInt("total_count");

                            chatRoomList = new ArrayList<ChatRoom>();
                            // Entries are read as object keys, not from an array: with total_count
                            // 3, the keys "0", "1" and "2" are read. A missing key throws
                            // JSONException, which makes the code skip the adapter step.
                            for (int i = 0; i < totalCount; i++) {

                                ChatRoom chat = new ChatRoom();

                                JSONObject data = jsonObject.getJSONObject(String.valueOf(i));

                                chat.setChatRoomId(data.getString("chat_room_id"));
                                chat.setChatShopId(data.getString("shop_id"));
                                chat.setChatShopName(data.getString("shop_name"));

                                chatRoomList.add(chat);
                            }

                            // chatRoomList was just created, so only emptiness decides here. A
                            // total_count of 0 gives an empty list and the empty-text view.
                            if (chatRoomList != null && !chatRoomList.isEmpty()) {
                                noChatFoundTv.setVisibility(View.GONE);
                                // Each successful load attaches a new adapter and a new layout
                                // manager instead of updating an existing adapter.
                                mAdapter = new ChatRoomAdapter(getActivity(), chatRoomList);
                                LinearLayoutManager mLayoutManager = null;
                                mLayoutManager = new LinearLayoutManager(getActivity());
                                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                chatRoomLv.setLayoutManager(mLayoutManager);
                                chatRoomLv.setItemAnimator(new DefaultItemAnimator());
                                chatRoomLv.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                noChatFoundTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the loading view is also hidden when parsing
                // fails.
                hideLoading();
                if (chatRoomList == null || chatRoomList.isEmpty()) {
                    noChatFoundTv.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the held list is left unchanged, and the empty text
                // appears only if nothing was loaded before.
                hideLoading();
                if (chatRoomList == null || chatRoomList.isEmpty()) {
                    noChatFoundTv.setVisibility(View.VISIBLE);
                }
            }
        });

        // A new request queue is made on each call. With a 30000 ms timeout and a backoff
        // multiplier of 1, Volley doubles the timeout on each retry, so the default single retry
        // waits 60000 ms.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        chatRoomRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, (float) 1));
        queue.add(chatRoomRequest);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Requires onCreateView to have bound avi first.
     */
    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }
}
