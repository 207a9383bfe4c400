/*
 * Shows one conversation between the user and a shop and keeps it current while the screen is
 * open. onCreate reads the user id, shop id and shop name from the launching intent and shows the
 * loading indicator. It then starts a chain in which getChatRoomId looks up the room id and
 * getChatRoomMessage fills chatArray from the server and binds a ChatAdapter to the RecyclerView.
 * Typed messages are posted through sendMessage and echoed into the list at once. Messages pushed
 * by local broadcast with the action "messageArrived" are added only between onResume and onPause,
 * when the receiver is registered. chatRoomId, chatArray and mAdapter are shared by the click
 * handler, the receiver and the Volley callbacks.
 */
package com.raltafen.foodchow.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.raltafen.foodchow.adapter.ChatAdapter;
import com.raltafen.foodchow.model.Message;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    private EditText messageEt;
    private ImageView sendBtn;
    /**
     * avi is the loading indicator toggled by showLoading and hideLoading; noChatFound is the
     * prompt shown while the conversation has no messages.
     */
    private LinearLayout avi,noChatFound;
    private AppPreference appPref;

    /**
     * Stays null until a list is first bound, either by the click handler or by a loader with a
     * result; the receiver tests it to choose between appending and reloading.
     */
    private ChatAdapter mAdapter;
    /**
     * The list every adapter is built over. The single-argument loader appends to it, while the
     * two-argument loader replaces it with a new list before binding a new adapter to that list.
     */
    ArrayList<Message> chatArray = new ArrayList<>();
    private RecyclerView recyclerView;

    private Toolbar mToolbar;

    /**
     * Holds 0, the int default, until the lookup stores the server's id. The receiver compares
     * pushed room ids with it as text, so a room id of 42 matches only the extra "42".
     */
    private int chatRoomId;
    private String userId, shopId, shopName;
    private TextView noChatTxt;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        recyclerView = findViewById(R.id.recycler_view);

        messageEt = findViewById(R.id.messageEt);
        sendBtn = findViewById(R.id.btn_send);
        appPref = new AppPreference(this);
        avi = findViewById(R.id.avi);
        noChatFound = findViewById(R.id.no_chat_layout);
        noChatTxt = findViewById(R.id.start_chat_tv);
        // Shown before anything is requested; only the network callbacks hide it again.
        showLoading();

        // The toolbar title below shows shopName, and all three values go into the request URLs.
        userId = getIntent().getStringExtra("messageuserid");
        shopId = getIntent().getStringExtra("messageshopid");
        shopName = getIntent().getStringExtra("messageshopname");

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(shopName);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed first, so input of only spaces counts as empty and gets the
                // toast instead.
                String text = messageEt.getText().toString().trim();
                if (!TextUtils.isEmpty(text))
                {
                    noChatFound.setVisibility(View.GONE);
                    // sendMessage only queues the request, so the echo below is added whatever the
                    // server later answers.
                    sendMessage(text);
                    Message message = new Message();
                    // "0" is the same sent_by value that sendMessage puts in its request.
                    message.setSentBy("0");
                    message.setMessage(text);
                    message.setChatRoomId(String.valueOf(chatRoomId));

                    chatArray.add(message);
                    // A size of 1 means the list held nothing before this echo, so no history
                    // adapter exists yet and the list view is set up here over chatArray.
                    if(chatArray.size() == 1)
                    {
                        mAdapter = new ChatAdapter(getContext(), chatArray);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Scrolls to the last index, e.g. with 5 items it scrolls to position 4.
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount()-1);
                    // The box is cleared only after its text has been copied into the message.
                    messageEt.setText("");
                }
                else
                {
                    CommonFunctions.ToastShort(getContext(), "Please, Write your Message");
                }
            }
        });
        // The loading indicator shown above stays visible until the history request chained from
        // this lookup finishes, or the lookup itself fails.
        getChatRoomId(shopId, userId);

        // Handles "messageArrived" broadcasts; it is created here but receives nothing until
        // onResume registers it.
        mRegistrationBroadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // A message for another room belongs to another conversation.
                if (!String.valueOf(chatRoomId).equals(intent.getStringExtra("messagechatroomid"))) {
                    return;
                }
                // Built from the broadcast extras only, so unlike loaded messages it has no
                // message id or creation date.
                Message message = new Message();
                message.setChatRoomId(intent.getStringExtra("messagechatroomid"));
                message.setMessage(intent.getStringExtra("messageText"));
                message.setSentBy(intent.getStringExtra("messagesentby"));
                // With no list shown yet, it is built from the server, with the pushed message
                // appended after the history.
                if(mAdapter == null)
                {
                    getChatRoomMessage(String.valueOf(chatRoomId), message);
                }
                else
                {
                    // A list is already bound, so the message is appended to the list the current
                    // adapter holds.
                    chatArray.add(message);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount()-1);
                }
            }
        };
    }

    /**
     * Asks for the room id of this shop and user pair. Only response_code 1 stores the id and
     * loads messages; any other code, parse failure or network error leaves chatRoomId unchanged,
     * loads nothing and ends the loading as a failed history load does.
     */
    public void getChatRoomId(String shopid, String userid)
    {
        // Two string resources joined with the raw ids, e.g. shop 7 and user 12 give
        // "...?shop_id=7&user_id=12".
        String url = getString(R.string.webservice_dotnet_chat) + getString(R.string.getChatRoomId)+"?shop_id="+shopid+"&user_id="+userid;
        Debugger.debugE("URL : "+url);

        try
        {
            // A GET request; Volley calls one of the two listeners once the request ends.
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            Debugger.debugE("RESPONSE : "+response);
                            if (response != null)
                            {
                                try
                                {
                                    JSONObject jObj = new JSONObject(response);
                                    if (jObj.getInt("response_code") == 1)
                                    {
                                        chatRoomId  = jObj.getInt("chat_room_id");
                                        getChatRoomMessage(String.valueOf(chatRoomId));
                                        return;
                                    }
                                }
                                catch (Exception e) {
                                }
                            }
                            // Reached after a non-1 code or a parse failure, since the success
                            // path returned above.
                            hideLoading();
                            // The prompt appears only if the list is empty, so a message the user
                            // already echoed keeps it hidden.
                            if(chatArray.isEmpty()) {
                                noChatFound.setVisibility(View.VISIBLE);
                                noChatTxt.setText("Chat with "+shopName+" for your Query..");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            hideLoading();
                            if(chatArray.isEmpty()) {
                                noChatFound.setVisibility(View.VISIBLE);
                                noChatTxt.setText("Chat with "+shopName+" for your Query..");
                            }
                        }

                    });
            RequestQueue queue = Volley.newRequestQueue(getContext());
            // 30000 ms replaces Volley's default timeout, with the default retry count and
            // backoff.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding only queues the request, so this method returns before either listener runs.
            queue.add(request);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Loads the room's history and appends it after anything already in chatArray, such as
     * messages echoed while the request was in flight. The answer holds an object "result" with
     * response_code, total_count, and one object per message keyed "0", "1" and so on; e.g.
     * total_count 2 reads keys "0" and "1".
     */
    public void getChatRoomMessage(String chatroom_id)
    {
        String url = getString(R.string.webservice_dotnet_chat) + getString(R.string.getChatMessages)+"?chat_room_id="+chatroom_id;
        Debugger.debugE("URL : "+url);

        try
        {
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            Debugger.debugE("RESPONSE : "+response);

                            if (response != null)
                            {
                                try
                                {
                                    JSONObject jObject = new JSONObject(response);
                                    JSONObject jobj = jObject.getJSONObject("result");
                                    // Any code other than 1 adds nothing and goes straight to the
                                    // empty-list check after the try.
                                    if ((jobj.getInt("response_code")) == 1)
                                    {
                                        int count = jobj.getInt("total_count");
                                       for(int i=0; i<count;i++)
                                       {
                                           // A missing key below total_count throws and ends the
                                           // loop; messages read before it stay in chatArray, but
                                           // no adapter is bound for them.
                                           JSONObject jobjj = jobj.getJSONObject(String.valueOf(i));
                                           Message message = new Message();
                                           message.setId(jobjj.getString("message_id"));
                                           message.setMessage(jobjj.getString("message"));
                                           message.setCreatedAt(jobjj.getString("created_date"));
                                           message.setSentBy(jobjj.getString("sent_by"));

                                           chatArray.add(message);
                                       }
                                       if(chatArray.isEmpty())
                                       {
                                           noChatFound.setVisibility(View.VISIBLE);
                                           noChatTxt.setText("Chat with "+shopName+" for your Query..");
                                       }
                                       else
                                       {
                                           noChatFound.setVisibility(View.GONE);
                                           // A new adapter and layout manager replace any the
                                           // click handler set up, over the same chatArray.
                                           mAdapter = new ChatAdapter(ChatActivity.this, chatArray);
                                           LinearLayoutManager mLayoutManager = new LinearLayoutManager(ChatActivity.this);
                                           mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                           recyclerView.setLayoutManager(mLayoutManager);
                                           recyclerView.setItemAnimator(new DefaultItemAnimator());
                                           recyclerView.setAdapter(mAdapter);
                                           mAdapter.notifyDataSetChanged();
                                           recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount()-1);
                                       }

                                    }
                                }
                                catch (Exception e) {
                                }
                            }
                            // Runs after success, a non-1 code and a parse failure, so every
                            // answered request hides the indicator.
                            hideLoading();
                            if(chatArray.isEmpty()) {
                                noChatFound.setVisibility(View.VISIBLE);
                                noChatTxt.setText("Chat with "+shopName+" for your Query..");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            hideLoading();
                            if(chatArray.isEmpty()) {
                                noChatFound.setVisibility(View.VISIBLE);
                                noChatTxt.setText("Chat with "+shopName+" for your Query..");
                            }
                        }

                    });
            RequestQueue queue = Volley.newRequestQueue(this);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(request);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Used only by the receiver when no adapter exists yet: loads the history, then puts the
     * pushed message at the end. chatArray is set to a new empty list here and again on success,
     * so the result holds only this response's history and the pushed message.
     */
    public void getChatRoomMessage(String chatroom_id, final Message newMessage)
    {
        chatArray = new ArrayList<>();
        String url = getString(R.string.webservice_dotnet_chat) + getString(R.string.getChatMessages)+"?chat_room_id="+chatroom_id;
        Debugger.debugE("URL : "+url);

        try
        {
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            Debugger.debugE("Response" + response);
                            if (response != null)
                            {
                                try
                                {
                                    JSONObject jObject = new JSONObject(response);
                                    JSONObject jobj = jObject.getJSONObject("result");
                                    // On a non-1 code or a parse failure, neither the history nor
                                    // newMessage is shown, and the prompt keeps whatever state it
                                    // had.
                                    if ((jobj.getInt("response_code")) == 1)
                                    {
                                        int count = jobj.getInt("total_count");
                                        chatArray = new ArrayList<>();
                                        for(int i=0; i<count;i++)
                                        {
                                            JSONObject jobjj = jobj.getJSONObject(String.valueOf(i));
                                            Message message = new Message();
                                            message.setId(jobjj.getString("message_id"));
                                            message.setMessage(jobjj.getString("message"));
                                            message.setCreatedAt(jobjj.getString("created_date"));
                                            message.setSentBy(jobjj.getString("sent_by"));

                                            chatArray.add(message);
                                        }
                                        // The pushed message goes after all total_count history
                                        // entries, e.g. after 3 history messages it sits at index
                                        // 3.
                                        chatArray.add(newMessage);
                                        noChatFound.setVisibility(View.GONE);
                                        mAdapter = new ChatAdapter(ChatActivity.this, chatArray);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ChatActivity.this);
                                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                        recyclerView.setLayoutManager(mLayoutManager);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        recyclerView.setAdapter(mAdapter);
                                        mAdapter.notifyDataSetChanged();
                                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount()-1);
                                    }
                                }
                                catch (Exception e)
                                {
                                }

                                // Sits inside the null check, and unlike the single-argument
                                // loader this path does not touch the empty-list prompt.
                                hideLoading();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError e)
                        {
                            // The error path only hides the indicator; newMessage is not added
                            // anywhere.
                            hideLoading();
                        }
                    });
            RequestQueue queue = Volley.newRequestQueue(this);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(request);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sends without waiting. The local echo added by the click handler stays; a failure code, an
     * unreadable answer or a network error shows the sending-problem toast.
     */
    public void sendMessage(String message)
    {
        try
        {
            // Only the text is URL-encoded, as UTF-8, so "hi there" becomes "hi+there"; the ids
            // and chatRoomId are appended as they are, and sent_by is fixed at 0.
            String url = getString(R.string.webservice_dotnet_chat) + getString(R.string.sendMessage)+ "shop_id="+shopId+"&user_id="+userId+"&chat_room_id="+chatRoomId+"&message="+ URLEncoder.encode(message,"UTF-8")+"&sent_by=0";
            Debugger.debugE("URL : "+url);

                StringRequest request = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Debugger.debugE("Response" + response);
                                if (response != null) {
                                    try {
                                        JSONObject jObject = new JSONObject(response);
                                        JSONObject jobj = jObject.getJSONObject("result");
                                        // Only response code 1 counts as delivered; every other
                                        // outcome reaches the toast below.
                                        if (jobj.getInt("response_code") == 1) {
                                            return;
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                CommonFunctions.ToastShort(getContext(), "sorry, problem in sending message, try again");
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        CommonFunctions.ToastShort(getContext(), "sorry, problem in sending message, try again");
                    }

                });

                RequestQueue requestQueue = Volley.newRequestQueue(this);
                // Same 30000 ms timeout and default retries as the loaders.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(request);

        }catch (Exception ex)
        {
            ex.printStackTrace();
            // The same toast as for a failed answer, here for failures while building or queueing
            // the request.
            CommonFunctions.ToastShort(getContext(), "sorry, problem in sending message, try again");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered only while the activity is in the foreground, so broadcasts sent while it is
        // paused never reach this receiver.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("messageArrived"));
    }

    @Override
    protected void onPause()
    {
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the activity rather than navigating to a parent screen.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inside anonymous listeners, this refers to the listener, so they call this method to get the
     * activity as a Context.
     */
    private Context getContext()
    {
        return this;
    }
}
