/*
 * Tests of the chat screens: the My Chats list, opened from the drawer of a signed-in user, and
 * ChatActivity for one restaurant. Messages live in the test server's chat_messages table, and the
 * user's sends are stored with sent_by "0". Restaurant replies arrive through push, which hands a
 * Bundle to MyFirebaseMessagingService as a data message. A reply shows only in the chat whose
 * room id matches the push, and reopening a chat reloads its history from the server.
 */
package com.raltafen.foodchow.fragment;

import static com.raltafen.foodchow.fragment.MyOrdersFragmentTest.openFromDrawer;
import static com.raltafen.foodchow.fragment.MyOrdersFragmentTest.signedInHome;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.ChatActivity;
import com.raltafen.foodchow.activities.MainActivity;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.MyFirebaseMessagingService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;

public class MyChatFragmentTest extends AppTest {

    private static List<String> messagesShown(ChatActivity chat) {
        return textsIn(chat.findViewById(R.id.recycler_view));
    }

    /**
     * Returns the server's table itself, so adding to the returned list, as the first test does,
     * puts a message on the server.
     */
    private List<JSONObject> storedMessages() {
        return AccountEndpoints.table(server.store(), "chat_messages");
    }

    /** The restaurant's reply, handed to the push service as FCM would. */
    private static void push(String room, String text) {
        Bundle push = new Bundle();
        push.putString("from", "1234567890");
        push.putString("messagechatroomid", room);
        push.putString("messageText", text);
        push.putString("messagesentby", "1");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        idle(300);
    }

    @Test
    public void aChatShowsItsHistorySendsAndReceivesAtOnce() throws Exception {
        MainActivity main = signedInHome("1", "Asha Rao", "asha.rao@example.com");
        openFromDrawer(main, R.string.nav_drawer_mychat);
        RecyclerView rooms = main.findViewById(R.id.myChatRoomList);
        // Asha has one chat room, Pizza Piazza's.
        waitFor("the chat rooms", () -> rooms.getChildCount() == 1);
        assertEquals(List.of("Pizza Piazza"), textsIn(rooms));

        // Opening a room starts ChatActivity with the user and shop ids, and launch then runs that
        // intent.
        rooms.getChildAt(0).performClick();
        Intent open = nextStarted();
        assertEquals("1", open.getStringExtra(MyConstants.MESSAGE_USERID));
        assertEquals("101", open.getStringExtra(MyConstants.MESSAGE_SHOPID));
        ChatActivity chat = launch(open);
        assertEquals("Pizza Piazza", chat.getSupportActionBar().getTitle());
        waitFor("the history", () -> messagesShown(chat).size() == 2);
        assertEquals(List.of("Hi, do you have a gluten-free crust?", "Yes, on any pizza for $2 extra."),
                messagesShown(chat));

        TextView box = chat.findViewById(R.id.messageEt);
        // A message of only spaces is refused with a toast, and nothing reaches the server.
        box.setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        idle(300);
        assertEquals("Please, Write your Message", ShadowToast.getTextOfLatestToast());
        assertEquals(2, storedMessages().size());

        box.setText("Great, one Margherita with it? 7 pm & no olives");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor("the message to be stored", () -> storedMessages().size() == 3);
        JSONObject sent = storedMessages().get(2);
        assertEquals("Great, one Margherita with it? 7 pm & no olives", sent.getString("message"));
        // The new message is stored in room 1 as the user's, with sent_by "0", and the box is
        // cleared.
        assertEquals(1, sent.getInt("chat_room_id"));
        assertEquals("0", sent.getString("sent_by"));
        assertEquals("", box.getText().toString());

        // the restaurant answers; the push reaches the open chat
        storedMessages().add(new JSONObject().put("message_id", 4).put("chat_room_id", 1)
                .put("message", "Sure, see you at 7!").put("sent_by", "1").put("created_date", "2026-01-01 19:00:00"));
        // The reply is stored first, so the reopened chat later finds it in its history.
        push("1", "Sure, see you at 7!");
        assertEquals(List.of("Hi, do you have a gluten-free crust?", "Yes, on any pizza for $2 extra.",
                "Great, one Margherita with it? 7 pm & no olives", "Sure, see you at 7!"), messagesShown(chat));
        RecyclerView shown = chat.findViewById(R.id.recycler_view);
        // The view that holds the text shows the side: message_rest for the restaurant at position
        // 3, message for the user at position 2.
        assertEquals(List.of("Sure, see you at 7!"), // on the restaurant's side
                textsIn(shown.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.message_rest)));
        assertEquals(List.of("Great, one Margherita with it? 7 pm & no olives"),
                textsIn(shown.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.message)));

        // opened again, the history holds the conversation
        ChatActivity again = launch(open);
        waitFor("the history", () -> messagesShown(again).size() == 4);
        assertEquals(messagesShown(chat), messagesShown(again));
    }

    /**
     * With the server stopped, the chat list shows its empty text and hides the loading view.
     */
    @Test
    public void withoutTheServerMyChatsSayNoneAndStopLoading() {
        MainActivity main = signedInHome("1", "Asha Rao", "asha.rao@example.com");
        server.stop();
        openFromDrawer(main, R.string.nav_drawer_mychat);
        View page = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        waitFor("the empty message", () -> page.findViewById(R.id.noChatFoundTv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.avi).getVisibility());
    }

    /**
     * Curry Corner, shop 102, has no history, and the pause lets that empty history load. A push
     * for room 1 must not show here, while one for room 2, this chat's room, does.
     */
    @Test
    public void aReplyPushedIntoARoomWithoutHistoryShows() {
        ChatActivity chat = launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(MyConstants.MESSAGE_USERID, "1").putExtra(MyConstants.MESSAGE_SHOPID, "102")
                .putExtra(MyConstants.MESSAGE_SHOPNAME, "Curry Corner"));
        idle(1500);
        assertEquals(List.of(), messagesShown(chat));
        push("1", "Sure, see you at 7!"); // Pizza Piazza's room, not this one
        assertEquals(List.of(), messagesShown(chat));
        push("2", "Hello from Curry Corner");
        waitFor("the reply", () -> messagesShown(chat).equals(List.of("Hello from Curry Corner")));
    }

    /**
     * With no server, the chat still shows its prompt and hides the loading view, and a send ends
     * in a failure toast.
     */
    @Test
    public void aChatWithoutTheServerEndsItsWaitAndSaysASendFailed() {
        server.stop();
        ChatActivity chat = launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(MyConstants.MESSAGE_USERID, "1").putExtra(MyConstants.MESSAGE_SHOPID, "101")
                .putExtra(MyConstants.MESSAGE_SHOPNAME, "Pizza Piazza"));
        waitFor("the prompt", () -> texts(chat).contains("Chat with Pizza Piazza for your Query.."));
        assertEquals(View.GONE, chat.findViewById(R.id.avi).getVisibility());
        ((TextView) chat.findViewById(R.id.messageEt)).setText("A table for two at 7?");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor("the notice", () -> "sorry, problem in sending message, try again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
